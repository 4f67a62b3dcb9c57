/*
 * Set that keeps insertion order by storing items in an ArrayList and refusing duplicates on add;
 * every lookup scans the list.
 */
package ch.abacus.java;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.Nonnull;

/**
 * Small set backed by a list: keeps the order in which items were added. Lookups are linear, so it
 * is meant for few items.
 *
 * @param <E> the item type
 */
public final class ArraySet<E> extends AbstractSet<E>
{
	private final ArrayList<E> mItems = new ArrayList<>();

	@Override
	public boolean add(E e)
	{
		// The duplicate check uses equals, so a second equal item (null included) returns false
		// and leaves the order unchanged.
		if (mItems.contains(e))
			return false;
		return mItems.add(e);
	}

	@Override
	public boolean contains(Object o)
	{
		return mItems.contains(o);
	}

	@Nonnull
	@Override
	public Iterator<E> iterator()
	{
		return mItems.iterator();
	}

	@Override
	public int size()
	{
		return mItems.size();
	}
}
