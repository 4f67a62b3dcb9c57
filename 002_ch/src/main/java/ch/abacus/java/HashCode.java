/*
 * Static helpers that fold one value at a time into a running hash, multiplying the hash so far by
 * 31 and adding the value's hash.
 */
package ch.abacus.java;

import java.util.Arrays;

import javax.annotation.Nullable;

/**
 * Builds hash codes step by step: {@code hash(hash(31, a), b)}.
 */
public final class HashCode
{
	private HashCode()
	{
	}

	/**
	 * @return the hash so far combined with the hash of value; arrays hash by content, null as 0
	 */
	public static int hash(int hash, @Nullable Object value)
	{
		final int h;
		if (value == null)
			h = 0;
		else if (value.getClass().isArray())
			h = Arrays.deepHashCode(new Object[] { value });
		else
			h = value.hashCode();
		return 31 * hash + h;
	}

	public static int hash(int hash, int value)
	{
		return 31 * hash + value;
	}
}
