package ch.abacus.java.concurrent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A utility class for running {@link Task tasks} on a separate thread. An additional job of this class is to catch and handle all uncaught throwables
 * that might be thrown from a {@code Task}. If not handled properly, some of them may result in unpredictable {@code Task's} behavior. Thus, all
 * classes that need to execute {@code Task's} on a separate thread, must use this class in order to prevent that {@code Task} to be stopped by an unknown
 * {@code Throwable}.
 */
class TaskExecutor {

	private static final Logger LOGGER = Logger.getLogger(TaskExecutor.class.getName());

	private final Logger logger;

	/**
	 * Runs a specified {@code Task} and takes care of any Throwable it may throw. Some of them will be handled properly but others will cause it to pass
	 * through the uppermost stack, meaning that it will be thrown to any code which called this method.
	 *
	 * @param logger
	 *          logger for uncaught throwables
	 * @param task
	 *          A {@code Task} to run.
	 * @return {@code true} if task is considered to be finished, {@code false} if it must be run again.
	 * @throws ThreadDeath
	 *           If the task threw a {@code ThreadDeath}; other {@code Error's} are logged and rethrown as well.
	 */
	public static boolean tryToRun(Logger logger, Task task) {
		// A null task ends in a NullPointerException that is logged and reported as false.
		if (null == logger) {
			throw new IllegalArgumentException();
		}
		try {
			task.run();
			return true;
		}
		catch (ThreadDeath td) {
			// ThreadDeath is passed on without logging.
			throw td;
		}
		catch (Error e) {
			// Other Errors are logged and rethrown; ordinary exceptions are only logged and
			// reported as not finished.
			logUncaught(logger, e);
			throw e;
		}
		catch (Throwable t) {
			logUncaught(logger, t);
			return false;
		}
	}

	public static void logUncaught(Logger logger, Throwable throwable) {
		logger.log(Level.SEVERE, "Uncaught exception in thread " + Thread.currentThread().getName(), throwable);
	}

	public TaskExecutor(Logger logger) {
		this.logger = logger;
	}

	public TaskExecutor() {
		this(LOGGER);
	}

	protected final Logger logger() {
		return logger;
	}

	protected final void runAsDaemon(String name, final Task task) {
		// The task runs once; a false result is ignored here, so a failed task is not retried.
		Thread t = new Thread(name) {
			@Override
			public void run() {
				tryToRun(task);
			}
		};
		// Daemon, so this thread does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	protected final boolean tryToRun(Task task) {
		return tryToRun(logger, task);
	}

	protected final void logUncaught(Throwable t) {
		logUncaught(logger, t);
	}
}
