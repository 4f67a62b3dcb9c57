// Stand-in for the VNC viewer library (com.glavsoft.viewer), written from the project's callers, which reach it by
// reflection (peer.viewer.ClientVncViewerTalker2, AbaVNCViewer2, UIAAbaVNCViewer, UIAAbaVNCTestController). A plain
// stand-in: it connects where the project tells it to, takes the host's RFB protocol version and answers it, and
// shows in a plain window that it is connected to that host. It shares no screen, decodes no frames and transfers
// no files: a file it is asked to send or receive is named in its window. Closing the window, or the host ending
// the connection, ends the viewer and reports that to the project.
package com.glavsoft.viewer;

import com.glavsoft.viewer.swing.ConnectionPresenter;
import com.glavsoft.viewer.swing.Utils;
import com.glavsoft.viewer.swing.ViewerEventsListener;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/** A viewer of one host. */
public class VNCViewer {

    /** The protocol version this viewer speaks. */
    static final String RFB_VERSION = "RFB 003.008\n";

    /** The project's object told of the end (its viewerIsDone), unless a connection view is set. */
    private final Object owner;
    /** The project's connection frame, given by setConnectionView. */
    private Window connectionView;
    private String hostName;
    private int port;
    private Socket socket;
    private JFrame window;
    private JLabel label;
    private volatile long lastDataExchange = -1;
    private boolean ended;

    private VNCViewer(Object owner) {
        this.owner = owner;
    }

    /** The version of the viewer the project is written for, in the four parts it reads. */
    public static String getVersionInformation() {
        return "2018.0.0.5";
    }

    /** A viewer on a connection the project has opened (its handshake done) to the host. */
    public static Object makeViewer(String hostAddress, String hostName, int localPort, String password,
            String encoding, String colorDepth, String compressionLevel, String jpegQuality, String scalingFactor,
            boolean viewOnly, boolean showControls, boolean allowCopyRect, boolean shareDesktop,
            boolean localPointer, String downloadDirectory, Socket socket, InputStream in, OutputStream out,
            Object viewerWindow) {
        // Of its arguments only hostName, the socket, the two streams and viewerWindow are used;
        // the password, encoding, colour depth, compression, JPEG quality, scaling, view-only,
        // controls, copy-rect, desktop-sharing, pointer and download settings are ignored, whereas
        // a real VNC viewer applies them to the session it shows.
        VNCViewer viewer = new VNCViewer(viewerWindow);
        viewer.hostName = hostName;
        if (socket != null)
            viewer.talk(socket, in, out);
        return viewer;
    }

    /** A viewer that connects later, through setupViewerParameters. */
    public static Object makeEmptyVNCViewer(Object owner) {
        return new VNCViewer(owner);
    }

    /** The project's connection frame shows the connecting; it gets the presenter and the close listener. */
    public static void setConnectionView(Object viewer, Object frame, Object owner) {
        VNCViewer v = (VNCViewer) viewer;
        v.connectionView = (Window) frame;
        call(frame, "setConnectionPresenter", new ConnectionPresenter(v));
        call(frame, "setOnCloseListener", new ViewerEventsListener(v));
    }

    public static void doDefaultShow(Object viewer) {
        call(((VNCViewer) viewer).connectionView, "showView");
    }

    public void setupViewerParameters(String remoteHost, int remotePort, String password, String colorSetting,
            String compressionSetting, String imageQuality, String scalingFactor, boolean viewOnly,
            boolean localPointer, Object viewerObject) {
        // Only the host and port are taken; the password and the colour, compression, quality,
        // scaling, view-only and pointer settings are ignored, so no VNC authentication takes
        // place, unlike a real viewer, which uses the password when the host asks for it.
        hostName = remoteHost;
        port = remotePort;
        call(connectionView, "setHostName", remoteHost);
        connect();
    }

    /** Connects to the host set by setupViewerParameters; the connection frame tells how that went. */
    public void connect() {
        Thread t = new Thread(() -> {
            try {
                Socket s = new Socket(hostName, port);
                SwingUtilities.invokeLater(() -> call(connectionView, "closeView"));
                talk(s, s.getInputStream(), s.getOutputStream());
            } catch (IOException e) {
                SwingUtilities.invokeLater(() -> {
                    call(connectionView, "setMessage", "Cancelled");
                    call(connectionView, "showConnectionErrorDialog", "Cannot connect to " + hostName + ":" + port + ": " + e.getMessage());
                });
            }
        }, "VNC viewer connect");
        t.setDaemon(true);
        t.start();
    }

    /** A plain window has nothing to zoom. */
    public void setZoomToFitSelected(boolean zoomToFit) {
    }

    /** When data last came from the host (-1: never). */
    public long getLastDataExchangeWithHost() {
        return lastDataExchange;
    }

    /** Takes the host's protocol version, answers it and shows the window, then waits for the host's end. */
    private void talk(Socket s, InputStream in, OutputStream out) {
        socket = s;
        Thread t = new Thread(() -> {
            try {
                s.setSoTimeout(0);
                byte[] version = new byte[RFB_VERSION.length()];
                new DataInputStream(in).readFully(version);
                // This stub answers 3.8 whatever version the host sent and then sends nothing
                // more. After this exchange it reads and drops every byte, whereas an RFB client
                // goes on to the security handshake and ClientInit before any framebuffer updates
                // come.
                out.write(RFB_VERSION.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                lastDataExchange = System.currentTimeMillis();
                String text = "Connected to host '" + hostName + "' (" + s.getInetAddress().getHostAddress() + ":"
                        + s.getPort() + "), " + new String(version, StandardCharsets.US_ASCII).trim();
                SwingUtilities.invokeLater(() -> show(text));
                while (in.read() != -1)
                    lastDataExchange = System.currentTimeMillis();
            } catch (IOException e) {
                // the connection is gone: the viewer ends
            }
            SwingUtilities.invokeLater(this::end);
        }, "VNC viewer " + hostName);
        t.setDaemon(true);
        t.start();
    }

    private void show(String text) {
        if (ended)
            return;
        window = new JFrame("VNC viewer - " + hostName);
        window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        label = new JLabel(text, SwingConstants.CENTER);
        window.add(label);
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                end();
            }
        });
        window.setSize(480, 160);
        Utils.decorateDialog(window);
        Utils.centerWindow(window);
        window.setVisible(true);
    }

    /** The project's file transfer to the host: this plain viewer transfers none and names the file in its window. */
    public void sendFile(String fileName) {
        tell("Asked to send " + fileName + ": no file transfer in this viewer");
    }

    public void receiveFile(String downloadDirectory, String fileName) {
        tell("Asked to receive " + fileName + " into " + downloadDirectory + ": no file transfer in this viewer");
    }

    private void tell(String text) {
        SwingUtilities.invokeLater(() -> {
            if (label != null)
                label.setText(text);
        });
    }

    /** Ends the viewer once: closes the connection and the window. */
    public synchronized boolean close() {
        if (ended)
            return false;
        ended = true;
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            // closed already
        }
        if (window != null)
            window.dispose();
        return true;
    }

    /**
     * The viewer ended on its side (its window closed, the connection gone): the project's connection frame is
     * closed as its user closes it, or else the project is told that the viewer is done.
     */
    private void end() {
        if (ended)
            return;
        if (connectionView != null)
            connectionView.dispatchEvent(new WindowEvent(connectionView, WindowEvent.WINDOW_CLOSING));
        else if (close())
            call(owner, "viewerIsDone");
    }

    /** Calls the project's public method of that name and argument count, where the object has one. */
    private static void call(Object target, String name, Object... args) {
        if (target == null)
            return;
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                try {
                    m.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                }
                return;
            }
        }
    }
}
