/*
 * Runs support sessions between controllers over loopback, in the order set by Order. The shared
 * controller starts a discovery server before all tests and stops it after them. The first test
 * starts a host whose native side HostPeer plays, then has a second controller's viewer ask for
 * it, be confirmed by the host user and be invited. The second points a controller at a host
 * program that does not exist, and the third lets a viewer client reach the same host twice.
 */
package ch.abacus.ulc.client.vnc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.ulc.client.vnc.peer.host.AbaVNCHost2;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.util.AMESConfigurationError;
import ch.abacus.ulc.shared.vnc.util.DiscoveryServerDescription;

/**
 * A support session. The host's controller runs the discovery server on loopback and starts
 * the host, whose native program is played by {@link HostPeer}; a second controller's viewer
 * registers, asks for the host, is confirmed by the host's user and invited.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RemoteSupportSessionTest {
    /**
     * One temporary folder for all tests, used for the logs and for the host program path of the
     * second test.
     */
    @TempDir
    static Path logs;
    static AMESController host;
    static int dsPort;

    @BeforeAll
    static void startDiscoveryServer() throws Exception {
        // The shared controller, which also acts as the host in the first test.
        host = AMESController.getController();
        host.setLogFolder(logs.toString());
        // A free loopback port, added to the controller's own discovery server list before the
        // server is launched on it.
        dsPort = HostPeer.freePort();
        host.addDiscoveryServerDescription("127.0.0.1", dsPort);
        host.launchDiscoveryServer(null, "127.0.0.1", dsPort);
        // The launch is not awaited, so the test polls until the server reports running, for at
        // most 15 s.
        HostPeer.waitFor(host::isDiscoveryServerRunning, "the discovery server does not run");
    }

    @AfterAll
    static void stopDiscoveryServer() throws Exception {
        host.disconnectDiscoveryServer();
    }

    static void identify(AMESController c, String computer, String user) throws Exception {
        c.setOrganizationName("SupportOrg");
        c.setComputerName(computer);
        c.setUserName(user);
        // Each call takes a new free port, so the host and the viewer never share a peer port.
        c.setDefaultPeerPort(HostPeer.freePort());
    }

    @Test
    @Order(1)
    void viewerIsConfirmedAndInvitedToTheHost() throws Exception {
        CompletableFuture<String> asked = new CompletableFuture<>();
        // The test asserts that this is called with the viewer's organization, computer and user;
        // it records them and accepts the viewer at once.
        AMESUIConnectorClient hostUser = new AMESUIConnectorClient() {
            @Override
            public void fillOutHostConfirmationDialog(String organization, String computerName, String userName) {
                asked.complete(organization + "/" + computerName + "/" + userName);
                acceptViewer();
            }
        };
        AMESController viewer = new AMESController();
        // Listens on the Java host's debug wait port and connects to its communication port, both
        // fixed constants.
        try (HostPeer nativeHost = HostPeer.attach(AbaVNCHost2.DEFAULT_JAVA_COMMUNICATION_PORT, AbaVNCHost2.DEFAULT_DEBUG_WAIT_PORT)) {
            // the viewer and the host end while the native host still answers: its end would also end the
            // viewer, on the viewer's own thread
            try {
                identify(host, "HostPC", "hostuser");
                host.loadHost("pw4711");
                host.startHost("pw4711", false);
                // The event shows that the Java host passed on the password and the peer port set
                // by identify, with the session id built as organization||computer||user.
                assertEquals("parameters SupportOrg||HostPC||hostuser password pw4711 peer port " + host.getDefaultPeerPort(),
                        nativeHost.await("parameters"));
                // The native host registers only after the parameters have ended, so this waits
                // for that too.
                nativeHost.await("registered");
                assertNotNull(host.getHostsCollection().findMatch("SupportOrg||HostPC||hostuser"));

                identify(viewer, "ViewerPC", "vieweruser");
                viewer.addDiscoveryServerDescription("127.0.0.1", dsPort);
                assertTrue(viewer.registerViewerWithDiscoveryServer("ViewerPC", "vieweruser", "SupportOrg"));
                // Empty address and zero port; the host is named by organization, computer and
                // user.
                viewer.connectViewerToHost("", 0, "SupportOrg", "HostPC", "hostuser", "pw4711", false, false, false);
                // Confirmation goes through the host user, so the wait allows 20 s.
                assertEquals("SupportOrg/ViewerPC/vieweruser", asked.get(20, TimeUnit.SECONDS));
                // The native host sees the viewer's handshake with the viewer's own session id.
                nativeHost.await("handshake SupportOrg||ViewerPC||vieweruser");
                HostPeer.waitFor(() -> viewer.viewer.getModel().isConnected(), "the viewer does not take up the session");
            } finally {
                host.removedULCConnection(hostUser);
                if (viewer.isViewerConnected())
                    viewer.disconnectViewer();
                host.disconnectHost();
            }
        }
        // After the Java host and its native peer have closed, the fixed communication port must
        // be free again for the next tests.
        HostPeer.waitFor(() -> !WebAccessHelper.isServerRunningOnPort(AbaVNCHost2.DEFAULT_JAVA_COMMUNICATION_PORT),
                "the Java host keeps its port after the disconnect");
    }

    @Test
    @Order(2)
    void missingHostProgramIsConfigurationError2() throws Exception {
        AMESController c = new AMESController();
        identify(c, "OtherPC", "otheruser");
        // A path in the temporary folder where no file is ever created.
        c.setHostProgramName(logs.resolve("host-program").toString());
        c.addDiscoveryServerDescription("127.0.0.1", dsPort);
        c.loadHost("pw");
        // the next check loads the host that did not load again, and finds its program missing again
        c.resetConfigurationErrors();
        c.loadHost("pw");
        c.disconnectHost();
        // the Java host still waits on its server port for the program it could not start
        HostPeer.connect("127.0.0.1", AbaVNCHost2.DEFAULT_JAVA_COMMUNICATION_PORT).close();
        // The second load must report the missing program again, as the flag, in canRunHost and in
        // the report text.
        assertTrue(c.configurationErrors.isErrorPresent(AMESConfigurationError.ERR_NO_HOST_PROGRAM_FOUND));
        assertFalse(c.configurationErrors.canRunHost());
        assertTrue(c.configurationErrors.getReport().contains("No host program found"));
    }

    @Test
    @Order(3)
    void viewerClientReachesTheHostAgainAfterItsSessionEnded() throws Exception {
        // Serializes the discovery server list passed to setClientPreferences: a leading text, the
        // count 1, then host, port and a byte for the one server, and a closing text.
        ByteArrayOutputStream servers = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(servers)) {
            out.writeUTF("|VAN");
            out.writeInt(1);
            out.writeUTF("127.0.0.1");
            out.writeInt(dsPort);
            out.writeByte(0);
            out.writeUTF("NAV|");
        }
        // Without a Java host, this peer accepts every viewer.
        try (HostPeer nativeHost = new HostPeer("SupportOrg||HostPC2||hostuser", HostPeer.freePort())) {
            nativeHost.registerAt("127.0.0.1", dsPort);
            nativeHost.await("registered");
            // the viewer client's controller as the server creates and sets it up
            UIAAbaVNCController viewer = new UIAAbaVNCController();
            viewer.setClientPreferences(dsPort, "SupportOrg", "ViewerPC", "vieweruser", 0, 6, 100, 6, 1, logs.toString(), "",
                    logs.toString(), HostPeer.freePort(), 792, servers.toByteArray());
            // Taken once, so both rounds check the state of the same description.
            DiscoveryServerDescription ds = viewer.getController().getDiscoveryServerDescriptions().get(0);
            // The second round shows that the viewer client can connect again after its first
            // session ended.
            for (int session = 1; session <= 2; session++) {
                viewer.connectViewerToDiscoveryServer();
                viewer.connectViewerToHost("", 0, "SupportOrg", "HostPC2", "hostuser", "pw", false, false, false);
                // A prefix match, since the viewer's full id comes from the preferences; await
                // drops the first round's handshake, so the second round needs a new one.
                nativeHost.await("handshake SupportOrg||");
                HostPeer.waitFor(() -> viewer.getController().viewer.getModel().isConnected(), "session " + session + " is not taken up");
                // the viewer library reports the end of the session (its window closed)
                viewer.getController().viewer.viewerIsDone();
                // Waits until the description's state is 3, the value the test expects once the
                // session has ended.
                HostPeer.waitFor(() -> ds.getServerState().getServerState() == 3, "the viewer keeps its discovery server link");
            }
        }
    }
}
