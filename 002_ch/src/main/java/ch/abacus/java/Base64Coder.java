/*
 * Converts between bytes and standard padded Base64 with java.util.Base64; encoding yields a char
 * array, and decoding accepts a String or a char array.
 */
package ch.abacus.java;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.Nonnull;

/**
 * Base64 (RFC 4648, with padding) between bytes and characters. Decoding skips line breaks and
 * other characters outside the alphabet.
 */
public final class Base64Coder
{
	private Base64Coder()
	{
	}

	@Nonnull
	public static char[] encode(@Nonnull byte[] data)
	{
		// The encoder emits only ASCII, so reading its bytes as US-ASCII loses nothing.
		return new String(Base64.getEncoder().encode(data), StandardCharsets.US_ASCII).toCharArray();
	}

	/**
	 * @throws IllegalArgumentException when the text is no valid Base64
	 */
	@Nonnull
	public static byte[] decode(@Nonnull String text)
	{
		// The MIME decoder skips characters outside the alphabet, such as line breaks; wrong
		// padding still throws.
		return Base64.getMimeDecoder().decode(text);
	}

	/**
	 * @throws IllegalArgumentException when the text is no valid Base64
	 */
	@Nonnull
	public static byte[] decode(@Nonnull char[] text)
	{
		return decode(new String(text));
	}
}
