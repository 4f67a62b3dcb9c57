/*
 * Holds one primitive boolean that can be set, cleared, toggled or conditionally changed, and can
 * be passed as a BooleanSupplier; ordering puts false before true.
 */
package ch.abacus.java;

import java.io.Serializable;
import java.util.function.BooleanSupplier;

import javax.annotation.Nonnull;

public final class MutableBoolean implements Comparable<MutableBoolean>, BooleanSupplier, Serializable
{
	private boolean mValue;

	public MutableBoolean()
	{
	}

	public MutableBoolean(boolean value)
	{
		mValue = value;
	}

	public boolean get()
	{
		return mValue;
	}

	@Override
	public boolean getAsBoolean()
	{
		return mValue;
	}

	public boolean is()
	{
		return mValue;
	}

	public void set(boolean value)
	{
		mValue = value;
	}

	public void set()
	{
		set(true);
	}

	public void reset()
	{
		set(false);
	}

	public void toggle()
	{
		mValue = !mValue;
	}

	@Override
	public String toString()
	{
		return String.valueOf((mValue));
	}

	@Override
	public int hashCode()
	{
		// Uses the same constants as Boolean.hashCode, so equal holders hash like their Boolean
		// values.
		return mValue ? 1231 : 1237;
	}

	@Override
	public int compareTo(@Nonnull MutableBoolean other)
	{
		// Equal values give 0; otherwise true ranks above false, so true compared with false gives
		// 1.
		return other.mValue == mValue ? 0 : mValue ? 1 : -1;
	}

	@Override
	public boolean equals(Object obj)
	{
		return (obj == this) || (obj instanceof MutableBoolean && equals((MutableBoolean)obj));
	}

	public boolean equals(MutableBoolean obj)
	{
		return mValue == obj.mValue;
	}

	public boolean compareAndSet(boolean expectedValue, boolean newValue)
	{
		if (mValue == expectedValue)
		{
			mValue = newValue;
			return true;
		}

		return false;
	}

	/**
	 * Acts only while the value is false and returns true even when newValue is false, so the
	 * result tells whether the value was false, not whether it changed.
	 */
	public boolean setIfNot(boolean newValue)
	{
		if (!mValue)
		{
			mValue = newValue;
			return true;
		}
		return false;
	}
}
