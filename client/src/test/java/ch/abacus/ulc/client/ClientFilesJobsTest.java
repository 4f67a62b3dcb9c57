package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.io.UIAClientFileDelete;
import ch.abacus.ulc.client.io.UIAClientFileLoad;
import ch.abacus.ulc.client.io.UIAClientFileStore;

/**
 * Issue 9 jobs through the server stand-in: client files, clipboard. The stand-in has no file ticket endpoints, so
 * the tickets are served by a small loopback HttpServer of the test (upload: POST answered "OK", download: GET).
 */
class ClientFilesJobsTest {
    @TempDir
    Path dir;
    HttpServer tickets;
    final Map<String, byte[]> stored = new ConcurrentHashMap<>();

    @BeforeEach
    void startTickets() throws Exception {
        tickets = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tickets.createContext("/ticket/", x -> {
            String path = x.getRequestURI().getPath();
            byte[] answer;
            int status = 200;
            if ("POST".equals(x.getRequestMethod())) {
                try (InputStream in = x.getRequestBody()) {
                    stored.put(path, in.readAllBytes());
                }
                answer = "OK\n".getBytes(StandardCharsets.UTF_8);
            } else {
                answer = stored.get(path);
                if (answer == null) {
                    status = 404;
                    answer = new byte[0];
                }
            }
            x.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(answer);
            }
        });
        tickets.start();
    }

    @AfterEach
    void stopTickets() {
        tickets.stop(0);
    }

    String ticket(String name) {
        return "http://127.0.0.1:" + tickets.getAddress().getPort() + "/ticket/" + name;
    }

    @Test
    void clientFileLoadedStoredDeleted() throws Exception {
        byte[] text = "hello from the client\n".getBytes(StandardCharsets.UTF_8);
        File hello = Files.write(dir.resolve("hello.txt"), text).toFile();
        File copy = dir.resolve("copy.txt").toFile();
        try (FormsSession s = new FormsSession("on startApplication\n"
                + "create 20 ch.abacus.ulc.client.io.UIAClientFileLoad\n"
                + "create 21 ch.abacus.ulc.client.io.UIAClientFileStore\n"
                + "create 22 ch.abacus.ulc.client.io.UIAClientFileDelete\n")) {
            // First what the stand-in can read back (it cannot read a client file value the client sends).
            UIAClientFileDelete delete = s.proxy(22);
            UIAClientFileLoad load = s.proxy(20);
            FormsSession.edt(() -> {
                delete.delete(ClientFileContainer.createFromFile(hello), false);
                delete.delete(ClientFileContainer.createFromFile(hello), false);
                return null;
            });
            s.awaitLog("#22 deleteFailed");
            assertFalse(hello.exists());
            String log = String.join("\n", s.log());
            assertTrue(log.contains("#22 deleteSuccess"), log);
            assertTrue(log.contains("#22 deleteFailed [\"File not found!\""), log);

            Files.write(hello.toPath(), text);
            FormsSession.edt(() -> {
                load.loadClientFile(ClientFileContainer.createFromFile(hello), ticket("hello.txt"), null);
                return null;
            });
            s.await(() -> stored.containsKey("/ticket/hello.txt"), "no upload");
            assertArrayEquals(text, stored.get("/ticket/hello.txt"));

            UIAClientFileStore store = s.proxy(21);
            FormsSession.edt(() -> {
                store.storeClientFile(ClientFileContainer.createFromFile(copy), ticket("hello.txt"), -1L, "");
                return null;
            });
            s.await(() -> copy.length() == text.length, "not stored");
            assertArrayEquals(text, Files.readAllBytes(copy.toPath()));
        }
    }

    @Test
    void imageFromTicketIsShown() throws Exception {
        java.awt.image.BufferedImage pic = new java.awt.image.BufferedImage(30, 20,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(pic, "png", png);
        stored.put("/ticket/pic.png", png.toByteArray());
        try (FormsSession s = new FormsSession("on startApplication\n"
                + "create 10 com.ulcjava.base.client.UIFrame [\"Image\"]\n"
                + "  init addChildComponent @40 \"Center\"\n"
                + "  init setSize 300 200\n"
                + "  init setVisible true\n"
                + "create 40 ch.abacus.ulc.client.image.UIAImage\n"
                + "call 40 setSingleImage \"" + ticket("pic.png") + "\"\n")) {
            ch.abacus.ulc.client.image.ImagePanel panel = FormsSession.edt(
                    () -> FormsSession.find(s.basic(40), ch.abacus.ulc.client.image.ImagePanel.class));
            s.await(() -> {
                try {
                    return FormsSession.edt(panel::getImage) != null;
                } catch (Exception e) {
                    return false;
                }
            }, "no image shown");
            assertEquals(30, FormsSession.edt(() -> panel.getImage().getWidth(null)));
        }
    }

    @Test
    void transferStepReachesThePeerInstance() throws Exception {
        try (FormsSession s = new FormsSession("on startApplication\n"
                + "create 70 ch.abacus.ulc.client.transfer.UIATransfer [\"context A\"]\n"
                + "create 71 ch.abacus.ulc.client.transfer.UIATransfer [\"context B\"]\n")) {
            java.lang.reflect.Field id = ch.abacus.ulc.client.transfer.UIATransfer.class.getDeclaredField("transferId");
            id.setAccessible(true);
            ch.abacus.ulc.client.transfer.UIATransfer a = s.proxy(70);
            int idA = id.getInt(a);
            int idB = id.getInt(s.proxy(71));
            FormsSession.edt(() -> {
                a.beginRejectExportCausedByDnD("tid-2", idB);
                return null;
            });
            s.awaitLog("#71 rejectExportCausedByDnD [\"tid-2\", " + idA + "]");
        }
    }

    @Test
    void clipboardTextFromServerReachesSystemClipboard() throws Exception {
        try (FormsSession s = new FormsSession("on startApplication\n"
                + "create 30 ch.abacus.ulc.client.UIAClipboard\n"
                + "call 30 setClipboardString \"Text from the server\"\n")) {
            s.awaitLog("#30 updateDataFlavors");
            assertEquals("Text from the server", FormsSession.edt(() -> Toolkit.getDefaultToolkit()
                    .getSystemClipboard().getData(DataFlavor.stringFlavor)));
        }
    }
}
