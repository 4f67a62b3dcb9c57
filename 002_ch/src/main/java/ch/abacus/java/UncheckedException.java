package ch.abacus.java;

/**
 * Runtime exception that carries a checked cause together with a message.
 */
public class UncheckedException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public UncheckedException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
