/*
 * Static int arithmetic helpers that mostly defer to Math and Long, widening to long where an int
 * product could overflow.
 */
package ch.abacus.java;

import javax.annotation.Nonnull;

/**
 * Small int helpers.
 */
public final class IntUtil
{
	private IntUtil()
	{
	}

	/**
	 * @return -1, 0 or 1; takes a long so differences of longs can be passed without overflow
	 */
	public static int signum(long value)
	{
		return Long.signum(value);
	}

	/**
	 * @return the value of up to eight binary digits, e.g. "00011111" gives 31
	 */
	public static byte binaryByte(@Nonnull String bits)
	{
		final int value = Integer.parseInt(bits, 2);
		// Eight ones give 255, which the byte cast turns into -1; nine digits such as "100000000"
		// give 256 and are refused.
		if (value > 0xff)
			throw new IllegalArgumentException("more than 8 bits: " + bits);
		return (byte) value;
	}

	/**
	 * @return value * mul / div computed in long, so the product does not overflow
	 */
	public static int mulDiv(int value, int mul, int div)
	{
		// With value 100000 and mul 100000 the int product would overflow; in long it is 10^10,
		// and dividing by 100000 gives 100000 back.
		return (int) ((long) value * mul / div);
	}

	/**
	 * @return the value as int
	 * @throws ArithmeticException when the value does not fit
	 */
	public static int asInt(long value)
	{
		return Math.toIntExact(value);
	}

	public static boolean isOdd(int value)
	{
		return (value & 1) != 0;
	}

	public static int min(int a, int b)
	{
		return Math.min(a, b);
	}

	public static int min(int a, int b, int c)
	{
		return Math.min(a, Math.min(b, c));
	}

	/**
	 * @return part as percentage of total, rounded down; 0 when total is 0
	 */
	public static int percentage(long total, long part)
	{
		// Integer division rounds down: total 3 and part 1 give 100 / 3 = 33.
		return total == 0 ? 0 : (int) (part * 100 / total);
	}

	/**
	 * @return the low eight bits of value, as {@link java.io.OutputStream#write(int)} takes them
	 */
	public static byte unsignedIntToByte(int value)
	{
		// E.g. 0x1ff keeps 0xff, which as a byte is -1.
		return (byte) (value & 0xff);
	}
}
