/*
 * Copies another Transferable's data into a map keyed by flavor when it is built, and later reads
 * come only from that map, never from the source. The constructor first takes the file list from
 * the drag flavor and, if it holds any files, also offers it under the standard Java file-list
 * flavor. It then copies the drag, session and string flavors. Any flavor the source cannot supply
 * is skipped without error, so the supported flavors are exactly the map's keys, plus whatever put
 * adds later.
 */
package ch.abacus.ulc.client.filechooser;

import com.ulcjava.base.client.dnd.DataFlavor;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A exception safe transferable for FileView objects.
 */
public class FileViewTransferable implements Transferable {
    private Map mDataMap = new HashMap();

    public FileViewTransferable(Transferable t) {
        super();
        try {
            DnDFileViewData dfv = (DnDFileViewData) t.getTransferData(DataFlavor.DRAG_FLAVOR);
            ArrayList<File> files = dfv.getFileList();
            // An empty file list is not published, so a drop target that sees the file-list flavor
            // always gets at least one file.
            if (files.size() > 0) {
                put(java.awt.datatransfer.DataFlavor.javaFileListFlavor, files);
            }
        } catch (UnsupportedFlavorException e) {
        } catch (IOException e) {
        }
        copyFlavor(t, DataFlavor.DRAG_FLAVOR);
        copyFlavor(t, DataFlavor.SESSION_FLAVOR);
        copyFlavor(t, java.awt.datatransfer.DataFlavor.stringFlavor);
    }

    /**
     * Exceptions are swallowed, so a flavor the source lacks is left out of the map instead of
     * stopping construction.
     */
    private void copyFlavor(Transferable t, java.awt.datatransfer.DataFlavor df) {
        try {
            mDataMap.put(df, t.getTransferData(df));
        } catch (UnsupportedFlavorException e) {
        } catch (IOException e) {
        }
    }

    public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Support is key presence, so a flavor stored with a null value still counts as supported
        // and returns null.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return mDataMap.get(flavor);
    }

    public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
        Set flavors = mDataMap.keySet();
        return (java.awt.datatransfer.DataFlavor[]) flavors.toArray(new java.awt.datatransfer.DataFlavor[flavors.size()]);
    }

    public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
        return mDataMap.containsKey(flavor);
    }

    public void put(java.awt.datatransfer.DataFlavor flavor, Object data) {
        mDataMap.put(flavor, data);
    }
}
