package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLineContainerPanel;
import ch.abacus.ulc.client.pandora.panel.UIAVFireLinePanel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * A mouse listener for the ULC-Designer specifically for a line object.
 */
public class UIAVFireLineMouseListener extends UIAVFireComponentMouseListener {

    /**
     * Constructor for UIAVFireLineMouseListener.
     * 
     * @param uiComp
     *            UIAFireObject
     * @param objComponent
     *            Component
     */
    public UIAVFireLineMouseListener(UIAFireObject uiComp, Component objComponent) {
        super(uiComp, objComponent);
    }

    // MouseListener methods

    /**
     * handler method for the userdesigner MousePressed event.
     * <p>
     * 
     * multi selection not allowed, Last seleceted is master except by ctrl key. the mouseDown event performs the actual
     * "mousedown" operation on the client.
     * 
     */
    @Override
    public void mousePressed(MouseEvent evt) {

        // On Mac the popup is shown on press, on Windows on release. A shown popup skips all
        // selection handling.
        boolean bTestPopup = false;
        if (ClientUtilities.isMac())
            bTestPopup = showPopup(evt);

        if (!bTestPopup) {

            // uiComp or a component of the uicomp
            UIAVFireDisplayObject theComponent = (UIAVFireDisplayObject) evt.getSource();

            UIAVFireDisplayObject target = theComponent;
            UIAFireObject targetPane = theComponent.getPane();

            // The offset is in the line's own coordinates, even when it is set on the parent pane.
            Point ptOffsetOnLine = evt.getPoint();
            if (evt.isShiftDown()) {

                // inner dragging has to initiate the drag on behalf of the
                // parent composite
                target = (UIAVFireDisplayObject) theComponent.getParent();
                // With shift, the parent must be a display object, or this cast throws.
                targetPane = ((UIAVFireDisplayObject) theComponent.getParent()).getPane();
                targetPane.setDragOffset(ptOffsetOnLine);
            } else if (evt.isControlDown()) {
                if (targetPane.isSelected())
                    targetPane.ctrlDeselectObject();
                else
                    targetPane.ctrlSelectObject();
            } else {

                // simulate click action
                // check if we are inside children, if its the line border we
                // select line
                Component[] components = target.getComponents();
                // The hit test checks x only and excludes the edges. Example: a child at x 10 with
                // width 50 is hit for x 11 to 59. If children overlap, the last one wins.
                Component foundChild = null;
                for (Component comp : components) {
                    int originX = comp.getLocation().x;
                    int extentX = originX + comp.getSize().width;
                    if (evt.getX() > originX && evt.getX() < extentX) {
                        foundChild = comp;
                    }
                }

                // No child hit means the line border was clicked. The selection is cleared and the
                // line is activated at the pointer x.
                if (foundChild == null) {
                    targetPane.clearSelection();
                    // fire the selection event
                    targetPane.getReportView().doActivation(target, evt.getX(), true);
                    // always grab end focus, needed for keyboard action

                    target.requestFocus();
                } else if (foundChild instanceof UIAVFireDisplayObject) {
                    // fire the selection event
                    targetPane.getReportView().doActivation(((UIAVFireDisplayObject) foundChild), 0, true);
                    // A child that is not a display object is neither activated nor focused.
                    foundChild.requestFocus();
                }
            }

            // Runs after the branch above. With shift, the parent container gets the mouse down
            // and the selection.
            if (evt.getButton() == MouseEvent.BUTTON1) {
                // this is the usual lokal selection for the report line
                if (target instanceof UIAVFireLineContainerPanel) {
                    target.requestFocus();

                    // send to client as mouse down
                    targetPane.sendMouseDown(target, evt.getPoint());

                    // mark object pane as selected
                    targetPane.selectObject(true);
                }
            }

        }
        evt.consume();
    }

    /**
     * handler method for the userdesigner MouseReleased event.
     * <p>
     * 
     * Terminates a drag operation
     * <p>
     */
    @Override
    public void mouseReleased(MouseEvent evt) {

        // The popup is tested here only on Windows, matching the press handling on Mac.
        boolean bTestPopup = false;
        if (ClientUtilities.isWindows())
            bTestPopup = showPopup(evt);

        if (!bTestPopup) {

            UIAVFireDisplayObject target = (UIAVFireDisplayObject) evt.getSource();
            UIAFireObject targetPane = target.getPane();

            // The parent must be a display object, or this cast throws.
            UIAVFireDisplayObject targetParent = (UIAVFireDisplayObject) target.getParent();
            UIAFireObject targetParentPane = targetParent.getPane();

            // finish a running drag of the parent
            if (targetParentPane.isDragging(targetParent)) {
                // Ending the parent's drag returns early. Input is not started and the menu point
                // is not updated.
                targetParentPane.doEndDrag(targetParent, evt.getPoint(), true, evt.isShiftDown(), evt.isAltDown(),
                        targetParentPane.getDragOperationData());
                targetParentPane.setDragging(targetParent, false);
                savedCursor = targetParent.getCursor();
                targetParent.setCursor(new Cursor(Cursor.HAND_CURSOR));

                // Both the dragging flag and the dragged flag are cleared.
                targetParentPane.setDragged(false);
                evt.consume();
                return;
            }

            if (evt.getButton() == MouseEvent.BUTTON1 && target instanceof UIAVFireLinePanel) {

                // Shift is used for dragging the parent, so it does not start input.
                if (!evt.isShiftDown()) {
                    // don't start input on mousepressed
                    ((UIAVFireLinePanel) target).enableInput(evt.getX(), evt.getY());
                    target.requestFocus();

                    // send to client as mouse down
                    targetPane.sendMouseDown(target, evt.getPoint());

                }
            }

            // The cursor stays unchanged for a popup trigger, and on Mac also for meta or button
            // 2.
            if (!evt.isPopupTrigger() && (!ClientUtilities.isMac() || (!evt.isMetaDown() && evt.getButton() != MouseEvent.BUTTON2))) {
                savedCursor = target.getCursor();
                target.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
        }
        setMenuPoint(evt.getPoint());
        evt.consume();

    }

    /**
     * Handler method for the userdesigner MouseClicked event.
     * <p>
     * 
     * a double click selects the object and sends the click to the client.
     * <p>
     */
    @Override
    public void mouseClicked(MouseEvent evt) {
        // Only double clicks are handled. All clicks are consumed.
        if (evt.getClickCount() == 2) {
            // select if not yet selected
            if (!uiComp.isSelected()) {
                uiComp.selectObject(true);
                uiComp.selectOnClient(true, false);
            }
            uiComp.sendMouseClick(evt.getComponent(), evt.getPoint());
        }

        evt.consume();
    }

}
