/*
 * Holds one nullable string that can be compared directly with a String, filled in as a Handler,
 * or set with a callback that fires only on change.
 */
package ch.abacus.java;

import java.io.Serializable;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

public final class MutableString implements Handler<String>, Serializable
{
	private String mValue;

	public MutableString()
	{
	}

	public MutableString(String value)
	{
		mValue = value;
	}

	public String get()
	{
		return mValue;
	}

	public void set(String value)
	{
		mValue = value;
	}

	@Override
	public String toString()
	{
		// Returns the raw value, so an empty holder gives null rather than the text null.
		return mValue;
	}

	public boolean isNull()
	{
		return mValue == null;
	}

	public boolean isEmpty()
	{
		return StringUtil.isEmpty(mValue);
	}

	public void reset()
	{
		mValue = null;
	}

	/**
	 * Each handled string replaces the held one, so the holder keeps the last value passed in.
	 */
	@Override
	public void handle(String s)
	{
		set(s);
	}

	@Override
	public boolean equals(@Nullable Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		final MutableString that = (MutableString)o;
		return Objects.equals(mValue, that.mValue);
	}

	public boolean equals(@Nullable String string)
	{
		if (mValue == null) return string == null;
		return mValue.equals(string);
	}

	@Override
	public int hashCode()
	{
		return mValue != null ? mValue.hashCode() : 0;
	}

	public void set(String value, @Nullable Consumer<MutableString> onChanged)
	{
		// Values that are equal by equals, including two nulls, skip both the assignment and the
		// callback; the callback runs after the assignment, so it sees the new value.
		if (!Objects.equals(mValue, value))
		{
			mValue = value;
			if (onChanged != null) onChanged.accept(this);
		}
	}
}
