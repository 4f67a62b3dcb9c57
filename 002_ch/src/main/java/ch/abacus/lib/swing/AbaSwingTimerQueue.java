/*
 * Timer queue that hands each firing to the Swing event thread, with a lazily created shared
 * instance whose threshold is 100.
 */
package ch.abacus.lib.swing;

import ch.abacus.java.timer.AbaTimerQueue;

import javax.swing.SwingUtilities;

public class AbaSwingTimerQueue extends AbaTimerQueue {

    private static final int THRESHOLD = 100;
    private final static Object CLASS_LOCK = new Object();

    private static AbaSwingTimerQueue mSharedInstance;

    public static AbaSwingTimerQueue sharedInstance() {
        // Creation happens under CLASS_LOCK, so concurrent first calls still create only one
        // instance.
        synchronized (CLASS_LOCK) {
            if (mSharedInstance == null) {
                mSharedInstance = new AbaSwingTimerQueue(THRESHOLD);
            }
            return mSharedInstance;
        }
    }

    public AbaSwingTimerQueue(int threshold) {
        super(threshold);
    }

    @Override
    protected void post(TimerState timerState) {
        // The TimerState runs later on the event dispatch thread rather than on the calling
        // thread.
        SwingUtilities.invokeLater(timerState);
    }
}
