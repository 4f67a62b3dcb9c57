/*
 * Runs an ActionListener through the shared AbaSwingTimerQueue. start registers this object as
 * both the IAbaTimer and the TimerAction, stop removes it, and isRunning asks the queue whether it
 * holds it. The delays, the repeat flag and the command are fixed at construction. timerAction
 * turns each firing into an ActionEvent whose source is this timer, and passes it to the listener.
 */
package ch.abacus.lib.swing;

import ch.abacus.java.StringUtil;
import ch.abacus.java.timer.AbaTimerQueue;
import ch.abacus.java.timer.IAbaTimer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nonnull;

public class AbaSwingTimer implements IAbaTimer, AbaTimerQueue.TimerAction {
    private final int	mInitialDelay;
    private final int	mDelay;
    private final boolean mRepeats;
    private final String mActionCommand;
    private final ActionListener mActionListener;

	public AbaSwingTimer(int delay, @Nonnull ActionListener actionListener) {
		// Repeating timer whose first delay equals its period, with the default command.
		this(delay, delay, true, null, actionListener);
	}

	public AbaSwingTimer(int initialDelay, int delay, boolean repeats, String actionCommand, @Nonnull ActionListener actionListener) {
        // Negative delays are rejected; zero is accepted.
        if (initialDelay < 0){
            throw new IllegalArgumentException();
        }
        if (delay < 0){
            throw new IllegalArgumentException();
        }

        mInitialDelay = initialDelay;
        mDelay = delay;
        mRepeats = repeats;
        // A null or empty command falls back to "timerAction".
        mActionCommand = StringUtil.isEmpty(actionCommand) ? "timerAction" : actionCommand;
        mActionListener = actionListener;
    }

    @Override
	public int getInitialDelay() {
        return mInitialDelay;
    }

    @Override
	public int getDelay() {
        return mDelay;
    }

    @Override
	public boolean isRepeats() {
        return mRepeats;
    }

    /**
     * The action command is ignored. The listener is compared by identity, so two timers with
     * equal delays, the same repeat flag and the same listener instance are equal.
     */
    @Override
	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbaSwingTimer timer = (AbaSwingTimer) o;

        if (mInitialDelay != timer.mInitialDelay) return false;
        if (mDelay != timer.mDelay) return false;
        if (mRepeats != timer.mRepeats) return false;
        return mActionListener == timer.mActionListener;
    }

    /**
     * Matches equals: identityHashCode agrees with the identity comparison of the listener, and
     * the command is left out.
     */
    @Override
	public int hashCode() {
        int result = mInitialDelay;
        result = 31 * result + mDelay;
        result = 31 * result + (mRepeats ? 1 : 0);
        result = 31 * result + System.identityHashCode(mActionListener);
        return result;
    }

    @Override
	public void timerAction(IAbaTimer timer) {
        mActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, mActionCommand));
    }

    @Override
    public String getActionCommand() {
        return mActionCommand;
    }

    public void start() {
        AbaSwingTimerQueue.sharedInstance().addTimer(this, this);
    }

    public void stop() {
        AbaSwingTimerQueue.sharedInstance().removeTimer(this);
    }

    public boolean isRunning() {
        return AbaSwingTimerQueue.sharedInstance().containsTimer(this);
    }
}
