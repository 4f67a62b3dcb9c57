package ch.abacus.java.concurrent;

/** A lock on an id, handed out by {@link IdLocker}. */
public interface IdLock {

	/** Releases the lock; it must be called once for every successful lock call, by the locking thread. */
	void unlock();
}
