package ch.abacus.java.concurrent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * Runs {@link Task tasks} once after a delay or repeatedly with a pause between the runs, on daemon threads. Throwables of a task are handled as
 * described in {@link TaskExecutor}; a repeated task keeps being repeated after a failed run.
 */
public class PeriodicTaskExecutor extends TaskExecutor {

	private static final Logger LOG = Logger.getLogger(PeriodicTaskExecutor.class.getName());

	/** Shortest delay and pause in ms; smaller values are raised to it. */
	private static final long MINIMUM_DELAY_MS = 10L;

	/** Lazily created global instance. */
	private static final class Global {
		private static final PeriodicTaskExecutor INSTANCE = new PeriodicTaskExecutor("PeriodicTaskExecutor", 2);
	}

	/** The scheduler running the tasks. */
	private final ScheduledThreadPoolExecutor mScheduler;

	/**
	 * Create an executor.
	 *
	 * @param name
	 *          name prefix of its threads
	 * @param threads
	 *          number of threads running the tasks
	 */
	public PeriodicTaskExecutor(@Nonnull String name, int threads) {
		super(LOG);
		mScheduler = new ScheduledThreadPoolExecutor(threads, new DefaultThreadFactory(name, true));
		// Cancelled tasks are dropped at once instead of waiting in the queue until their time is due.
		mScheduler.setRemoveOnCancelPolicy(true);
	}

	/** @return the executor shared by the whole program */
	public static @Nonnull PeriodicTaskExecutor global() {
		return Global.INSTANCE;
	}

	/** @return the shortest delay this executor waits; smaller delays are raised to it */
	public long getMinimumDelayMs() {
		return MINIMUM_DELAY_MS;
	}

	/**
	 * Runs the task once after the given delay.
	 *
	 * @param delayMs
	 *          delay in ms
	 * @param task
	 *          the task
	 * @return handle to cancel the task before it runs
	 */
	public @Nonnull CancelableTask onceAfter(long delayMs, @Nonnull Task task) {
		ScheduledFuture<?> future = mScheduler.schedule(() -> {
			tryToRun(task);
		}, Math.max(delayMs, MINIMUM_DELAY_MS), TimeUnit.MILLISECONDS);
		return () -> future.cancel(false);
	}

	/**
	 * Runs the task repeatedly: first after the pause, then again each time the pause has passed after the end of the previous run.
	 *
	 * @param pauseMs
	 *          pause in ms
	 * @param task
	 *          the task
	 * @return handle to stop the repetition
	 */
	public @Nonnull CancelableTask repeatWithPause(long pauseMs, @Nonnull Task task) {
		long pause = Math.max(pauseMs, MINIMUM_DELAY_MS);
		ScheduledFuture<?> future = mScheduler.scheduleWithFixedDelay(() -> {
			// a failed run is logged by tryToRun; the repetition goes on
			tryToRun(task);
		}, pause, pause, TimeUnit.MILLISECONDS);
		return () -> future.cancel(false);
	}
}
