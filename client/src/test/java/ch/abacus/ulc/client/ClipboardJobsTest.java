/*
 * Puts chosen content on the system clipboard through FormsSession.edt, then launches the client
 * with a scenario script through AbstractLaunchTest and waits for the log lines UIAClipboard
 * object 30 sends to the server. The clipboard tests cover a file list, an image uploaded to the
 * server's /files/ path, content of an unknown flavor, and text the server puts on the client's
 * clipboard. The last test sends a DataFlavor through DataFlavorCoder over proxy streams that
 * carry a single String, and shows that a serialized object of any other class is refused.
 */
package ch.abacus.ulc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.abacus.ulc.client.util.FileListTransferable;
import ch.abacus.ulc.shared.coders.DataFlavorCoder;

import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;

/**
 * Through the program's start: the server reads the client's clipboard (a file list,
 * an image uploaded to the stand-in's /files/) and puts text there; the coder of the flavors.
 */
class ClipboardJobsTest extends AbstractLaunchTest {
    @TempDir
    Path dir;

    /**
     * The owner passed is null, so no ClipboardOwner is told when the contents are later replaced.
     */
    static void clipboard(Transferable contents) throws Exception {
        FormsSession.edt(() -> {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents, null);
            return null;
        });
    }

    @Test
    void clipboardFilesReachServerAndMissingImageIsReported() throws Exception {
        Path a = Files.writeString(dir.resolve("a.txt"), "a");
        clipboard(new FileListTransferable(List.of(a.toFile())));
        // The file list is loaded first. Only after its filesLoaded event does the script ask for
        // an image, and since the clipboard holds only files, that request must end in loadFailed.
        launch(FRAME + "create 30 ch.abacus.ulc.client.UIAClipboard\n"
                + "call 30 loadFromClient \"http://127.0.0.1:${port}/files/clip?t=1\"\n"
                + "on once filesLoaded 30\n"
                + "call 30 loadImageFromClient \"http://127.0.0.1:${port}/files/clip.png?t=2\" \"png\"\n");
        // The expected line starts with the file's container entry: the temp directory marked as
        // "(Folder)" followed by the file name a.txt.
        awaitLog("#30 filesLoaded [list[new ch.abacus.ulc.client.io.ClientFileContainer(\"[" + dir + " (Folder)/]a.txt");
        awaitLog("#30 loadFailed [\"No image in clipboard\"]");
    }

    @Test
    void clipboardImageIsUploaded() throws Exception {
        // A 12 by 7 picture. Its width is checked after the upload, so the file on the server must
        // be this image and not some other one.
        BufferedImage picture = new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB);
        clipboard(new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.imageFlavor};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.imageFlavor.equals(flavor);
            }

            @Override
            public Image getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
                // Keeps the Transferable contract: any flavor other than imageFlavor is refused
                // with UnsupportedFlavorException.
                if (!isDataFlavorSupported(flavor)) {
                    throw new UnsupportedFlavorException(flavor);
                }
                return picture;
            }
        });
        // setImageFormat "png" is applied as an init step, before loadFromClient runs, so the
        // upload is a clip.png file.
        launch(FRAME + "create 30 ch.abacus.ulc.client.UIAClipboard\n  init setImageFormat \"png\"\n"
                + "call 30 loadFromClient \"http://127.0.0.1:${port}/files/clip.png?t=1\"\n");
        awaitLog("#30 imageLoaded []");
        awaitLog("* upload clip.png");
        // The uploaded file is decoded from the server's files directory. A width of 12 shows the
        // clipboard image arrived whole enough to be read.
        assertEquals(12, ImageIO.read(server.getFiles().resolve("clip.png").toFile()).getWidth());
    }

    @Test
    void clipboardWithUnsupportedContentIsReported() throws Exception {
        // A flavor of an arbitrary MIME type. Whatever is asked for, its transfer data is a plain
        // String, and the client must report that it cannot use it.
        DataFlavor other = new DataFlavor("application/x-other; class=java.lang.Object");
        clipboard(new Transferable() {
            @Override
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {other};
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return other.equals(flavor);
            }

            @Override
            public Object getTransferData(DataFlavor flavor) {
                return "other";
            }
        });
        launch(FRAME + "create 30 ch.abacus.ulc.client.UIAClipboard\n"
                + "call 30 loadFromClient \"http://127.0.0.1:${port}/files/clip?t=1\"\n");
        awaitLog("#30 loadFailed [\"Unsupported clipboard content\"]");
    }

    @Test
    void clipboardTextFromServerReachesSystemClipboard() throws Exception {
        launch(FRAME + "create 30 ch.abacus.ulc.client.UIAClipboard\n"
                + "call 30 setClipboardString \"Text from the server\"\n");
        // The updateDataFlavors event is awaited first, so the clipboard is read only after the
        // client has reported its new flavors.
        awaitLog("#30 updateDataFlavors");
        assertEquals("Text from the server", FormsSession.edt(() -> Toolkit.getDefaultToolkit()
                .getSystemClipboard().getData(DataFlavor.stringFlavor)));
    }

    /** A flavor as DataFlavorCoder reads it from this text of the server. */
    static DataFlavor read(String base64) throws IOException {
        // Every method called on the proxy returns the given text. readObject therefore receives
        // it whichever read method it calls.
        return new DataFlavorCoder().readObject((IObjectInputStream) Proxy.newProxyInstance(
                IObjectInputStream.class.getClassLoader(), new Class<?>[] {IObjectInputStream.class}, (p, m, a) -> base64));
    }

    @Test
    void flavorCoderReadsAFlavorAndRefusesAnyOtherObject() throws Exception {
        // The representation class "[B" is a byte array, so this flavor differs from the default
        // String-based text flavor.
        DataFlavor bytes = new DataFlavor("text/plain; charset=UTF-8; class=\"[B\"");
        String[] sent = new String[1];
        // The output proxy keeps the first argument of each call as a String. The round trip works
        // only if writeObject sends the flavor as one String, which read then feeds straight back.
        new DataFlavorCoder().writeObject((IObjectOutputStream) Proxy.newProxyInstance(IObjectOutputStream.class.getClassLoader(),
                new Class<?>[] {IObjectOutputStream.class}, (p, m, a) -> sent[0] = (String) a[0]), bytes);
        assertEquals(bytes, read(sent[0]));
        // A Date serialized and Base64-encoded the same way must be refused with
        // InvalidClassException, because only a flavor is accepted.
        ByteArrayOutputStream date = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(date)) {
            out.writeObject(new Date(0));
        }
        assertThrows(InvalidClassException.class, () -> read(Base64.getEncoder().encodeToString(date.toByteArray())));
    }
}
