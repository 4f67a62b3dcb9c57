/*
 * Launches the client against a scripted server and checks the jobs that move client files. These
 * are upload and download through the server's /files/ directory, storing with length and checksum
 * checks, listing, folder creation and deletion, cookies sent with uploads, an image shown from a
 * served file, transfer messages between two client objects, and a file list dropped on a label.
 * Tests fill served before launching, and the overridden startServer writes it into the server's
 * files, so those files exist before the client asks for them. file builds the scenario value by
 * which the server names a client path.
 */
package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.ulc.client.util.FileListTransferable;

/**
 * Through the program's start and the server stand-in: client files (uploaded to and
 * downloaded from the stand-in's /files/), an image from there, transfer routing and a file dropped on
 * a label.
 */
class ClientFilesJobsTest extends AbstractLaunchTest {
    /**
     * A fresh directory for each test holds the local files the client reads and writes.
     */
    @TempDir
    Path dir;
    /** Files the stand-in serves under /files/ from its start on. */
    final Map<String, byte[]> served = new HashMap<>();

    @Override
    int startServer(String scenario) throws Exception {
        // Files are written only after super.startServer, once the server's files directory exists
        // and before the client's first request.
        int port = super.startServer(scenario);
        for (Map.Entry<String, byte[]> e : served.entrySet()) {
            Files.write(server.getFiles().resolve(e.getKey()), e.getValue());
        }
        return port;
    }

    /** A client file value of the scenario: the server's reference to the file at that path. */
    static String file(Path p) {
        // For a path p/a.txt the value holds the text [Client]p/a.txt.
        return "raw(\"ch.abacus.ulc.client.io.ClientFileContainer\", \"[Client]" + p + "\")";
    }

    @Test
    void clientFilesUploadedStoredListedDeleted() throws Exception {
        // 22 bytes, which the store call later states as its expected length, 22L.
        byte[] text = "hello from the client\n".getBytes(StandardCharsets.UTF_8);
        Files.write(dir.resolve("hello.txt"), text);
        String files = "http://127.0.0.1:${port}/files/";
        // The store runs only after loadSuccess, so up.txt is on the server by then. Listing,
        // mkdirs and the deletes follow the store's success.
        launch(FRAME
                + "create 20 ch.abacus.ulc.client.io.UIAClientFileLoad\n"
                + "create 21 ch.abacus.ulc.client.io.UIAClientFileStore\n"
                + "create 22 ch.abacus.ulc.client.io.UIAClientFileUpdate\n"
                + "create 23 ch.abacus.ulc.client.io.UIAClientFileDelete\n"
                + "create 24 ch.abacus.ulc.client.io.UIAClientFolderCreate\n"
                + "call 20 loadClientFile " + file(dir.resolve("hello.txt")) + " \"" + files + "up.txt?ticket=1\" null\n"
                + "on once loadSuccess 20\n"
                + "call 21 storeClientFile " + file(dir.resolve("copy.txt")) + " \"" + files + "up.txt?ticket=2\" 22L \"\"\n"
                + "on once storeSuccess 21\n"
                + "call 22 listFiles \"*.txt\" [" + file(dir) + "]\n"
                + "call 24 mkdirs " + file(dir.resolve("new/deeper")) + "\n"
                + "call 23 delete " + file(dir.resolve("copy.txt")) + " false\n"
                + "call 23 delete " + file(dir.resolve("copy.txt")) + " false\n"
                + "call 20 loadClientFile " + file(dir.resolve("missing.txt")) + " \"" + files + "missing.txt?ticket=3\" null\n");
        // The last call's failure, with the platform's file-not-found text, is awaited first; the
        // earlier events are checked after it.
        awaitLog("#20 loadFailed [\"" + dir.resolve("missing.txt") + " (No such file or directory)\"");
        // The upload put hello.txt's exact bytes into up.txt.
        assertArrayEquals(text, Files.readAllBytes(server.getFiles().resolve("up.txt")));
        awaitLog("* upload up.txt 22");
        awaitLog("* download up.txt");
        awaitLog("#21 storeSuccess [new ch.abacus.ulc.client.io.ClientFileContainer(\"[" + dir + " (Folder)/]copy.txt");
        awaitLog("#22 filesUpdated [ch.abacus.ulc.client.io.ClientFileContainer[new ch.abacus.ulc.client.io.ClientFileContainer(\"["
                + dir + " (Folder)/]copy.txt (client: false exists: false)\"), new ch.abacus.ulc.client.io.ClientFileContainer(\"["
                + dir + " (Folder)/]hello.txt");
        awaitLog("#24 createSuccess");
        assertTrue(Files.isDirectory(dir.resolve("new/deeper")));
        // The first delete succeeds. The second finds no file and reports File not found!
        awaitLog("#23 deleteSuccess []");
        awaitLog("#23 deleteFailed [\"File not found!\", null]");
        assertFalse(Files.exists(dir.resolve("copy.txt")));
    }

    @Test
    void loginCookiesGoWithClientFileUploads() throws Exception {
        Files.write(dir.resolve("hello.txt"), new byte[] {1});
        // Written on the HTTP handler thread and read by the test thread, hence a concurrent list.
        List<String> cookies = new CopyOnWriteArrayList<>();
        // A separate HTTP server on a free port serves as the upload target and only records the
        // Cookie header.
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upload.createContext("/", exchange -> {
            // String.valueOf turns a missing header into the text null, so a request without
            // cookies is still recorded.
            cookies.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            // Replies 200 with no body (-1) and closes the exchange.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        upload.start();
        try {
            // the login's cookies: Base64 of their JSON list
            String login = Base64.getEncoder().encodeToString(
                    "[{\"name\": \"SID\", \"value\": \"4711\"}, {\"name\": \"TOKEN\", \"value\": \"t\"}]".getBytes(StandardCharsets.UTF_8));
            // The extra launch argument passes the login cookies. The expected header joins them
            // as name=value pairs separated by a semicolon and a space.
            launch(FRAME + "create 20 ch.abacus.ulc.client.io.UIAClientFileLoad\n"
                    + "call 20 loadClientFile " + file(dir.resolve("hello.txt")) + " \"http://127.0.0.1:"
                    + upload.getAddress().getPort() + "/up.txt?ticket=1\" null\n", "AbacusClientCookies=" + login);
            assertEquals("SID=4711; TOKEN=t", await("the upload", () -> cookies.isEmpty() ? null : cookies.get(0)));
        } finally {
            // Stopped without delay even when the assertion fails.
            upload.stop(0);
        }
    }

    @Test
    void storeChecksTargetLengthAndChecksum() throws Exception {
        // All four stores download the same served a.txt, which holds the 3 bytes abc.
        String ticket = " \"http://127.0.0.1:${port}/files/a.txt?t=1\" ";
        Files.write(dir.resolve("there.txt"), new byte[] {1});
        // MD5 of a local file with the same content, abc, so it matches the MD5 of the download.
        String md5 = ch.abacus.java.FileUtil.md5(Files.writeString(dir.resolve("abc.txt"), "abc").toFile());
        served.put("a.txt", "abc".getBytes(StandardCharsets.UTF_8));
        // After each failure the next store waits for storeFailed, so the failures are logged in
        // the order of the calls.
        launch(FRAME
                + "create 21 ch.abacus.ulc.client.io.UIAClientFileStore\n"
                + "call 21 storeClientFile " + file(dir.resolve("there.txt")) + ticket + "-1L \"\"\n"
                + "on once storeFailed 21\n"
                + "call 21 storeClientFile " + file(dir.resolve("long.txt")) + ticket + "2L \"\"\n"
                + "on once storeFailed 21\n"
                + "call 21 storeClientFile " + file(dir.resolve("sum.txt")) + ticket + "3L \"0123\"\n"
                + "on once storeFailed 21\n"
                + "call 21 setOverwrite true\n"
                + "call 21 storeClientFile " + file(dir.resolve("there.txt")) + ticket + "3L \"" + md5 + "\"\n");
        awaitLog("#21 storeSuccess");
        List<String> failed = server.getLog().stream().filter(l -> l.startsWith("#21 storeFailed")).collect(Collectors.toList());
        assertEquals(3, failed.size(), failed.toString());
        // there.txt already exists and overwrite is off, so the store reports AlreadyExists.
        assertTrue(failed.get(0).startsWith("#21 storeFailed [\"AlreadyExists: " + dir.resolve("there.txt") + "\""), failed.get(0));
        assertTrue(failed.get(0).endsWith(", \"AlreadyExists\"]"), failed.get(0));
        // long.txt expects 2 bytes but a.txt has 3.
        assertTrue(failed.get(1).contains("Expected: 2 Got: 3 (1)") && failed.get(1).endsWith(", \"LengthMismatch\"]"), failed.get(1));
        // sum.txt has the right length, but its checksum 0123 differs from the real MD5.
        assertTrue(failed.get(2).contains("Expected: 0123 Got: " + md5) && failed.get(2).endsWith(", \"ChecksumMismatch\"]"), failed.get(2));
        // With overwrite on and a matching length and checksum, there.txt is replaced by abc.
        assertEquals("abc", Files.readString(dir.resolve("there.txt")));
    }

    @Test
    void imageFromServerFilesIsShown() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(30, 20, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", png);
        served.put("pic.png", png.toByteArray());
        // Turns component 12 of the shared scenario into an image that loads pic.png from the
        // server's files.
        launch(FRAME.replace("ch.abacus.ulc.client.UIATextField", "ch.abacus.ulc.client.image.UIAImage")
                + "call 12 setSingleImage \"http://127.0.0.1:${port}/files/pic.png\"\n");
        ch.abacus.ulc.client.image.ImagePanel panel = await("image panel",
                () -> find(ch.abacus.ulc.client.image.ImagePanel.class, null));
        awaitLog("* download pic.png");
        await("image shown", () -> {
            try {
                return FormsSession.edt(panel::getImage) != null;
            } catch (Exception e) {
                return false;
            }
        });
        // A width of 30 shows that the served PNG itself was decoded.
        assertEquals(30, FormsSession.edt(() -> panel.getImage().getWidth(null)));
    }

    @Test
    void transferStepReachesThePeerInstance() throws Exception {
        // No frame is needed: two transfer objects with different contexts live in one session.
        try (FormsSession s = new FormsSession("on startApplication\n"
                + "create 70 ch.abacus.ulc.client.transfer.UIATransfer [\"context A\"]\n"
                + "create 71 ch.abacus.ulc.client.transfer.UIATransfer [\"context B\"]\n")) {
            // transferId is private and is read by reflection, both to address the peer and to
            // check the sender it reports.
            java.lang.reflect.Field id = ch.abacus.ulc.client.transfer.UIATransfer.class.getDeclaredField("transferId");
            id.setAccessible(true);
            ch.abacus.ulc.client.transfer.UIATransfer a = s.proxy(70);
            int idA = id.getInt(a);
            int idB = id.getInt(s.proxy(71));
            FormsSession.edt(() -> {
                // Started on A with B's id; B then reports to the server with A's id.
                a.beginRejectExportCausedByDnD("tid-2", idB);
                return null;
            });
            s.awaitLog("#71 rejectExportCausedByDnD [\"tid-2\", " + idA + "]");
        }
    }

    @Test
    void fileDroppedOnLabelReachesServer() throws Exception {
        // The semicolon in the name checks that the path survives the textual form, where it
        // appears quoted.
        Path dropped = Files.writeString(dir.resolve("a;b.txt"), "x");
        // Gives the label transfer handler 15, which accepts drops.
        launch(FRAME.replace("create 11 ch.abacus.ulc.client.UIALabel\n",
                "create 15 com.ulcjava.base.client.dnd.UITransferHandlerAdapter\n  init setTargetActions 3\n"
                        + "create 11 ch.abacus.ulc.client.UIALabel\n  init setTransferHandler @15\n"));
        JLabel target = awaitLabel("Started by the server stand-in.");
        // another application's drag: only a file list (what a file manager gives)
        JLabel source = FormsSession.edt(() -> {
            JLabel label = new JLabel("Drag me");
            label.setTransferHandler(new TransferHandler() {
                @Override
                public int getSourceActions(JComponent c) {
                    return COPY;
                }

                @Override
                protected Transferable createTransferable(JComponent c) {
                    return new FileListTransferable(List.of(dropped.toFile()));
                }
            });
            // Starts the drag as soon as a drag motion reaches the label.
            label.addMouseMotionListener(new MouseMotionAdapter() {
                @Override
                public void mouseDragged(MouseEvent e) {
                    label.getTransferHandler().exportAsDrag(label, e, TransferHandler.COPY);
                }
            });
            // A separate frame at a fixed screen position, apart from the client's frame.
            JFrame frame = new JFrame("Source");
            frame.add(label);
            frame.setBounds(500, 300, 200, 100);
            frame.setVisible(true);
            return label;
        });
        await("source showing", source::isShowing);
        Point from = FormsSession.edt(() -> centre(source));
        Point to = FormsSession.edt(() -> centre(target));
        // Real mouse input at the system level, because a drop coming from another window goes
        // through the native drag handling. Each action is followed by 40 ms.
        Robot robot = new Robot();
        robot.setAutoDelay(40);
        robot.mouseMove(from.x, from.y);
        robot.waitForIdle();
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Twenty steps from the source centre to the target centre let the drag gesture be
        // recognised on the way. Step 20 ends exactly on the target.
        for (int step = 1; step <= 20; step++) {
            robot.mouseMove(from.x + (to.x - from.x) * step / 20, from.y + (to.y - from.y) * step / 20);
        }
        robot.waitForIdle();
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The drop carries the file list marked as external, together with the target label's
        // text.
        awaitLog("#15 handleDrop [1, any({\"textualRepresentation\": \"javaFileListFlavour;\\\"" + dropped
                + "\\\"\", \"external\": true}), any({\"textualRepresentation\": \"Started by the server stand-in.\"");
    }

    /**
     * Screen coordinates, as the Robot needs.
     */
    static Point centre(JComponent c) {
        Point p = c.getLocationOnScreen();
        p.translate(c.getWidth() / 2, c.getHeight() / 2);
        return p;
    }
}
