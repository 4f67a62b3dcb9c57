package ch.abacus.ulc.client.pandora.dropping;

import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;

/**
 * Each snappable horizontal position on the current drop target is an
 * instance of this class. Besides the horizontal position it keeps the
 * visual top and bottom of the area covered at that position and an
 * optional aligner.
 * <p>
 * Instances are ordered by their horizontal position only, so that they
 * can be kept in a sorted list of snap positions.
 */
public class UIAVFireDragAndDropHorzSnapInformation 
implements Comparable {

    /** Absolute physical horizontal location */
    int physUnitsX;

    /**
     * Temporary distance between this candidate snap position and the
     * position that is being searched for. The closest candidate has the
     * lowest value.
     */
    int tempValue;

    // Now follow the visual upper and lower points of the dragged object
    int visualUnitsTop;
    int visualUnitsBottom;

	// Reference to the squiggle paintings used when alignment can take place
	private UIAFireAlignerInfo	aligner = null;

	/**
	 * @return Returns the tempValue.
	 */
	public int getTempValue() {
		return tempValue;
	}

	/**
	 * @param aValue The tempValue to set.
	 */
	public void setTempValue(int aValue) { 
		// Written by the range search in the list to hold the distance to the searched position.
		this.tempValue = aValue;
	}

	/**
     * Minimal instantiation of an object so to be able to load two lists with
     * the <code>beginningX</code> positions of the dragged object and all
     * possible positions to snap to.
     * 
     * @param physUnitsX			X pos
     * @param yTop					Top of image rectangle
     * @param yBottom				Bottom of image rectangle
     * @param theAligner			Reference to an aligner, or null
     */
    public UIAVFireDragAndDropHorzSnapInformation(
    	int physUnitsX,
    	int yTop,
		int yBottom,
		UIAFireAlignerInfo theAligner)
    { 
		this.physUnitsX 		= physUnitsX;
		this.visualUnitsTop 	= yTop;
		this.visualUnitsBottom 	= yBottom;
		this.aligner			= theAligner;
    }

    /** If we already having an instance of a snapping position record, we will
     *  only have to adjust its current <emphasis>top</emphasis> and bottom 
     *  positions: our <emphasis>topmost</emphasis> physical dimension point as
     *  well as our <emphasis>lowest</emphasis> physical dimension point will
     *  be adjusted now.
     *  
     * @param firPoint new top candidate
     * @param secPoint new bottom candidate
     */
    public void	conditionalUpdate(int firPoint, int secPoint)
    	{ 
    	// Only widens the covered span: the top can only move up and the bottom only down. For
    	// example, a span of 10..40 updated with (5, 30) becomes 5..40.
    	if ( firPoint < this.visualUnitsTop ) this.visualUnitsTop = firPoint;
    	if ( secPoint > this.visualUnitsBottom ) this.visualUnitsBottom = secPoint;
    	}

	/**
	 * Two records are equal only when position, top, bottom and the very same aligner instance
	 * match. Ordering through compareTo looks at the position alone.
	 */
	public boolean equals(Object obj) 
		{ 
		if ( obj instanceof UIAVFireDragAndDropHorzSnapInformation ) {
			UIAVFireDragAndDropHorzSnapInformation	dnd = null;

			dnd = (UIAVFireDragAndDropHorzSnapInformation) obj;
			if ( dnd.physUnitsX == this.physUnitsX &&
				 dnd.visualUnitsBottom == this.visualUnitsBottom &&
				 dnd.visualUnitsTop == this.visualUnitsTop &&
				 dnd.aligner == this.aligner ) 
			{ 
				return true;
			}
		}
		return false;
		}

	/**
	 * Sort function of the horizontal alignment lists
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object obj) 
		{ 
		// Any other type, null included, compares as smaller than this record.
		if ( obj instanceof UIAVFireDragAndDropHorzSnapInformation ) {
			UIAVFireDragAndDropHorzSnapInformation castedObj 
				= (UIAVFireDragAndDropHorzSnapInformation) obj;
			// Records are ordered by ascending physUnitsX. Records at the same position compare as
			// 0, so a TreeSet keeps only the first one added.
			if ( castedObj.physUnitsX < this.physUnitsX )		return 1;
			else if ( castedObj.physUnitsX == this.physUnitsX )  return 0;
			else 												  return -1;
		} else return 1; 
		}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() { return 43948; }
	
	public void			dumpContentsToScreen()        {
                                                    } 
    
	public UIAFireAlignerInfo getAligner() 
		{ return aligner; }
}
