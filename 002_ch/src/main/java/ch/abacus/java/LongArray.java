/*
 * Collects longs in an array that doubles when full and averages them.
 */
package ch.abacus.java;

import java.util.Arrays;

/**
 * Growing array of primitive longs. Not synchronized.
 */
public final class LongArray
{
	private long[] mValues = new long[16];
	private int mSize;

	public void add(long value)
	{
		if (mSize == mValues.length)
			mValues = Arrays.copyOf(mValues, mValues.length * 2);
		mValues[mSize++] = value;
	}

	public int size()
	{
		return mSize;
	}

	public void clear()
	{
		// Only the count is reset; the array keeps its size, and later adds overwrite the old
		// values.
		mSize = 0;
	}

	/**
	 * @return the average of the values added, rounded down; 0 when empty
	 */
	public long avgLong()
	{
		if (mSize == 0)
			return 0;
		long sum = 0;
		for (int i = 0; i < mSize; i++)
			sum += mValues[i];
		return sum / mSize;
	}
}
