package ch.abacus.java;

import java.io.Serializable;

public final class MutableInt implements Comparable<MutableInt>, Serializable
{
	private int mValue;

	public MutableInt()
	{
	}

	public MutableInt(int value)
	{
		mValue = value;
	}

	public int get()
	{
		return mValue;
	}

	public void set(int value)
	{
		mValue = value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(mValue);
	}

	/**
	 * The value in base 32 with the digits 0-9 and a-v, e.g. 32 gives "10".
	 */
	public String toStringBase32()
	{
		return Integer.toString(mValue, 32);
	}

	@Override
	public int hashCode()
	{
		return mValue;
	}

	@Override
	public int compareTo(MutableInt other)
	{
		final int thisVal = mValue;
		final int anotherVal = other.mValue;

		// Compares without subtraction, so extreme values cannot overflow the result.
		return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj == this) || (obj instanceof MutableInt && equals((MutableInt)obj));
	}

	/**
	 * Throws NullPointerException for a null argument.
	 */
	public boolean equals(MutableInt obj)
	{
		return mValue == obj.mValue;
	}

	public void increment()
	{
		// Wraps silently, so Integer.MAX_VALUE becomes Integer.MIN_VALUE.
		mValue++;
	}

	public void decrement()
	{
		mValue--;
	}

	public void increment(int value)
	{
		mValue += value;
	}

	public void decrement(int value)
	{
		mValue -= value;
	}

	public void reset()
	{
		mValue = 0;
	}

	public void setIfGreater(int value)
	{
		if (value > mValue) mValue = value;
	}

	public int incrementAfter()
	{
		// Returns the value before incrementing: a value of 5 returns 5 and leaves 6.
		return mValue++;
	}

	/**
	 * Increment the counter unless it has reached the fence. The internal counter is never incremented beyond the
	 * fence limit.
	 *
	 * @param fence the limit; if the counter is equal to or above it, false is returned and the counter is not incremented.
	 * @return true if the counter has been incremented; false otherwise.
	 */
	public boolean incrementFence(int fence)
	{
		// For example, starting at 0 with fence 3, the call returns true three times and then
		// false, leaving the value at 3.
		if (mValue < fence)
		{
			increment();
			return true;
		}
		return false;
	}
}
