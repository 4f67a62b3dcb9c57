package ch.abacus.ulc.client.uitest.function.replay.impl;

/**
 * Implemented by window handles that can report, through wasAccessed, whether they were accessed.
 */
public interface IWindowAccess {

	/**
	 * Returns true if the window was accessed, false if it was not accessed.
	 */
	boolean wasAccessed();
}
