package ch.abacus.java.concurrent;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A thread safe hash set. Its iterators never throw {@link java.util.ConcurrentModificationException}; they show the elements as they were at or
 * after the creation of the iterator. Null elements are not allowed.
 *
 * @param <E>
 *          element type
 */
public class ConcurrentHashSet<E> extends AbstractSet<E> implements Set<E>, java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/** The backing set. */
	private final Set<E> mSet = ConcurrentHashMap.newKeySet();

	public ConcurrentHashSet() {
	}

	public ConcurrentHashSet(Collection<? extends E> c) {
		mSet.addAll(c);
	}

	@Override
	public Iterator<E> iterator() {
		return mSet.iterator();
	}

	@Override
	public int size() {
		return mSet.size();
	}

	@Override
	public boolean isEmpty() {
		return mSet.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return mSet.contains(o);
	}

	@Override
	public boolean add(E e) {
		return mSet.add(e);
	}

	@Override
	public boolean remove(Object o) {
		return mSet.remove(o);
	}

	@Override
	public void clear() {
		mSet.clear();
	}
}
