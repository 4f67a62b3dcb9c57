/*
 * A checked I/O exception that keeps its text as given, optionally with a cause. Callers can tell
 * a displayable message apart from other IOExceptions by its type.
 */
package ch.abacus.java.io;

import java.io.IOException;

/** An {@link IOException} whose message is meant to be shown to the user as it is (e.g. a message sent by the server). */
public class MessageIOException extends IOException {

	private static final long serialVersionUID = 1L;

	public MessageIOException(String message) {
		super(message);
	}

	public MessageIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
