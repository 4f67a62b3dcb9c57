package ch.abacus.java;

/**
 * Implemented by objects that hold resources (timers, sessions) which must be released once the
 * object is no longer used.
 */
public interface Disposable
{
	/**
	 * Releases the resources; the object must not be used afterwards.
	 */
	void dispose();
}
