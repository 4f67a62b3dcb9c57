/*
 * Moves a window horizontally through OFFSETS with a Swing timer, one offset every STEP_MILLIS,
 * then restores the remembered position through stop(). start() records the window and its origin,
 * and the timer callback and stop() share them, all on the event dispatch thread.
 */
package ch.abacus.lib.swing.util;

import java.awt.Point;
import java.awt.Window;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Shakes a window sideways for a moment to draw the user's attention to it, then puts it back
 * where it was. Starting again while a window shakes stops that shake first.
 */
public class WindowShiver {

    /**
     * A swing of shrinking size around the origin that ends at 0. The shake takes nine timer ticks
     * plus one more to stop, about 400 ms.
     */
    private static final int[] OFFSETS = {8, -8, 6, -6, 4, -4, 2, -2, 0};
    private static final int STEP_MILLIS = 40;

    private Timer mTimer;
    private Window mWindow;
    private Point mOrigin;

    /**
     * May be called on any thread; the shake runs on the event dispatch thread.
     */
    public void start(@Nonnull Window window) {
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(() -> start(window));
            return;
        }
        // Stops and restores any earlier shake before reading the location, so the origin is the
        // resting place rather than a shaken one.
        stop();
        mWindow = window;
        mOrigin = window.getLocation();
        // A one-element array, so the lambda can advance the step counter.
        final int[] step = {0};
        mTimer = new Timer(STEP_MILLIS, e -> {
            if (step[0] < OFFSETS.length) {
                window.setLocation(mOrigin.x + OFFSETS[step[0]++], mOrigin.y);
            } else {
                stop();
            }
        });
        mTimer.start();
    }

    /**
     * Ends a running shake and puts the window back at its place.
     */
    private void stop() {
        if (mTimer != null) {
            mTimer.stop();
            mTimer = null;
            // Runs both when the offsets run out and when a new start interrupts a shake.
            mWindow.setLocation(mOrigin);
            mWindow = null;
        }
    }
}
