package ch.abacus.java.concurrent;

import ch.abacus.java.CollectionUtil;
import ch.abacus.java.Handler;
import ch.abacus.java.IntRange;
import ch.abacus.java.StringUtil;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Base class for implementing generic pools. Please note that pools do not limit the number of objects that can be loaned. Pools are just a way to
 * cache a pre-defined max number of objects to be used by multiple clients. New objects are created on demand anyway.
 *
 * @param <T>
 *          item type
 */
public abstract class Pool<T> {

	/** The lock to synch on. */
	private final ReentrantLock mLock = new ReentrantLock();

	/** The pool. */
	private ArrayList<T> mPool;

	/** An optional index to guide the pool item selection. */
	private TreeMap<String, ArrayList<T>> mPoolHintIndex;

	/** The max number of pooled items. 0=no pooling. */
	private volatile int mMaxPoolSize = 8;

	/** Flag if this pool is still active. */
	private volatile boolean mActive = true;

	/** Flag if this pool should automatically close items that are Closeable. */
	private volatile boolean mAutoClose;

	/**
	 * Return the max number of items that can be pooled at once. If more objects get returned then the overflow will be deactivated.
	 *
	 * @return max pool size
	 */
	public int getMaxPoolSize() {
		return mMaxPoolSize;
	}

	/**
	 * Change the max number of pooled elements. If you reduce the number and more elements are currently cached then the surplus is immediately removed
	 * and deactivated.
	 */
	public void setMaxPoolSize(int maxPoolSize) {
		// Zero keeps nothing: every returned object is deactivated and every borrow creates a new
		// one.
		if (maxPoolSize < 0)
			throw new IllegalArgumentException("maxPoolSize must be >= 0");
		mMaxPoolSize = maxPoolSize;
		mLock.lock();
		try {
			if (mPool != null && mPool.size() > mMaxPoolSize) {
				while (mPool.size() > mMaxPoolSize) {
					// Surplus is taken from the front, where the oldest returned items sit, and is
					// deactivated while the lock is held.
					T removed = mPool.remove(0);
					cleanupHintIndex(removed);
					deactivateObject(removed);
				}
			}
		}
		finally {
			mLock.unlock();
		}
	}

	/** Create a new freshly initialized object. This will get called if there is no suitable object to borrow. */
	protected abstract @Nonnull T createObject();

	/**
	 * Deactivate a pooled object. The default is to close the object if auto close is enabled and if it implements Closeable.
	 */
	protected void deactivateObject(T object) {
		// Close failures are ignored; the object is dropped from the pool either way.
		if (isAutoClose() && object instanceof Closeable) {
			try {
				((Closeable) object).close();
			}
			catch (@SuppressWarnings("unused") IOException e) {
				/* NOOP */
			}
		}
	}

	/** Passivate an object when it gets returned to the pool. The default implementation does nothing. */
	protected void passivateObject(@SuppressWarnings("unused") T object) {
	}

	/** Default is <code>true</code>. Return <code>false</code> if this pool cannot be reactivated again once it is deactivated. */
	protected boolean isReusable() {
		return true;
	}

	/** Method that gets only called if a pool element hint has been provided. */
	protected @Nullable String findBestFittingPoolItem(String selectionHint) {
		// Called only from borrowObject with the lock held.
		return CollectionUtil.findNearestPathKey(mPoolHintIndex, selectionHint);
	}

	/** Remove given item from an eventually existing hint index. */
	private void cleanupHintIndex(T object) {
		if (mPoolHintIndex != null) {
			for (ArrayList<T> subPool : mPoolHintIndex.values()) {
				subPool.remove(object);
			}
			// Hints left without items are dropped, so a hint lookup never lands on an empty list.
			mPoolHintIndex.entrySet().removeIf(e -> e.getValue() == null || e.getValue().size() < 1);
		}
	}

	/**
	 * Borrow a cached object for use until returned.
	 *
	 * @param selectionHint
	 *          optional selection hint for choosing the right element
	 * @return object to use
	 */
	public final @Nonnull T borrowObject(String selectionHint) {
		// An inactive pool neither lends nor creates objects.
		if (!mActive) {
			throw new IllegalStateException("Cannot borrow objects from inactive pool.");
		}
		T result = null;
		mLock.lock();
		try {
			if (mPoolHintIndex != null && selectionHint != null) {
				String key = findBestFittingPoolItem(selectionHint);
				if (key != null) {
					ArrayList<T> possibleItems = mPoolHintIndex.get(key);
					if (possibleItems != null && possibleItems.size() > 0) {
						// The match is removed from its hint list, the main pool and every other
						// hint list it was indexed under, so it cannot be lent twice.
						result = possibleItems.remove(0);
						mPool.remove(result);
						cleanupHintIndex(result);
					}
				}
			}
			// Without a hint match the oldest pooled item is lent, unless the subclass prefers a
			// new instance for this hint.
			if (result == null && mPool != null && mPool.size() > 0 && (selectionHint == null || !preferNewInstanceForHint(selectionHint))) {
				result = mPool.remove(0);
				cleanupHintIndex(result);
			}
		}
		finally {
			mLock.unlock();
		}
		// Creation and beforeBorrowed run outside the lock so slow work does not block other
		// callers; beforeBorrowed runs only for reused items.
		if (result == null) {
			result = createObject();
		}
		else {
			beforeBorrowed(result);
		}
		return result;
	}

	protected boolean preferNewInstanceForHint(@SuppressWarnings("unused") @Nonnull String selectionHint) {
		return false;
	}

	/** Called before an object has been borrowed. The default implementation does nothing. */
	protected void beforeBorrowed(@SuppressWarnings("unused") T object) {
	}

	/** Borrow a cached object for use until returned. */
	public final @Nonnull T borrowObject() {
		return borrowObject(null);
	}

	/**
	 * Return a borrowed object for usage by other objects. If the pool is no longer active then the object will be deactivated or closed if it is
	 * a borrowed object allowed to be auto closed.
	 *
	 * @param object
	 *          object to be returned
	 */
	public final void returnObject(@Nonnull T object) {
		// Passivation runs on every returned object, even one that is deactivated right after.
		passivateObject(object);
		if (!mActive) {
			deactivateObject(object);
		}
		else {
			boolean poolIsFull = false;

			mLock.lock();
			try {
				if (mPool == null) {
					mPool = new ArrayList<>();
				}
				// Only the number of kept objects is capped; objects beyond mMaxPoolSize are
				// deactivated, not queued.
				if (mPool.size() < mMaxPoolSize) {
					mPool.add(object);

					// check if the object provides hints to select the matching pool later on
					if (object instanceof PoolSelectionHintsProvider) {
						for (String key : ((PoolSelectionHintsProvider) object).poolSelectionHints()) {
							// Keys rejected by StringUtil.is are not indexed; one object may be
							// indexed under several hints.
							if (StringUtil.is(key)) {
								if (mPoolHintIndex == null) {
									mPoolHintIndex = new TreeMap<>();
								}
								mPoolHintIndex.computeIfAbsent(key, k -> new ArrayList<>()).add(object);
							}
						}
					}
				}
				else {
					poolIsFull = true;
				}
			}
			finally {
				mLock.unlock();
			}

			if (poolIsFull) {
				// Deactivated after the lock is released, so a slow close does not block other
				// callers.
				deactivateObject(object);
			}
		}
	}

	/** Shutdown all pooled objects and release resources. */
	public final void drain() {
		ArrayList<T> saved;
		mLock.lock();
		try {
			// Pool and index are detached under the lock and deactivated outside it; objects
			// returned meanwhile start a new list.
			saved = mPool;
			mPool = null;
			mPoolHintIndex = null;
		}
		finally {
			mLock.unlock();
		}
		if (saved != null) {
			while (saved.size() > 0) {
				deactivateObject(saved.remove(0));
			}
		}
		drained();
	}

	/** Called once the pool got drained. */
	protected void drained() {
		// by default do nothing
	}

	/**
	 * Check if this pool is still active and the instances not yet drained. This either means that the pool is new or has been activated using
	 * {@link #setActive(boolean)}.
	 *
	 * @return <code>true</code> if active and caching is still possible
	 */
	public final boolean isActive() {
		return mActive;
	}

	/**
	 * Deactivate or reactivate this pool. Once deactivated no instances can be borrowed and returned instances get deactivated. If a pool with very rare
	 * usage needs to be disposed then simple deactivate the pool before removing it from any structures and all of it's instances will get released for
	 * garbage collection.
	 *
	 * @param active
	 *          if a pool is deactivated it will automatically close and deactivate any object in the pool and automatically close any objects being
	 *          returned to the pool afterwards.
	 */
	public final void setActive(boolean active) {
		// Reactivation is refused for non-reusable pools; deactivation always drains.
		if (active && !isReusable()) {
			throw new IllegalStateException("This pool cannot be reused!");
		}
		mActive = active;
		if (!isActive()) {
			drain();
		}
	}

	/**
	 * Shortcut for {@link #setActive(boolean)} with param=false to fit into functional context.
	 */
	public final void deactivatePool() {
		setActive(false);
	}

	/** Run the given handler on a borrowed object. */
	public void run(@Nullable Handler<T> handler) {
		if (handler != null) {
			// borrow a new instance
			T tempInstance = borrowObject();
			try {
				// perform action
				handler.handle(tempInstance);
			}
			finally {
				// return instance when finished
				returnObject(tempInstance);
			}
		}
	}

	/** Run the given function on a borrowed object. */
	public <R> R call(@Nonnull Function<T, R> function) {
		// borrow a new instance
		T tempInstance = borrowObject();
		try {
			// perform action
			return function.apply(tempInstance);
		}
		finally {
			// return instance when finished
			returnObject(tempInstance);
		}
	}

	/**
	 * Do a given action on all elements inside this pool. Make sure that elements in this pool do not get borrowed while inside the action!
	 */
	public void forEach(@Nonnull Consumer<T> consumer) {
		int size;
		mLock.lock();
		try {
			if (mPool == null) {
				return;
			}
			size = mPool.size();
		}
		finally {
			mLock.unlock();
		}
		if (size <= 0) {
			return;
		}

		// Each item is taken out of the pool and its hint lists while the consumer runs, so it
		// cannot be borrowed meanwhile, then appended back with the same hints.
		IntRange.fromZeroTo(size).forEach(i -> {
			T tempObject;
			HashSet<String> hints = new HashSet<>();
			mLock.lock();
			try {
				tempObject = mPool.remove(0);
				if (mPoolHintIndex != null) {
					for (Map.Entry<String, ArrayList<T>> me : mPoolHintIndex.entrySet()) {
						if (me.getValue().remove(tempObject)) {
							hints.add(me.getKey());
						}
					}
				}
			}
			finally {
				mLock.unlock();
			}

			consumer.accept(tempObject);

			mLock.lock();
			try {
				mPool.add(tempObject);
				if (mPoolHintIndex != null) {
					for (String hint : hints) {
						ArrayList<T> items = mPoolHintIndex.get(hint);
						// A hint whose list was removed meanwhile is not recreated for this item.
						if (items != null) {
							items.add(tempObject);
						}
					}
				}
			}
			finally {
				mLock.unlock();
			}
		});
	}

	public boolean isAutoClose() {
		return mAutoClose;
	}

	public void setAutoClose(boolean autoClose) {
		mAutoClose = autoClose;
	}
}
