/*
 * Runs timers on one daemon thread and hands each due action to the subclass through post.
 * addTimer stores a TimerState under the timer, with a due time on the System.nanoTime scale, and
 * wakes the thread. runQueue gathers the due states while it holds the queue's monitor, moves a
 * repeating timer's due time forward or drops a one-shot timer, and then calls post after leaving
 * the monitor. The mPosted flag links the queue thread to the thread that runs the action. The
 * monitor guards the map and is also the channel for wait and notifyAll.
 */
package ch.abacus.java.timer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Runs timers: a daemon thread waits until a timer is due and hands its action to {@link #post(TimerState)}, which decides on which thread it
 * runs. A repeating timer is due again a delay after it was due; while its last action has not run yet, it is not posted again (runs coalesce).
 * A timer that does not repeat leaves the queue when it is posted.
 */
public abstract class AbaTimerQueue {

	private static final Logger LOG = Logger.getLogger(AbaTimerQueue.class.getName());

	/** The action run when a timer is due. */
	public interface TimerAction {

		void timerAction(IAbaTimer timer);
	}

	/** A timer in the queue: the action to run, handed to {@link AbaTimerQueue#post(TimerState)}. */
	protected static final class TimerState implements Runnable {
		private final IAbaTimer mTimer;
		private final TimerAction mAction;
		/**
		 * Due time on the System.nanoTime scale; addTimer sets it and runQueue moves it forward,
		 * both while holding the queue's monitor.
		 */
		private long mDueNanos;
		/**
		 * True from the moment runQueue collects the state until run starts; volatile because the
		 * queue thread sets it and the thread chosen by post clears it.
		 */
		private volatile boolean mPosted;

		private TimerState(IAbaTimer timer, TimerAction action, long dueNanos) {
			mTimer = timer;
			mAction = action;
			mDueNanos = dueNanos;
		}

		public @Nonnull IAbaTimer getTimer() {
			return mTimer;
		}

		@Override
		public void run() {
			// Cleared before the action runs, so an action that takes longer than the delay lets
			// the timer be posted again when it is next due; an action that throws still leaves it
			// cleared.
			mPosted = false;
			mAction.timerAction(mTimer);
		}
	}

	/** Number of timers above which the queue warns (a hint for timers that are never stopped). */
	private final int mThreshold;

	/** The timers, in the order they were added; guarded by this. */
	private final LinkedHashMap<IAbaTimer, TimerState> mTimers = new LinkedHashMap<>();

	/**
	 * Started by the first addTimer; set back to null only when the thread is interrupted, so a
	 * later addTimer starts a new thread.
	 */
	private Thread mThread;

	/**
	 * @param threshold
	 *          number of timers above which a warning is logged
	 */
	protected AbaTimerQueue(int threshold) {
		mThreshold = threshold;
	}

	/** Runs the state (its {@link TimerState#run()}) on the thread the timer actions belong to. */
	protected abstract void post(@Nonnull TimerState timerState);

	/**
	 * Adds the timer, or restarts it if an equal one is in the queue. Its first run is due after its initial delay.
	 */
	public synchronized void addTimer(@Nonnull IAbaTimer timer, @Nonnull TimerAction action) {
		// Removing first moves an equal timer to the end of the insertion order; put alone would
		// keep its old place and only swap in the new state, which restarts its schedule.
		mTimers.remove(timer);
		// Example: an initial delay of 250 ms gives due = now + 250,000,000 ns; a negative initial
		// delay is clamped to 0, so the timer is due at once.
		mTimers.put(timer, new TimerState(timer, action, System.nanoTime() + Math.max(0, timer.getInitialDelay()) * 1_000_000L));
		if (mTimers.size() > mThreshold) {
			LOG.warning(mTimers.size() + " timers running, more than " + mThreshold);
		}
		if (mThread == null) {
			mThread = new Thread(this::runQueue, getClass().getSimpleName());
			mThread.setDaemon(true);
			mThread.start();
		}
		// Wakes the queue thread so it works out its wait again; a thread sleeping until a later
		// timer would otherwise miss an earlier one just added.
		notifyAll();
	}

	/** Removes the timer equal to the given one; null or an unknown timer is ignored. */
	public synchronized void removeTimer(@Nullable IAbaTimer timer) {
		if (timer != null && mTimers.remove(timer) != null) {
			notifyAll();
		}
	}

	public synchronized boolean containsTimer(@Nullable IAbaTimer timer) {
		return timer != null && mTimers.containsKey(timer);
	}

	/** @return the timer in the queue that equals the given one, or null */
	public synchronized @Nullable IAbaTimer getTimer(@Nullable IAbaTimer timer) {
		TimerState state = timer != null ? mTimers.get(timer) : null;
		return state != null ? state.mTimer : null;
	}

	/** @return the timers in the queue */
	public synchronized @Nonnull List<IAbaTimer> getTimers() {
		return new ArrayList<>(mTimers.keySet());
	}

	/** @return the timers in the queue whose delay is at most the given one (in ms) */
	public synchronized @Nonnull List<IAbaTimer> getTimersWithLessOrEqualDelay(long delay) {
		ArrayList<IAbaTimer> result = new ArrayList<>();
		for (IAbaTimer timer : mTimers.keySet()) {
			if (timer.getDelay() <= delay) {
				result.add(timer);
			}
		}
		return result;
	}

	private void runQueue() {
		while (true) {
			ArrayList<TimerState> due = new ArrayList<>();
			synchronized (this) {
				long now = System.nanoTime();
				long wait = Long.MAX_VALUE;
				// Iterates over a copy because due one-shot states are removed from the map inside
				// the loop.
				for (TimerState state : new ArrayList<>(mTimers.values())) {
					long left = state.mDueNanos - now;
					if (left <= 0) {
						// A state that was posted but has not run yet is not collected again, yet
						// its due time still moves forward, so missed runs merge into one instead
						// of piling up.
						if (!state.mPosted) {
							state.mPosted = true;
							due.add(state);
						}
						if (state.mTimer.isRepeats()) {
							// a delay of 0 is run once a millisecond at most
							state.mDueNanos = now + Math.max(1, state.mTimer.getDelay()) * 1_000_000L;
							// The next due time counts from this pass, not from the old due time,
							// so a late pass causes no catch-up runs; for a 100 ms delay, left
							// becomes 100,000,000 ns.
							left = state.mDueNanos - now;
						}
						else {
							mTimers.remove(state.mTimer);
							// Skips the minimum below, so a removed one-shot timer does not
							// shorten the wait.
							continue;
						}
					}
					wait = Math.min(wait, left);
				}
				// Sleeps only when nothing is due; wait releases the monitor, so addTimer and
				// removeTimer can run and notify meanwhile.
				if (due.isEmpty()) {
					try {
						if (wait == Long.MAX_VALUE) {
							// No timer is queued: sleeps until addTimer or removeTimer notifies.
							wait();
						}
						else {
							// Splits the wait for Object.wait(ms, nanos); for example, 2,500,000
							// ns gives 2 ms and 500,000 ns.
							long ms = wait / 1_000_000L;
							wait(ms, (int) (wait % 1_000_000L));
						}
					}
					catch (InterruptedException e) {
						LOG.log(Level.FINE, "timer queue interrupted", e);
						Thread.currentThread().interrupt();
						// Clearing the field lets a later addTimer start a new queue thread.
						mThread = null;
						return;
					}
					continue;
				}
			}
			// Posts after leaving the monitor, so a post that blocks or runs the action directly
			// does not hold the queue's monitor.
			for (TimerState state : due) {
				try {
					post(state);
				}
				catch (RuntimeException e) {
					// run never started, so the flag is reset here; otherwise the timer could
					// never be posted again.
					state.mPosted = false;
					LOG.log(Level.WARNING, String.valueOf(state.mTimer), e);
				}
			}
		}
	}
}
