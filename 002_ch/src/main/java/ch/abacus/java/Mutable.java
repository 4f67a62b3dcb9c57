/*
 * Wraps one nullable reference that can be read, replaced, or taken out while leaving null behind;
 * equality and hash code follow the held value.
 */
package ch.abacus.java;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class Mutable<E>
{
	private E mValue;

	public Mutable()
	{
	}

	public Mutable(@Nullable E value)
	{
		mValue = value;
	}

	@Nullable
	public E get()
	{
		return mValue;
	}

	@Nullable
	public E getAndSetNull()
	{
		final E ret = mValue;
		mValue = null;
		return ret;
	}

	/**
	 * Throws NullPointerException when empty; getNonNullAndSetNull then leaves the holder
	 * unchanged.
	 */
	@Nonnull
	public E getNonNull()
	{
		return Objects.requireNonNull(mValue);
	}


	@Nonnull
	public E getNonNullAndSetNull()
	{
		final E ret = getNonNull();
		mValue = null;
		return ret;
	}

	public void set(@Nullable E value)
	{
		mValue = value;
	}

	@Override
	@Nonnull
	public String toString()
	{
		return String.valueOf(mValue);
	}

	@Override
	public int hashCode()
	{
		// An empty holder hashes to 31.
		return mValue != null ? mValue.hashCode() : 31;
	}

	public boolean isNull()
	{
		return mValue == null;
	}

	@Override
	public boolean equals(@Nullable Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final Mutable<?> mutable = (Mutable<?>)o;

		return mValue != null ? mValue.equals(mutable.mValue) : mutable.mValue == null;
	}

	/**
	 * Compares by reference identity, not equals: a distinct but equal object passed as
	 * expectedValue leaves the value unchanged and returns false.
	 */
	public boolean compareAndSet(E expectedValue, E newValue)
	{
		if (mValue == expectedValue)
		{
			mValue = newValue;
			return true;
		}

		return false;
	}

	@Nonnull
	public E onNull(@Nonnull E defaultValue)
	{
		return mValue != null ? mValue : defaultValue;
	}
}
