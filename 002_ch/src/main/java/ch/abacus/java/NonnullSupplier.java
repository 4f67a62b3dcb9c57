package ch.abacus.java;

import javax.annotation.Nonnull;

/**
 * A supplier whose result is never null.
 *
 * @param <T> the type supplied
 */
@FunctionalInterface
public interface NonnullSupplier<T>
{
	/**
	 * @return the value, never null
	 */
	@Nonnull
	T get();
}
