// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

/**
 * A failure the server reported for the session, with the server's stack trace as text.
 */
public class RemoteException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String fServerStackTrace;

    public RemoteException(String message, String serverStackTrace) {
        super(message);
        fServerStackTrace = serverStackTrace;
    }

    public String getServerStackTrace() {
        return fServerStackTrace;
    }
}
