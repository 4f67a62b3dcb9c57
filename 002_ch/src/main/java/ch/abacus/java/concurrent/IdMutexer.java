package ch.abacus.java.concurrent;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;

/**
 * Hands out one mutex object per id: all threads asking for equal ids get the same object to synchronize on, as long as any of them still holds
 * it.
 */
public final class IdMutexer {

	/** The mutex of an id. It refers to its id, so the id (the weak key) stays while the mutex is used. */
	private static final class Mutex {
		private final Object mId;

		private Mutex(Object id) {
			mId = id;
		}

		@Override
		public String toString() {
			return "Mutex[" + mId + "]";
		}
	}

	/** Mutexes by id. */
	private static final WeakHashMap<Object, WeakReference<Mutex>> MUTEXES = new WeakHashMap<>();

	private IdMutexer() {
	}

	/**
	 * @param id
	 *          the id, compared by equals
	 * @return the mutex for the id
	 */
	public static @Nonnull Object getMutex(@Nonnull Object id) {
		synchronized (MUTEXES) {
			WeakReference<Mutex> ref = MUTEXES.get(id);
			Mutex mutex = ref != null ? ref.get() : null;
			if (mutex == null) {
				mutex = new Mutex(id);
				MUTEXES.remove(id);
				MUTEXES.put(id, new WeakReference<>(mutex));
			}
			return mutex;
		}
	}
}
