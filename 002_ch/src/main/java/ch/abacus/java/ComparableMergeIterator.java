/*
 * Merges several iterators into one ascending sequence, provided each source is sorted, by holding
 * each source's head value and handing out the smallest on every next. The object is its own
 * Iterable, so it can be traversed only once.
 */
package ch.abacus.java;

import java.util.ArrayList;
import java.util.Iterator;

public class ComparableMergeIterator<T extends Comparable<T>> implements Iterable<T>, Iterator<T>
{
	/**
	 * Pairs a source with its pending head value; a null value means the head was already handed
	 * out and must be fetched again.
	 */
	private class Item
	{
		Iterator<T>	iterator;
		T			value;

		private Item(Iterator<T> iterator, T value)
		{
			this.iterator = iterator;
			this.value = value;
		}
	}

	private final ArrayList<Item>	mItems = new ArrayList<>();
	private Iterator<T>				mCurrentIterator;

	public ComparableMergeIterator(Iterable<? extends Iterator<T>> iteratorCollection)
	{
		for (Iterator<T> i: iteratorCollection)
		{
			if (i.hasNext())
			{
				mItems.add(new Item(i, i.next()));
			}
		}
	}

	@Override
	public Iterator<T> iterator()
	{
		return this;
	}

	@Override
	public boolean hasNext()
	{
		if (mItems.size() == 0)
			return false;
		for (Item i: mItems)
		{
			if (!i.iterator.hasNext() && i.value == null)
				continue;
			return true;
		}
		return false;
	}

	@Override
	public T next()
	{
		// Consumed heads are refilled here, not in the previous next, so the source has not moved
		// past the element just returned and remove() on it removes that element.
		CollectionUtil.remove(mItems, new Acceptable<>()
		{
			@Override
			public boolean accept(Item item)
			{
				if (item.value == null)
				{
					if (!item.iterator.hasNext())
						return true;
					item.value = item.iterator.next();
				}
				return false;
			}
		});
		Item next = null;
		for (Item i: mItems)
		{
			if (next == null)
			{
				next = i;
				continue;
			}
			// The strict comparison keeps the earliest item among equal values, so ties come out
			// in source order.
			if (next.value.compareTo(i.value) > 0)
			{
				next = i;
				continue;
			}
		}
		if (next == null)
			throw new IllegalStateException("next on empty iterator");
		mCurrentIterator = next.iterator;
		final T result = next.value;
		next.value = null;
		return result;
	}

	@Override
	public void remove()
	{
		mCurrentIterator.remove();
		mCurrentIterator = null;
	}
}
