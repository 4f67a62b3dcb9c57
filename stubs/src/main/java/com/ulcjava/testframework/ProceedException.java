// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework;

/** Thrown by {@link TestContext} when a {@link TestCommand} failed; the cause is what the command threw. */
public class ProceedException extends RuntimeException {
    public ProceedException(Throwable cause) {
        super(cause == null ? null : String.valueOf(cause), cause);
    }
}
