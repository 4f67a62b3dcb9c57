/*
 * Read-only pair of a key and a value, with generic types.
 */
package ch.abacus.java;

/**
 * Something that has a key and a value.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public interface KeyValueInterface<K, V>
{
	K getKey();

	V getValue();
}
