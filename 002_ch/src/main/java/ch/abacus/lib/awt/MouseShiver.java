/*
 * Keeps the mouse pointer from staying still for long while activated. Each run checks activation
 * and then queues work on the Swing event thread. That work samples the pointer, and once the
 * position has been unchanged for over 10 seconds it nudges the pointer one pixel diagonally and
 * back. The Robot is created lazily. The position and timestamp fields are touched only from the
 * queued event-thread code, while activation is an atomic counter that can be changed from any
 * thread.
 */
package ch.abacus.lib.awt;

import ch.abacus.java.concurrent.Task;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Task that slightly moves the mouse while active, when the mouse position
 * has not changed for more than 10 seconds.
 */
public class MouseShiver implements Task {
    private static final Logger LOG = Logger.getLogger(MouseShiver.class.getName());

    /**
     * Stays null if Robot creation fails with AWTException, and creation is retried on each later
     * run.
     */
    private Robot mRobot;
    private Point mLastMousePosition;
    private long mLastChangedTime;

    /** Activation counter; the mouse simulation is active while it is greater than zero */
    final private AtomicInteger mActive = new AtomicInteger();

    private Robot getRobot() {
        if (mRobot == null) {
            try {
                mRobot = new Robot();
            } catch (AWTException e) {
                LOG.log(Level.WARNING, "", e);
            }
        }
        return mRobot;
    }

    /**
     * Calls must be paired. An extra deactivation drives the counter below zero, and the next
     * activation then only brings it back to zero, which still counts as inactive.
     */
    public void setActive(boolean active) {
        if (active) {
            mActive.incrementAndGet();
        } else {
            mActive.decrementAndGet();
        }
    }

    public boolean isActive() {
        return mActive.get() > 0;
    }

    @Override
    public void run() throws Exception {
        if (isActive()) {
            SwingUtilities.invokeLater(() -> { // to get thread safe operation
                // Checked again because a deactivation may land between queueing and execution.
                if (!isActive()) {
                    return;
                }
                Robot robot = this.getRobot();
                if (robot != null) {
                    Point currentPosition = MouseInfo.getPointerInfo().getLocation();
                    // The first sample only records a baseline and never moves the pointer.
                    if (mLastMousePosition == null) {
                        mLastMousePosition = currentPosition;
                        mLastChangedTime = System.currentTimeMillis();
                    } else {
                        if (mLastMousePosition.equals(currentPosition)) {
                            // For example, a position unchanged from t=0 to t=10.5 s triggers a
                            // move to (x+1, y+1) and back, and resetting the timestamp delays the
                            // next nudge by another 10 seconds.
                            if (System.currentTimeMillis() - mLastChangedTime > 10000) {
                                robot.mouseMove(currentPosition.x + 1, currentPosition.y + 1);
                                robot.mouseMove(currentPosition.x, currentPosition.y);
                                mLastMousePosition = currentPosition;
                                mLastChangedTime = System.currentTimeMillis();
                            }
                        } else {
                            // The user moved the pointer, so it becomes the new baseline and the
                            // idle timer restarts.
                            mLastMousePosition = currentPosition;
                            mLastChangedTime = System.currentTimeMillis();
                        }
                    }
                }
            });
        }
    }
}
