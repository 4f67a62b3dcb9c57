// Stand-in for the native host program of remote support, which no registry serves; written from the project's
// callers: peer.host.CmdExec2 starts it (the preferences name it as the host program, through the script
// stubs/vnc-host) as
//     <program> <Java server port> <Java client port> <log level> <log file>
// and the discovery server and the viewer talk to it. A plain stand-in: it speaks the project's messages with the
// Java host (hello and version; run parameters, discovery servers and their acknowledgement; the confirmation
// request of each viewer and the accept/reject answer; goodbye), registers at the discovery servers, invites the
// viewers its user accepts, and answers a viewer's handshake and the RFB protocol version. It shares no screen.
// What it does goes to its log file, one line each.
package standin.vnchost;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HostProgram {

    /** Service types of the messages: the peers' and discovery server's, and the Java host's. */
    static final int VNC = 2, HOST_CONNECT = 10;
    static final String RFB_VERSION = "RFB 003.008\n";

    private final PrintWriter log;
    private final BlockingQueue<Integer> decisions = new LinkedBlockingQueue<>();
    private DataOutputStream toJavaHost;
    private String sessionId;
    private String address;
    private int peerPort;

    HostProgram(String logFile) throws IOException {
        log = logFile == null ? new PrintWriter(System.out, true) : new PrintWriter(new FileWriter(logFile, true), true);
    }

    public static void main(String[] args) throws Exception {
        HostProgram host = new HostProgram(args.length > 3 ? args[3] : null);
        ServerSocket clientSide = new ServerSocket(Integer.parseInt(args[1]));
        thread(() -> host.answerJavaClient(clientSide.accept()));
        host.talkWithJavaHost(Integer.parseInt(args[0]));
        host.log("ends");
        System.exit(0);
    }

    void log(String text) {
        log.println("host program: " + text);
    }

    /** The Java host's client side: its hello and version are answered with this program's. */
    void answerJavaClient(Socket s) throws IOException {
        DataInputStream in = input(s);
        DataOutputStream out = output(s);
        for (Message m; (m = Message.read(in)).id != 90;) {
            if (m.id == 2) {
                log("the Java host has version " + m.params);
                Message.write(out, HOST_CONNECT, 1);
                // version, subversion, revision, and the version of the startup parameters the Java host sends (2)
                Message.write(out, HOST_CONNECT, 2, 2018, 0, 0, 2);
            }
        }
        Message.write(out, HOST_CONNECT, 90);
    }

    /** The Java host's server side: parameters, confirmations and goodbye. */
    void talkWithJavaHost(int port) throws Exception {
        Socket s = connect(InetAddress.getLoopbackAddress().getHostAddress(), port);
        DataInputStream in = input(s);
        toJavaHost = output(s);
        send(toJavaHost, HOST_CONNECT, 1);
        List<Object[]> discoveryServers = new ArrayList<>();
        try {
            for (Message m; (m = Message.read(in)).id != 90;) {
                if (m.id == 52) {
                    // options, computer, user, password, download folder, public and local address, peer port, ...,
                    // organization, ...
                    sessionId = m.params.get(9) + "||" + m.params.get(1) + "||" + m.params.get(2);
                    address = (String) m.params.get(6);
                    peerPort = (Integer) m.params.get(7);
                    log("run parameters: " + sessionId + " on " + address + ":" + peerPort);
                } else if (m.id == 53) {
                    discoveryServers.add(new Object[] {m.params.get(0), m.params.get(1)});
                } else if (m.id == 54) {
                    send(toJavaHost, HOST_CONNECT, 55);
                    log("ready for viewers");
                    ServerSocket viewers = new ServerSocket(peerPort);
                    thread(() -> {
                        while (true) {
                            Socket viewer = viewers.accept();
                            thread(() -> serveViewer(viewer));
                        }
                    });
                    for (Object[] ds : discoveryServers)
                        thread(() -> registerAt((String) ds[0], (Integer) ds[1]));
                } else if (m.id == 72 || m.id == 73) {
                    decisions.add(m.id);
                }
            }
            log("goodbye from the Java host");
        } catch (IOException e) {
            log("the Java host is gone: " + e);
        }
    }

    /** Registers at a discovery server; a viewer that asks for this host is invited once the user accepts it. */
    void registerAt(String host, int port) throws Exception {
        Socket s = connect(host, port);
        DataInputStream in = input(s);
        DataOutputStream out = output(s);
        Message.write(out, VNC, 31, sessionId, (short) peerPort);
        for (Message m; (m = Message.read(in)).id != 3;) {
            if (m.id == 42) {
                log("registered at " + host + ":" + port + " as " + sessionId);
            } else if (m.id == 22) {
                String viewerId = (String) m.params.get(1);
                log("viewer " + viewerId + " asks for this host: the user is asked");
                decisions.clear();
                send(toJavaHost, HOST_CONNECT, 71, viewerId);
                Integer decision = decisions.poll(120, TimeUnit.SECONDS);
                if (decision != null && decision == 72) {
                    Message.write(out, VNC, 32, m.params.get(0), viewerId, address, address, peerPort);
                    log("viewer " + viewerId + " accepted: invited to " + address + ":" + peerPort);
                } else {
                    log("viewer " + viewerId + " rejected");
                }
            }
        }
        log("goodbye from the discovery server " + host + ":" + port);
    }

    /** A viewer's connection: its handshake, the RFB protocol versions, then the session until it ends. */
    void serveViewer(Socket s) throws IOException {
        DataInputStream in = input(s);
        DataOutputStream out = output(s);
        Message m;
        while ((m = Message.read(in)).id != 51)
            ;
        String viewerId = (String) m.params.get(0);
        Message.write(out, VNC, 1);
        Message.write(out, VNC, 51, sessionId, true);
        out.write(RFB_VERSION.getBytes(StandardCharsets.US_ASCII));
        out.flush();
        byte[] version = new byte[RFB_VERSION.length()];
        in.readFully(version);
        log("session with " + viewerId + " started: " + new String(version, StandardCharsets.US_ASCII).trim());
        try {
            while (in.read() != -1)
                ;
        } catch (IOException e) {
            // the viewer is gone
        }
        s.close();
        log("session with " + viewerId + " ended");
    }

    private static void send(DataOutputStream out, int service, int id, Object... params) throws IOException {
        synchronized (out) {
            Message.write(out, service, id, params);
        }
    }

    private static DataInputStream input(Socket s) throws IOException {
        return new DataInputStream(new BufferedInputStream(s.getInputStream()));
    }

    private static DataOutputStream output(Socket s) throws IOException {
        return new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
    }

    /** Connects once something listens there (at most 30 s). */
    public static Socket connect(String host, int port) throws Exception {
        for (long end = System.currentTimeMillis() + 30000;; Thread.sleep(100)) {
            try {
                return new Socket(host, port);
            } catch (IOException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
            }
        }
    }

    public interface Work {
        void run() throws Exception;
    }

    /** Runs the work in a daemon thread and prints what fails. */
    public static Thread thread(Work work) {
        Thread t = new Thread(() -> {
            try {
                work.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * A message as the project's messaging streams frame it: 0x4747, its length, service, id and state (0), the
     * parameter count, each parameter as its length, its type and its bytes, then 0x4748.
     */
    static final class Message {
        final int id;
        final List<Object> params = new ArrayList<>();

        private Message(int id) {
            this.id = id;
        }

        /** Parameters: String (type 2), Integer (1), Short (10), Boolean (5). */
        static void write(DataOutputStream out, int service, int id, Object... params) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream body = new DataOutputStream(bytes);
            for (Object p : params) {
                byte[] value = p instanceof String ? ((String) p).getBytes()
                        : p instanceof Integer ? ByteBuffer.allocate(4).putInt((Integer) p).array()
                        : p instanceof Short ? ByteBuffer.allocate(2).putShort((Short) p).array()
                        : new byte[] {(byte) ((Boolean) p ? 1 : 0)};
                body.writeInt(value.length);
                body.writeByte(p instanceof String ? 2 : p instanceof Integer ? 1 : p instanceof Short ? 10 : 5);
                body.write(value);
            }
            out.writeShort(0x4747);
            out.writeInt(14 + bytes.size());
            out.writeShort(service);
            out.writeShort(id);
            out.writeShort(0);
            out.writeShort(params.length);
            bytes.writeTo(out);
            out.writeShort(0x4748);
            out.flush();
        }

        /** Strings, ints, shorts and ports (unsigned) and booleans are read as such, other types as bytes. */
        static Message read(DataInputStream in) throws IOException {
            if (in.readShort() != 0x4747)
                throw new IOException("not a message");
            in.readInt();
            in.readShort();
            Message m = new Message(in.readShort());
            in.readShort();
            for (int i = in.readShort(); i > 0; i--) {
                byte[] value = new byte[in.readInt()];
                int type = in.readByte();
                in.readFully(value);
                ByteBuffer b = ByteBuffer.wrap(value);
                m.params.add(type == 2 ? new String(value) : type == 1 ? b.getInt()
                        : type == 10 || type == 11 ? b.getShort() & 0xFFFF : type == 5 ? value[0] != 0 : value);
            }
            in.readShort();
            return m;
        }
    }
}
