package ch.abacus.ulc.shared;

import java.util.AbstractSet;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An HashSet that counts the reference count of the members.
 * If an object has been added twice, it must be removed twice, otherwise it is still in the set.
 *
 *
 */
public class RefSet<E> extends AbstractSet<E>
{
	/**
	 * Maps each element to its reference count, which is at least 1 while the element is present.
	 * This map is also the lock for every method.
	 */
	private final HashMap<E, Integer> mItems = new HashMap<E, Integer>();

	@Override
	public int size() {
		synchronized (mItems) {
			return mItems.size();
		}
	}

	@Override
	public boolean isEmpty() {
		synchronized (mItems) {
			return mItems.isEmpty();
		}
	}

	@Override
	public boolean contains(Object o) {
		synchronized (mItems) {
			return mItems.containsKey(o);
		}
	}

	@Override
	public Iterator<E> iterator() {
		// Only creating the iterator is synchronized, and removal through it is refused.
		synchronized (mItems) {
			return new ImmutableIterator<E>(mItems.keySet().iterator());
		}
	}

	@Override
	public Object[] toArray() {
		synchronized (mItems) {
			return mItems.keySet().toArray();
		}
	}

	@Override
	public <T> T[] toArray(T[] a) {
		synchronized (mItems) {
			return mItems.keySet().toArray(a);
		}
	}

	@Override
	public boolean add(E e) {
		synchronized (mItems) {
			Integer refCount = mItems.get(e);
			if (refCount == null) {
				mItems.put(e, 1);
				return true;
			}
			mItems.put(e, refCount + 1);
			return false;
		}
	}

	/**
	 * Removes the element from the set only if the reference count is 1.
	 * Otherwise the reference count is decremented by 1.
	 *
	 * @param o the object to be removed.
	 * @return <code>true</code>, if the object was in the set, <code>false</code> otherwise
	 */
	@Override
	public boolean remove(Object o) {
		synchronized (mItems) {
			Integer refCount = mItems.get(o);
			if (refCount == null)
				return false;
			// For example, count 2 becomes 1 and the element stays, while count 1 removes the
			// element.
			if (refCount > 1)
				mItems.put((E)o, refCount - 1);
			else
				mItems.remove(o);
			return true;
		}
	}

	/**
	 * Same as add, but returns the new reference count.
	 */
	public int addRefCount(E o)
	{
		synchronized (mItems) {
			Integer refCount = mItems.get(o);
			if (refCount == null)
			{
				mItems.put(o, 1);
				return 1;
			}
			mItems.put(o, refCount + 1);
			return refCount + 1;
		}
	}

	/**
	 * Returns the remaining count: 0 both when the last reference went and when the element was
	 * absent.
	 */
	public int removeRefCount(E o) {
		synchronized (mItems) {
			Integer refCount = mItems.get(o);
			if (refCount == null)
				return 0;
			if (refCount > 1) {
				mItems.put(o, refCount - 1);
				return refCount - 1;
			}
			else {
				mItems.remove(o);
				return 0; // No refs left
			}
		}
	}

	/**
	 * Drops all elements regardless of their reference counts.
	 */
	@Override
	public void clear() {
		synchronized (mItems) {
			mItems.clear();
		}
	}

	public int getRefCount(E o) {
		synchronized (mItems) {
			Integer refCount = mItems.get(o);
			return refCount == null ? 0 : refCount;
		}
	}

}
