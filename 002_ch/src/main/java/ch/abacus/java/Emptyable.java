package ch.abacus.java;

/**
 * Implemented by values that can tell whether they hold anything.
 */
public interface Emptyable
{
	/**
	 * @return true when the value holds nothing
	 */
	boolean isEmpty();
}
