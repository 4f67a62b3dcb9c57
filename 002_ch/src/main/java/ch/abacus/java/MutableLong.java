/*
 * Holds one primitive long used as a counter. Increments return the holder for chaining, and
 * incrementNoOverflow clamps at the ends of the long range, where plain increment wraps around.
 */
package ch.abacus.java;

import java.io.Serializable;

import javax.annotation.Nonnull;

public final class MutableLong implements Comparable<MutableLong>, Serializable
{
	private long mValue;

	public MutableLong()
	{
	}

	public MutableLong(long value)
	{
		mValue = value;
	}

	public long get()
	{
		return mValue;
	}

	public void set(long value)
	{
		mValue = value;
	}

	@Override
	public String toString()
	{
		return String.valueOf((mValue));
	}

	@Override
	public int hashCode()
	{
		// Folds the high and low 32 bits together, giving the same result as Long.hashCode.
		return (int)(mValue ^ (mValue >>> 32));
	}

	@Override
	public int compareTo(MutableLong other)
	{
		return Long.compare(mValue, other.mValue);
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj == this) || (obj instanceof MutableLong && equals((MutableLong)obj));
	}

	public boolean equals(MutableLong obj)
	{
		return mValue == obj.mValue;
	}

	@Nonnull
	public MutableLong increment()
	{
		mValue += 1;
		return this;
	}

	@Nonnull
	public MutableLong increment(long value)
	{
		mValue += value;
		return this;
	}

	@Nonnull
	public MutableLong decrement()
	{
		mValue -= 1;
		return this;
	}

	public void reset()
	{
		mValue = 0;
	}

	/**
	 * Returns whether the value was raised; an equal value leaves it unchanged and returns false.
	 */
	public boolean setIfGreater(long value)
	{
		if (value > mValue)
		{
			mValue = value;
			return true;
		}
		return false;
	}

	@Nonnull
	public MutableLong incrementNoOverflow(long value)
	{
		// A negative step must lower the value and a positive one must raise it; if the sum moved
		// the other way it wrapped, so the value is clamped. For example, MAX_VALUE - 1 plus 5
		// wraps negative, is not greater, and becomes MAX_VALUE. A zero step changes nothing.
		if (value < 0)
		{
			final long newValue = mValue + value;
			if (newValue < mValue)
				mValue = newValue; // regular arithmetic
			else
				mValue = Long.MIN_VALUE; // saturated arithmetic
		}
		else if (value > 0)
		{
			final long newValue = mValue + value;
			if (newValue > mValue)
				mValue = newValue; // regular arithmetic
			else
				mValue = Long.MAX_VALUE; // saturated arithmetic
		}

		return this;
	}
}
