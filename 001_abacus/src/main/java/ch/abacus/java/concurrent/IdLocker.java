package ch.abacus.java.concurrent;

import ch.abacus.java.ExceptionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Implements locks by object ids.
 */
public final class IdLocker<T> {
	/**
	 * One ReentrantLock per id, created on first use and removed when no thread references it any
	 * more.
	 */
	private static final Logger LOG = Logger.getLogger(IdLocker.class.getSimpleName());

	/**
	 * Locks for a lock id These are stored and reused.
	 */
	private final HashMap<T, ReentrantIdLock> mReentrantLocks = new HashMap<T, ReentrantIdLock>();
	/**
	 * Guards the map and every change of mReferenceCount.
	 */
	private final ReentrantLock mReentrantLocksLock = new ReentrantLock();

	private final boolean mFair;

	/**
	 * One shared Throwable per locker; it carries the stack of a deadlocked thread for logging.
	 */
	private final Throwable mDeadLockContainer = new Throwable();

	/**
	 * A reentrant lock and an id for the locked object
	 */
	private class ReentrantIdLock implements IdLock {
		/**
		 * The lock
		 */
		private final ReentrantLock mLock;
		/**
		 * The locked object id
		 */
		private final T mId;

		private volatile Thread mHoldingThread;
		/**
		 * Counts getLock calls not yet matched by unlock or releaseReference, across all threads
		 * and reentrant holds. With one holder and two waiters it is 3.
		 */
		private volatile int mReferenceCount;

		private volatile boolean mDeadlockEncountered;

		private volatile Object mValue;

		/**
		 * Setup the lock
		 * 
		 * @param id
		 *            the id of the locked object
		 * @param fair
		 *            true for a fair lock.
		 */
		private ReentrantIdLock(T id, boolean fair) {
			mId = id;
			mLock = new ReentrantLock(fair);
		}

		/**
		 * Locks the object. If the object is already in use by another thread,
		 * then this method waits for the lock.
		 */
		private void lock() {
			mLock.lock();
			mHoldingThread = Thread.currentThread();
			mDeadlockEncountered = false;
		}

		private boolean tryLock() {
			boolean result = mLock.tryLock();

			if (result) {
				mHoldingThread = Thread.currentThread();

				mDeadlockEncountered = false;
			}

			return result;
		}

		private void lockInterruptibly() throws InterruptedException {
			mLock.lockInterruptibly();
			mHoldingThread = Thread.currentThread();
			mDeadlockEncountered = false;
		}

		/**
		 * Releases the lock. If this is the last release the lock instance is
		 * removed from the pool.
		 */
		@Override
		public void unlock() {
			mHoldingThread = null;
			mLock.unlock();
			mDeadlockEncountered = false;

			mReentrantLocksLock.lock();

			try {
				// At zero the entry is removed, so the next getLock for this id creates a fresh
				// lock.
				mReferenceCount--;

				if (mReferenceCount == 0) {
					mReentrantLocks.remove(mId);
				}
			} finally {
				mReentrantLocksLock.unlock();
			}
		}

		@Override
		public String toString() {
			return mId + " (" + mHoldingThread + '/' + mLock.hasQueuedThreads() + ")";
		}

		/**
		 * Detects only cycles of two threads: this lock's holder waits for another lock whose
		 * holder waits for this one. The other thread is logged and interrupted once until its
		 * lock is taken again. The interrupt only breaks a lockInterruptibly wait;
		 * ReentrantLock.lock ignores it.
		 */
		public void checkDeadLock(ArrayList<ReentrantIdLock> list) {
			Thread thisThread = mHoldingThread;

			if (thisThread != null) {
				ArrayList<ReentrantIdLock> waitingLocks = new ArrayList<ReentrantIdLock>();

				for (ReentrantIdLock ril : list) {
					if (ril != this) {
						if (ril.mLock.hasQueuedThread(thisThread)) {
							waitingLocks.add(ril);
						}
					}
				}

				if (waitingLocks.size() > 0) {
					for (ReentrantIdLock ril : waitingLocks) {
						Thread otherThread = ril.mHoldingThread;

						if (otherThread != null) {
							if (mLock.hasQueuedThread(otherThread)) {
								// Holders are read again because locks may change hands during the
								// scan.
								if (mHoldingThread == thisThread) {
									if (ril.mHoldingThread == otherThread) {
										if (!ril.mDeadlockEncountered) {
											ExceptionUtil.replaceStackTrace(mDeadLockContainer, otherThread.getStackTrace());
											LOG.log(Level.SEVERE, "DeadLock on lock '" + ril.mId + "' thread " + otherThread, mDeadLockContainer);
											otherThread.interrupt();
										}

										ril.mDeadlockEncountered = true;
									}
								}
							}
						}
					}
				}
			}
		}

		public Object getValue() {
			return mValue;
		}

		public void setValue(Object value) {
			mValue = value;
		}
	}

	public IdLocker() {
		this(false);
	}

	public IdLocker(boolean fair) {
		this(fair, false);
	}

	public IdLocker(boolean fair, boolean deadlockDetection) {
		mFair = fair;

		ExceptionUtil.replaceStackTrace(mDeadLockContainer, null);

		if (deadlockDetection) {
			// Runs every 3 seconds. The snapshot is taken under the table lock, and the checks run
			// outside it.
			PeriodicTaskExecutor.global().repeatWithPause(3 * 1000, new Task() {
				public void run() throws Exception {
					ArrayList<ReentrantIdLock> list = new ArrayList<ReentrantIdLock>();

					mReentrantLocksLock.lock();

					try {
						list.addAll(mReentrantLocks.values());
					} finally {
						mReentrantLocksLock.unlock();
					}

					if (list.size() > 0) {
						for (ReentrantIdLock ril : list) {
							ril.checkDeadLock(list);
						}
					}
				}
			});
		}
	}

	@Nonnull
	private ReentrantIdLock getLock(T id) {
		// lock the table
		mReentrantLocksLock.lock();

		ReentrantIdLock result;

		try {
			result = mReentrantLocks.get(id);

			if (result == null) {
				result = new ReentrantIdLock(id, mFair);
				mReentrantLocks.put(id, result);
			}

			// The reference is taken before locking, so a concurrent unlock cannot remove the
			// entry while this thread waits.
			result.mReferenceCount++;
		} finally {
			// unlock the table
			mReentrantLocksLock.unlock();
		}

		return result;
	}

	/**
	 * Drops a reference taken by getLock when the lock was not acquired.
	 */
	private void releaseReference(ReentrantIdLock lock) {
		mReentrantLocksLock.lock();

		try {
			lock.mReferenceCount--;

			if (lock.mReferenceCount == 0) {
				mReentrantLocks.remove(lock.mId);
			}
		} finally {
			mReentrantLocksLock.unlock();
		}
	}

	/**
	 * Obtain a lock on an item.
	 * 
	 * @param id
	 *            The item (Object) to lock (not null).
	 * @return The lock instance retrieved. This never is null.
	 * @see #tryLockReentrant(Object)
	 */
	@Nonnull
	public IdLock lockReentrant(T id) {
		ReentrantIdLock result = getLock(id);

		// lock the instance
		result.lock();

		return result;
	}

	/**
	 * Try to get a lock on an item. Use the result as:<br>
	 * 
	 * <pre>
	 * IdLock lock = idLocker.tryLockReentrant(&lt;id&gt;);
	 * if(lock != null) {
	 * 		...
	 * }
	 * </pre>
	 * 
	 * This call will not block.<br>
	 * This locker is reentrant.
	 * 
	 * @param id
	 * @return an valid lock or null if the item was locked by another "thread".
	 * @see #lockReentrant(Object)
	 * @see #lockInterruptibly(Object)
	 */
	@Nullable
	public IdLock tryLockReentrant(T id) {
		ReentrantIdLock result = getLock(id);

		if (result.tryLock()) {
			return result;
		} else {
			// A failed attempt must give its reference back, or the entry would never reach zero
			// and be removed.
			releaseReference(result);
			return null;
		}
	}

	/**
	 * Able to interrupt a thread waiting for the lock. This call is blocking.
	 * Keep the parallel locks as low as possible.<br>
	 * This locker is reentrant.
	 * 
	 * @param id
	 *            Lock key object
	 * @return the current lock instance
	 * @throws InterruptedException
	 *             if the current thread or the locked instance is interrupted
	 *             while waiting for the lock.
	 */
	@Nonnull
	public IdLock lockInterruptibly(T id) throws InterruptedException {
		ReentrantIdLock result = getLock(id);

		try {
			result.lockInterruptibly();
		} catch (InterruptedException e) {
			releaseReference(result);
			throw e;
		}

		return result;
	}

	@Nullable
	private ReentrantIdLock findLock(T id) {
		mReentrantLocksLock.lock();

		try {
			return mReentrantLocks.get(id);
		} finally {
			mReentrantLocksLock.unlock();
		}
	}

	public boolean isLocked(T id) {
		ReentrantIdLock idLock = findLock(id);

		return (idLock != null) && idLock.mLock.isLocked();
	}

	public int holdCount(T id) {
		ReentrantIdLock idLock = findLock(id);

		return (idLock != null) ? idLock.mLock.getHoldCount() : 0;
	}

	/**
	 * Has an effect only while some thread references the id. The value is dropped together with
	 * the entry.
	 */
	public void setValue(T id, @Nullable Object value) {
		ReentrantIdLock idLock = findLock(id);

		if (idLock != null) {
			idLock.setValue(value);
		}
	}

	@Nullable
	public Object getValue(T id) {
		ReentrantIdLock idLock = findLock(id);

		return (idLock != null) ? idLock.getValue() : null;
	}
}
