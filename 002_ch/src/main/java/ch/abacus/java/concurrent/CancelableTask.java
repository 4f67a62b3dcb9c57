package ch.abacus.java.concurrent;

/** A scheduled task that can be cancelled before it runs (again). */
public interface CancelableTask {

	/**
	 * Cancels the task. A run that has already started is finished, but no further run takes place. Cancelling twice does nothing.
	 */
	void cancelTask();
}
