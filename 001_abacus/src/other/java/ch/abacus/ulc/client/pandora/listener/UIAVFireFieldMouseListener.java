package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireFieldPanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A mouselistener specifically for the ULC-Designer field.
 */
public class UIAVFireFieldMouseListener extends UIAVFireComponentMouseListener {

    /**
     * Constructor for UIAVFireFieldMouseListener.
     * 
     * @param uiComp
     *            UIAFireObject
     * @param objComponent
     *            Component
     */
    public UIAVFireFieldMouseListener(UIAFireObject uiComp, Component objComponent) {
        super(uiComp, objComponent);
    }

    // MouseListener methods

    /**
     * Handler method for the userdesigner MousePressed event.
     * 
     * multi selection not allowed, Last seleceted is master except by ctrl key.
     * the mouseDown event performs the actual "mousedown" operation on the
     * client.
     * 
     */
    @Override
    public void mousePressed(MouseEvent evt) {
        // The source must be a UIAVFireDisplayObject on every platform, or this cast throws.
        UIAVFireDisplayObject theComponent = (UIAVFireDisplayObject) evt.getSource();

        // On Mac, meta toggles the selection, because ctrl is used for the popup below.
        if (ClientUtilities.isMac()) {
            Component target = (Component) evt.getSource();
            UIAFireClientServerLinkage1 targetPane = uiComp;
            if (evt.isShiftDown()) {
                target = target.getParent();
                targetPane = ((UIAVFireDisplayObject) target).getPane();
            }

            // When mouse pressed for any kind of object with a button 1, that
            // object should be selected.
            if (evt.getButton() == MouseEvent.BUTTON1) {

                // meta click for multiple selection
                boolean bMultiselect = evt.isMetaDown();

                if (bMultiselect) {
                    if (targetPane.isSelected())
                        targetPane.ctrlDeselectObject();
                    else
                        targetPane.ctrlSelectObject();
                } else {
                    // A plain click on an already selected field leaves the selection as it is.
                    // Otherwise the selection is cleared, so this field is the only one selected.
                    if (!targetPane.isSelected()) {
                        ((UIAFireObject) targetPane).clearSelection();
                        // always select by click
                        targetPane.selectObject(true);
                    }

                }

                // always grab end focus, needed for keyboard action
                target.requestFocus();
            }

            // popup trigger, ctrl click or middle button show the popup
            if (evt.isPopupTrigger() || evt.isControlDown() || evt.getButton() == MouseEvent.BUTTON2) {
                // store the position, used for popup
                setMenuPoint(evt.getPoint());
                // The menu point is stored first, so the popup opens at the press position. The
                // mouse down below is still sent after the popup.
                showPopup(evt);
            }
            // send to client as mouse down
            targetPane.sendMouseDown(target, evt.getPoint());

            // next two statements in order !!!
            theComponent.getFireDesignerVisualObject().setLastMouseDownObject((UIAFireObject) targetPane);

            Point ptDragOffset = evt.getPoint();
            // set drag offset
            targetPane.setDragOffset(ptDragOffset);
            evt.consume();
        } else
        // Windows
        if (ClientUtilities.isWindows()) {
            Component target = (Component) evt.getSource();
            UIAFireClientServerLinkage1 targetPane = uiComp;

            if (evt.isShiftDown()) {
                // inner dragging has to initiate the drag on behalf of the parent
                // composite
                target = target.getParent();
                targetPane = ((UIAVFireDisplayObject) target).getPane();
            }

            // When mouse pressed for any kind of object with a button 1, that
            // object should be selected.

            if (evt.getButton() == MouseEvent.BUTTON1) {
                // When Button 1 is pressed select the object.
                boolean bCtrl = evt.isControlDown();

                if (bCtrl) {
                    if (targetPane.isSelected())
                        targetPane.ctrlDeselectObject();
                    else
                        targetPane.ctrlSelectObject();
                } else {
                    // Unlike the base listener, a plain click on a selected field does not select
                    // it again.
                    if (!targetPane.isSelected())
                        // send a selection notification
                        targetPane.selectObject(true);
                }
                // always grab end focus, needed for keyboard action
                target.requestFocus();
            }

            if (!evt.isPopupTrigger()) {
                // remember the current cursor and show the hand cursor
                savedCursor = target.getCursor();
                target.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }

            // send to the client, too
            targetPane.sendMouseDown(target, evt.getPoint());

            // next two statements in order !!!
            theComponent.getFireDesignerVisualObject().setLastMouseDownObject((UIAFireObject) targetPane);

            Point ptDragOffset = evt.getPoint();
            // set drag offset
            targetPane.setDragOffset(ptDragOffset);

            evt.consume();
        } else if (evt.isPopupTrigger()) {
            // platforms that trigger the popup on press
            setMenuPoint(evt.getPoint());
            showPopup(evt);
        }
    }

    /**
     * handle dragged objects
     */
    @Override
    public void mouseReleased(MouseEvent evt) {
        // The popup is tested at release only on Windows. On Mac it is handled on press.
        UIAVFireDisplayObject theComponent = (UIAVFireDisplayObject) evt.getSource();

        boolean bTestPopup = false;
        if (ClientUtilities.isWindows())
            bTestPopup = showPopup(evt);
        if (!bTestPopup) {
            // The drag is ended before the dragging flag is cleared.
            if (uiComp.isDragging(theComponent)) {
                uiComp.doEndDrag(theComponent, evt.getPoint(), true, evt.isShiftDown(), evt.isAltDown(), uiComp.getDragOperationData());
                evt.consume();

                uiComp.setDragging(theComponent, false);
            } else {
                Component target = theComponent;

                // With shift or a popup trigger, the cursor is left unchanged.
                if (!evt.isShiftDown() && !evt.isPopupTrigger()) {
                    savedCursor = target.getCursor();
                    target.setCursor(new Cursor(Cursor.HAND_CURSOR));
                }
            }
        }
        // Runs on every release and overwrites the point stored at press.
        setMenuPoint(evt.getPoint());
        evt.consume();
    }

    /**
     * Handler method for the userdesigner MouseClicked event.
     * 
     * a double click selects the object, starts inline editing of label
     * fields and sends the click to the client.
     * 
     */
    @Override
    public void mouseClicked(MouseEvent evt) {
        // Only double clicks are handled. Single clicks are still consumed below.
        if (evt.getClickCount() == 2) {
            // select if not yet selected
            if (!uiComp.isSelected()) {
                uiComp.selectObject(true);
                // The client is only told about the selection when it actually changes.
                uiComp.selectOnClient(true, false);
            }
            if (evt.getComponent() instanceof UIAVFireFieldPanel) {
                UIAVFireFieldPanel fieldPanel = (UIAVFireFieldPanel) evt.getComponent();
                UIAFireObject fieldObj = (UIAFireObject) fieldPanel.getPane();
                // Only label fields start inline editing. A field without a pane is skipped.
                if (fieldObj != null && fieldObj.isLabelField()) {
                    // start inline editing
                    fieldPanel.enableInput(fieldPanel);
                }
            }

            // The click is sent for every double click, including on fields that are not label
            // fields.
            uiComp.sendMouseClick(evt.getComponent(), evt.getPoint());
        }
        evt.consume();
    }

}
