/*
 * Supplies a vertical scroll bar whose thumb stays parked in the middle of the track while the
 * content is away from either end, and which scrolls by rate rather than by position when the
 * thumb is dragged. The bar keeps two values: currentViewportValue, the real content offset, and
 * currentScrollBarValue, where the thumb is shown. Incoming setValue and setValues calls update
 * the viewport value. During a drag, a Swing Timer moves it at a speed set by how far the mouse is
 * from the press point. getValue answers with one of the two values, depending on the caller state
 * the getters share.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class UIAGridScrollPane extends UIAFixableScrollPane {

  /**
   * @see com.ulcjava.base.client.UIComponent#createBasicObject(java.lang.Object[])
   */
  @Override
  protected Object createBasicObject(final Object[] arguments) {
    return new AbaScrollPane();
  }

  public class AbaScrollPane extends FixableScrollPane {

    /**
     * Tracks a call sequence: getMinimum sets 0, getMaximum moves 0 to 1, getModel moves 1 to 2,
     * and calledGetScrollableBlockIncrement moves 2 to 3; getValue resets it to -1.
     */
    private int caller = -1;
    /**
     * When set, processSetValue accepts incoming values even while the thumb is being dragged.
     */
    private boolean ignoreThumbDragging;

    public AbaScrollPane() {
      super();
    }

    @Override
    public JScrollBar createVerticalScrollBar() {
      return new AbaScrollBar(JScrollBar.VERTICAL);
    }

    public void calledGetScrollableBlockIncrement() {
      // Advances only if getMinimum, getMaximum and getModel were called in that order just
      // before.
      if (caller == 2) {
        caller = 3;
      }
    }

    public void setIgnoreThumbDragging(boolean ignoreThumbDragging) {
      this.ignoreThumbDragging = ignoreThumbDragging;
    }

    public class AbaScrollBar extends JScrollPane.ScrollBar {

      /**
       * Tuning for updateDraggingAcceleration, plus AUTOSTOP_TOLERANCE, which is how close to
       * either end the viewport must get before the thumb stops staying centred.
       */
      private static final int STEEPNESS_FACTOR = 40;
      private static final double ACCELERATION_FACTOR = 5;
      private static final double EXPONENT_FACTOR = 1.5;
      private static final int TIMER_INTERVAL_MS = 20;
      private static final int AUTOSTOP_TOLERANCE = 2;

      private boolean thumbDragging;
      private Point thumbDragStartPoint;
      private Point thumbDragEndPoint;

      private final Timer dragTimer;
      private int currentThumbDraggingAcceleration = 0;
      private double maxDragDelta;
      private int currentViewportValue = 0;
      private int currentScrollBarValue = 0;
      private int middleValue = 0;
      private final LocalBoundedRangeModel localModel;

      /**
       * @param orientation
       */
      public AbaScrollBar(final int orientation) {
        super(orientation);
        // Each tick adds the current acceleration to the viewport value; the timer runs only
        // between startThumbDragging and stopThumbDragging.
        dragTimer = new Timer(TIMER_INTERVAL_MS, new SliderActionListener());
        localModel = new LocalBoundedRangeModel();
        setModel(localModel);
        addMouseListener(new ThumbMouseListener());
        addMouseMotionListener(new ThumbMouseMotionAdapter());
        addComponentListener(new ComponentResizeAdapter());
      }

      /**
       * @see javax.swing.JScrollBar#getValue()
       */
      @Override
      public int getValue() {
        // State 3 means the full getMinimum, getMaximum, getModel,
        // calledGetScrollableBlockIncrement sequence just ran, so the real content offset is
        // returned; any other call sees the thumb position. Resetting in both branches makes each
        // sequence answer only one getValue.
        if (caller == 3) {
          caller = -1;
          return currentViewportValue;
        }
        else {
          caller = -1;
          return currentScrollBarValue;
        }
      }

      /**
       * @see javax.swing.JScrollBar#setValue(int)
       */
      @Override
      public void setValue(final int newValue) {
        // the JScrollPane calls the setValue of the corresponding scrollbar component
        // but when the user is dragging the bar itself things are different
        if (ScriptReplayingState.interacting() && getMousePosition(true) == null) {
          // Replayed script input with the mouse outside the bar is taken as an absolute viewport
          // value; otherwise it is read relative to the shown thumb.
          processSetValue(newValue, true);
        } else {
          processSetValue(newValue, false);
        }
        // The base model always receives the viewport value, not the thumb value.
        super.setValue(currentViewportValue);
      }

      /**
       * @see javax.swing.JScrollBar#setValues(int, int, int, int)
       */
      @Override
      public void setValues(final int newValue, final int newExtent, final int newMin, final int newMax) {
        // The parked thumb position depends only on the range, so it is recomputed only when
        // minimum or maximum change.
        if (newMax != getMaximum() || newMin != getMinimum()) {
          initMiddleValue(newMin, newMax);
        }
        processSetValue(newValue, true);
        super.setValues(currentViewportValue, newExtent, newMin, newMax);
      }

      private void processSetValue(final int newValue, final boolean isRealValue) {
        if (currentViewportValue == newValue) {
          return;
        }
        // Out-of-range values are clamped to the ends first; during a thumb drag, unless
        // ignoreThumbDragging is set, this clamp is the only change.
        if (newValue >= getMaximum() - getVisibleAmount()) {
          currentViewportValue = getMaximum() - getVisibleAmount();
        } else if (newValue <= getMinimum()) {
          currentViewportValue = getMinimum();
        }
        if (!thumbDragging || ignoreThumbDragging ) {
          if (isRealValue) {
            currentViewportValue = newValue;
          } else {
            // Relative mode applies newValue's distance from the shown thumb to the viewport:
            // thumb 450, viewport 1200 and newValue 460 give 1210.
            currentViewportValue = newValue - currentScrollBarValue + currentViewportValue;
          }
        }
        updateCurrentScrollBarValue();
      }

      private void initMiddleValue(final int min, final int max) {
        // Example: min 0 and max 1000 give 500; with a visible amount of 100 the parked thumb
        // value becomes 450.
        middleValue = (max - min) / 2;
      }

      private void stopThumbDragging(final Point endPoint) {
        thumbDragEndPoint = endPoint;
        thumbDragging = false;
        dragTimer.stop();
        // Notifies model listeners so the final position is picked up once dragging ends.
        localModel.hardFireStateChanged();
      }

      private void startThumbDragging(final Point startPoint) {
        thumbDragging = true;
        thumbDragStartPoint = startPoint;
        // maxDragDelta is the vertical mouse distance, in pixels, at which acceleration peaks.
        // With max 1000 and visible 100 it is 90 at an end and 45 elsewhere.
        if (currentScrollBarValue == getMaximum() || currentScrollBarValue == getMinimum()) {
          maxDragDelta = (((double)getMaximum() - getVisibleAmount()) / getMaximum()) * getVisibleAmount();
        } else {
          maxDragDelta = ((((double)getMaximum() - getVisibleAmount()) / 2) / getMaximum()) * getVisibleAmount();
        }
        // The press point itself gives a delta of 0 and so a rate of 0, clearing any rate left
        // from an earlier drag.
        updateDraggingAcceleration(startPoint);
        dragTimer.start();
      }

      private void updateCurrentScrollBarValue() {
        // Away from both ends by more than AUTOSTOP_TOLERANCE the thumb is parked at the track
        // centre; near an end it follows the real value so it can reach the end.
        if (currentViewportValue > getMinimum() + AUTOSTOP_TOLERANCE &&
            currentViewportValue < getMaximum() - getVisibleAmount() - AUTOSTOP_TOLERANCE) {
          currentScrollBarValue = middleValue - getVisibleAmount() / 2;
        }
        else {
          currentScrollBarValue = currentViewportValue;
        }
      }

      private void updateDraggingAcceleration(final Point newPoint) {
        final double dragDelta = newPoint.getY() - thumbDragStartPoint.getY();
        final double stretchedDelta = Math.min(maxDragDelta, Math.abs(dragDelta));
        // Maps the clamped distance onto 0..40. With maxDragDelta 45, a 45-pixel drag gives 40,
        // and 40^1.5/5+1 ≈ 51.6 rounds to 52 units per tick; a 1-pixel drag gives about 1.17,
        // which rounds to 1. Signum keeps the direction and turns no movement into 0.
        final double stretchedDelta2 = (double)STEEPNESS_FACTOR / maxDragDelta * Math.abs(stretchedDelta);
        final int thumbDraggingAcceleration =
            (int)Math.round(Math.signum(dragDelta) * (Math.pow(stretchedDelta2, EXPONENT_FACTOR) / ACCELERATION_FACTOR + 1));
        if (currentThumbDraggingAcceleration != thumbDraggingAcceleration) {
          currentThumbDraggingAcceleration = thumbDraggingAcceleration;
        }
      }

      private class SliderActionListener implements ActionListener {

        /**
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        @Override
        public void actionPerformed(final ActionEvent e) {
          calculateNewThumbDragValue();
          updateCurrentScrollBarValue();
          notifySuper(currentViewportValue);
        }
      }

      private void calculateNewThumbDragValue() {
        currentViewportValue += currentThumbDraggingAcceleration;
        if (currentViewportValue <= getMinimum()) {
          currentViewportValue = getMinimum();
        } else if (currentViewportValue >= getMaximum() - getVisibleAmount()) {
          currentViewportValue = getMaximum() - getVisibleAmount();
        }
      }

      private void notifySuper(final int value) {
        // Calls the base setter directly so the overridden setValue does not treat the value as a
        // relative thumb position.
        super.setValue(value);
      }

      private class ComponentResizeAdapter extends ComponentAdapter {

        @Override
        public void componentResized(final ComponentEvent e) {
          // A resize can change the visible amount, which the parked thumb position and the end
          // tolerance depend on.
          updateCurrentScrollBarValue();
          localModel.hardFireStateChanged();
        }
      }

      private class ThumbMouseListener extends MouseAdapter {

        /**
         * @see java.awt.event.MouseAdapter#mouseReleased(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseReleased(final MouseEvent e) {
          if (thumbDragging) {
            stopThumbDragging(e.getPoint());
          }
        }

        @Override
        public void mousePressed(final MouseEvent e) {
          if (getUI() instanceof BasicScrollBarUI) {
            // With the basic UI a drag starts only when the press is on the thumb, or at the exact
            // point where the previous drag ended.
            if (((BasicScrollBarUI)getUI()).isThumbRollover() ||
                (thumbDragEndPoint != null && thumbDragEndPoint.equals(e.getPoint()))) {
              startThumbDragging(e.getPoint());
            }
          }
          else {
            startThumbDragging(e.getPoint());
          }
        }
      }

      private class ThumbMouseMotionAdapter extends MouseMotionAdapter {

        /**
         * @see java.awt.event.MouseMotionAdapter#mouseDragged(java.awt.event.MouseEvent)
         */
        @Override
        public void mouseDragged(final MouseEvent e) {
          if (thumbDragging) {
            updateDraggingAcceleration(e.getPoint());
          }
        }

      }

      private class LocalBoundedRangeModel extends DefaultBoundedRangeModel {

        /**
         * This fires the stateChanged directly, easing unwanted side effects
         */
        public void hardFireStateChanged() {
          fireStateChanged();
        }
      }

      /**
       * @see javax.swing.JScrollBar#getMinimum()
       */
      @Override
      public int getMinimum() {
        // Starts the call sequence that getValue inspects; see the caller field.
        caller = 0;
        return super.getMinimum();
      }

      /**
       * @see javax.swing.JScrollBar#getMaximum()
       */
      @Override
      public int getMaximum() {
        if (caller == 0) {
          caller = 1;
        }
        return super.getMaximum();
      }

      /**
       * @see javax.swing.JScrollBar#getModel()
       */
      @Override
      public BoundedRangeModel getModel() {
        if (caller == 1) {
          caller = 2;
        }
        return super.getModel();
      }

    }
  }
}
