package ch.abacus.java.concurrent;

import java.util.HashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Default thread factory ensuring meaningful thread names. */
public class DefaultThreadFactory implements ThreadFactory {

	/** Logger. */
	private static final Logger LOG = Logger.getLogger("DefaultThreadFactory");

	/** Atomic counter for pool numbers. */
	private static final AtomicInteger mPoolNumber = new AtomicInteger(1);

	/** Factory for single threads. */
	private static final DefaultThreadFactory mSingleThreadFactory = new DefaultThreadFactory("SingleThread-");

	/** Atomic counter for thread numbers. */
	private final AtomicInteger mThreadNumber = new AtomicInteger(1);

	/**
	 * Defined thread name prefix for all threads belonging to that pool. The prefix will get extended by the thread number.
	 */
	private final String mNamePrefix;

	/** Flag if this factory should create daemon threads. */
	private final boolean mCreateDaemonThreads;

	/** List of named threads currently running. */
	private final HashMap<String, LoggedRunnable> mRunningThreads = new HashMap<>();

	/** Wrapper for Runnables to catch and log exceptions. */
	class LoggedRunnable implements Runnable {

		/** The runnable we are wrapping. */
		private final Runnable mRunnable;

		/** Name of this runnable. */
		private final String mName;

		/** Current thread running this runnable. */
		private volatile Thread mThread;

		/** Flag if this runnable is just starting. */
		private volatile boolean mStarting;

		/** Constructor to store a runnable. */
		LoggedRunnable(@Nonnull Runnable runnable, @Nonnull String name) {
			// Only the runnable is checked, so a null runnable fails at the caller rather than
			// later inside the new thread.
			if (runnable == null) {
				throw new IllegalArgumentException();
			}
			mRunnable = runnable;
			mName = name;
			mStarting = true;
		}

		@Override
		public void run() {
			// Set before the entry is registered here, so anyone finding this entry through
			// mRunningThreads can reach its thread; an entry already registered under this name is kept.
			mThread = Thread.currentThread();
			synchronized (mRunningThreads) {
				mRunningThreads.putIfAbsent(mName, this);
			}
			try {
				// Cleared only after the put above, so a lookup that sees this entry before its
				// task begins treats it as still starting.
				mStarting = false;
				mRunnable.run();
			}
			catch (Throwable t) {
				// Throwables are logged under the thread name and not rethrown, so the thread
				// always reaches the cleanup below.
				LOG.log(Level.SEVERE, Thread.currentThread().getName(), t);
			}
			finally {
				synchronized (mRunningThreads) {
					LoggedRunnable loggedRunnable = mRunningThreads.get(mName);
					// A restart may already have put a newer runnable under this name; only our
					// own entry is removed so the newer one stays registered.
					if (loggedRunnable == this) {
						mRunningThreads.remove(mName);
					}
				}
				mThread = null;
			}
		}

		/** Runnable. */
		public Runnable getRunnable() {
			return mRunnable;
		}

		/** Name at time of creation. */
		public String getName() {
			return mName;
		}

		/** Thread. */
		public Thread getThread() {
			return mThread;
		}

		/** Starting. */
		public boolean isStarting() {
			return mStarting;
		}
	}

	/** Constructor. */
	public DefaultThreadFactory(String poolName, boolean createDaemonThreads) {
		// Pool numbers are shared by all factories of this class, e.g. the first two factories
		// named "db" get prefixes "db-pool-1-thread-" and "db-pool-2-thread-".
		mNamePrefix = poolName + "-pool-" + mPoolNumber.getAndIncrement() + "-thread-";
		mCreateDaemonThreads = createDaemonThreads;
	}

	/** Constructor. */
	private DefaultThreadFactory(String namePrefix) {
		mNamePrefix = namePrefix;
		mCreateDaemonThreads = true;
	}

	@Override
	public Thread newThread(Runnable runnable) {
		return newThread(null, runnable);
	}

	/** Start (or restart) thread with given name and runnable. */
	public @Nonnull Thread startNew(@Nonnull Runnable runnable, @Nonnull String name) {
		// Named threads use no counter, so one name always maps to one key, e.g. prefix
		// "x-pool-1-thread-" and name "sync" give "x-pool-1-thread--sync".
		String threadKey = createThreadName(name, false);
		Thread oldThread;
		Thread newThread;
		synchronized (mRunningThreads) {
			LoggedRunnable loggedRunnable = mRunningThreads.remove(threadKey);
			oldThread = loggedRunnable != null ? loggedRunnable.getThread() : null;
			// The old entry is removed first so the new runnable can register under the same key;
			// the thread is started only after the lock is released.
			newThread = newThread(name, runnable, false);
		}
		newThread.start();
		if (oldThread != null) {
			LOG.warning("Restarting " + threadKey);
			// The old thread is only interrupted and may keep running until it reacts, while the
			// new one is already started.
			oldThread.interrupt();
		}
		return newThread;
	}

	/** Stop thread with given name. */
	public void stop(@Nonnull String name) {
		String threadKey = createThreadName(name, false);
		Thread oldThread;
		synchronized (mRunningThreads) {
			LoggedRunnable loggedRunnable = mRunningThreads.remove(threadKey);
			oldThread = loggedRunnable != null ? loggedRunnable.getThread() : null;
		}
		if (oldThread != null) {
			oldThread.interrupt();
		}
	}

	/** Check if a thread with the given name and runnable is already running. If not, start it. */
	public void ensureThreadRunning(@Nonnull Runnable runnable, @Nonnull String name) {
		String threadKey = createThreadName(name, false);
		Thread newThread = null;
		synchronized (mRunningThreads) {
			LoggedRunnable loggedRunnable = mRunningThreads.get(threadKey);
			// An entry that is still starting counts as running; otherwise a thread is started
			// only when none is registered or the registered one is dead.
			if (loggedRunnable == null || !loggedRunnable.isStarting()) {
				Thread oldThread = loggedRunnable != null ? loggedRunnable.getThread() : null;
				if (oldThread == null || !oldThread.isAlive()) {
					// thread has already terminated
					LOG.warning("Restarting dead thread " + threadKey);
					newThread = newThread(name, runnable, false);
				}
			}
		}
		if (newThread != null) {
			newThread.start();
		}
	}

	/** Check if a thread with the given name is alive. */
	public boolean isThreadAlive(@Nonnull String name) {
		String threadKey = createThreadName(name, false);
		synchronized (mRunningThreads) {
			LoggedRunnable loggedRunnable = mRunningThreads.get(threadKey);
			Thread oldThread = loggedRunnable != null ? loggedRunnable.getThread() : null;
			return oldThread != null && oldThread.isAlive();
		}
	}

	/** Check if a thread with the given cleanup category and runnable is already running. If not, start it. */
	public void ensureThreadRunning(@Nonnull final Runnable runnable, @Nonnull final String name,
			@Nullable CleanupTaskCategory cleanupTaskCategory) {
		if (cleanupTaskCategory == null) {
			ensureThreadRunning(runnable, name);
		}
		else if (!isThreadAlive(name)) {
			// The restart is handed to the category; the submitted task repeats the full check
			// when it runs.
			cleanupTaskCategory.submit(new Task() {
				@Override
				public void run() throws Exception {
					ensureThreadRunning(runnable, name);
				}
			});
		}
	}

	/** Create new thread instance. */
	protected Thread createNewThread(@Nonnull Runnable runnable, @Nonnull String threadName) {
		return new Thread(runnable, threadName);
	}

	/** See {@link #newThread(Runnable)}. */
	public Thread newThread(@Nullable String threadNamePostfix, @Nonnull Runnable r) {
		return newThread(threadNamePostfix, r, true);
	}

	/** Create thread name from optional postfix. */
	private String createThreadName(@Nullable String threadNamePostfix, boolean unique) {
		// With unique set, e.g. prefix "web-pool-1-thread-", counter 3 and no postfix give
		// "web-pool-1-thread-3"; the counter advances only for unique names.
		return mNamePrefix + (unique ? mThreadNumber.getAndIncrement() : "") + (threadNamePostfix != null ? "-" + threadNamePostfix : "");
	}

	/** Create new thread. */
	private Thread newThread(@Nullable String threadNamePostfix, @Nonnull Runnable r, boolean uniqueName) {
		String threadName = createThreadName(threadNamePostfix, uniqueName);
		LoggedRunnable loggedRunnable = new LoggedRunnable(r, threadName);
		Thread t = createNewThread(loggedRunnable, threadName);
		if (!uniqueName) {
			// Named threads are registered at creation, so a concurrent start for the same name sees them.
			loggedRunnable.mThread = t;
			synchronized (mRunningThreads) {
				mRunningThreads.put(threadName, loggedRunnable);
			}
		}
		// New threads inherit daemon status and priority from the creating thread, so both are set
		// explicitly.
		t.setDaemon(mCreateDaemonThreads);
		if (t.getPriority() != Thread.NORM_PRIORITY)
			t.setPriority(Thread.NORM_PRIORITY);
		return t;
	}

	/** Create a single thread. */
	public static Thread createSingleThread(@Nonnull String name, @Nonnull Runnable r) {
		// Shared factory with the fixed prefix "SingleThread-" and daemon threads, e.g. name "x"
		// with counter 1 gives "SingleThread-1-x".
		return mSingleThreadFactory.newThread(name, r);
	}
}
