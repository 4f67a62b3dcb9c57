package ch.abacus.java.timer;

import javax.annotation.Nullable;

/** The schedule of a timer run by an {@link AbaTimerQueue}. A timer is identified by equals, so an equal timer replaces it in the queue. */
public interface IAbaTimer {

	/** @return delay before the first run, in ms */
	int getInitialDelay();

	/** @return delay between runs, in ms */
	int getDelay();

	/** @return true to run again after each delay, false to run once */
	boolean isRepeats();

	/** @return the command of the action, or null */
	@Nullable
	String getActionCommand();
}
