package ch.abacus.ulc.client.abareport.elpis.layout;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

class AutoScroll {

    private static final int AUTOSCROLL_ZONE = 60;
    private static final int AUTOSCROLL_DELAY = 10;

    /**
     * The designer.
     */
    @Nonnull
    private final ACDesigner designer;
    /**
     * View mouse consumer and autoscroll event handler. Is invoked after the
     * scroll position has changed.
     */
    @Nullable
    private final Consumer<Point> mouseOnViewAfterScrollConsumer;
    /**
     * Autoscroll timer.
     */
    private final Timer autoscrollTimer;
    /**
     * Offset used for autoscroll timer.
     */
    private final Point autoscrollOffset;
    /**
     * Becomes <code>true</code> once the pointer has been outside the
     * autoscroll zone.
     */
    private boolean armed;

    /**
     * Creates an instance of this.
     * 
     * @param designer
     *            the designer
     * @param mouseOnViewAfterScrollConsumer
     *            consumer of the mouse position after scrolling, may be null
     */
    public AutoScroll(@Nonnull ACDesigner designer, @Nullable Consumer<Point> mouseOnViewAfterScrollConsumer) {
        this.designer = designer;
        this.mouseOnViewAfterScrollConsumer = mouseOnViewAfterScrollConsumer;
        // The Swing timer fires on the event thread every 10 ms.
        this.autoscrollTimer = new Timer(AUTOSCROLL_DELAY, e -> performAutoScroll());
        this.autoscrollTimer.setInitialDelay(AUTOSCROLL_DELAY);
        this.autoscrollTimer.setRepeats(true);
        this.autoscrollOffset = new Point();
    }

    /**
     * Helper to perform auto scroll.
     */
    private void performAutoScroll() {
        final JViewport vp = designer.getScrollPane().getViewport();
        final JComponent view = (JComponent) vp.getView();
        final int viewX = view.getX();
        final int viewY = view.getY();
        final Rectangle vr = vp.getViewRect();
        // scrollRectToVisible clamps at the view bounds, so at the end of the view the position
        // may not change.
        vr.x += autoscrollOffset.x;
        vr.y += autoscrollOffset.y;
        /*
         * Scroll view.
         */
        view.scrollRectToVisible(vr);

        /*
         * Has autoscroll worked?
         */
        if (mouseOnViewAfterScrollConsumer != null
            && (view.getX() != viewX || view.getY() != viewY)) {
            final Point mousePos = view.getMousePosition();
            if (mousePos != null) {
                mouseOnViewAfterScrollConsumer.accept(mousePos);
            }
        }
    }

    /**
     * Stops autoscroll and disarms.
     */
    public void stop() {
        // After stop, the next drag must enter the fixed zone again before it can autoscroll.
        autoscrollTimer.stop();
        armed = false;
    }

    /**
     * Moves with autoscroll.
     * 
     * @param viewX
     *            x coordinate on view
     * @param viewY
     *            y coordinate on view
     */
    public void move(int viewX, int viewY) {
        move(viewX, viewY, false, false);
    }

    /**
     * Moves with autoscroll.
     * 
     * @param viewX
     *            x coordinate on view
     * @param viewY
     *            y coordinate on view
     * @param horizontalMovement
     *            <code>true</code> to suppress horizontal autoscroll
     * @param verticalMovement
     *            <code>true</code> to suppress vertical autoscroll
     */
    public void move(int viewX, int viewY, boolean horizontalMovement, boolean verticalMovement) {

        final JViewport vp = designer.getScrollPane().getViewport();
        /*
         * Convert to viewport coordinates
         */
        final Point p = SwingUtilities.convertPoint(vp.getView(), viewX, viewY, vp);
        /*
         * Calculate scroll offset.
         */
        int ox = horizontalMovement
            ? 0
            : Math.min(Math.max(0, p.x - (vp.getWidth() - AUTOSCROLL_ZONE)), p.x - AUTOSCROLL_ZONE) / 3;
        int oy = verticalMovement
            ? 0
            : Math.min(Math.max(0, p.y - (vp.getHeight() - AUTOSCROLL_ZONE)), p.y - AUTOSCROLL_ZONE) / 3;

        /*
         * If we are in the fixed zone we must disable autoscroll.
         */
        if (ox == 0 && oy == 0) {
            /*
             * Arms when the fixed zone is entered.
             */
            armed = true;
            if (autoscrollTimer.isRunning()) {
                autoscrollTimer.stop();
            }
        }
        /*
         * If timer is not running, start it, if armed.
         */
        else if (armed) {
            // The offset is updated on every move while the timer runs, so the scroll speed
            // follows the pointer's depth in the zone.
            autoscrollOffset.x = ox;
            autoscrollOffset.y = oy;
            if (!autoscrollTimer.isRunning()) {
                autoscrollTimer.start();
            }
        }
    }
}
