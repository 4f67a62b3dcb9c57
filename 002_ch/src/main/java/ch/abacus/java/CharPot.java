/*
 * Holds a set of characters as bits indexed by char code and checks strings against it. One check
 * requires every character to be in the set, the other forbids all of them. Pots are built from a
 * string, a closed character range or the union of other pots, and are never changed after
 * construction.
 */
package ch.abacus.java;

import javax.annotation.Nonnull;

/**
 * An immutable set of characters, used to check strings against allowed (white) or forbidden
 * (black) characters.
 */
public final class CharPot
{
	/**
	 * Bit n is set when the character with code n belongs to the pot; the BitSet is created by the
	 * factories and never handed out.
	 */
	private final java.util.BitSet mChars;

	private CharPot(@Nonnull java.util.BitSet chars)
	{
		mChars = chars;
	}

	/**
	 * @return the pot of the characters of chars
	 */
	@Nonnull
	public static CharPot create(@Nonnull String chars)
	{
		final java.util.BitSet set = new java.util.BitSet();
		for (int i = 0; i < chars.length(); i++)
			set.set(chars.charAt(i));
		return new CharPot(set);
	}

	/**
	 * Same as {@link #create(String)}.
	 */
	@Nonnull
	public static CharPot of(@Nonnull String chars)
	{
		return create(chars);
	}

	/**
	 * @return the union of the pots
	 */
	@Nonnull
	public static CharPot of(@Nonnull CharPot... pots)
	{
		final java.util.BitSet set = new java.util.BitSet();
		for (CharPot pot : pots)
			set.or(pot.mChars);
		return new CharPot(set);
	}

	/** @return '0' to '9' */
	@Nonnull
	public static CharPot digits()
	{
		return range('0', '9');
	}

	/** @return 'a' to 'z' */
	@Nonnull
	public static CharPot a_z()
	{
		return range('a', 'z');
	}

	/** @return 'A' to 'Z' */
	@Nonnull
	public static CharPot A_Z()
	{
		return range('A', 'Z');
	}

	private static CharPot range(char from, char to)
	{
		final java.util.BitSet set = new java.util.BitSet();
		// BitSet.set takes an exclusive end, hence to + 1: range('0', '9') sets the ten codes from
		// '0' to '9'.
		set.set(from, to + 1);
		return new CharPot(set);
	}

	private boolean contains(char c)
	{
		return mChars.get(c);
	}

	/**
	 * @throws IllegalArgumentException when s has a character that is not in this pot
	 */
	public void checkStringArgumentWhite(@Nonnull String s)
	{
		// Stops at the first character not in the pot and names it in the message; an empty string
		// always passes.
		for (int i = 0; i < s.length(); i++)
		{
			if (!contains(s.charAt(i)))
				throw new IllegalArgumentException("Character '" + s.charAt(i) + "' is not allowed in '" + s + "'");
		}
	}

	/**
	 * @throws IllegalArgumentException when s has a character that is in this pot
	 */
	public void checkStringArgumentBlack(@Nonnull String s)
	{
		for (int i = 0; i < s.length(); i++)
		{
			// The mirror check fails at the first character that is in the pot.
			if (contains(s.charAt(i)))
				throw new IllegalArgumentException("Character '" + s.charAt(i) + "' is not allowed in '" + s + "'");
		}
	}
}
