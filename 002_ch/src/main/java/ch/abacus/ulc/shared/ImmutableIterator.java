package ch.abacus.ulc.shared;

import java.util.Iterator;

/**
 * Wraps an iterator and prevents removing elements through it.
 */
public class ImmutableIterator<C> implements Iterator<C> {
	private Iterator<C> mIterator;

	/**
	 * The constructor wraps an iterator
	 * 
	 * @param iterator the iterator to wrap 
	 */
	public ImmutableIterator(Iterator<C> iterator) {
		mIterator = iterator;
	}

	@Override
	public boolean hasNext() {
		// A null wrapped iterator behaves as an empty one.
		return mIterator != null && mIterator.hasNext();
	}
	
	@Override
	public C next() {
		// With no wrapped iterator, next returns null instead of throwing.
		return mIterator == null ? null : mIterator.next();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
