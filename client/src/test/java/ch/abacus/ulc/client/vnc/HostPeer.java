/*
 * Plays the native host program in tests. In attach mode it listens on the Java host's client
 * port, connects to its server port, and reads run parameters (52), the discovery server (53) and
 * the end of parameters (54); only then does it listen for viewers and register. The public
 * constructor skips that talk and listens at once. Viewer requests from the discovery server lead
 * to an invitation, after the Java host's user is asked when one is attached. All work runs on
 * daemon threads that report to events, and close ends them by closing every kept socket.
 */
package ch.abacus.ulc.client.vnc;

import ch.abacus.ulc.shared.vnc.util.messaging.*;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgField.ULCAbaVNCMsgIdentity;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.hostconnect.ULCAbaHostConnectMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgTypeString;
import ch.abacus.ulc.shared.vnc.util.register.ULCAbaVNCServiceType;
import standin.vnchost.HostProgram;
import standin.vnchost.HostProgram.Work;

import java.io.Closeable;
import java.io.IOException;
import java.net.*;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import static ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol.*;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Test stand-in for the native VNC host program, which is not on this machine. It speaks the
 * project's host-connect protocol with the Java host (run parameters, discovery servers, viewer
 * confirmation), registers at a discovery server, invites a viewer that asks for it and answers
 * the viewer's handshake and test talk. It shares no screen. What happens is put in {@link #events}.
 */
public class HostPeer implements Closeable {
    /**
     * Text of each step, in order, read by await; anything that fails before close shows up here
     * as a "failed" entry.
     */
    public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /**
     * Every socket that close must close; copy-on-write, since threads add to it while close may
     * iterate over it.
     */
    private final List<Closeable> open = new CopyOnWriteArrayList<>();
    /**
     * Decision ids 72 or 73, handed from the Java host thread to accepts.
     */
    private final BlockingQueue<Integer> decisions = new LinkedBlockingQueue<>();
    /**
     * Set by close and read by next and thread on other threads, hence volatile.
     */
    private volatile boolean closed;
    /**
     * Null until attached, and accepts uses that null to accept every viewer; both writer threads
     * lock on it before sending.
     */
    private volatile ULCAbaMessagingOutputStream toJavaHost;
    /**
     * Set by the constructor, or by message 52 when attached; registration and the viewer
     * handshake use them, so 52 must arrive before 54.
     */
    private String sessionId;
    private int peerPort;

    /** A host registered as sessionId that accepts every viewer and takes them on peerPort. */
    public HostPeer(String sessionId, int peerPort) throws IOException {
        this.sessionId = sessionId;
        this.peerPort = peerPort;
        // Binds peerPort here, so the constructor fails at once if that port is taken.
        listenForViewers();
    }

    private HostPeer() {
    }

    /** The native host of a Java host: takes its client on javaClientPort and calls its server port. */
    public static HostPeer attach(int javaServerPort, int javaClientPort) throws IOException {
        HostPeer peer = new HostPeer();
        // The client side is bound before the talk starts, and its one accepted socket is kept
        // only so that close can release it.
        ServerSocket clientSide = peer.keep(new ServerSocket(javaClientPort));
        peer.thread(() -> peer.keep(clientSide.accept()));
        peer.thread(() -> peer.talkWithJavaHost(javaServerPort));
        return peer;
    }

    /**
     * Lets the system pick a port by binding 0, then closes the socket and returns that number.
     */
    public static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** Connects once something listens on the port (at most 30 s). */
    public static Socket connect(String host, int port) throws Exception {
        return HostProgram.connect(host, port);
    }

    /**
     * Checks the condition every 50 ms and fails with the given text after 15 s.
     */
    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50))
            assertTrue(System.currentTimeMillis() < end, what);
    }

    /** Waits for an event that starts with the given text and returns it. */
    public String await(String start) throws InterruptedException {
        // Takes events within a 30 s budget; events that do not start with the text are dropped,
        // so a later await cannot see them.
        long end = System.currentTimeMillis() + 30000;
        for (String e; System.currentTimeMillis() < end;) {
            if ((e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null && e.startsWith(start))
                return e;
        }
        // fail always throws; its generic result only lets this return statement compile.
        return fail("no event \"" + start + "\"");
    }

    public void registerAt(String host, int port) {
        thread(() -> {
            // Runs on its own thread until next throws, and after close that failure is reported
            // to no one.
            Socket s = keep(connect(host, port));
            ULCAbaMessagingInputStream in = new ULCAbaMessagingInputStream(s.getInputStream());
            ULCAbaMessagingOutputStream out = new ULCAbaMessagingOutputStream(s.getOutputStream(), "ds", port);
            // Registers sessionId with the port listenForViewers bound, so viewers can be sent
            // there.
            send(createMessageHostRegistrationRequest(sessionId, peerPort, (short) 0), out);
            while (true) {
                ULCAbaVNCMsgGeneric m = next(in);
                if (m.getMessageId() == 42)
                    events.add("registered " + sessionId);
                else if (m.getMessageId() == 22 && accepts(getViewerID(m)))
                    send(createMessageHostInviteDirectConnectionRequest(getHostID(m), getViewerID(m), "127.0.0.1", "127.0.0.1", peerPort, (short) 0), out);
            }
        });
    }

    /** Without a Java host every viewer is accepted; with one, its user is asked (message 71). */
    private boolean accepts(String viewerId) throws Exception {
        if (toJavaHost == null)
            return true;
        ULCAbaVNCMsgGeneric ask = new ULCAbaVNCMsgGeneric(new ULCAbaVNCMsgHeader(new ULCAbaVNCMsgIdentity(
                (short) ULCAbaVNCServiceType.HOSTCONNECT_SERVICE_TYPE.ordinal(), (short) 71, (short) 0)));
        ask.addParameter(new ULCAbaVNCMsgTypeString(viewerId));
        // The registration thread and the Java host thread both write to this stream, so each send
        // holds its lock to keep messages whole.
        synchronized (toJavaHost) {
            send(ask, toJavaHost);
        }
        // talkWithJavaHost puts 72 or 73 here; a 73, or no answer within 20 s, refuses the viewer.
        Integer decision = decisions.poll(20, TimeUnit.SECONDS);
        return decision != null && decision == 72;
    }

    private void talkWithJavaHost(int javaServerPort) throws Exception {
        Socket s = keep(connect("127.0.0.1", javaServerPort));
        ULCAbaMessagingInputStream in = new ULCAbaMessagingInputStream(s.getInputStream());
        toJavaHost = new ULCAbaMessagingOutputStream(s.getOutputStream(), "java host", javaServerPort);
        // Sends hello first and from then on only reacts; the loop ends on 90, or when next throws
        // after close.
        send(ULCAbaHostConnectMessageProtocol.createMessageHello(), toJavaHost);
        String dsHost = null;
        int dsPort = 0;
        while (true) {
            ULCAbaVNCMsgGeneric m = next(in);
            switch (m.getMessageId()) {
                case 52: // run parameters: options, computer, user, ..., local address, peer port, ..., organization
                    // Builds organization||computer||user from parameters 9, 1 and 2, which gives
                    // SupportOrg||HostPC||hostuser in the support test.
                    sessionId = m.getParameterAsString(9) + "||" + m.getParameterAsString(1) + "||" + m.getParameterAsString(2);
                    // For example "70000" becomes 4464 and "-1" becomes 65535.
                    peerPort = Integer.parseInt(m.getParameterAsString(7)) & 0xFFFF; // ports go as 16 bits
                    events.add("parameters " + sessionId + " password " + m.getParameterAsString(3) + " peer port " + peerPort);
                    break;
                case 53:
                    dsHost = m.getParameterAsString(0);
                    dsPort = Integer.parseInt(m.getParameterAsString(1)) & 0xFFFF;
                    break;
                case 54:
                    synchronized (toJavaHost) {
                        send(ULCAbaHostConnectMessageProtocol.createEndParametersAckResponse(), toJavaHost);
                    }
                    // Uses peerPort and the discovery server stored from 52 and 53, so both must
                    // arrive before 54; the ack goes out before listening starts.
                    listenForViewers();
                    registerAt(dsHost, dsPort);
                    break;
                case 72:
                case 73:
                    // Wakes accepts, which waits on this queue on the registration thread.
                    decisions.add((int) m.getMessageId());
                    break;
                case 90:
                    events.add("goodbye from the Java host");
                    return;
                default:
            }
        }
    }

    private void listenForViewers() throws IOException {
        // Created unbound, then bound to the wildcard address on peerPort; it is kept so that
        // close stops accept.
        ServerSocket ss = keep(new ServerSocket());
        ss.bind(new InetSocketAddress(peerPort));
        thread(() -> {
            while (true) {
                // Each viewer gets its own thread and its own count of text messages.
                Socket v = keep(ss.accept());
                thread(() -> {
                    ULCAbaMessagingInputStream in = new ULCAbaMessagingInputStream(v.getInputStream());
                    ULCAbaMessagingOutputStream out = new ULCAbaMessagingOutputStream(v.getOutputStream(), "viewer", v.getPort());
                    for (int texts = 0;;) {
                        ULCAbaVNCMsgGeneric m = next(in);
                        if (m.getMessageId() == 51) {
                            events.add("handshake " + getSessionID(m));
                            // Answers a handshake with hello, then with an encrypted handshake
                            // that carries this host's session id.
                            send(createMessageHello((short) 0), out);
                            send(createMessageEncryptedHandshake(sessionId, true, (short) 0), out);
                        } else if (m.getMessageId() == 52) {
                            texts++;
                            send(createMessageText("Hello, viewer", (short) 0), out);
                        } else if (m.getMessageId() == 2) {
                            events.add("goodbye after " + texts + " texts");
                            // The connection stays open after the goodbye; its thread ends only
                            // when next throws.
                            send(createMessageGoodbye((short) 0), out);
                        }
                    }
                });
            }
        });
    }

    /**
     * receiveMessage may yield null, so the loop keeps reading until a message arrives or close is
     * called; then it throws, which ends the caller's loop.
     */
    private ULCAbaVNCMsgGeneric next(ULCAbaMessagingInputStream in) throws Exception {
        ULCAbaVNCMsgGeneric m = null;
        while (m == null && !closed)
            m = ULCAbaVNCMsgDispatcher.receiveMessage(in);
        if (m == null)
            throw new IOException("closed");
        return m;
    }

    private static void send(ULCAbaVNCMsgGeneric m, ULCAbaMessagingOutputStream out) throws IOException {
        ULCAbaVNCMsgDispatcher.dispatchMessage(m, out);
    }

    /**
     * Records the resource for close and returns it, so it can wrap a constructor call.
     */
    private <T extends Closeable> T keep(T c) {
        open.add(c);
        return c;
    }

    /** Runs the work in a daemon thread and prints what fails. */
    public static Thread daemon(Work work) {
        return HostProgram.thread(work);
    }

    /**
     * Failures after close come from closed sockets and are dropped; earlier ones become "failed"
     * events.
     */
    private void thread(Work work) {
        daemon(() -> {
            try {
                work.run();
            } catch (Exception e) {
                if (!closed)
                    events.add("failed " + e);
            }
        });
    }

    @Override
    public void close() throws IOException {
        // closed is set before anything is closed, so the threads that then fail on their sockets
        // report nothing.
        closed = true;
        for (Closeable c : open)
            c.close();
    }
}
