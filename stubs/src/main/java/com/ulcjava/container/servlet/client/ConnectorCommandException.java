// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.container.servlet.client;

/**
 * A connector command the server did not answer as expected (e.g. an HTTP error status).
 */
public class ConnectorCommandException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectorCommandException(String message) {
        super(message);
    }

    public ConnectorCommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
