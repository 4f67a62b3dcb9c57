package ch.abacus.java;

import javax.annotation.Nonnull;

/**
 * A value which is created on first use and then kept.
 *
 * @param <T> the type of the value
 */
public interface Lazy<T>
{
	/**
	 * @return the value, created on the first call
	 */
	@Nonnull
	T get();
}
