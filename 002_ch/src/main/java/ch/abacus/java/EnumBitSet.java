package ch.abacus.java;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The enum bit-set is a set which can be used for sets of enumeration-items.
 *
 * By definition a set can't have duplicates so you don't need the functionality of <code>BitSet</code> to count elements.
 * By means of the following definitions you can create a <code>Set</code> for your set of enumeration objects and additionally it can be traversed
 * by an iterator throughout the elements generating only the elements which are set.
 * 
 * @param <T> the enum type
 */
public final class EnumBitSet<T extends Enum<T>> extends BitSet implements Set<T>
{
	//-------------------------------
	// Members
	//

	private final Class<T> mType;

	//-------------------------------
	// Construction and Destruction
	//

	/**
	 * Create an empty bitset for the given enum class.
	 * 
	 * @param enumClass the enum for which the bitset is created.
	 * @throws NullPointerException in case one of the args is null
	 */
	public EnumBitSet(Class<T> enumClass)
	{
		mType = enumClass;
		// Bits run from 0 to the largest enum index, so every constant of mType has a bit.
		setMaxLength(EnumUtil.getMaxIndex(mType) + 1);
	}

	public void set(@Nonnull T value)
	{
		// The declaring class must equal mType exactly; a constant of another enum would otherwise
		// touch a bit of this one.
		if (value.getDeclaringClass() != mType)
			throw new IllegalArgumentException("Type mismatch: " + mType + " != " + value.getClass());
		set(EnumUtil.getIndex(value));
	}

	public void reset(@Nonnull T value)
	{
		if (value.getDeclaringClass() != mType)
			throw new IllegalArgumentException("Type mismatch: " + mType + " != " + value.getClass());
		reset(EnumUtil.getIndex(value));
	}

	public boolean is(@Nonnull T value)
	{
		if (value.getDeclaringClass() != mType)
			throw new IllegalArgumentException("Type mismatch: " + mType + " != " + value.getClass());
		return getBit(EnumUtil.getIndex(value));
	}

	public boolean missing(@Nonnull T value)
	{
		return !is(value);
	}

	//
	// Methods based on the enum
	//

	@Override
	public int size()
	{
		// Counts by testing every constant, so the cost grows with the enum size, not with the
		// number of bits set.
		return IntUtil.asInt(EnumSet.allOf(mType).stream().filter(this::is).count());
	}

	@Override
	public boolean contains(Object o)
	{
		// The class check keeps the unchecked cast from failing and treats null and foreign
		// objects as non-members.
		return (o != null) && mType.isInstance(o) && is((T)o);
	}

	/**
	 * Returns an iterator over the elements contained in this set.
	 * The iterator traverses the elements in their natural order
	 * (which is the order in which the enum constants are declared).
	 * The returned Iterator is a "weakly consistent" iterator that
	 * will never throw {@link java.util.ConcurrentModificationException}.
	 *
	 * @return an iterator over the elements contained in this set
	 */
	@Override
	public Iterator<T> iterator()
	{
		// Built on a stream over all constants, so the iterator does not support remove.
		return EnumSet.allOf(mType).stream().filter(this::is).iterator();
	}

	@Override
	public @Nonnull Object[] toArray()
	{
		return EnumSet.allOf(mType).stream().filter(this::is).toArray();
	}

	@Override
	public @Nonnull <A> A[] toArray(@Nonnull A[] a)
	{
		Object[] arr = toArray();
		// The result is always a new array typed by mType holding exactly the set elements; the
		// argument is never written.
		A[] result = (A[])Array.newInstance(mType, arr.length);
		for (int i = 0; i < arr.length; i++)
			result[i] = (A)arr[i];
		return result;
	}

	@Override
	public boolean add(T t)
	{
		// Checked before setting so the return value reports whether the set changed.
		boolean result = missing(t);
		set(t);
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean remove(Object o)
	{
		if ((o == null) || !mType.isInstance(o))
			return false;
		boolean result = is((T)o);
		reset((T)o);
		return result;
	}

	@Override
	public boolean containsAll(Collection<?> c)
	{
		for (Object o : c)
			if (!contains(o))
				return false;
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends T> c)
	{
		boolean result = false;
		for (T t : c)
			result |= add(t);
		return result;
	}

	@Override
	public boolean retainAll(Collection<?> c)
	{
		// A null collection leaves the set unchanged and returns false.
		if (c == null)
			return false;
		boolean result = false;
		for (T t: EnumSet.allOf(mType))
			if (!c.contains(t))
				result |= remove(t);
		return result;
	}

	@Override
	public boolean removeAll(Collection<?> c)
	{
		boolean result = false;
		for (Object o : c)
			result |= remove(o);
		return result;
	}
}
