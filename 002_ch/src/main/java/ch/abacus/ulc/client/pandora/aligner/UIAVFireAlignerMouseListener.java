/*
 * Handles mouse presses, releases, clicks and entries on aligner panels, casting each event source
 * to UIAVFireAlignerPanel; the constructor argument is not kept. A press with an aligner present
 * records the drag start: grab point, maximum drag x and original location. A release after the
 * motion listener has set the dragging flag either removes the aligner, when it is dropped below
 * the ruler, or commits its final x through alignerMoved with true. Entering a panel that is not
 * being dragged shows a hand cursor, selects it and makes it the ruler's active aligner. The popup
 * opens on the platform trigger, a right button on Windows, button 2 or control on a Mac, and on a
 * double click.
 */
package ch.abacus.ulc.client.pandora.aligner;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.pandora.control.UIAFireRuler;
import ch.abacus.ulc.client.pandora.control.UIAVFireRuler;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * <p>
 * Description: mouse stuff for moving aligners
 * </p>
 */
public class UIAVFireAlignerMouseListener implements MouseListener {

    public UIAVFireAlignerMouseListener(UIAVFireAlignerPanel comp) {
    }

    /**
     * Opens the popup only when the trigger matches, without the drag setup that mousePressed
     * does.
     */
    public void mousePressedSimple(MouseEvent e) {
        showPopup(e);
        e.consume();
    }

    public void mousePressed(MouseEvent e) {
        UIAVFireAlignerPanel alignerPanel = (UIAVFireAlignerPanel) e.getSource();
        if (alignerPanel.getAligner() != null) {
            alignerPanel.setDragPoint(e.getPoint());
            alignerPanel.setMaxDragX();
            alignerPanel.setOriginalPosition(alignerPanel.getLocation());
            alignerPanel.getDesigner().getReportDisplayer().clearSizeBoxes();
            showPopup(e);
        }

        e.consume();
    }

    public void showPopupMenu(MouseEvent event) {
        UIAVFireAlignerPanel alignerPanel = (UIAVFireAlignerPanel) event.getSource();
        if (alignerPanel.getAligner() != null) {
            alignerPanel.showPopup(alignerPanel.getAligner().getUniqueIdentifier(), event.getPoint());
        }
    }

    public boolean showPopup(MouseEvent evt) {
        boolean popupShown = false;

        // Returns true when the menu was opened. On a Mac, control with any button counts as the
        // popup trigger.
        if (evt.isPopupTrigger() || (OSUtil.isWindows() && evt.getButton() == MouseEvent.BUTTON3)
                || (OSUtil.isMac() && (evt.getButton() == MouseEvent.BUTTON2 || evt.isControlDown()))) {
            popupShown = true;
            showPopupMenu(evt);
        }
        return popupShown;
    }

    public void mouseClicked(MouseEvent e) {
        e.consume();
        // A double click opens the same menu as the popup trigger.
        if (e.getClickCount() == 2) {
            showPopupMenu(e);
        }
    }

    public void mouseReleasedSimple(MouseEvent e) {
        e.consume();
    }

    public void mouseReleased(MouseEvent e) {
        UIAVFireAlignerPanel alignerPanel = (UIAVFireAlignerPanel) e.getSource();

        if (alignerPanel.isDragging()) {
            UIAFireRuler ruler = alignerPanel.fireRuler;
            UIAVFireRuler rulerWindow = (UIAVFireRuler) ruler.getBasicObject();
            // Screen y of the ruler's bottom edge. It is compared with the pointer's screen y
            // because event x and y are relative to the panel.
            int yTest = rulerWindow.getLocationOnScreen().y + rulerWindow.getSize().height;

            // dropped below the ruler: remove the aligner if shift is held or nothing is attached to it
            if (e.getYOnScreen() > yTest
                    && (e.isShiftDown() || alignerPanel.getAlignerInfo().getAlignedDisplayObjects().size() == 0)) {
                // Attached objects are detached and repositioned before the aligner is removed by
                // name and numeric id, so the id must parse as an int.
                alignerPanel.getAlignerInfo().removeAllAttachedObjectReferences();
                ruler.getReportDisplayer().removeAligner(alignerPanel.getAligner().getName(),
                        Integer.parseInt(alignerPanel.getAligner().getUniqueIdentifier()));
                return;
            }

            int xOffset = e.getX();
            int xLocation = alignerPanel.getLocation().x;
            alignerPanel.setDragging(false);
            Point dragPoint = alignerPanel.getDragPoint();

            // Same offsets as during dragging. For example, a right-aligned panel at x 200,
            // grabbed at 3 and released at pointer x 7, sends 200-10-3+7 = 194, with true marking
            // the final move.
            if (alignerPanel.isCenterAligned()) {
                xLocation -= 5;
            } else if (alignerPanel.isRightAligned()) {
                xLocation -= 10;
            }

            alignerPanel.alignerMoved(alignerPanel, xLocation - dragPoint.x + xOffset, true);
            alignerPanel.restoreCursors();
            alignerPanel.getDesigner().repaintLines();
        }

        e.consume();
    }

    public void mouseEnteredSimple(MouseEvent evt) {
        evt.consume();
    }

    public void mouseEntered(MouseEvent evt) {
        UIAVFireAlignerPanel alignerPanel = (UIAVFireAlignerPanel) evt.getSource();

        // While dragging, entering another area changes neither cursor, selection nor active
        // aligner.
        if (!alignerPanel.isDragging()) {
            alignerPanel.setCursors(new Cursor(Cursor.HAND_CURSOR));
            alignerPanel.setSelected(true);

            if (alignerPanel.getParent() instanceof UIAVFireRuler) {
                UIAVFireRuler ruler = (UIAVFireRuler) alignerPanel.getParent();

                if (ruler != null) {
                    UIAFireRuler rulerPane = (UIAFireRuler) ruler.getPane();
                    if (rulerPane != null) {
                        rulerPane.setActiveAligner(alignerPanel);
                    }
                }
            }
        }
        evt.consume();
    }

    public void mouseExited(MouseEvent evt) {
        evt.consume();
    }
}
