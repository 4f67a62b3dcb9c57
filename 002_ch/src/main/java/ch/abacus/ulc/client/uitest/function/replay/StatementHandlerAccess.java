/*
 * Keeps one process-wide StatementHandler together with the thread that stored it. init stores it
 * once, and a null handler leaves it unset. initLazy accepts a repeated call from that same
 * thread. get gives the handler only to that thread. dispose clears it and closes it if it is
 * AutoCloseable, after which init can run again.
 */
package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.java.annotation.Reviewed;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Access to {@link StatementHandler} should always be over this util class.
 */
public final class StatementHandlerAccess {

	 /**
	  * Volatile so every thread sees the current holder, which get needs in order to reject other
	  * threads.
	  */
	 @Reviewed(value = "CR-ATK-183")
	private static volatile Holder holder;
	
	private StatementHandlerAccess() { }

	/**
	 * @param handler Can be null
	 */
	public static void initLazy(@Nullable final StatementHandler handler) {

		// Read once into a local so the null check and the thread check use the same holder.
		final Holder local = holder;
		if (local == null) {
			init(handler);
			return;
		}
		final Thread current = Thread.currentThread();
		// A repeated call from the owning thread does nothing, and the handler passed in is then
		// ignored.
		if (current.getId() != local.thread.getId()) {
			throw new IllegalStateException("StatementHandler was already initialized by another thread");
		}
	}

	/**
	 * @param handler Can be null
	 */
	public static void init(@Nullable final StatementHandler handler) {
		if (holder != null) {
			throw new IllegalStateException("StatementHandler already initialized");
		}
		if (handler == null) {
			// With a null handler the holder stays null, so a later init may still succeed and get
			// keeps throwing.
			return;
		}
		holder = new Holder(handler, Thread.currentThread());
	}

	@Nonnull
	public static StatementHandler get() {
		final Holder local = holder;
		if (local == null) {
			throw new IllegalStateException("StatementHandler not initialized");
		}
		final Thread current = Thread.currentThread();
		if (current.getId() != local.thread.getId()) {
			throw new IllegalStateException("StatementHandler must be accessed from the main thread");
		}
		return local.handler;
	}
	
	public static void dispose() {
		final Holder local = holder;
		// Cleared before closing, so a failing close still leaves the access disposed; close
		// errors are logged at SEVERE and not rethrown.
		holder = null;

		if (local != null && local.handler instanceof AutoCloseable) {
			try {
				((AutoCloseable)local.handler).close();
			} catch (final Throwable e) {
				getLogger().log(Level.SEVERE, "Error while close " + local.handler.getClass(), e);
			}
		}
	}

	@Nonnull
	private static Logger getLogger() {
		return Logger.getLogger(StatementHandlerAccess.class.getName());
	}

	private static class Holder {

		@Nonnull
		private final StatementHandler handler;

		@Nonnull
		private final Thread thread;

		private Holder(@Nonnull final StatementHandler handler, @Nonnull final Thread thread) {
			this.handler = handler;
			this.thread = thread;
		}
	}
}
