/*
 * Turns a Throwable and its cause chain into nested containers that hold only strings and stack
 * trace elements, so the chain can be serialized and shown where the exception classes are not
 * loaded. create walks the chain recursively, and the innermost cause becomes the deepest
 * container. createWithNoStack builds a single container for an error known only by name and
 * message.
 */
package ch.abacus.ulc.shared.serialization;

import java.io.Serializable;

/**
 * A throwable as plain data (class name, message, stack trace and the cause chain), so it can be
 * sent to the peer with ExceptionContainerCoder without the peer knowing the exception class.
 */
public final class ExceptionContainer implements Serializable {

    /**
     * Fixed so that both sides can read the stream as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private final String className;
    private final String message;
    private final StackTraceElement[] stackTraceElements;
    private final ExceptionContainer cause;

    public ExceptionContainer(String className, String message, StackTraceElement[] stackTraceElements, ExceptionContainer cause) {
        this.className = className;
        this.message = message;
        this.stackTraceElements = stackTraceElements;
        this.cause = cause;
    }

    /**
     * Copies the throwable and its causes, innermost last.
     */
    public static ExceptionContainer create(Throwable t) {
        // Ends the recursion at the end of the cause chain; a null throwable passed directly also
        // yields null.
        if (t == null) {
            return null;
        }
        return new ExceptionContainer(t.getClass().getName(), t.getMessage(), t.getStackTrace(), create(t.getCause()));
    }

    /**
     * An exception that never was thrown: no stack trace and no cause.
     */
    public static ExceptionContainer createWithNoStack(String className, String message) {
        // Uses an empty array rather than null, so callers can loop over the trace without a
        // check.
        return new ExceptionContainer(className, message, new StackTraceElement[0], null);
    }

    public String getClassName() {
        return className;
    }

    public String getMessage() {
        return message;
    }

    public StackTraceElement[] getStackTraceElements() {
        // Returns the held array itself, so changes a caller makes to it show in this container.
        return stackTraceElements;
    }

    public ExceptionContainer getCause() {
        return cause;
    }

    @Override
    public String toString() {
        // With a null message only the class name is printed, for example java.io.IOException
        // rather than java.io.IOException: null.
        return message != null ? className + ": " + message : className;
    }
}
