/*
 * An IOException that carries the HTTP status code, so callers can tell a 404 from other I/O
 * failures.
 */
package ch.abacus.java.net;

import java.io.IOException;

/** Thrown when an HTTP request is answered with an unexpected status code. */
public class HttpStatusException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int mStatusCode;

	public HttpStatusException(int statusCode) {
		this(statusCode, null);
	}

	public HttpStatusException(int statusCode, String message) {
		super("HTTP status " + statusCode + (message != null ? ": " + message : ""));
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}
}
