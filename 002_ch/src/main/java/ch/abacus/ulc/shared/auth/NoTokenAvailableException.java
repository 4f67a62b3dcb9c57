/*
 * Unchecked exception thrown when no PKCS#11 library yields a provider at any of the probed slots.
 */
package ch.abacus.ulc.shared.auth;

public class NoTokenAvailableException extends RuntimeException
{
	public NoTokenAvailableException()
	{
		super("NoTokenAvailable");
	}
}
