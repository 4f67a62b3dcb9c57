/*
 * Argument checks that return the checked value, so they can be used inline in assignments, and
 * throw with the caller's message on failure.
 */
package ch.abacus.java;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Argument checks which throw with the given message.
 */
public final class Checks
{
	private Checks()
	{
	}

	/**
	 * @return value
	 * @throws NullPointerException with message when value is null
	 */
	@Nonnull
	public static <T> T checkNotNull(@Nullable T value, String message)
	{
		if (value == null)
			throw new NullPointerException(message);
		return value;
	}

	/**
	 * @return value
	 * @throws IllegalArgumentException with message when value is null or has no characters
	 */
	@Nonnull
	public static <T extends CharSequence> T checkNotEmpty(@Nullable T value, String message)
	{
		// A null value also throws IllegalArgumentException here, not NullPointerException.
		if (value == null || value.length() == 0)
			throw new IllegalArgumentException(message);
		return value;
	}
}
