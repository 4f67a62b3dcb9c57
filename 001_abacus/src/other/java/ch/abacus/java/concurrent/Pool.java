package ch.abacus.java.concurrent;

import ch.abacus.java.Handler;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements a object pool of recycled, reusable and mutable instances
 */
public abstract class Pool<T> {
	private final ReentrantLock mLock = new ReentrantLock();

	private ArrayList<T> mPool;

	/**
	 * At most this many idle instances are kept; 0 disables reuse.
	 */
	private volatile int mMaxPoolSize = 8;
	private volatile boolean mActive = true;

	/**
	 * The maximum reusable pool size
	 * 
	 * @return maxPoolSize
	 * @see #setMaxPoolSize(int)
	 */
	public int getMaxPoolSize() {
		return mMaxPoolSize;
	}

	/**
	 * Sets the maximum reusable pool size
	 * 
	 * @param maxPoolSize
	 *            maxPoolSize >= 0
	 * @see #getMaxPoolSize()
	 */
	public void setMaxPoolSize(int maxPoolSize) {
		if (maxPoolSize < 0) {
			throw new IllegalArgumentException("maxPoolSize must be >= 0");
		}

		mMaxPoolSize = maxPoolSize;

		mLock.lock();

		try {
			// Shrinking evicts the oldest idle instances first and deactivates them.
			if (mPool != null && mPool.size() > mMaxPoolSize) {
				while (mPool.size() > mMaxPoolSize) {
					deactivateObject(mPool.remove(0));
				}
			}
		} finally {
			mLock.unlock();
		}
	}

	/**
	 * Create a new object instance. This allows lazy creation of new instances
	 * if needed.
	 * 
	 * @return new instance of T
	 */
	@Nonnull
	protected abstract T createObject();

	/**
	 * This method is called if an object is no longer needed and dropped out of
	 * scope of the pool
	 * 
	 * @param object
	 *            object to deactivate, just for information purpose, e.g.
	 *            closing resources...
	 */
	protected void deactivateObject(T object) {
	}

	/**
	 * This method is called within the returnObject method. One should recycle
	 * the object e.g. attributes allocating resources are the place to recycle
	 * the instance (e.g. lists and other collections)
	 * 
	 * @param object
	 *            the object which is returned.
	 * @see #returnObject(Object)
	 */
	protected void passivateObject(T object) {
	}

	/**
	 * If the pool can be activated again after deactivation.
	 */
	protected boolean isReusable() {
		return true;
	}

	/**
	 * Get a reusable object instance
	 * 
	 * @return a reused or a new created instance
	 * @see #returnObject(Object)
	 */
	@Nonnull
	public final T borrowObject() {
		if (!mActive) {
			throw new IllegalStateException("Cannot borrow objects from inactive pool.");
		}

		T result = null;

		mLock.lock();

		try {
			if (mPool != null && mPool.size() > 0) {
				// Oldest idle instance first.
				result = mPool.remove(0);
			}
		} finally {
			mLock.unlock();
		}

		// Created outside the lock so slow creation does not block other borrowers.
		if (result == null) {
			result = createObject();
		}

		return result;
	}

	/**
	 * Push a processed instance back to the queue for reuse
	 * 
	 * @param object
	 *            the instance that is no longer needed but should be reused
	 * @see #borrowObject()
	 */
	public final void returnObject(@Nonnull T object) {
		// Runs for every returned object, even one that is then deactivated.
		passivateObject(object);

		if (!mActive) {
			deactivateObject(object);
		} else {
			boolean poolIsFull = false;

			mLock.lock();

			try {
				if (mPool == null) {
					mPool = new ArrayList<T>();
				}

				// A full pool discards the returned object. It is deactivated outside the lock.
				if (mPool.size() < mMaxPoolSize) {
					mPool.add(object);
				} else {
					poolIsFull = true;
				}
			} finally {
				mLock.unlock();
			}

			if (poolIsFull) {
				deactivateObject(object);
			}
		}
	}

	/**
	 * Remove all instances from the pool and free the resources
	 */
	public final void drain() {
		// drain the pool, deactivate and remove all instances.
		ArrayList<T> saved;

		mLock.lock();

		try {
			// The list is swapped out under the lock; deactivation then runs outside it.
			saved = mPool;
			mPool = null;
		} finally {
			mLock.unlock();
		}

		if (saved != null) {
			while (saved.size() > 0) {
				deactivateObject(saved.remove(0));
			}
		}
	}

	/**
	 * Check the active state if this pool
	 * 
	 * @return true if the pool is active
	 */
	public final boolean isActive() {
		return mActive;
	}

	/**
	 * Inverse deactivatePool if active
	 * 
	 * @param active
	 * @throws IllegalStateException
	 *             if the pool is not reusable and active is set to true
	 * @see #deactivatePool()
	 */
	public final void setActive(boolean active) {
		if (active && !isReusable()) {
			throw new IllegalStateException("This pool cannot be reused!");
		}

		mActive = active;

		// Deactivating always drains, so idle instances are released at once.
		if (!isActive()) {
			drain();
		}
	}

	/**
	 * Deactivate pooling
	 */
	public final void deactivatePool() {
		setActive(false);
	}

	/**
	 * An internal wrapper for borrowing and returning an 'T' instance.
	 * 
	 * @param handler
	 *            a single method callback
	 * @see #borrowObject()
	 * @see #returnObject(Object)
	 */
	public void run(@Nullable Handler<T> handler) {
		// A null handler borrows nothing.
		if (handler != null) {
			T tempInstance = borrowObject();

			try {
				handler.handle(tempInstance);
			} finally {
				// Returned even when the handler throws.
				returnObject(tempInstance);
			}
		}
	}

	/**
	 * An internal wrapper for borrowing and returning an 'T' instance.
	 * 
	 * @param function
	 *            a single method callback
	 * @return value of the function
	 * @see #borrowObject()
	 * @see #returnObject(Object)
	 */

	public <R> R call(@Nonnull Function<T, R> function) {
		T tempInstance = borrowObject();

		try {
			return function.apply(tempInstance);
		} finally {
			// Returned even when the function throws.
			returnObject(tempInstance);
		}
	}
}
