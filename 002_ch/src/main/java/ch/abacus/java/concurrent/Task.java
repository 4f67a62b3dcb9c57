package ch.abacus.java.concurrent;

/**
 * A piece of work run by a {@link TaskExecutor}, e.g. by {@link PeriodicTaskExecutor}. Unlike {@link Runnable} it may throw; the executor logs what is
 * thrown.
 */
@FunctionalInterface
public interface Task {

	/**
	 * Runs the task.
	 *
	 * @throws Exception
	 *           any failure; it is logged by the executor
	 */
	void run() throws Exception;
}
