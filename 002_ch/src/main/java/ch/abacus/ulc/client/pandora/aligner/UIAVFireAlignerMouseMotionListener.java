package ch.abacus.ulc.client.pandora.aligner;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * <p>
 * Description: Aligner mouse movement listener
 * </p>
 */
public class UIAVFireAlignerMouseMotionListener implements MouseMotionListener {

    public UIAVFireAlignerMouseMotionListener(UIAVFireAlignerPanel comp) {
    }

    public void mouseMoved(MouseEvent event) {
        event.consume();
    }

    public void mouseDraggedSimple(MouseEvent e) {
        e.consume();
    }

    public void mouseDragged(MouseEvent e) {
        UIAVFireAlignerPanel aligner = (UIAVFireAlignerPanel) e.getSource();

        if (aligner.getAlignerName() != null) {
            int xOffset = e.getX();
            int xLocation = aligner.getLocation().x;

            e.consume();
            // Marks the drag so that mouseReleased treats the release as a drop.
            aligner.setDragging(true);
            Point dragPoint = aligner.getDragPoint();

            // Moves past the panel's drag limit are ignored entirely.
            if (e.getPoint().x <= aligner.getMaxDragX()) {
                // Only the position sent through alignerMoved gets the alignment offset. The panel
                // itself moves by the unadjusted location minus the grab point plus the pointer x.
                int xLocationForServer = xLocation;
                if (aligner.isCenterAligned()) {
                    xLocationForServer -= 5;
                } else if (aligner.isRightAligned()) {
                    xLocationForServer -= 10;
                }

                aligner.alignerMoved(aligner, xLocationForServer - dragPoint.x + xOffset, false);
                aligner.moveAligner(xLocation - dragPoint.x + xOffset);
                aligner.getDesigner().repaintLines();
            }
        }
    }
}
