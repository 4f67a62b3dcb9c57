/*
 * Drag handler for size boxes. On the first drag event of a resize it asks the resized object's
 * pane to start resizing and hands the returned bytes to the box's controller. It marks shift
 * operations, lets the box perform the drag step only when the box accepts the point, and consumes
 * every drag event.
 */
package ch.abacus.ulc.client.pandora.sizebox;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class UIAVFireSizeboxMouseMotionListener extends MouseMotionAdapter {

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseMotionListener#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
		UIAVFireSizebox theSizebox = (UIAVFireSizebox) e.getSource();
		UIAVFireDisplayObject resizingDisplayObject = (UIAVFireDisplayObject)theSizebox.theComponent;
		UIAFireObject resizingObject = resizingDisplayObject.getPane();
		// startResizing is called only when the pane is not already resizing, so the bytes are
		// fetched once per resize and not on every mouse move.
		boolean bAlreadyResizing = false;
		if(resizingObject != null){
			if(resizingObject.isResizing())
				bAlreadyResizing = true;
			// A null pane skips the setup entirely, but the drag still proceeds below.
			if(!bAlreadyResizing){
				byte[] resizingInfo = resizingObject.startResizing((UIAVFireDisplayObject) theSizebox.theComponent);
				theSizebox.theController.setResizingInfo(resizingInfo);
			}
		}
		//check for shift down operation
		if(e.isShiftDown())
			theSizebox.theController.setShiftDownOperation(true);
		// The box decides from the point and the shift and meta states whether this step is
		// applied.
		boolean bTestDragPoint = theSizebox.isDragOk(e.getPoint(), e.isShiftDown(), e.isMetaDown());
		if (bTestDragPoint)
			theSizebox.dragAction(e);
		// Consumed even when the step is rejected, so other listeners do not treat the drag as
		// their own.
		e.consume();
	}
}
