package ch.abacus.java.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * A category of cleanup work: submitted {@link Task tasks} run one after another, in the order of submission, on a daemon thread of the category.
 * The thread ends when the category has been idle for a while and is started again by the next submission.
 */
public class CleanupTaskCategory extends TaskExecutor {

	/** Single thread running the tasks of this category. */
	private final ExecutorService mExecutor;

	/**
	 * @param name
	 *          name of the category, used for its thread
	 */
	public CleanupTaskCategory(@Nonnull String name) {
		ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
				new DefaultThreadFactory("Cleanup-" + name, true));
		executor.allowCoreThreadTimeOut(true);
		mExecutor = executor;
	}

	/**
	 * Queue a task of this category.
	 *
	 * @param task
	 *          the task
	 */
	public void submit(@Nonnull Task task) {
		mExecutor.execute(() -> tryToRun(task));
	}
}
