/*
 * Runs an action once on the event dispatch thread after a delay, using a non-repeating Swing
 * Timer.
 */
package ch.abacus.lib.awt;

import javax.annotation.Nonnull;
import javax.swing.Timer;

public final class TimerUtil {

    private TimerUtil() {
    }

    /**
     * Runs the action once on the event dispatch thread after the delay in milliseconds.
     */
    public static void runDelayed(int delayMillis, @Nonnull Runnable action) {
        Timer timer = new Timer(delayMillis, e -> action.run());
        // Swing Timers repeat by default, so this makes the action run only once.
        timer.setRepeats(false);
        timer.start();
    }
}
