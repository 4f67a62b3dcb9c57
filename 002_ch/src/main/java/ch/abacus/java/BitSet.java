/*
 * Stores a settable number of bits in an array of 64-bit words. Each access first checks the index
 * against the current length, then uses word index >>> 6 and bit index & 63.
 */
package ch.abacus.java;

import java.util.Arrays;

/**
 * Fixed-length bit set: bits 0 to the length set by {@link #setMaxLength(int)} - 1 can be set, reset and read.
 * Not synchronized.
 */
public class BitSet
{
	private long[] mWords = new long[0];
	private int mMaxLength;

	/**
	 * Sets the number of bits. Bits beyond a smaller new length are dropped.
	 */
	public void setMaxLength(int maxLength)
	{
		if (maxLength < 0)
			throw new IllegalArgumentException("negative length " + maxLength);
		// Rounds up to whole words: 70 bits need (70 + 63) >>> 6 = 2 words. Growing pads the array
		// with zero words.
		mWords = Arrays.copyOf(mWords, (maxLength + 63) >>> 6);
		// Clears the bits above the new length in the last word (for 70, 70 & 63 = 6 keeps bits 0
		// to 5), so shrinking and then growing again never brings old bits back.
		if ((maxLength & 63) != 0)
			mWords[mWords.length - 1] &= (1L << (maxLength & 63)) - 1;
		mMaxLength = maxLength;
	}

	public void set(int index)
	{
		check(index);
		mWords[index >>> 6] |= 1L << (index & 63);
	}

	public void reset(int index)
	{
		check(index);
		mWords[index >>> 6] &= ~(1L << (index & 63));
	}

	public boolean getBit(int index)
	{
		check(index);
		return (mWords[index >>> 6] & (1L << (index & 63))) != 0;
	}

	/**
	 * @return true when no bit is set
	 */
	public boolean isEmpty()
	{
		// This relies on that masking: bits beyond the length are 0.
		for (long word : mWords)
			if (word != 0)
				return false;
		return true;
	}

	/**
	 * Resets all bits; the length stays.
	 */
	public void clear()
	{
		Arrays.fill(mWords, 0L);
	}

	private void check(int index)
	{
		if (index < 0 || index >= mMaxLength)
			throw new IndexOutOfBoundsException("bit " + index + " outside 0.." + (mMaxLength - 1));
	}
}
