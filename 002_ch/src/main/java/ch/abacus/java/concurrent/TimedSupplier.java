package ch.abacus.java.concurrent;

import ch.abacus.java.Cleanups;
import ch.abacus.java.annotation.Reviewed;

import java.util.ArrayList;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Create a new supplier that can be used to make sure that X amount of time after the last usage of an item that item gets closed.
 */
@Reviewed("dp")
public class TimedSupplier<T extends AutoCloseable> implements Supplier<T>, AutoCloseable {

	/** Logger. */
	private static final Logger LOG = Logger.getLogger(TimedSupplier.class.getSimpleName());

	/** All timed suppliers currently holding an item. */
	private final static ConcurrentHashSet<TimedSupplier> mSuppliersToCheck = new ConcurrentHashSet<>();

	static {
		// Periodic check of all held items, e.g. with 30 seconds to life an item is closed once
		// more than 30000 ms have passed since the last get().
		PeriodicTaskExecutor.global().repeatWithPause(1000L, () -> {
			// Iterates over a copy because close() removes entries from the set.
			for (TimedSupplier ts : new ArrayList<>(mSuppliersToCheck)) {
				if (System.currentTimeMillis() - ts.mLastAccess > ts.mSecondsToLife * 1000) {
					ts.close();
				}
			}
		});
		// Items still held at shutdown are closed.
		Cleanups.onShutdown().add(() -> {
			for (TimedSupplier ts : new ArrayList<>(mSuppliersToCheck)) {
				ts.close();
			}
		});
	}

	/** The wrapped supplier. */
	private final Supplier<T> mSupplier;

	/** Number of seconds to minimum wait before closing the supplied item. */
	private final int mSecondsToLife;

	/** The supplied item. */
	private T mItem;

	/** Last item access time. */
	private long mLastAccess;

	/**
	 * Create a new supplier that can be used to make sure that X amount of time after the last usage of an item that item gets closed.
	 *
	 * @param supplier
	 *          instance supplier
	 * @param secondsToLife
	 *          seconds after the last get() invocation before the item gets closed
	 */
	public TimedSupplier(Supplier<T> supplier, int secondsToLife) {
		mSupplier = supplier;
		mSecondsToLife = secondsToLife;
	}

	@Override
	public synchronized T get() {
		mLastAccess = System.currentTimeMillis();
		// A null from the wrapped supplier is neither cached nor registered, so the next get()
		// asks again.
		if (mItem == null) {
			mItem = mSupplier.get();
			if (mItem != null) {
				mSuppliersToCheck.add(this);
			}
		}
		return mItem;
	}

	@Override
	public synchronized void close() {
		// Closing without an item does nothing; after a close the next get() obtains a fresh item.
		if (mItem != null) {
			mSuppliersToCheck.remove(this);
			try {
				mItem.close();
			}
			catch (Exception e) {
				LOG.log(Level.WARNING, "", e);
			}
			// Cleared even when close fails, so a failed item is never handed out again.
			mItem = null;
		}
	}
}
