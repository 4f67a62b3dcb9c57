/*
 * Turns bytes, ints and longs into hexadecimal text by looking up each four-bit group in a
 * sixteen-character digit table, lower case for byte strings and upper case for numbers and MAC
 * addresses.
 */
package ch.abacus.java;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Hexadecimal text of numbers and bytes.
 */
public final class HexUtil
{
	private static final char[] LOWER = "0123456789abcdef".toCharArray();
	private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

	private HexUtil()
	{
	}

	/**
	 * @return two lower case digits, e.g. "0f"
	 */
	@Nonnull
	public static String byteToHex(byte b)
	{
		// The shift sign-extends negative bytes, so the 0xf mask is needed: for b = -1 (0xff), b
		// >> 4 is -1 and masking gives 15, the digit 'f'.
		return new String(new char[] { LOWER[(b >> 4) & 0xf], LOWER[b & 0xf] });
	}

	/**
	 * @return two upper case digits, e.g. "0F"
	 */
	@Nonnull
	public static String byteToHexUpperCase(byte b)
	{
		return new String(new char[] { UPPER[(b >> 4) & 0xf], UPPER[b & 0xf] });
	}

	/**
	 * @return two lower case digits per byte, e.g. "00ff10"; "" for null
	 */
	@Nonnull
	public static String bytesToHexString(@Nullable byte[] bytes)
	{
		if (bytes == null)
			return "";
		// Each byte takes two characters, high four bits first.
		final char[] result = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++)
		{
			result[2 * i] = LOWER[(bytes[i] >> 4) & 0xf];
			result[2 * i + 1] = LOWER[bytes[i] & 0xf];
		}
		return new String(result);
	}

	/**
	 * @return eight upper case digits, e.g. "0000ABCD"
	 */
	@Nonnull
	public static String intToHex(int value)
	{
		return toHex(value, 8);
	}

	/**
	 * @return sixteen upper case digits
	 */
	@Nonnull
	public static String longToHex(long value)
	{
		return toHex(value, 16);
	}

	/**
	 * @return upper case digits without leading zeros, e.g. "A" for 10
	 */
	@Nonnull
	public static String intToHexNoPadding(int value)
	{
		// Integer.toHexString treats negative values as unsigned, so -1 gives eight F digits.
		return Integer.toHexString(value).toUpperCase();
	}

	/**
	 * @return the address as upper case byte pairs joined with '-', e.g. "00-1A-2B-3C-4D-5E"; "" for null
	 */
	@Nonnull
	public static String toMacAddress(@Nullable byte[] address)
	{
		if (address == null)
			return "";
		final StringBuilder sb = new StringBuilder();
		for (byte b : address)
		{
			// A '-' goes before every byte but the first; an empty array gives an empty string.
			if (sb.length() > 0)
				sb.append('-');
			sb.append(byteToHexUpperCase(b));
		}
		return sb.toString();
	}

	/**
	 * Fills digits right to left, shifting four bits per digit; bits beyond the requested digits
	 * are dropped, so an int widened with its sign still gives eight digits, e.g. -1 gives
	 * FFFFFFFF.
	 */
	private static String toHex(long value, int digits)
	{
		final char[] result = new char[digits];
		for (int i = digits - 1; i >= 0; i--)
		{
			result[i] = UPPER[(int) (value & 0xf)];
			value >>>= 4;
		}
		return new String(result);
	}
}
