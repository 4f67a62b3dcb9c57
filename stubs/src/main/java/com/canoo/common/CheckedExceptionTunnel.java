// Stand-in for the ULC runtime, written from the project's callers.
package com.canoo.common;

/**
 * Carries a checked exception through code that may only throw unchecked ones.
 */
public class CheckedExceptionTunnel extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public CheckedExceptionTunnel(Throwable cause) {
        super(cause);
    }

    public CheckedExceptionTunnel(String message, Throwable cause) {
        super(message, cause);
    }
}
