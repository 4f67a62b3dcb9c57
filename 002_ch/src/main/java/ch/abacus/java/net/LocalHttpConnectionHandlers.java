/*
 * Keeps a global, append-only list of connection callbacks. URLUtil.initConnection runs them, in
 * registration order, on each connection it prepares. No method removes a handler once it is
 * added.
 */
package ch.abacus.java.net;

import java.net.URLConnection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.annotation.Nonnull;

/**
 * Handlers that prepare every HTTP connection this program opens (e.g. add authentication cookies). They are applied by
 * {@link URLUtil#initConnection(URLConnection)}, before the connection is connected.
 */
public final class LocalHttpConnectionHandlers {

	/**
	 * Copy-on-write lets register run while apply iterates: apply walks a snapshot, so a handler
	 * added meanwhile first affects the next connection.
	 */
	private static final CopyOnWriteArrayList<Consumer<URLConnection>> HANDLERS = new CopyOnWriteArrayList<>();

	private LocalHttpConnectionHandlers() {
	}

	/** Adds a handler; it is applied to all connections initialized afterwards. */
	public static void register(@Nonnull Consumer<URLConnection> handler) {
		HANDLERS.add(handler);
	}

	/** Applies all registered handlers to the connection, in the order of registration. */
	public static void apply(@Nonnull URLConnection connection) {
		for (Consumer<URLConnection> handler : HANDLERS) {
			handler.accept(connection);
		}
	}
}
