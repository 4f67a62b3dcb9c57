/*
 * Checks which thread is running and hands work to the AWT event dispatch thread. awtWait runs a
 * callable there and waits for it. call turns checked exceptions into unchecked ones, so the
 * direct path and the hand-over path throw the same way.
 */
package ch.abacus.java.movie;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;

import javax.annotation.Nonnull;

/** Thread checks and hand-overs to the AWT event dispatch thread (EDT). */
public final class AbaMovieAwtUtil {

	private AbaMovieAwtUtil() {
	}

	/**
	 * @throws IllegalStateException
	 *           if the current thread is not the EDT
	 */
	public static void checkEdt() {
		if (!EventQueue.isDispatchThread()) {
			throw new IllegalStateException("Must be called on the AWT event dispatch thread, not on " + Thread.currentThread().getName());
		}
	}

	/**
	 * @throws IllegalStateException
	 *           if the current thread is the EDT
	 */
	public static void checkNotEdt() {
		if (EventQueue.isDispatchThread()) {
			throw new IllegalStateException("Must not be called on the AWT event dispatch thread");
		}
	}

	/**
	 * Runs the callable on the EDT and waits for its result. On the EDT it is called directly. What it throws is rethrown, checked exceptions
	 * wrapped in a {@link RuntimeException}.
	 */
	public static <T> T awtWait(@Nonnull Callable<T> callable) {
		// invokeAndWait throws an Error when called from the EDT itself, so that case runs the
		// callable inline.
		if (EventQueue.isDispatchThread()) {
			return call(callable);
		}
		// A one-element array is used because the lambda can only capture effectively final
		// variables, yet it must hand back a value.
		Object[] result = new Object[1];
		try {
			EventQueue.invokeAndWait(() -> result[0] = call(callable));
		}
		catch (InterruptedException e) {
			// Restores the interrupt flag that InterruptedException cleared, so callers further up
			// can still see it.
			Thread.currentThread().interrupt();
			throw new IllegalStateException("interrupted", e);
		}
		catch (InvocationTargetException e) {
			// The cause is what call threw: either a RuntimeException, which may wrap a checked
			// one, or an Error. Both are rethrown as they are.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	private static <T> T call(Callable<T> callable) {
		try {
			return callable.call();
		}
		catch (RuntimeException e) {
			// Rethrown unchanged, so unchecked exceptions are not wrapped twice.
			throw e;
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
