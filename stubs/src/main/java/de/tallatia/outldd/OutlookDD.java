// Stand-in for the Outlook drag and drop library (de.tallatia.outldd), written from the project's
// callers (OutlookUtil, OutlookFileItem, DnDUtil). The library reads Outlook's virtual files with a
// native part; this stand-in has none: it reads them from the Windows clipboard through AWT, with the
// native formats "FileGroupDescriptorW" and "FileContents" mapped to flavors. AWT asks for
// "FileContents" without an item index, so only the content of the first item is readable. Drops
// are read by the program from the drop's own transferable (isAsync() is false).
package de.tallatia.outldd;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorMap;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OutlookDD {

    /** Mode: the content of an item is written to files (saveContent). */
    public static final int MODE_TEMP_FILES = 1;

    private static final String NATIVE_DESCRIPTOR = "FileGroupDescriptorW";
    private static final String NATIVE_CONTENTS = "FileContents";
    private static final DataFlavor DESCRIPTOR_FLAVOR = flavor("application/x-outlook-filegroupdescriptorw");
    private static final DataFlavor CONTENTS_FLAVOR = flavor("application/x-outlook-filecontents");

    /** Reads the content of the items; set by {@link #init(String, int)}. */
    public static NativeLib nativeLib;

    private OutlookDD() {
    }

    private static DataFlavor flavor(String mimeType) {
        try {
            return new DataFlavor(mimeType + "; class=java.io.InputStream");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes the Outlook formats of the Windows clipboard readable.
     *
     * @throws UnsupportedOperationException off Windows or without a display
     */
    public static synchronized void init(String clientId, int mode) {
        if (!System.getProperty("os.name", "").startsWith("Windows") || GraphicsEnvironment.isHeadless()) {
            throw new UnsupportedOperationException("Outlook data is read from the Windows clipboard only");
        }
        FlavorMap map = SystemFlavorMap.getDefaultFlavorMap();
        if (map instanceof SystemFlavorMap) {
            SystemFlavorMap fm = (SystemFlavorMap) map;
            fm.addUnencodedNativeForFlavor(DESCRIPTOR_FLAVOR, NATIVE_DESCRIPTOR);
            fm.addFlavorForUnencodedNative(NATIVE_DESCRIPTOR, DESCRIPTOR_FLAVOR);
            fm.addUnencodedNativeForFlavor(CONTENTS_FLAVOR, NATIVE_CONTENTS);
            fm.addFlavorForUnencodedNative(NATIVE_CONTENTS, CONTENTS_FLAVOR);
        }
        nativeLib = new NativeLib();
    }

    /** False: this stand-in hands no dropped files over later; a drop is read from its transferable. */
    public static boolean isAsync() {
        return false;
    }

    /** False: this stand-in does not watch drags (it has no native part to see Outlook's drag data). */
    public static boolean isDataAvail() {
        return false;
    }

    /** @return the files written by asynchronous drops: none (see {@link #isAsync()}) */
    public static String[] getDroppedFilesAsync() {
        return new String[0];
    }

    public static boolean isClipboardDataAvail() {
        if (nativeLib == null) {
            return false;
        }
        try {
            return clipboard().isDataFlavorAvailable(DESCRIPTOR_FLAVOR);
        } catch (IllegalStateException e) {
            // the clipboard is busy
            return false;
        }
    }

    /** The items Outlook put on the clipboard (none when it holds no Outlook data). */
    public static OutlookData getClipboardData() throws IOException {
        if (nativeLib == null) {
            return new OutlookData(Collections.emptyList());
        }
        Transferable contents = clipboard().getContents(null);
        nativeLib.source = contents;
        if (contents == null || !contents.isDataFlavorSupported(DESCRIPTOR_FLAVOR)) {
            return new OutlookData(Collections.emptyList());
        }
        try (InputStream in = (InputStream) contents.getTransferData(DESCRIPTOR_FLAVOR)) {
            return new OutlookData(makeItems(FileDescriptor.readGroup(in.readAllBytes())));
        } catch (UnsupportedFlavorException e) {
            throw new IOException(e);
        }
    }

    private static Clipboard clipboard() {
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    /** The items of the descriptors are made by the program's OutlookFileItem (same package). */
    @SuppressWarnings("unchecked")
    private static List<OutlookItem> makeItems(ArrayList<FileDescriptor> descriptors) throws IOException {
        try {
            Method make = Class.forName("de.tallatia.outldd.OutlookFileItem").getDeclaredMethod("makeItems", ArrayList.class);
            return (List<OutlookItem>) make.invoke(null, descriptors);
        } catch (ReflectiveOperationException e) {
            throw new IOException("no Outlook items", e);
        }
    }

    /** What Outlook put on the clipboard or dropped. */
    public static final class OutlookData {
        private final List<OutlookItem> items;

        OutlookData(List<OutlookItem> items) {
            this.items = items;
        }

        public List<OutlookItem> getItems() {
            return items;
        }
    }

    /** Reads the content of an item by its index in the last data read. */
    public static final class NativeLib {
        private volatile Transferable source;

        public InputStream getFileContent(int fileIndex) throws IOException {
            Transferable t = source;
            if (fileIndex != 0 || t == null || !t.isDataFlavorSupported(CONTENTS_FLAVOR)) {
                throw new IOException("content of item " + fileIndex + " not readable");
            }
            try {
                return (InputStream) t.getTransferData(CONTENTS_FLAVOR);
            } catch (UnsupportedFlavorException e) {
                throw new IOException(e);
            }
        }

        public void saveFileContent(int fileIndex, File file) throws IOException {
            try (InputStream in = getFileContent(fileIndex)) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
