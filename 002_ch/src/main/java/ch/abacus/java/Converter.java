package ch.abacus.java;

import javax.annotation.Nullable;

/**
 * Generic converter interface.
 *
 * @param <S> source class
 * @param <D> destination class
 */
@FunctionalInterface
public interface Converter<S, D>
{
	/**
	 * Convert one source instance into a destination instance.
	 *
	 * @param source the value to be converted
	 * @return the destination of the conversion or null
	 */
	@Nullable
	D convert(S source);
}
