/*
 * Pans the designer's scroll pane by dragging. start swaps in a hand cursor, and move shifts both
 * scroll bars opposite to the pointer's motion. stop restores the cursor and reports whether the
 * drag went past a small dead zone, so the caller can tell a click from a pan.
 */
package ch.abacus.ulc.client.abareport.elpis.layout;

import java.awt.Cursor;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JScrollPane;

class OverlayMover {
    private int startX;
    private int startY;
    private int moveX;
    private int moveY;
    private Cursor backupCursor;
    private boolean moving;
    private boolean moved;
    @Nonnull
    private final ACDesigner designer;
    private static final int HOTSPOT = 5;

    public OverlayMover(@Nonnull ACDesigner designer) {
        this.designer = designer;
    }

    @Nullable
    private JScrollPane getScrollPane() {
        return designer.getScrollPane();
    }

    public void start(int x, int y) {
        JScrollPane scrollPane = getScrollPane();
        if (!moving && scrollPane != null) {
            moving = true;
            moved = false;
            startX = x;
            startY = y;
            moveX = x;
            moveY = y;
            // Null when no cursor was set explicitly, so restoring it later falls back to the
            // inherited cursor.
            backupCursor = scrollPane.isCursorSet() ? scrollPane.getCursor() : null;
            scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
    }

    public boolean stop() {
        if (moving) {
            moving = false;
            JScrollPane scrollPane = getScrollPane();
            if (scrollPane != null) {
                scrollPane.setCursor(backupCursor);
            }
        }
        // Returns the flag of the most recent drag even when no drag is running.
        return moved;
    }

    public boolean isMoving() {
        return moving;
    }

    public void move(int x, int y) {
        JScrollPane scrollPane = getScrollPane();
        if (moving && scrollPane != null) {

            // if it is a long "mousedown" on button then no matter what don't go to moving initially
            if (!moved) {
                // Latches once the pointer is more than 5 pixels from the start on either axis;
                // scrolling itself already happens inside that zone.
                moved = (Math.abs(x - startX) > HOTSPOT) | (Math.abs(y - startY) > HOTSPOT);
            }

            // A pointer moving left from 200 to 190 gives delta 10 and raises the horizontal
            // scroll value by 10, so the content follows the pointer.
            int delta = moveX - x;
            if (delta != 0) {
                scrollPane.getHorizontalScrollBar().setValue(scrollPane.getHorizontalScrollBar().getValue() + delta);
            }

            delta = moveY - y;
            if (delta != 0) {
                scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue() + delta);
            }

            moveX = x;
            moveY = y;
        }
    }
}
