package ch.abacus.java;

/**
 * Creates a value on demand, e.g. for {@link ObjectUtil#lazy(Creator)}.
 *
 * @param <T> the type created
 */
@FunctionalInterface
public interface Creator<T>
{
	/**
	 * @return the created value
	 */
	T create();
}
