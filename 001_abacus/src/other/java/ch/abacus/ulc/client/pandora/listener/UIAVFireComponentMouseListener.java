package ch.abacus.ulc.client.pandora.listener;

import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.pandora.base.UIAVFireDisplayObject;
import ch.abacus.ulc.client.pandora.comm.UIAFireClientServerLinkage1;
import ch.abacus.ulc.client.pandora.misc.UIAFireObject;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A mouselistener for the ULC-Designer..
 */
public class UIAVFireComponentMouseListener implements MouseListener {
    /**
     * Holds the cursor that was replaced by the hand cursor. It stays null until a press or
     * release that is not a popup trigger.
     */
    Cursor savedCursor = null;
    UIAFireObject uiComp;
    private Point point = new Point(0, 0);

    public UIAVFireComponentMouseListener(UIAFireObject uiComp, Component objComponent) {
        this.uiComp = uiComp;
    }

    public Cursor getSavedCursor() {
        return savedCursor;
    }

    // MouseListener methods
    @Override
    public void mouseClicked(MouseEvent evt) {
    }

    @Override
    public void mouseEntered(MouseEvent evt) {
    }

    @Override
    public void mouseExited(MouseEvent evt) {
    }

    /**
     * Handler method for the userdesigner MouseReleased event. this method is
     * running on windows only
     * 
     * Ctrl key toggles the selection of the object, <shift> acts on the
     * parent composite.
     * 
     */
    @Override
    public void mouseReleased(MouseEvent evt) {
        // On other platforms the release is neither handled nor consumed.
        if (!ClientUtilities.isWindows())
            return;

        Component target = (Component) evt.getSource();
        UIAFireClientServerLinkage1 targetPane = uiComp;

        if (evt.isShiftDown()) {
            // inner dragging has to initiate the drag on behalf of the parent
            // composite
            target = target.getParent();
            // With shift, the parent must be a UIAVFireDisplayObject, or this cast throws
            // ClassCastException.
            targetPane = ((UIAVFireDisplayObject) target).getPane();
        }

        // When mouse pressed for any kind of object with a button 1, that
        // object should be selected.

        // The Ctrl toggle was already applied on press, so it is not repeated on release.
        if (evt.getButton() == MouseEvent.BUTTON1 && !evt.isControlDown()) {
            // When Button 1 is pressed select the object.
            boolean bCtrl = evt.isControlDown();

            // Ctrl toggles the selection state. A plain click always selects, even an object that
            // is already selected.
            if (bCtrl) {
                if (targetPane.isSelected())
                    targetPane.ctrlDeselectObject();
                else
                    targetPane.ctrlSelectObject();
            } else
                // send a selection notification
                targetPane.selectObject(true);

            // always grab end focus, needed for keyboard action
            target.requestFocus();
        }

        // A popup trigger keeps the current cursor, so savedCursor is not overwritten by the popup
        // gesture.
        if (!evt.isPopupTrigger()) {
            // remember the current cursor and show the hand cursor
            savedCursor = target.getCursor();
            target.setCursor(new Cursor(Cursor.HAND_CURSOR));
        }

        // send to the client, too
        targetPane.sendMouseDown(target, evt.getPoint());

        // The point is in the event source's coordinates, even when shift moved the target to the
        // parent.
        Point ptDragOffset = evt.getPoint();
        // set drag offset
        targetPane.setDragOffset(ptDragOffset);

        evt.consume();
    }

    /**
     * Handler method for the ulcdesigner MousePressed event.
     * 
     * Ctrl key toggles the selection of the object, <shift> acts on the
     * parent composite.
     * 
     * the mouseDown event performs the actual "mousedown" operation on the
     * client
     * 
     */
    @Override
    public void mousePressed(MouseEvent evt) {

        // Only Windows and Mac are handled. On any other platform the press is ignored and not
        // consumed.
        if (ClientUtilities.isWindows()) {
            Component target = (Component) evt.getSource();
            UIAFireClientServerLinkage1 targetPane = uiComp;

            if (evt.isShiftDown()) {
                // inner dragging has to initiate the drag on behalf of the
                // parent composite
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
                } else
                    // send a selection notification
                    targetPane.selectObject(true);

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
            ((UIAVFireDisplayObject) target).getFireDesignerVisualObject().setLastMouseDownObject((UIAFireObject) targetPane);

            Point ptDragOffset = evt.getPoint();
            // set drag offset
            targetPane.setDragOffset(ptDragOffset);

            evt.consume();

        } else if (ClientUtilities.isMac()) {
            // uiComp or a component of the uicomp
            UIAVFireDisplayObject theComponent = (UIAVFireDisplayObject) evt.getSource();
            // On Mac the popup is checked first. When it is shown, no drag or selection handling
            // runs.
            boolean bTestPopup = showPopup(evt);
            if (!bTestPopup) {
                // handle mouse dragging
                if (uiComp.isDragging(theComponent)) {
                    // A press that arrives while a drag is still running ends that drag. The
                    // dragging flag is cleared only after doEndDrag.
                    uiComp.doEndDrag(theComponent, evt.getPoint(), false, evt.isShiftDown(), evt.isAltDown(), uiComp.getDragOperationData());
                    evt.consume();
                    uiComp.setDragging(theComponent, false);
                } else {
                    Component target = theComponent;
                    if (evt.isShiftDown()) {
                        // inner dragging has to initiate the drag on behalf of
                        // the parent composite
                        target = theComponent.getParent();
                    } else {
                        // The hand cursor is only set without shift.
                        savedCursor = target.getCursor();
                        target.setCursor(new Cursor(Cursor.HAND_CURSOR));
                    }
                    UIAFireClientServerLinkage1 targetPane = uiComp;
                    if (evt.isShiftDown()) {
                        // inner dragging has to initiate the drag on behalf of
                        // the parent composite
                        target = theComponent.getParent();
                        targetPane = ((UIAVFireDisplayObject) target).getPane();
                    }
                    if ((evt.getButton() == MouseEvent.BUTTON1)) {
                        // When Button 1 is pressed select the object.
                        boolean bCtrl = evt.isControlDown();

                        if (bCtrl) {
                            if (targetPane.isSelected())
                                targetPane.ctrlDeselectObject();
                            else
                                targetPane.ctrlSelectObject();
                        } else
                            // send a selection notification
                            targetPane.selectObject(true);
                        target.requestFocus();
                    }

                }
            }
            // Runs even when a popup was shown. It uses the pane of the event source, not the
            // shift target.
            theComponent.getFireDesignerVisualObject().setLastMouseDownObject(theComponent.getPane());
            // store the position, used for popup
            setMenuPoint(evt.getPoint());
            evt.consume();
        }
    }

    /**
     * The last argument is true unless control is held.
     */
    public void showPopupMenu(MouseEvent event) {
        uiComp.showPopup((Component) event.getSource(), event.getPoint(), !event.isControlDown());

    }

    /**
     * Returns true only when the menu was shown, so callers skip their click handling.
     */
    public boolean showPopup(MouseEvent evt) {
        // popup trigger, ctrl click on mac or middle button show the popup menu
        if (evt.isPopupTrigger() || (ClientUtilities.isMac()  && evt.isControlDown()) || (evt.getButton() == MouseEvent.BUTTON2)) {
            showPopupMenu(evt);
            return true;
        }
        return false;
    }

    public void hidePopup() {
        // Passes null instead of a component.
        uiComp.hidePopup(null);
    }

    /**
     * Sets the menuPoint
     * 
     * @param menuPoint
     *            The menuPoint to set
     */
    public void setMenuPoint(Point menuPoint) {
        // The point is kept by reference, not copied.
        this.point = menuPoint;
    }

    /**
     * Returns the menuPoint.
     * 
     * @return Point
     */
    public Point getMenuPoint() {
        return point;
    }

    /**
     * Adjusts the client coordinates to fit the popup window to the screen
     */
    private static Point adjustPopupLocationToFitScreen(Component popupOwner, int x, int y, JPopupMenu popupMenu) {
        // Converts to screen coordinates, pulls the popup back inside the screen, then converts
        // back. Example: screen width 1920, popup width 200, screen x 1800 gives x 1720. A popup
        // wider than the screen is placed at 0.
        Point result = new Point(x, y);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension preferredPopupSize = popupMenu.getPreferredSize();

        SwingUtilities.convertPointToScreen(result, popupOwner);
        if (result.x + preferredPopupSize.width > screenSize.width)
            result.x = Math.max(0, screenSize.width - preferredPopupSize.width);

        if (result.y + preferredPopupSize.height > screenSize.height)
            result.y = Math.max(0, screenSize.height - preferredPopupSize.height);

        SwingUtilities.convertPointFromScreen(result, popupOwner);
        return result;

    }
}
