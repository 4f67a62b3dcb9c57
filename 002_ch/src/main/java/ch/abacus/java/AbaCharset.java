/*
 * Wraps the charsets the program reads and writes as enum constants, giving each one as a Charset
 * object and as its name for String-based APIs.
 */
package ch.abacus.java;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Charsets the program writes and reads, with their Java name.
 */
public enum AbaCharset
{
	UTF_8(StandardCharsets.UTF_8);

	private final Charset mCharset;

	AbaCharset(@Nonnull Charset charset)
	{
		mCharset = charset;
	}

	@Nonnull
	public Charset getCharset()
	{
		return mCharset;
	}

	/**
	 * @return the charset name as the String based APIs take it, e.g. "UTF-8"
	 */
	@Nonnull
	public String getAsString()
	{
		// name() gives the canonical name of the charset.
		return mCharset.name();
	}
}
