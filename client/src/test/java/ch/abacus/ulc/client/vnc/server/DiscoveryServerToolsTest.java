/*
 * Tests the discovery server and the tools around it over real local sockets, HTTP and one child
 * process. A static temp dir receives the controllers' log files, which logged searches, so tests
 * can wait for a component to reach a stage. ask sends one request on a new connection and returns
 * the id of the first answer that is not a connection report request. Tests check answer ids and
 * recorded messages, and they stop the servers they start in finally blocks. The robot test passes
 * data out of its script through a static queue, because the launcher creates the script from its
 * class name.
 */
package ch.abacus.ulc.client.vnc.server;

import static ch.abacus.ulc.shared.vnc.util.messaging.protocols.vnc.ULCAbaVNCMessageProtocol.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import ch.abacus.ulc.client.vnc.AMESController;
import ch.abacus.ulc.client.vnc.HostPeer;
import ch.abacus.ulc.client.vnc.robot.*;
import ch.abacus.ulc.client.vnc.robot.commands.*;
import ch.abacus.ulc.client.vnc.robot.tests.AMESRobotTestSimple5;
import ch.abacus.ulc.client.vnc.test.ULCAbaVNCMsgSimulator;
import ch.abacus.ulc.shared.vnc.WebAccessHelper;
import ch.abacus.ulc.shared.vnc.peer.PeerProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.*;
import ch.abacus.ulc.shared.vnc.util.messaging.protocols.simple.ULCAbaSimpleMessageProtocol;
import ch.abacus.ulc.shared.vnc.util.messaging.types.ULCAbaVNCMsgType;

/** The discovery server and the tools around it: simulators, robot, web access. */
public class DiscoveryServerToolsTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void logsToTheTempDir() {
        AMESController.getController().setLogFolder(dir.toString());
    }

    /** Whether a log file of the controllers holds the text (the robot server logs "Begin Test" once it listens). */
    static boolean logged(String text) {
        // A listing or read failure counts as not found, so a waiting caller keeps polling instead
        // of failing.
        try (Stream<Path> files = Files.list(dir)) {
            return files.anyMatch(f -> {
                try {
                    return Files.readString(f).contains(text);
                } catch (IOException e) {
                    return false;
                }
            });
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends the request on a connection of its own and returns the id of the answer. */
    static int ask(int port, ULCAbaVNCMsgGeneric request) throws Exception {
        try (Socket c = HostPeer.connect("127.0.0.1", port)) {
            // A 10 s read timeout, together with the 10 s loop below, bounds how long ask waits.
            c.setSoTimeout(10000);
            ULCAbaVNCMsgDispatcher.dispatchMessage(request, new ULCAbaMessagingOutputStream(c.getOutputStream(), "ask", port));
            ULCAbaMessagingInputStream in = new ULCAbaMessagingInputStream(c.getInputStream());
            // Reads until an answer other than 13 arrives or 10 s pass; null reads are skipped.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
                ULCAbaVNCMsgGeneric m = ULCAbaVNCMsgDispatcher.receiveMessage(in);
                if (m != null && m.getMessageId() != 13) // 13: the server's connection report request
                    return m.getMessageId();
            }
            // fail throws; its generic return type lets it stand in for the int result.
            return fail("no answer");
        }
    }

    @Test
    void simulationFindsTheTestHostAndItsViewerTalksWithIt() throws Exception {
        // The simulation's discovery server uses the fixed port 4711, so the test stops early if
        // something already listens there.
        assertFalse(WebAccessHelper.isServerRunningOnPort(4711), "port 4711 of the simulation is taken");
        Path out = dir.resolve("simulation.txt");
        // The simulation runs in its own JVM with the same java executable and class path; two
        // system properties give its addresses, and its combined output goes to simulation.txt,
        // checked at the end.
        Process sim = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dch.abacus.ulc.client.vnc.test.address=127.0.0.1",
                "-Dch.abacus.ulc.client.vnc.test.address2=localhost", "ch.abacus.ulc.client.vnc.test.ULCAbaVNCSimulation")
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
        try (HostPeer host = new HostPeer(PeerProtocol.TESTKEY, HostPeer.freePort())) {
            host.registerAt("127.0.0.1", 4711); // as soon as the simulation's discovery server listens
            host.await("registered " + PeerProtocol.TESTKEY);
            assertEquals("handshake TestComputer||TestUserName||TestOrgName", host.await("handshake"));
            // The third word of the goodbye line is the number of texts exchanged, for example
            // "goodbye after 7" gives 7; it must lie between 5 and 10.
            int texts = Integer.parseInt(host.await("goodbye after").split(" ")[2]);
            assertTrue(texts >= 5 && texts <= 10, texts + " texts");
        } finally {
            // The child process is ended even when an assertion failed, with the wait for it
            // bounded at 10 s.
            sim.destroy();
            sim.waitFor(10, TimeUnit.SECONDS);
        }
        assertTrue(Files.readString(out).contains("Host is alive"));
    }

    @Test
    void messageSimulatorSendsEveryTestMessageToASimplePeer() throws Exception {
        // Thread-safe, because the peer thread adds entries while the test thread reads the list.
        List<String> received = new CopyOnWriteArrayList<>();
        try (ServerSocket ss = new ServerSocket(0)) {
            Thread peer = HostPeer.daemon(() -> {
                try (Socket s = ss.accept()) {
                    ULCAbaMessagingInputStream in = new ULCAbaMessagingInputStream(s.getInputStream());
                    ULCAbaMessagingOutputStream out = new ULCAbaMessagingOutputStream(s.getOutputStream(), "peer", s.getPort());
                    // Stops after 21 messages, the size of the expected list below.
                    while (received.size() < 21) { // up to the closing goodbye
                        ULCAbaVNCMsgGeneric m = ULCAbaVNCMsgDispatcher.receiveMessage(in);
                        if (m == null)
                            continue;
                        int id = m.getMessageId();
                        List<Object> values = new ArrayList<>();
                        // Records only the first value of each parameter.
                        for (ULCAbaVNCMsgType t : m.getParameters())
                            values.add(t.getValues().get(0));
                        received.add(id + " " + values);
                        // Replies to message 1 with a hello and to message 89 with a goodbye.
                        if (id == 1)
                            ULCAbaVNCMsgDispatcher.dispatchMessage(ULCAbaSimpleMessageProtocol.createMessageHello(), out);
                        else if (id == 89)
                            ULCAbaVNCMsgDispatcher.dispatchMessage(ULCAbaSimpleMessageProtocol.createMessageGoodbye(), out);
                    }
                }
            });
            Thread sim = HostPeer.daemon(() -> ULCAbaVNCMsgSimulator.main(new String[] {"127.0.0.1", String.valueOf(ss.getLocalPort())}));
            // Both joins are bounded; a thread still alive fails the test with the messages
            // received so far.
            sim.join(15000);
            peer.join(5000);
            assertFalse(sim.isAlive() || peer.isAlive(), received.toString());
        }
        // The exact ids and first values in arrival order; any change to what the simulator sends
        // must be mirrored here.
        assertEquals(Arrays.asList("1 []", "2 [Hello World]", "6 [true]", "6 [false]", "5 [42]", "5 [-46]", "10 [42, 42, Test 6]",
                "10 [-128, 420, Test 7]", "10 [-128, 4096, Test 8]", "10 [-85, -21588, Test 9]", "8 [128, 4096]",
                "8 [268435456, -1414786508]", "3 [-1414786508]", "4 [1311768467463790320]", "9 [Test 14, -85]",
                "11 [Test 15, 1195919696, true]", "11 [Test 16, -2122153084, false]", "7 [Test 17, 1195879340]",
                "12 [Test 18, Hello World]", "89 []", "3 []"), received);
    }

    /** A small robot script: the discovery server role starts its server, which answers, then stops it. */
    public static class StartAndStopScript extends AMESRobotTestSimple5 {
        /**
         * Static, so the test can read the answer from the script instance the launcher creates.
         */
        static final BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();

        @Override
        public void addCommands() {
            String host = (String) getScratchPad().get("DiscoveryServerHost");
            // parseInt throws if the port entry is missing from the scratch pad.
            int port = Integer.parseInt((String) getScratchPad().get("DiscoveryServerPort"));
            addCommandToScript(new AMESRobotScriptEntry(new AMESRobotCommandStartDiscoveryServer(port), getDiscoveryServerName(), 0));
            // Asks the freshly started server for a hello and queues the answer id, or -1 on any
            // error, so the test never waits for nothing.
            addCommandToScript(new AMESRobotScriptEntry(new AMESRobotCommand() {
                @Override
                public void doCommand(ULCAbaMessagingOutputStream none) {
                    try {
                        answers.add(ask(port, createMessageHello((short) 0)));
                    } catch (Exception e) {
                        answers.add(-1);
                    }
                }
            }, "", 0));
            // The server is stopped and a goodbye requested only after the hello was answered,
            // since the entries run in the order they were added.
            addCommandToScript(new AMESRobotScriptEntry(new AMESRobotCommandStopDiscoveryServer(host, port), getDiscoveryServerName(), 0));
            addCommandToScript(new AMESRobotScriptEntry(new AMESRobotCommandRequestGoodbye(), getDiscoveryServerName(), 0));
        }
    }

    @Test
    void robotClientStartsAndStopsADiscoveryServerOnItsServersScript() throws Exception {
        String robotPort = String.valueOf(HostPeer.freePort());
        int dsPort = HostPeer.freePort();
        // The host and port of the robot's discovery server are passed as system properties and
        // cleared in finally, so they do not leak into other tests.
        System.setProperty("ch.abacus.ulc.client.vnc.robot.DiscoveryServerHost", "127.0.0.1");
        System.setProperty("ch.abacus.ulc.client.vnc.robot.DiscoveryServerPort", String.valueOf(dsPort));
        try {
            Thread server = HostPeer.daemon(() -> AMESRobotLauncher.main(new String[] {"server", robotPort, "TestOrg", "RobotServer", "tester",
                    StartAndStopScript.class.getName()}));
            // The client is started only once the robot server's log shows its test has begun.
            HostPeer.waitFor(() -> logged("Begin Test for TestOrg||RobotServer||tester"), "the robot server does not listen");
            Thread client = HostPeer.daemon(() -> AMESRobotLauncher.main(new String[] {"client", "127.0.0.1", robotPort, "TestOrg", "DSMachine",
                    "tester", "DiscoveryServerName"}));
            // poll returns null after 20 s, which fails the comparison with 1, the id the test
            // expects for the hello answer.
            assertEquals(1, StartAndStopScript.answers.poll(20, TimeUnit.SECONDS), "the robot's discovery server says hello");
            client.join(10000);
            server.join(10000);
            assertFalse(client.isAlive() || server.isAlive(), "the robot client and server end after the goodbye");
            // After the goodbye, nothing may still listen on the discovery server's port.
            assertFalse(WebAccessHelper.isServerRunningOnPort(dsPort));
        } finally {
            System.clearProperty("ch.abacus.ulc.client.vnc.robot.DiscoveryServerHost");
            System.clearProperty("ch.abacus.ulc.client.vnc.robot.DiscoveryServerPort");
        }
    }

    @Test
    void robotServerWithoutATestReportsThatItDidNotStart() throws Exception {
        // A robot server started without a test must report false.
        assertFalse(new AMESRobotServer(HostPeer.freePort()).start());
    }

    @Test
    void discoveryServerSignsInAndOutAtTheWebAccessServer() throws Exception {
        List<String> calls = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port. The handler records each request URI; it answers /ipaddr with
        // the caller's address and everything else with ok.
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        web.createContext("/", exchange -> {
            String call = exchange.getRequestURI().toString();
            calls.add(call);
            byte[] body = (call.equals("/ipaddr") ? exchange.getRemoteAddress().getAddress().getHostAddress() : "ok")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        web.start();
        try {
            AbaVNCDiscoveryServer ds = new AbaVNCDiscoveryServer();
            ds.setWebServerAccessAddress("127.0.0.1", web.getAddress().getPort(), true);
            int port = HostPeer.freePort();
            Thread running = HostPeer.daemon(() -> ds.launch(port));
            // Waits for the sign-in /regdir?<port>; the public IP equals the loopback address that
            // /ipaddr returned.
            HostPeer.waitFor(() -> calls.contains("/regdir?" + port), "no sign-in at the web access server");
            assertEquals("127.0.0.1", ds.getInternetAccess().getPublicIp());
            ds.disconnect();
            running.join(5000);
            // After disconnect, and once the launch thread has ended or 5 s have passed, the
            // sign-out /rmdir?<port> must have been requested.
            assertTrue(calls.contains("/rmdir?" + port), calls.toString());
        } finally {
            web.stop(0);
        }
    }

    @Test
    void hostLookupAnswersNotFoundUntilTheHostRegisters() throws Exception {
        AbaVNCDiscoveryServer ds = new AbaVNCDiscoveryServer();
        int port = HostPeer.freePort();
        HostPeer.daemon(() -> ds.launch(port));
        String host = "SupportOrg||HostPC||hostuser";
        try {
            // The answer to a host lookup changes from 43 to 42 once the host is registered; a
            // direct connection request for a host that never registered gets 43.
            assertEquals(43, ask(port, createTestForHost(host, (short) 0)));
            assertEquals(42, ask(port, createMessageHostRegistrationRequest(host, 5901, (short) 0)));
            assertEquals(42, ask(port, createTestForHost(host, (short) 0)));
            assertEquals(43, ask(port, createMessageViewerDirectConnectionRequest("SupportOrg||OtherPC||other",
                    "SupportOrg||ViewerPC||vieweruser", "127.0.0.1", "127.0.0.1", 5902, (short) 0)));
        } finally {
            ds.disconnect();
        }
    }

    @Test
    void aViewerThatSaidGoodbyeRegistersAgain() throws Exception {
        AbaVNCDiscoveryServer ds = new AbaVNCDiscoveryServer();
        int port = HostPeer.freePort();
        HostPeer.daemon(() -> ds.launch(port));
        ULCAbaVNCMsgGeneric register = createMessageViewerRegistrationRequest("SupportOrg||ViewerPC||vieweruser", 0, (short) 0);
        try {
            // Registration and goodbye go over one connection, which try closes.
            try (Socket c = HostPeer.connect("127.0.0.1", port)) {
                ULCAbaMessagingOutputStream out = new ULCAbaMessagingOutputStream(c.getOutputStream(), "viewer", port);
                ULCAbaVNCMsgDispatcher.dispatchMessage(register, out);
                ULCAbaVNCMsgDispatcher.dispatchMessage(createMessageGoodbye((short) 0), out);
            }
            // A fresh registration must eventually be answered with 44; ask failures count as not
            // yet.
            HostPeer.waitFor(() -> {
                try {
                    return ask(port, register) == 44;
                } catch (Exception e) {
                    return false;
                }
            }, "the viewer is answered with the host list, not registered again");
        } finally {
            ds.disconnect();
        }
    }

    @Test
    void portTestRecordsAConnectionThatArrives() throws Exception {
        int port = HostPeer.freePort();
        TestServerHandler test = new TestServerHandler(null, port, 1000);
        // The handler is started before the connection and joined after it, so the result is read
        // only once its thread has ended.
        test.start();
        HostPeer.connect("127.0.0.1", port).close();
        test.join();
        assertTrue(test.getTestResult());
    }
}
