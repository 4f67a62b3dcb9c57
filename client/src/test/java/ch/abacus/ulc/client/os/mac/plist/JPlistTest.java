/*
 * Checks JPlist on a property list file in a temporary directory, nesting an array and
 * dictionaries and holding every scalar type. It also checks input that is not XML at all. Values
 * come back as plain Java objects: maps, lists, Boolean, numbers, byte arrays and Date.
 */
package ch.abacus.ulc.client.os.mac.plist;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The property list reader: value types, nesting, a file that is no property list. */
class JPlistTest {
    @Test
    void readsNestedValues(@TempDir Path dir) throws Exception {
        // Keys and values alternate inside each dict; items is an array holding a dict and a true
        // element.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\"><dict>\n"
                + " <key>items</key><array><dict><key>Name</key><string>Home</string></dict><true/></array>\n"
                + " <key>small</key><integer>7</integer><key>big</key><integer>8589934592</integer>\n"
                + " <key>real</key><real>1.5</real><key>data</key><data>AQID</data>\n"
                + " <key>date</key><date>2020-01-02T03:04:05Z</date><key>empty</key><dict/>\n"
                + "</dict></plist>\n";
        File file = Files.write(dir.resolve("a.plist"), xml.getBytes(StandardCharsets.UTF_8)).toFile();
        Map<?, ?> root = (Map<?, ?>) new JPlist(file, true).getRoot();
        List<?> items = (List<?>) root.get("items");
        assertEquals("Home", ((Map<?, ?>) items.get(0)).get("Name"));
        assertEquals(Boolean.TRUE, items.get(1));
        // 7 fits into an int and comes back as Integer, while 8589934592 is 2 to the 33rd, beyond
        // the int range, and comes back as Long.
        assertEquals(7, root.get("small"));
        assertEquals(8589934592L, root.get("big"));
        // A real is read as Double.
        assertEquals(1.5, root.get("real"));
        // The data element comes back as a byte array, not as its text.
        assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) root.get("data"));
        assertEquals(new Date(1577934245000L), root.get("date"));
        // An empty dict gives an empty map, not null.
        assertTrue(((Map<?, ?>) root.get("empty")).isEmpty());
    }

    @Test
    void notAPropertyListIsEmpty() {
        // The constructor throws nothing on input that is not XML; the reader ends with no root
        // and reports itself empty.
        JPlist plist = new JPlist(new ByteArrayInputStream("no xml".getBytes(StandardCharsets.UTF_8)));
        assertNull(plist.getRoot());
        assertTrue(plist.isEmpty());
    }
}
