/*
 * Declares, as a nested abstract class, the contract for serving one accepted socket; the outer
 * class holds no state and no logic.
 */
package ch.abacus.java.net;

import java.net.Socket;

/**
 * Server side of local socket connections: each accepted socket is served by its own {@link Client}.
 */
public final class SocketServer {

	/**
	 * Private: the outer class only serves as a namespace for Client.
	 */
	private SocketServer() {
	}

	/**
	 * Serves one accepted socket. A server keeps one instance as a prototype and {@link #replicate() replicates} it for each connection, so that an
	 * instance never serves two connections.
	 */
	public abstract static class Client {

		/**
		 * Talks with the connected client; the socket is this method's to close.
		 */
		protected abstract void communicate(Socket client);

		/** @return a new instance configured like this one */
		public abstract Client replicate();
	}
}
