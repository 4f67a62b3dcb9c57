/*
 * Mouse listener shared by size boxes that shows the resize cursor for each handle and commits the
 * final bounds when the button is released. On press it stores the drag start on the box, saves
 * the cursors of the component's parent and of that parent's report view in slots 2 and 3, and
 * sets the resize cursor on both. Release and kill restore those saved cursors and clear them.
 * Release then calls the controller's relocate with bStillDragging false, which writes the new
 * size to the pane. Press must come before release, since release restores whatever press saved.
 */
package ch.abacus.ulc.client.pandora.sizebox;

import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class UIAVFireSizeboxMouseListener extends MouseAdapter {
	/**
	 * Three cursor slots; only slots 2 and 3 are filled and restored by the press, release and
	 * kill handlers shown here.
	 */
	Cursor savedCursor1 = null;
	Cursor savedCursor2 = null;
	Cursor savedCursor3 = null;
	
	/**
	 * Stores the cursor in slot 1, 2 or 3; any other index is ignored.
	 */
	public void setSavedCursor(int iWhichCursor, Cursor c){
		switch (iWhichCursor) {
			case 1 : savedCursor1 = c;
			break;
			case 2 : savedCursor2 = c;
			break;
			case 3 : savedCursor3 = c;
			break;
		}
	}
	
	/**
	 * Returns the cursor in the given slot; any index other than 1, 2 or 3 falls back to slot 1.
	 */
	public Cursor getSavedCursor(int iWhichCursor) {
		switch (iWhichCursor) {
			case 1: return savedCursor1;
			case 2: return savedCursor2;
			case 3: return savedCursor3;
		}
		return savedCursor1;
	}
	  
	
	 /* (non-Javadoc)
	  * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	  */
  	public void mouseClicked(MouseEvent evt) {
  	}

   	/* (non-Javadoc)
   	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
   	 */
   	public void mouseEntered(MouseEvent evt) {
   		// The event source must be a size box; its own cursor is set from its orientation on every
   		// entry.
   		UIAVFireSizebox theSizebox = (UIAVFireSizebox) evt.getSource();
   		theSizebox.setCursor(getSizeboxCursor(theSizebox));
  	}

   	/* (non-Javadoc)
   	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
   	 */
   	public void mouseExited(MouseEvent evt) {
   	}

   	/* (non-Javadoc)
   	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   	 */
   	public void mousePressed(MouseEvent evt) {
   		UIAVFireSizebox theSizebox = (UIAVFireSizebox) evt.getSource();
  		// The press point is kept on the box as the origin for the drag that follows.
  		theSizebox.ptDragFrom = evt.getPoint();
		Component component = theSizebox.theComponent;
   		Component theSelectedContainer = component.getParent();
   		//check for shift down operation
   		if(evt.isShiftDown())
			theSizebox.theController.setShiftDownOperation(true);
		// The parent's cursor is saved and replaced, so the resize cursor stays visible while the
		// pointer leaves the small box during a drag.
		if(theSelectedContainer != null){
	   		savedCursor2 = theSelectedContainer.getCursor();
	   		theSelectedContainer.setCursor(getSizeboxCursor(theSizebox));
		}
		// When the parent is a display object, the report view behind it gets the same treatment,
		// and its old cursor goes into slot 3.
		if(theSelectedContainer instanceof UIAVFireDisplayObject){
			Component reportView = ((UIAVFireDisplayObject)theSelectedContainer).getReportDisplayerVisualObject();			
			//save old cursor
			savedCursor3 = reportView.getCursor();
			reportView.setCursor(getSizeboxCursor(theSizebox));
		}
  	}

   	/* (non-Javadoc)
   	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   	 */
   	public void mouseReleased(MouseEvent evt) {
   		UIAVFireSizebox theSizebox = (UIAVFireSizebox) evt.getSource();
		Component component = theSizebox.theComponent;
		Component theSelectedContainer = component.getParent();	
		// A detached component has no parent, so nothing is restored or committed and the saved
		// cursors stay as they are.
		if(theSelectedContainer == null) 
			return; //component is no longer attached
   		theSelectedContainer.setCursor(savedCursor2);
   		if(theSelectedContainer instanceof UIAVFireDisplayObject){
	   		Component reportView = ((UIAVFireDisplayObject)theSelectedContainer).getReportDisplayerVisualObject();
			//restore old cursor
			reportView.setCursor(savedCursor3);
   		}
   		// Clearing the slots ensures that a later kill restores nothing stale.
   		savedCursor2 = null;
   		savedCursor3 = null;
		Point pt = component.getLocation();
		Dimension dimSize = component.getSize();
  		boolean bResizeHorizontal = theSizebox.isResizingHorizontal();
  		boolean bResizeVertical = theSizebox.isResizingVertical();
		// Final commit: the component's current visual location and size go to the controller with
		// bStillDragging false, so the width is written in universal units and the pane receives
		// the new bounds.
		theSizebox.theController.relocate(pt.x, pt.y, dimSize.width, dimSize.height, false, bResizeHorizontal, bResizeVertical, theSizebox.theOrientation);
		// After the commit, the pane's report view records this pane as the one whose boxes were
		// selected last.
		if(theSizebox.theController.getPane() != null)
			theSizebox.theController.getPane().getReportView().setLastSelectedObjectBoxes(theSizebox.theController.getPane());
  	}
   	
   	
   	/**
   	 * Maps orientation to cursor, going clockwise from north: 0 N, 1 NE, 2 E, 3 SE, 4 S, 5 SW, 6
   	 * W, 7 NW. Any other value returns null, and a new Cursor is built on every call.
   	 */
   	static Cursor getSizeboxCursor(UIAVFireSizebox theSizebox) {
		if (theSizebox.theOrientation == 0)
			return new Cursor(Cursor.N_RESIZE_CURSOR);
		if (theSizebox.theOrientation == 4)
			return new Cursor(Cursor.S_RESIZE_CURSOR);
		if (theSizebox.theOrientation == 7)
			return new Cursor(Cursor.NW_RESIZE_CURSOR);
		if (theSizebox.theOrientation == 1)
			return new Cursor(Cursor.NE_RESIZE_CURSOR);
		if (theSizebox.theOrientation == 5)
			return new Cursor(Cursor.SW_RESIZE_CURSOR);
		if (theSizebox.theOrientation == 3)
			return new Cursor(Cursor.SE_RESIZE_CURSOR);
		if (theSizebox.theOrientation == 2)
			return new Cursor(Cursor.E_RESIZE_CURSOR);
		if (theSizebox.theOrientation == 6)
			return new Cursor(Cursor.W_RESIZE_CURSOR);
		return null;
	}
	
	/**
	 * Teardown counterpart of mouseReleased: it restores the saved cursors, with a null check on
	 * the parent and on the report view, and then clears them, but commits no bounds.
	 */
	public void kill(UIAVFireSizebox theSizebox) {
		Component component = theSizebox.theComponent;
		Component theSelectedContainer = component.getParent();
		if(theSelectedContainer != null)
			theSelectedContainer.setCursor(savedCursor2);
   		if(theSelectedContainer instanceof UIAVFireDisplayObject){
	   		Component reportView = ((UIAVFireDisplayObject)theSelectedContainer).getReportDisplayerVisualObject();
 			if(reportView != null)
 				reportView.setCursor(savedCursor3);
   		}
   		savedCursor2 = null;
   		savedCursor3 = null;
	}
}
