/*
 * Scrolls a JScrollPane's view while a drag hovers near the edge of a source component. The
 * component's drag-source listeners feed it screen positions. dragMouseMoved decides whether the
 * point lies in the edge band and starts or stops a repeating Swing timer. Each timer tick in
 * actionPerformed scrolls the view towards the last stored point. The timer stops when the drop
 * ends or the scroll pane is cleared.
 */
package ch.abacus.ulc.client.ped;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DragSourceMotionListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class AutoScroller implements DragSourceMotionListener, ActionListener, DragSourceListener {

  /**
   * Width in pixels of the band along each inner edge of the source component where a drag
   * triggers scrolling.
   */
  private static final int AUTOSCROLL_ZONE = 40;
  /**
   * Side in pixels of the square, centred on the drag point, that each timer tick asks the view to
   * make visible.
   */
  private static final int AUTOSCROLL_VISIBLERECT = 60;

  /**
   * Milliseconds between scroll ticks; the first tick waits the same time.
   */
  private static final int AUTOSCROLL_DELAY = 50;

  private JComponent sourceComponent;
  private JScrollPane scrollPane;
  private Timer autoscrollTimer;
  private Point autoscrollPoint;

  public AutoScroller(@Nonnull JComponent sourceComponent) {
    // Respond to drag motions over the component this listener is
    // assigned to...
    this.sourceComponent = sourceComponent;

    // Timer scrolls repeatedly while the drag stays near the edge
    // of the source component.
    autoscrollTimer = new Timer(AUTOSCROLL_DELAY, this);
    autoscrollTimer.setInitialDelay(AUTOSCROLL_DELAY);
    autoscrollTimer.setRepeats(true);
  }

  /**
   * A null pane stops any running timer; dragMouseMoved then keeps it stopped and actionPerformed
   * does nothing until a pane is set again.
   */
  public void setScrollPane(@Nullable JScrollPane scrollPane) {
    if (scrollPane == null) {
      autoscrollTimer.stop();
    }
    this.scrollPane = scrollPane;
  }

  // DragSourceMotionListener implementation -----------------------

  @Override
  public void dragMouseMoved(DragSourceDragEvent dsde) {
    boolean autoscroll = false;
    if (scrollPane != null) {
      Point point = new Point(dsde.getX(), dsde.getY());
      // Drag events report screen coordinates, so the point is moved into the source component's
      // own space before the bounds test.
      SwingUtilities.convertPointFromScreen(point, sourceComponent);
      Rectangle bounds = new Rectangle(0, 0, sourceComponent.getWidth(), sourceComponent.getHeight());
      if (bounds.contains(point)) {
        // Example: for a 400x300 component the band test uses (40,40,320,220); point (20,150) is
        // inside the component but outside this rectangle, so scrolling starts, while (200,150) or
        // any point outside the component stops it.
        bounds.grow(-AUTOSCROLL_ZONE, -AUTOSCROLL_ZONE);
        if (!bounds.contains(point)) {
          autoscroll = true;
          // Kept in source-component coordinates; actionPerformed converts it into the view's
          // space on each tick.
          autoscrollPoint = point;
        }
      }
    }

    if (autoscroll) {
      if (!autoscrollTimer.isRunning()) {
        autoscrollTimer.start();
      }
    } else {
      if (autoscrollTimer.isRunning()) {
        autoscrollTimer.stop();
      }
    }
  }

  @Override
  public void dragEnter(DragSourceDragEvent dsde) {
  }

  @Override
  public void dragOver(DragSourceDragEvent dsde) {
  }

  @Override
  public void dropActionChanged(DragSourceDragEvent dsde) {
  }

  // ActionListener implementation ---------------------------------

  @Override
  public void actionPerformed(ActionEvent e) {
    if (scrollPane != null && autoscrollPoint != null) {
      JComponent view = (JComponent) scrollPane.getViewport().getView();
      Point point = SwingUtilities.convertPoint(sourceComponent, autoscrollPoint, view);
      // Example: a point at (380,150) in view coordinates asks for the rectangle (350,120,60,60),
      // so repeated ticks keep nudging the view towards that edge.
      view.scrollRectToVisible(new Rectangle(point.x - AUTOSCROLL_VISIBLERECT / 2, point.y - AUTOSCROLL_VISIBLERECT / 2, AUTOSCROLL_VISIBLERECT, AUTOSCROLL_VISIBLERECT));
    }
  }

  @Override
  public void dragExit(DragSourceEvent dse) {
  }
  @Override
  public void dragDropEnd(DragSourceDropEvent dsde) {
    // Drag exit leaves the timer alone; the next motion outside the component stops it, and the
    // end of the drop always does.
    autoscrollTimer.stop();
  }
}
