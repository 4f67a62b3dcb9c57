package ch.abacus.java;

/**
 * A {@link Lazy} which tells whether its value was created already.
 *
 * @param <T> the type of the value
 */
public interface LazyLoaded<T> extends Lazy<T>
{
	/**
	 * @return true when the value was created and is kept
	 */
	boolean isLoaded();
}
