package ch.abacus.java;

/**
 * Filter that tells whether an item is accepted.
 *
 * @param <T> the item type
 */
@FunctionalInterface
public interface Acceptable<T>
{
	/**
	 * @param item the item to test
	 * @return true when the item is accepted
	 */
	boolean accept(T item);
}
