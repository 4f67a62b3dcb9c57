package ch.abacus.java;

import javax.annotation.Nonnull;

/**
 * Creates the value for a map key which has none yet.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
@FunctionalInterface
public interface MapItemCreator<K, V>
{
	/**
	 * @param key the key the value is created for
	 * @return the new value, never null
	 */
	@Nonnull
	V create(K key);
}
