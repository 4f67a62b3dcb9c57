/*
 * Collects ints in an array that doubles when full; the caller reads the raw array and should trim
 * first to drop unused slots.
 */
package ch.abacus.java;

import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * Growing array of primitive ints.
 */
public final class IntArray
{
	private int[] mValues = new int[16];
	private int mSize;

	public void add(int value)
	{
		// Doubling from 16 gives 32, 64 and so on, so adds rarely copy.
		if (mSize == mValues.length)
			mValues = Arrays.copyOf(mValues, mValues.length * 2);
		mValues[mSize++] = value;
	}

	/**
	 * Shrinks the internal array to the number of values added.
	 */
	public void trimToSize()
	{
		if (mValues.length != mSize)
			mValues = Arrays.copyOf(mValues, mSize);
	}

	/**
	 * @return the internal array itself; it may be longer than the values added unless {@link #trimToSize()} was called
	 */
	@Nonnull
	public int[] getInternalArray()
	{
		return mValues;
	}
}
