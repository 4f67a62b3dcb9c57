/*
 * Static, global replay state: a nesting count of play sessions, an interacting flag, the latest
 * error recorded during a session, and a stack of pending modal-dialog responders. startPlaying
 * and stopPlaying must be paired. The outermost start installs a default uncaught-exception
 * handler that records errors, and the outermost stop restores the previous one. Every stop then
 * throws any recorded error. interacting() tells replaying components whether to behave as usual
 * or to push a responder, which the script pops or peeks, newest first.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.LogLevel;
import ch.abacus.java.annotation.Reviewed;

import com.ulcjava.base.client.RemoteException;
import com.ulcjava.base.client.UITable;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.base.shared.internal.Oid;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Global state of script replaying. Some methods should be used in replayer, others not.
 */
@Reviewed(value = "CR-ATK-183")
@ThreadSafe
public abstract class ScriptReplayingState {

	private static final Logger LOG = Logger.getLogger(ScriptReplayingState.class.getName());

	/**
	 * Throws even when a subclass calls it through super, so no instance can exist.
	 */
	protected ScriptReplayingState() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Always true, so the handler is always registered; the other two switches are off only when
	 * their system property is exactly "false".
	 */
	private static final boolean Register_DefaultUncaughtExceptionHandler = true;

	/** Holds the value set in {@link #registerDefaultUncaughtExceptionHandler()} */
	private static volatile Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

	private static final boolean Register_WaiterErrorChecker = !"false".equals(System.getProperty("ScriptReplayingState.WaiterErrorChecker"));

	private static final boolean Register_CustomJemmyExceptionDescriptionMaker = !"false".equals(System.getProperty("ScriptReplayingState.CustomJemmyExceptionDescriptionMaker"));

	/**
	 * <code>0</code> when no replaying, <code>1</code> when replaying, <code>&gt;1</code> when
	 * nested replaying
	 */
	private static int playCount = 0;

	/** <code>true</code> while interacting during replay */
	private static boolean interacting = false;

	/**
	 * Volatile because the uncaught-exception handler can write it from any thread. Only the
	 * latest error is kept.
	 */
	private static volatile Throwable sessionError = null;

	/**
	 * Example: playCount 1 with interacting false gives false, so components answer through
	 * responders; playCount 0 always gives true.
	 */
	public static boolean interacting() {
		return 0 == playCount || interacting;
	}

	static void startPlaying() {

		// Only the first level registers, so a nested start does not save the replay handler over
		// the saved previous one.
		if (Register_DefaultUncaughtExceptionHandler && 0 == playCount) {
			registerDefaultUncaughtExceptionHandler();
		}

		if (Register_WaiterErrorChecker) {
			ScriptReplayingStateUtil.registerWaiterErrorChecker();
		}

		if (Register_CustomJemmyExceptionDescriptionMaker) {
			ScriptReplayingStateUtil.registerCustomJemmyExceptionDescriptionMaker();
		}

		++playCount;

		// Each start, nested ones included, clears any recorded error.
		sessionError = null;
	}

	/**
	 * Register a default exception handler when in play-mode.
	 *
	 * @see #deregisterDefaultUncaughtExceptionHandler()
	 */
	private static void registerDefaultUncaughtExceptionHandler() {

		defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();

		// ThreadDeath is dropped silently, ignored exceptions are printed but not recorded, and
		// everything else is printed and recorded through signalError.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {

			if (e instanceof ThreadDeath) {
				// ThreadDeath is not reported
			} else if (isIgnoreException(e)) {
				System.err.print("Ignore exception in thread \"" + t.getName() + "\" ");
				e.printStackTrace(System.err);
			} else {
				System.err.print("Exception in thread \"" + t.getName() + "\" ");
				e.printStackTrace(System.err);
				ScriptReplayingState.signalError(e);
			}
		});
	}

	/**
	 * Ignores only a NullPointerException whose innermost frame (stack[0], where it was thrown)
	 * belongs to one fixed class name.
	 */
	private static boolean isIgnoreException(@Nonnull final Throwable e) {

		if (e instanceof NullPointerException) {
			final StackTraceElement[] stack = e.getStackTrace();
			if (stack != null && stack.length > 0) {
				final StackTraceElement last = stack[0];
				if ("ice.storm.PseudoHistoryManager".equals(last.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	static void stopPlaying() {

		// Checked before the decrement, so only leaving the outermost session (count 1 to 0)
		// restores the handler.
		if (Register_DefaultUncaughtExceptionHandler && 1 == playCount) {
			deregisterDefaultUncaughtExceptionHandler();
		}

		if (Register_WaiterErrorChecker) {
			ScriptReplayingStateUtil.unregisterWaiterErrorChecker();
		}

		if (Register_CustomJemmyExceptionDescriptionMaker) {
			ScriptReplayingStateUtil.unregisterCustomJemmyExceptionDescriptionMaker();
		}

		// A stop with no matching start throws here and leaves playCount unchanged.
		if (0 >= playCount) {
			throw new IllegalStateException();
		}

		--playCount;

		// Runs after the hooks are removed and after the decrement. A pending error therefore
		// throws with playCount already lowered.
		checkError();
	}

	/**
	 * Revert the default exception handler.
	 *
	 * @see #registerDefaultUncaughtExceptionHandler()
	 */
	private static void deregisterDefaultUncaughtExceptionHandler() {
		// Restores the saved handler; if that was null, the JVM no longer has a default handler.
		Thread.setDefaultUncaughtExceptionHandler(defaultUncaughtExceptionHandler);
	}

	static void signalError(final Throwable _reason) {
		// Replaces any earlier error; nothing clears it except startPlaying.
		sessionError = _reason;
	}

	@Nullable
	public static ScriptReplayException getSessionError() {

		final Throwable error = sessionError;
		if (null == error) {
			return null;
		}

		// A RemoteException becomes a message only: its text plus the server stack trace, joined
		// by CRLF, with no cause. Any other error becomes the cause. Each call builds a new
		// exception.
		if (error instanceof RemoteException) {
			final RemoteException remoteError = (RemoteException)error;
			return new ScriptReplayException(remoteError.getMessage() + "\r\n" + remoteError.getServerStackTrace());
		} else {
			return new ScriptReplayException(error);
		}
	}

	/**
	 * Throws without clearing, so later checks in the same session throw again.
	 */
	public static void checkError() {
		final ScriptReplayException error = getSessionError();
		if (null != error) {
			throw error;
		}
	}

	static void startInteracting() {
		// startInteracting and stopInteracting must alternate; a repeated start or an unmatched
		// stop throws IllegalStateException.
		if (interacting) {
			throw new IllegalStateException();
		}
		interacting = true;
	}

	static void stopInteracting() {
		if (!interacting) {
			throw new IllegalStateException();
		}
		interacting = false;
	}

	public static void replayScrollTableToRow(final UITable _table, final Anything _chooser) {

		_table.getSession().sendBlocking(1, "replayScrollTableToRow",
				new Anything(new Object[] { Oid.getOid(_table.getId()), _chooser }));
	}

	/**
	 * Used as a stack: push, pop, peek and element all work at the head, so the newest responder
	 * comes first.
	 */
	private static final ConcurrentLinkedDeque<IModalDialogResponder> pendingResponses = new ConcurrentLinkedDeque<>();

	public static void pushResponder(@Nonnull final String description, @Nonnull final IModalDialogResponder response) {
		LOG.log(LogLevel.DEBUG_INFO, "Push responder: " + description);

		// Only the top is checked. Pushing a class that equals, or is a supertype of, the top's
		// class throws; the same type deeper in the stack is allowed.
		if (!pendingResponses.isEmpty() && response.getClass().isAssignableFrom(pendingResponses.peek().getClass())) {
			throw new IllegalArgumentException("Stacking of same type not supported " + response.getClass());
		}
		pendingResponses.push(response);
	}

	@Nonnull
	public static <T extends IModalDialogResponder> T popResponder(@Nonnull final Class<T> klass, @Nonnull final String description) {
		LOG.log(LogLevel.DEBUG_INFO, "Pop responder: " + description);

		IModalDialogResponder popped;
		try {
			// An empty stack becomes IllegalStateException naming the description. A responder of
			// the wrong type is removed before cast fails.
			popped = pendingResponses.pop();
		} catch (final NoSuchElementException e) {
			throw new IllegalStateException("No pending " + description, e);
		}
		return cast(klass, popped, description);
	}

	/**
	 * Returns the responder, but does <b>not</b> remove it from the stack.
	 */
	@Nonnull
	public static <T extends IModalDialogResponder> T peekResponder(@Nonnull final Class<T> klass, @Nonnull final String description) {

		IModalDialogResponder peeked;
		try {
			// Like pop it throws on an empty stack, but it leaves the responder in place.
			peeked = pendingResponses.element();
		} catch (final NoSuchElementException e) {
			throw new IllegalStateException("No pending " + description, e);
		}
		return cast(klass, peeked, description);
	}

	/**
	 * list of responders, recent responders are at the beginning
	 */
	@Nonnull
	static IModalDialogResponder[] getPendingResponder() {
		return pendingResponses.toArray(new IModalDialogResponder[0]);
	}

	/**
	 * @return return true, if recent responder is of given type
	 */
	public static boolean hasResponder(@Nonnull final Class<? extends IModalDialogResponder> klass) {

		// Looks only at the newest responder; an empty stack gives false.
		if (pendingResponses.isEmpty()) {
			return false;
		}

		final IModalDialogResponder peek = pendingResponses.peek();
		return klass.isAssignableFrom(peek.getClass());
	}

	@Nonnull
	private static <T> T cast(@Nonnull final Class<T> klass, @Nonnull final Object object, final String description) {
		try {
			// A type mismatch is reported as IllegalStateException naming the class that was
			// found.
			return klass.cast(object);
		} catch (final ClassCastException e) {
			throw new IllegalStateException("No pending " + description +
					"; found " + object.getClass().getSimpleName() + " instead", e);
		}
	}
}
