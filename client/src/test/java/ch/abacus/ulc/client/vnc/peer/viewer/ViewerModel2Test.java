/*
 * Two tests of the viewer's connection handler with controller logs sent to a temp dir. The first
 * logs in a viewer, which creates the handler, then launches with fresh options and checks that
 * the same handler now holds the host settings of those options. The second plays a host on a
 * local server socket that sends a pre-encoded handshake in two writes, and checks that a handler
 * built with direct-connection options connects to it.
 */
package ch.abacus.ulc.client.vnc.peer.viewer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.ulc.client.vnc.AMESController;
import ch.abacus.ulc.client.vnc.HostPeer;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaMessagingOutputStream;
import ch.abacus.ulc.shared.vnc.util.messaging.ULCAbaVNCMsgDispatcher;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol;

class ViewerModel2Test {
    @TempDir
    Path logs;

    /**
     * Options for a viewer with the given computer name; every other argument is fixed, with
     * organisation SupportOrg and user vieweruser.
     */
    static ViewerOptions options(String computerName) {
        return new ViewerOptions(new ArrayList<>(), 0, 6, 100, 6, false, true, true, false, false, false, 0,
                "SupportOrg", computerName, "vieweruser", true, true, true, false, false, false, false);
    }

    @Test
    void aLaunchWithNewOptionsConnectsTheHandlerToTheirHost() throws Exception {
        // The log folder is set on the shared controller before any viewer is created.
        AMESController.getController().setLogFolder(logs.toString());
        AbaVNCViewer2 viewer = new AbaVNCViewer2(new AMESController());
        // the registration builds the model and its handler with the options of that time
        viewer.login(options("ViewerPC"));
        ViewerHandler2 handler = viewer.getModel().handler();
        handler.uiTestMode = true;
        // the settings are built anew (new options), then the viewer is sent to a host
        ViewerOptions next = options("ViewerPC");
        next.setHostOrganizationName("SupportOrg");
        next.setHostComputerName("HostPC");
        next.setHostUserName("hostuser");
        next.setSessionPassword("pw4711");
        viewer.launch(next);
        // The four values are joined into one string, so a single failure shows all of them.
        assertEquals("SupportOrg||HostPC||hostuser pw4711", handler.getOptions().getHostOrganizationName() + "||"
                + handler.getOptions().getHostComputerName() + "||" + handler.getOptions().getHostUserName() + " "
                + handler.getOptions().getSessionPassword());
    }

    @Test
    void aHostWhoseHandshakeArrivesInTwoPiecesIsTakenUp() throws Exception {
        AMESController.getController().setLogFolder(logs.toString());
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // The host's handshake is encoded once, through the same dispatcher and stream type the
        // messaging uses, into a byte array.
        ULCAbaVNCMsgDispatcher.dispatchMessage(ULCAbaVNCMessageProtocol.createMessageEncryptedHandshake("SupportOrg||HostPC||hostuser", true, (short) 0),
                new ULCAbaMessagingOutputStream(answer, "host", 0));
        byte[] bytes = answer.toByteArray();
        // Port 0 lets the system choose a free port.
        try (ServerSocket host = new ServerSocket(0)) {
            HostPeer.daemon(() -> {
                Socket viewerSide = host.accept();
                // With TCP_NODELAY and a 200 ms pause, the first 8 bytes are likely to leave on
                // their own, so the handler has to assemble the handshake from two pieces.
                viewerSide.setTcpNoDelay(true);
                OutputStream out = viewerSide.getOutputStream();
                out.write(bytes, 0, 8);
                Thread.sleep(200);
                out.write(bytes, 8, bytes.length - 8);
            });
            // without a discovery server the handler makes one direct attempt to the host of the options
            ViewerOptions direct = options("ViewerPC");
            direct.setNoDiscoveryServerUsed(true);
            direct.setHostIPHostName("127.0.0.1");
            direct.setHostIPHostPort(host.getLocalPort());
            AbaVNCViewer2 viewer = new AbaVNCViewer2(new AMESController());
            // Built directly from the direct options; run is called on the test thread and the
            // connection is checked after it returns, then closeAll releases it.
            ViewerHandler2 handler = new ViewerHandler2(direct, "", new ClientVncViewerTalker2(viewer), 0, viewer);
            handler.run();
            assertTrue(handler.isConnected());
            handler.closeAll();
        }
    }
}
