package ch.abacus.ulc.client.pandora.dropping;

import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;

import java.awt.Point;

/**
 * Which mouse cursor position and locations are important for finding 
 * possible snap positions?
 */
public class UIAVFireDragAndDropSnappingParameters {

	/** Mouse cursor position in absolute screen coordinates */
	Point			ptAbsDragLocation;
	
	/** Coordinates of the <emphasis>search point</emphasis> */ 
	Point			ptSearchLocation;
	
	/** Tentative position to be snapped to */
	int				iValueToSnap;
	
	/** Absolute physical horizontal search point */
	int				iAbsPhysX;

	/** Aligner to snap to, or null */ 
	private UIAFireAlignerInfo	aligner;

	/**
	 * The aligner approved at construction, or null.
	 */
	public UIAFireAlignerInfo getAligner() 
		{ return aligner; }

	/**
	 * Package-private, so instances are created only within this package. Values are stored as
	 * passed.
	 */
	UIAVFireDragAndDropSnappingParameters(Point ptAbsDragLocation,
		Point ptSearchLocation,	int iValueToSnap, int iPhysicalSearchX,
		UIAFireAlignerInfo approvedAligner)
		{ 
		// The Point references are kept, so a caller changing them later changes these parameters
		// too.
		this.ptAbsDragLocation	= ptAbsDragLocation;
		this.ptSearchLocation	= ptSearchLocation;
		this.iValueToSnap		= iValueToSnap;
		this.iAbsPhysX			= iPhysicalSearchX;
		this.aligner			= approvedAligner; 
		}
	
	/**
	 *  @return the ptAbsDragLocation
	 */
	public Point getAbsDragLocation() 
		{ return ptAbsDragLocation; }

	/**
	 *  @return the ptSearchLocation
	 */
	public Point getSearchLocation() 
		{ return ptSearchLocation; }

	/**
	 * @return the iValueToSnap
	 */
	public int getValueToSnap() {
		return iValueToSnap;
	}

	/**
	 *  @return the iAbsPhysX
	 */
	public int getPhysicalSearchX() 
		{ return iAbsPhysX; }

} // public class UIAVFireDragAndDropSnappingParameters
