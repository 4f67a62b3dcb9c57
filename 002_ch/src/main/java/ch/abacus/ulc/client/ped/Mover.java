package ch.abacus.ulc.client.ped;

import java.awt.Cursor;
import java.awt.Point;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JScrollPane;

/**
 * Pans a scroll pane by dragging. It remembers whether the mouse travelled more than HOTSPOT_MOVED
 * pixels, so a plain click is not treated as a move.
 */
class Mover {

  private Point startMovePoint;
  private Point lastMovePoint;
  private Cursor backupCursor;
  private boolean moving;
  private boolean moved;
  private JScrollPane scrollPane;

  public void setScrollPane(@Nullable JScrollPane scrollPane) {
    stop();
    this.scrollPane = scrollPane;
  }

  /**
   * Distance in pixels the mouse must travel before the view counts as moved.
   */
  private static final int HOTSPOT_MOVED = 5;

  /**
   * Starts moving the view from the given screen location.
   * 
   * @param locationOnScreen the mouse location on screen
   */

  public void start(Point locationOnScreen) {
    // Ignored while already moving or when there is no scroll pane.
    if (moving == false) {
      if (scrollPane != null) {
        moving = true;
        moved = false;
        startMovePoint = locationOnScreen;
        lastMovePoint = locationOnScreen;

        // Backup current cursor
        backupCursor = scrollPane.getCursor();

        // Set move-cursor
        scrollPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      }
    }
  }

  /**
   * Returns whether the last move passed the threshold. The flag stays set after stopping until
   * the next start.
   */
  public boolean stop() {
    if (moving) {
      // Clear flag
      moving = false;
      // Reset cursor
      scrollPane.setCursor(backupCursor);
    }
    return moved;
  }

  public boolean isMoving() {
    return moving;
  }

  public void move(@Nonnull Point locationOnScreen) {
    if (moving) {
      if ((lastMovePoint != null) && (scrollPane != null)) {
        // Check whether mouse was moved significantly
        // Thereby allow gap for right-clicking on the mouse
        if (moved == false) {
          // Compared per axis against the start point, strictly greater. A 5px travel doesn't
          // count, 6px does. Once true, it stays true until the next start.
          moved = ((Math.abs(locationOnScreen.getX() - startMovePoint.getX()) > HOTSPOT_MOVED) | //
              (Math.abs(locationOnScreen.getY() - startMovePoint.getY()) > HOTSPOT_MOVED));
        }

        // Scroll horizontally
        int delta = (int) (lastMovePoint.getX() - locationOnScreen.getX());
        // Delta is last minus current, so the content follows the mouse. Example: x goes from 100
        // to 90, and the scroll value grows by 10.
        if (delta != 0) {
          scrollPane.getHorizontalScrollBar().setValue(scrollPane.getHorizontalScrollBar().getValue() + delta);
        }

        // Scroll vertically
        delta = (int) (lastMovePoint.getY() - locationOnScreen.getY());
        if (delta != 0) {
          scrollPane.getVerticalScrollBar().setValue(scrollPane.getVerticalScrollBar().getValue() + delta);
        }

        // Stored so the next delta covers only the step since this event.
        lastMovePoint = locationOnScreen;
      }
    }
  }
}
