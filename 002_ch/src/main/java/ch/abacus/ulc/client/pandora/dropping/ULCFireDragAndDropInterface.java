package ch.abacus.ulc.client.pandora.dropping;

import ch.abacus.ulc.client.pandora.aligner.UIAFireAlignerInfo;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.pipeline.UIAVFireDragAndDropOperationData;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Contract between the drag and drop logic and a drop target. Drop states are plain ints from 0 to
 * 4, with DROP_STATE_OK as 0.
 */
public 	interface ULCFireDragAndDropInterface {

	// available Drop Codes

	public static final int DROP_STATE_OK						= 0;
	public static final int DROP_STATE_CANNOT_DROP				= 1;
	public static final int DROP_STATE_CANNOT_DROP_OR_MOVE		= 2;
	public static final int DROP_STATE_ALIGNER					= 3;
	public static final int DROP_STATE_INVALID_PARAMETER		= 4;
	
	/**
	 * Takes one of the DROP_STATE codes; the int parameter itself does not limit values to that
	 * range.
	 */
	public void		setDropCode(int _dropState);

	public int		getDropCode();

	/**
	 * The three flags choose the checks: insertion mark, aligner and move. The outcome is returned
	 * as an int.
	 */
	int getDropTest(boolean insertionMark, boolean aligner, boolean moveTest,
			UIAVFireDragAndDropOperationData dndOPData);

	public boolean isValidDropTest();

		
	/* When a drop operation successfully took place, the variables of the
	 * drop operation instance will be filled with the following values:
	 * <ul>
	 * <li/>host field object where the drop took place
	 * <li/>containing appearance object (can be the same)
	 * <li/>successfully dropped display object (to be moved, not copied)
	 * <li/>position within the dragged object where the dragging (!) has started.
	 * </ul>
	 */
	public void	reportDraggingSuccess(UIAVFireDisplayObject srcAppearObj,
						boolean move, UIAVFireDisplayObject targetObj,
						UIAVFireDisplayObject dropObj, Point ptSourceBeginDrag,
						Dimension containerSize, Dimension sourceObjSize,
						Point ptDragRelativeToSource,					
						int intPos, int linePos,
						UIAFireAlignerInfo aligner, boolean horizontal,										  
						int targetObjectWidth, int targetObjectHeight);

	/** If the dragging did not succeed for any reason, we'll get a
	 *  message here.
	 *
	 * @param dropState The drop state code
	 * @param targetObject The corresponding displayObject
	 * @param insert Whether an insertion was attempted
	 * @param msg A descriptive message in case there was some kind of refuse
	 */ 
	int			reportDraggingError(int dropState, UIAVFireDisplayObject targetObject, boolean insert, String msg);

	/**
	 * Bounds of the target, given as four separate ints.
	 */
	public int getX();
	public int getWidth();
	public int getY();
	public int getHeight();
	
	public UIAVFireDisplayObject getTargetObject();
	
	public Point getRelativeLocation();

	/**
	 * Same parameter shape as getDropTest, but the third flag is named copy here rather than
	 * moveTest.
	 */
	int dropTesting(boolean insert, boolean aligner, boolean copy, UIAVFireDragAndDropOperationData ddData);
	
}
