/*
 * Abstract base for one end of a direct peer-to-peer VNC link. It opens or accepts sockets, runs a
 * hello and encrypted-handshake exchange over messaging streams, then hands the streams to talk,
 * which the subclass implements as talkRFB or talkTrash. The connecting side uses connectTo and
 * then encryptThenHandshakeThenTalk or handshakeThenTalk, which send first and then read the
 * reply. The accepting side is DirectConnectionListener2, whose talkVia uses
 * encryptThenWaitForHandshakeThenTalk to wait for a handshake, check its session ID and bounce one
 * back. Logging, session identity and the per-connection hooks come from the subclass.
 */
package ch.abacus.ulc.client.vnc.peer;

import ch.abacus.ulc.client.vnc.UIAVAbaVNCController;
import ch.abacus.ulc.client.vnc.shared.Handler;
import ch.abacus.ulc.client.vnc.shared.util.WorkerThread2;
import ch.abacus.ulc.shared.vnc.ServerState;
import ch.abacus.ulc.shared.vnc.peer.PeerProtocol;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingInputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcherException;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgGeneric;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVncProtocolStates;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/* ULC Remote common VNC connection handling as peer to other peers */

public abstract class PeerHandler2 extends Handler {
	/**
	 * Milliseconds passed to Socket.connect in connectTo; a peer that does not accept within one
	 * second makes the connect throw a timeout IOException.
	 */
	public static final int CONNECT_TIMEOUT = 1000;

	protected final String role;

	public String sessionKey = "";

	/**
	 * Volatile so a callback set on one thread is seen by fireStateChange on another; it stays
	 * null until setCallback is called.
	 */
	protected volatile Callback callback = null;

	/**
	 * Set to true by DirectConnectionListener2 when binding defaultPeerPort throws BindException,
	 * and reset to false at the start of each listener construction.
	 */
	protected boolean errorBindingAddress = false;

	DiscoveryServerDescription discoveryServerDescription = null;

	/**
	 * Port advertised to the other side by fillInInvite; it keeps 4712 until a listener overwrites
	 * it with the port its server socket actually holds.
	 */
	private int localPort = 4712;

	/**
	 * Port the listener binds to; a value of 0 lets the system pick a free port, which the
	 * listener then copies into localPort.
	 */
	private int defaultPeerPort;

	/**
	 * Seconds, used by handshakeThenTalk as the socket read timeout, with 0 replaced by a fixed 10
	 * seconds.
	 */
	private int timeout = 30;

	private ArrayList<DiscoveryServerDescription> discoveryServerDescriptions;

	public abstract void showMessage(String string);

	public abstract void logInfoMessage(String string);

	public abstract void logWarningMessage(String string);

	public abstract void logSevereMessage(String string);

	public abstract ArrayList<DiscoveryServerDescription> getDiscoveryServerDescriptions();

	public void setDiscoveryServerDescriptions(ArrayList<DiscoveryServerDescription> discoveryServerDescriptions) {
		this.discoveryServerDescriptions = discoveryServerDescriptions;
	}

	private int origin = 0;

	/**
	 * Together with origin, overwritten by connectTo after each successful connect; both are sent
	 * to the subclass hooks and reports as passed by callers.
	 */
	private int target = 0;

	private PeerOptions peerOptions;

	public int getTarget() {
		return target;
	}

	public void setTarget(int target) {
		this.target = target;
	}

	private int reportInterval;

	public int getDefaultPeerPort() {
		return defaultPeerPort;
	}

	public void setDefaultPeerPort(int defaultPeerPort) {
		this.defaultPeerPort = defaultPeerPort;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public DiscoveryServerDescription getDiscoveryServerDescription() {
		return discoveryServerDescription;
	}

	public void setDiscoveryServerDescription(DiscoveryServerDescription discoveryServerDescription) {
		this.discoveryServerDescription = discoveryServerDescription;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public int getLocalPort() {
		return localPort;
	}

	public void setLocalPort(int localPort) {
		this.localPort = localPort;
	}

	/**
	 * Requires a discovery server description to have been set; while the field is still null this
	 * throws NullPointerException.
	 */
	public ServerState getServerState() {
		return discoveryServerDescription.getServerState();
	}

	public abstract String getSessionID();

	/* Constructor */
	public PeerHandler2(String role, int defaultPeerPort, ArrayList<DiscoveryServerDescription> discoveryServerDescriptions) {
		super();
		this.role = role;
		this.defaultPeerPort = defaultPeerPort;
		this.discoveryServerDescriptions = discoveryServerDescriptions;
	}

	/* Opens a socket to another abaVNC peer and remembers origin and target */
	protected Socket connectTo(InetSocketAddress addr, int origin, int target) throws SocketException, IOException {
		// The socket is passed through registerCloseOf before use, as are accepted sockets and the
		// server socket in the listener.
		final Socket s = registerCloseOf(new Socket());
		// Disables Nagle's algorithm so the small hello, handshake and protocol messages are sent
		// at once rather than held back for batching.
		s.setTcpNoDelay(true);
		s.connect(addr, CONNECT_TIMEOUT);
		// Stored only after connect returns, so a failed or timed-out connect leaves the previous
		// origin and target in place.
		this.origin = origin;
		this.target = target;
		logInfoMessage(getConnectionDescription(s));
		return s;
	}

	/* The callback may only be set once */
	public final void setCallback(Callback callback) {
		// A second non-null assignment is rejected; a first call with null leaves the field null,
		// so a later call is still accepted.
		if (null != this.callback) { throw new IllegalStateException(); }
		this.callback = callback;
	}

	public final void fireStateChange() {
		if (null != callback) {
			callback.stateChanged();
		}
	}

	protected void fillInSessionDetails(ULCAbaVNCMsgGeneric msg) {
		// Message parameter slots used here are 0 for the session ID, 1 for the viewer ID, 2 for
		// the remote user name and 5 for the listening port; the receiving side must read the same
		// indices.
		msg.setParameter(0, getSessionID());
	}

	protected void fillInViewerIDAndUserName(ULCAbaVNCMsgGeneric msg, String viewerID, String remoteUserName) {
		msg.setParameter(1, viewerID);
		msg.setParameter(2, remoteUserName);
	}

	public final void fillInInvite(ULCAbaVNCMsgGeneric msg) {
		logInfoMessage("DCL: Peer " + this.toString() + " binding Server Socket to " + this.localPort);
		// Sends localPort, which after a listener is constructed is the real port of its server
		// socket rather than the default.
		msg.setParameter(5, this.localPort);
	}

	public static String getConnectionDescription(Socket s) {
		int localPort = s.getLocalPort();
		int remotePort = s.getPort();
		InetAddress remoteAddress = s.getInetAddress();
		InetAddress localAddress = s.getLocalAddress();
		// getHostName may perform a reverse DNS lookup, so building this description can block for
		// a while on slow name resolution.
		String localHostName = localAddress.getHostName();
		String remoteHostName = remoteAddress.getHostName();
		return "connectTo connected [" + localHostName + ":" + localPort + "] to [" + remoteHostName + ":" + remotePort + "]";
	}

	/**
	 * Accepting side of the handshake: sends a hello with state 0, reads until an encrypted
	 * message arrives, compares its session ID with getSessionID, and only on a match sends back
	 * an encrypted handshake and enters talk. IO, interrupt and dispatcher failures raised inside
	 * the try are logged and turned into a false result instead of being thrown.
	 */
	protected final boolean encryptThenWaitForHandshakeThenTalk(final Socket s, final InputStream is, final OutputStream os) throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {

		ULCAbaMessagingInputStream messagingInputStream = new ULCAbaMessagingInputStream(is, "Input Peer Handshake");
		ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(os, "Output Peer Handshake", s.getPort());
		// do hello

		ULCAbaVNCMsgGeneric helloMessage = ULCAbaVNCMessageProtocol.createMessageHello((short) 0);
		ULCAbaVNCMsgDispatcher.dispatchMessage(helloMessage, messagingOutputStream);

		ULCAbaVNCMsgGeneric hs = null;
		try {
			// read the initial handshake
			hs = readAndVerifyHandshake(messagingInputStream);
			logInfoMessage("Bouncing handshake");

			// the handshake is only bounced if the session ID matches, otherwise no handshake is returned
			String testSessionId = ULCAbaVNCMessageProtocol.getSessionID(hs);
			String expectedSessionId = getSessionID();
			// A null ID on either side counts as a mismatch; nothing is sent back, so the
			// connecting side receives no handshake reply.
			if (testSessionId == null || expectedSessionId == null || !testSessionId.equals(expectedSessionId)) {
				logSevereMessage("Handshake rejected: session ID does not match on socket " + s.getPort());
				return false;
			}

			// bounce back an encrypted handshake

			ULCAbaVNCMsgGeneric rsp = ULCAbaVNCMessageProtocol.createMessageEncryptedHandshake(testSessionId, false, (short) 0);

			ULCAbaVNCMsgDispatcher.dispatchMessage(rsp, messagingOutputStream);

			logInfoMessage("Talking");
			return talk(s, messagingInputStream, messagingOutputStream);

		} catch (IOException e1) {
			logSevereMessage("Encrypt + Handshake failed with " + e1.getLocalizedMessage());
		} catch (InterruptedException e1) {
			logSevereMessage("Encrypt + Handshake interrupted. Time out: " + e1.getLocalizedMessage());
		} catch (ULCAbaVNCMsgDispatcherException e1) {
			logSevereMessage("Encrypt + Handshake failed in messaging code " + e1.toString());
		}
		return false;
	}

	/**
	 * Connecting side of the handshake: sends hello and its own encrypted handshake first, then
	 * waits for the bounced one before talking. ILLEGAL_MONITOR_STATE from the read is rethrown as
	 * a new exception with the same state, other dispatcher failures return false, and IO or
	 * interrupt failures propagate to the caller.
	 */
	protected final boolean encryptThenHandshakeThenTalk(final Socket s, final InputStream is, final OutputStream os) throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {
		ULCAbaMessagingInputStream messagingInputStream = new ULCAbaMessagingInputStream(is, "Input Peer Handshake");
		ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(os, "Output Peer Handshake", s.getPort());
		// do hello

		ULCAbaVNCMsgGeneric hello = ULCAbaVNCMessageProtocol.createMessageHello(ULCAbaVncProtocolStates.HOST_HANDSHAKING);

		logInfoMessage("Sending hello");
		ULCAbaVNCMsgDispatcher.dispatchMessage(hello, messagingOutputStream);

		// do the handshake
		// send encrypted handshake
		ULCAbaVNCMsgGeneric hs = ULCAbaVNCMessageProtocol.createMessageEncryptedHandshake(getSessionID(), false, ULCAbaVncProtocolStates.HOST_HANDSHAKING);

		logInfoMessage("Sending handshake");
		ULCAbaVNCMsgDispatcher.dispatchMessage(hs, messagingOutputStream);

		// read the returned handshake
		try {
			readAndVerifyHandshake(messagingInputStream);
		} catch (ULCAbaVNCMsgDispatcherException e1) {
			if (e1.getState() == ULCAbaVNCMsgDispatcherException.ILLEGAL_MONITOR_STATE) {
				logSevereMessage("Illegal monitor state trying to access socket: " + s.getPort());
				throw new ULCAbaVNCMsgDispatcherException(e1.getState());
			}
			logSevereMessage("encryptThenHandshakeThenTalk failed with messaging exception " + e1.toString());
			return false;
		}

		logInfoMessage("Talking");
		boolean talkResult = talk(s, messagingInputStream, messagingOutputStream);
		return talkResult;
	}

	/**
	 * Same send-then-read order as encryptThenHandshakeThenTalk, but over buffered streams with a
	 * read timeout on the socket, and it logs failures and returns false instead of throwing.
	 */
	protected final boolean handshakeThenTalk(final Socket s, final InputStream is, final OutputStream os) {
		InputStream eis = new BufferedInputStream(is);
		OutputStream eos = new BufferedOutputStream(os);
		ULCAbaMessagingInputStream messagingInputStream = new ULCAbaMessagingInputStream(eis, "Peer: Decrypted Output Handshake");
		ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(eos, "Peer: Encrypted Output Handshake", s.getPort());
		// set a timeout on the handshake
		// this currently lives in the peer should move to the manager
		// if this fails we must ideally drop the link
		try {
			// Example: a timeout of 30 gives setSoTimeout(30000); 0 gives 10000, because
			// setSoTimeout(0) would mean waiting without limit.
			if (getTimeout() == 0) {
				s.setSoTimeout(10000);
			} else {
				s.setSoTimeout(getTimeout() * 1000);
			}
		} catch (SocketException e) {
			logSevereMessage("Socket exception setting timeout for handshake. " + e.toString());
			return false;
		}

		ULCAbaVNCMsgGeneric hello = ULCAbaVNCMessageProtocol.createMessageHello(ULCAbaVncProtocolStates.HOST_HANDSHAKING);
		boolean talkResult;
		try {
			logInfoMessage("Sending hello");
			try {
				ULCAbaVNCMsgDispatcher.dispatchMessage(hello, messagingOutputStream);

				// do the handshake
				// send encrypted handshake
				ULCAbaVNCMsgGeneric hs = ULCAbaVNCMessageProtocol.createMessageEncryptedHandshake(getSessionID(), false, ULCAbaVncProtocolStates.HOST_HANDSHAKING);

				logInfoMessage("Sending handshake");
				ULCAbaVNCMsgDispatcher.dispatchMessage(hs, messagingOutputStream);
			} catch (IOException e1) {
				logSevereMessage("IO exception on socket " + s.getPort() + ". " + e1.getLocalizedMessage());
				// getInetAddress returns null for a socket that is not connected, so the host
				// details are logged only when an address exists.
				if (s.getInetAddress() != null) {
					logSevereMessage("host name = " + s.getInetAddress().getHostName() + " canonical= " + s.getInetAddress().getCanonicalHostName() + "  inet address " + s.getInetAddress().getHostAddress());
					return false;
				}
				logSevereMessage("inet address = null");
				return false;
			}

			// read the returned handshake
			try {

				readAndVerifyHandshake(messagingInputStream);
			} catch (ULCAbaVNCMsgDispatcherException e1) {
				if (e1.getState() == ULCAbaVNCMsgDispatcherException.ILLEGAL_MONITOR_STATE) {
					logSevereMessage("Illegal monitor state trying to access socket: " + s.getPort());
					// This rethrown exception is caught by the outer handler further down, which
					// logs it and returns false.
					throw new ULCAbaVNCMsgDispatcherException(e1.getState());
				} else {
					logSevereMessage("handshakeThenTalk failed with messaging exception " + e1.toString());
					return false;
				}

			} catch (InterruptedException e) {
				logSevereMessage("Interrupt exception in handshake. " + e.toString());
			}

			logInfoMessage("Talking");
			talkResult = false;
		} catch (ULCAbaVNCMsgDispatcherException e1) {
			logSevereMessage("Message output exception in handshake. " + e1.toString());
			return false;
		} catch (IOException e2) {
			logSevereMessage("IOException in handshake" + e2.getLocalizedMessage());
			return false;
		}
		// talk runs outside the handshake try so its failures are logged separately; any such
		// failure leaves the false value assigned above as the result.
		try {
			talkResult = talk(s, messagingInputStream, messagingOutputStream);
		} catch (IOException e) {
			logSevereMessage("IOException in handshake" + e.getLocalizedMessage());
		} catch (InterruptedException e) {
			logSevereMessage("Interrupt in talk" + e.getLocalizedMessage());
		} catch (ULCAbaVNCMsgDispatcherException e) {
			logSevereMessage("Message output exception in handshake. " + e.toString());
		}

		return talkResult;
	}

	/**
	 * Polls receiveMessage, sleeping 50 ms whenever it returns null, and skips hello and any other
	 * non-encrypted messages. The first encrypted message ends the loop and is returned, leaving
	 * any session ID comparison to the caller. Running out of time throws NO_HANDSHAKE.
	 */
	protected final ULCAbaVNCMsgGeneric readAndVerifyHandshake(ULCAbaMessagingInputStream is) throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {
		logInfoMessage("Waiting for handshake");
		boolean handshakeConversationOn = true;
		ULCAbaVNCMsgGeneric msg = null;
		Calendar timeoutTestTime = Calendar.getInstance();
		Date before = timeoutTestTime.getTime();
		// The deadline is fixed once at start plus 10000 ms and checked only after a poll returns
		// null; for example, a hello arriving at 4 s does not extend the wait beyond 10 s.
		long endMilliseconds = before.getTime() + 10000;
		Date endTime = new Date(endMilliseconds);
		while (handshakeConversationOn) {
			// A non-null first message skips the polling loop entirely, so no deadline check
			// happens for it.
			msg = ULCAbaVNCMsgDispatcher.receiveMessage(is);

			while (msg == null) {
				msg = ULCAbaVNCMsgDispatcher.receiveMessage(is);
				if (msg == null) {
					Thread.sleep(50);
					Calendar now = Calendar.getInstance();
					Date testTime = now.getTime();
					if (testTime.after(endTime)) {
						logSevereMessage("Failed to get handshake before timeout");
						throw new ULCAbaVNCMsgDispatcherException(ULCAbaVNCMsgDispatcherException.NO_HANDSHAKE);
					}
				}
			}

			if (ULCAbaVNCMessageProtocol.isEncryptedMessage(msg)) {
				logInfoMessage("Verifying handshake: " + ULCAbaVNCMessageProtocol.getSessionID(msg));
				// TODO Could check the session ID here
				String testSessionId = ULCAbaVNCMessageProtocol.getSessionID(msg);
				handshakeConversationOn = false;
			} else if (ULCAbaVNCMessageProtocol.isHelloMessage(msg)) {
				logInfoMessage("Received hello message in peer - waiting for handshake");
			}
		}
		return msg;
	}

	protected final boolean talk(Socket s, ULCAbaMessagingInputStream is, ULCAbaMessagingOutputStream os) throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {

		// The static PeerProtocol.testing flag selects the implementation for every call, so both
		// implementations must accept the same already handshaken streams.
		if (PeerProtocol.testing)
			return talkTrash(s, is, os);
		else
			return talkRFB(s, is, os);
	}

	/**
	 * Called by talkVia before the handshake starts; endDirectConnect is called by endTalking
	 * after the peer socket has been closed.
	 */
	protected abstract void gotDirectConnect(int initiator, int target, Socket socketConnectedToServer, Socket socketConnectedToPeer) throws IOException;

	protected abstract boolean endDirectConnect(int initiator, int target, Socket socketConnectedToServer, Socket socketConnectedToPeer) throws IOException;

	protected abstract boolean talkTrash(Socket s, ULCAbaMessagingInputStream is, ULCAbaMessagingOutputStream os) throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException;

	/** Call back when peer status changes */
	public static abstract class Callback {
		/**
		 * Invoked through fireStateChange, on whichever thread calls it.
		 */
		protected abstract void stateChanged();
	}

	/** Direct Remote Connection Handling */
	protected abstract class DirectConnectionListener2 extends WorkerThread2 {
		/**
		 * Inner class so it shares role, defaultPeerPort, localPort, errorBindingAddress and the
		 * logging methods of the enclosing handler; ss is the listening socket that accept blocks
		 * on.
		 */
		private final ServerSocket ss;
		private AbaVNCPeer peer;

		/**
		 * Binds at construction. On BindException it logs, sets errorBindingAddress and continues
		 * with an unbound socket, for which getLocalPort returns -1, so localPort becomes -1.
		 */
		public DirectConnectionListener2(AbaVNCPeer peer) throws IOException {
			super(role + " listener");
			this.peer = peer;
			errorBindingAddress = false;
			ss = registerCloseOf(new ServerSocket());
			try {
				ss.bind(new InetSocketAddress(defaultPeerPort));
			} catch (BindException e1) {
				// double port numbers
				logSevereMessage("ViewerHandler: Already listening for direct connection. Peer socket " + defaultPeerPort + " in Use!");
				errorBindingAddress = true;
			}
			if (peer != null) {
				logInfoMessage("DCL: Peer " + peer.toString() + " binding Server Socket to " + defaultPeerPort);
			} else {
				logInfoMessage("DCL: Peer " + this.hashCode() + " binding Server Socket to " + defaultPeerPort);
			}
			localPort = ss.getLocalPort();
		}

		@Override
		protected void run() throws IOException {
			try {
				// runFor handles each accepted connection; listening continues while it returns
				// true, and false ends the loop, after which the finally block closes ss.
				while (runFor(registerCloseOf(ss.accept())))
					/* do nothing */;
			} catch (SocketException e) {
				if (peer != null && peer.getController() != null) {
					peer.getController().transmitMessage("Connection Closed");
				}
				logInfoMessage("Exception in direct connection listener " + e.getLocalizedMessage());
			} catch (ULCAbaVNCMsgDispatcherException e) {
				if (peer != null && peer.getController() != null) {
					peer.getController().transmitMessage("Connection Closed");
				}
				logInfoMessage("Messaging finished normally. Closing socket." + e.getLocalizedMessage());
			} finally {
				ss.close();
			}
		}

		protected abstract boolean runFor(Socket socketConnectedToPeer) throws IOException, ULCAbaVNCMsgDispatcherException;

		/* We have socket to the peer, and a socket to the server */
		protected final boolean talkVia(int initiator, int target, Socket socketConnectedToServer, Socket socketConnectedToPeer) throws IOException, InterruptedException, ULCAbaVNCMsgDispatcherException {
			boolean endCondition = false;
			socketConnectedToPeer.setTcpNoDelay(true);
			// Only the input side is buffered here; the output goes straight to the socket.
			InputStream is = new BufferedInputStream(socketConnectedToPeer.getInputStream());
			OutputStream os = socketConnectedToPeer.getOutputStream();
			logInfoMessage("Direct connection attempt from " + socketConnectedToPeer.getInetAddress().getHostAddress());
			// The subclass learns of the link before the handshake begins; the handshake and talk
			// then run on this listener thread and block until talking ends.
			gotDirectConnect(initiator, target, socketConnectedToServer, socketConnectedToPeer);
			encryptThenWaitForHandshakeThenTalk(socketConnectedToPeer, is, os);
			return endCondition;
		}

		/* Called when talking is finished */
		public void endTalking(int initiator, int target, Socket socketConnectedToServer, Socket socketConnectedToPeer) {
			boolean endCondition = false;

			try {
				// The peer socket is closed before endDirectConnect, so the subclass receives an
				// already closed socket; a failing close is printed and does not stop the call
				// below.
				socketConnectedToPeer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				endCondition = endDirectConnect(initiator, target, socketConnectedToServer, socketConnectedToPeer);
			} catch (SocketException e1) {
				endCondition = false;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void interrupt() {
			try {
				// Closing ss first is what unblocks accept, which does not respond to thread
				// interruption; a failing close is ignored and the interrupt still proceeds.
				ss.close();
			} catch (IOException desperate) {
				// fall through, bequeath control to forced interrupt
			}
			super.interrupt();
		}
	}

	protected abstract boolean talkRFB(Socket s, ULCAbaMessagingInputStream is, ULCAbaMessagingOutputStream os) throws IOException;

	public void setPeerOptions(PeerOptions peerOptions) {
		this.peerOptions = peerOptions;
	}

	public int getReportInterval() {
		return reportInterval;
	}

	public void setReportInterval(int reportInterval) {
		this.reportInterval = reportInterval;
	}

	/**
	 * Builds a connection report from the socket's remote and local endpoints plus the error code
	 * and sends it on os; returns true if dispatch did not throw IOException. Resolving host names
	 * here may perform reverse DNS lookups.
	 */
	protected static boolean reportToDiscoveryServerMonitor(int origin, int target, Socket socket, OutputStream os, int errorCode) {
		ULCAbaVNCMsgGeneric rpt = ULCAbaVNCMessageProtocol.createMessagePeerConnectionReport(origin, target, socket.getInetAddress().getHostName(), socket.getPort(), socket.getLocalAddress().getHostName(),
				socket.getLocalPort(), errorCode, ULCAbaVncProtocolStates.PEER_REPORT_RESPONSE);
		try {

			ULCAbaMessagingOutputStream messagingOutputStream = new ULCAbaMessagingOutputStream(os, "Peer - Report", socket.getPort());
			ULCAbaVNCMsgDispatcher.dispatchMessage(rpt, messagingOutputStream);
		} catch (IOException e) {
			// we failed to get the report through or to find server - deal with
			// the error
			UIAVAbaVNCController.localLogOutput("Cannot report success to server!");
			return false;
		}

		return true;
	}
}
