package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * MouseListener for field pane (used both for fields and for graphics)
 */
public class UIAVFireFieldMouseListener extends UIAVFireComponentMouseListener {

	 /**
     * UIAVFireFieldMouseListener - constructor
     * @param uiComp - the owner pane object
     * @param objComponent - the component
     */

	 public UIAVFireFieldMouseListener(UIAFireObject uiComp, Component objComponent) {
		 super(uiComp, objComponent);
	 }

	 /**
     * mousePressed: handles mouse pressed. select when mouse is pressed. give focus
     * @param evt Mouse event object
     */

	 public void mousePressed(java.awt.event.MouseEvent evt) {

		 UIAVFireDisplayObject   theComponent = (UIAVFireDisplayObject)evt.getSource();

		 // Mac has its own press handling; every other platform takes the Windows one.
		 if (OSUtil.isMac()) {

			 Component         target   = (Component)evt.getSource();
			 UIAFireClientServerLinkage1 targetPane  = uiComp;
			 if (evt.isShiftDown()) {
				 // shift targets the parent component
				 target = target.getParent();
				 // With shift held, the press acts on the parent's pane; the parent must be a
				 // display object or the cast fails.
				 targetPane = ((UIAVFireDisplayObject)target).getPane();
			 }

			 // left click
			 if (evt.getButton() == MouseEvent.BUTTON1) {
				 // On Mac the meta (command) key toggles multiselection; Windows uses control.
				 boolean bMultiselect = evt.isMetaDown() ;
				 if (bMultiselect) {
					 if (targetPane.isSelected()) {
						 targetPane.ctrlDeselectObject();
					 }
					 else targetPane.ctrlSelectObject();
				 }
				 else {
					 if (!targetPane.isSelected()) {
						 ((UIAFireObject) targetPane).clearSelection();
						 targetPane.selectObject(true);
					 }
				 }
				 target.requestFocus();
			 }

			 // On Mac a control-click or button 2 opens the popup, besides the platform popup
			 // trigger.
			 if (evt.isPopupTrigger() || evt.isControlDown() || evt.getButton() == MouseEvent.BUTTON2) {
				 // set the point for the menu
				 setMenuPoint(evt.getPoint());
				 showPopup(evt);
			 }
			 targetPane.sendMouseDown(target, evt.getPoint());
			 theComponent.getFireDesignerVisualObject().setLastMouseDownObject((UIAFireObject) targetPane);

			 // prepare for drag: drag offset
			 Point ptDragOffset= evt.getPoint();

			 // The press point in component coordinates; the motion listener subtracts it so the
			 // component does not jump to the cursor.
			 targetPane.setDragOffset(ptDragOffset);
			 evt.consume();
		 } else {

			 Component         target   = (Component)evt.getSource();
			 UIAFireClientServerLinkage1 targetPane  = uiComp;
			 if (evt.isShiftDown()) {
				 // shift targets the parent component
				 target = target.getParent();
				 targetPane = ((UIAVFireDisplayObject)target).getPane();
			 }

			 // left click
			 if (evt.getButton() == MouseEvent.BUTTON1) {
				 boolean bCtrl = evt.isControlDown() ;
				 if (bCtrl) {
					 if (targetPane.isSelected()) {
						 targetPane.ctrlDeselectObject();
					 }
					 else targetPane.ctrlSelectObject();
				 }
				 else {
					 if (!targetPane.isSelected()) {
						 targetPane.selectObject(true);
					 }
				 }
				 target.requestFocus();
			 }

			 // Hand cursor only for non-popup presses; the previous cursor is saved in
			 // savedCursor.
			 if (!evt.isPopupTrigger()) {
				 // change cursor
				 savedCursor = target.getCursor();
				 target.setCursor(new Cursor(Cursor.HAND_CURSOR));
			 } else if (!OSUtil.isWindows()) {
				 // platforms that trigger the popup on press
				 setMenuPoint(evt.getPoint());
				 showPopup(evt);
			 }
			 targetPane.sendMouseDown(target, evt.getPoint());
			 theComponent.getFireDesignerVisualObject().setLastMouseDownObject((UIAFireObject) targetPane);

			 // prepare for drag: drag offset
			 Point ptDragOffset= evt.getPoint();

			 targetPane.setDragOffset(ptDragOffset);
			 evt.consume();
		 }
	 }


	 /**
     * mouseReleased: handles mouse released. ends a running drag, otherwise changes the cursor
     * @param evt Mouse event object
     */

	 public void mouseReleased(java.awt.event.MouseEvent evt) {
		 UIAVFireDisplayObject  theComponent = (UIAVFireDisplayObject)evt.getSource();
		 boolean bTestPopup = false;

		if (OSUtil.isWindows()) {
			// On Windows the popup is tested on release; on Mac it is opened in mousePressed.
			bTestPopup = showPopup(evt);
		}

		 if (!bTestPopup) {
			 // A running drag ends here with the shift and alt state, then the dragging flag is
			 // cleared.
			 if (uiComp.isDragging(theComponent)) {
				 // endDrag
				 uiComp.doEndDrag(theComponent, evt.getPoint(), true, evt.isShiftDown(), evt.isAltDown(), uiComp.getDragOperationData());
				 evt.consume();
				 uiComp.setDragging(theComponent, false);
			 }
			 else {
				 Component target = (Component)theComponent;
				 
					if (!evt.isShiftDown() && !evt.isPopupTrigger()) {
						// change cursor
						savedCursor = target.getCursor();
						target.setCursor(new Cursor(Cursor.HAND_CURSOR));
					}			 
			 }
		 }
		 setMenuPoint(evt.getPoint());
		 evt.consume();
	 }


	 /**
     * mouseClicked. select component when clicked, and send to the client
     * @param evt Mouse event object
     */

	 public void mouseClicked(java.awt.event.MouseEvent evt) {
		 // Only double clicks act; single clicks are just consumed.
		 if (evt.getClickCount() ==  2) {

			 if (!uiComp.isSelected()) {
				 uiComp.selectObject(true);
				 // Select locally and on the client only when not already selected, so a double
				 // click does not resend the selection.
				 uiComp.selectOnClient(true, false);
			 }

			 // double click over a label field starts input
			 if (evt.getComponent() instanceof UIAVFireFieldPanel) {
				 UIAVFireFieldPanel fieldPanel = (UIAVFireFieldPanel)evt.getComponent();
				 UIAFireObject fieldObj = fieldPanel.getPane();
				 if(fieldObj != null && fieldObj.isLabelField()) {
					 fieldPanel.enableInput(fieldPanel);
				 }
			 }

			 uiComp.sendMouseClick(evt.getComponent(), evt.getPoint());
		 }
		 evt.consume();
	 }
}
