// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.client.UISession;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * What a drag from a component of this client carries: the drag data ({@link DataFlavor#DRAG_FLAVOR}),
 * the session of the source ({@link DataFlavor#SESSION_FLAVOR}) and its text for other
 * applications.
 */
public class DefaultTransferable implements Transferable {

    private final IDnDData fDragData;
    private final UISession fSession;

    public DefaultTransferable(IDnDData dragData, UISession session) {
        fDragData = dragData;
        fSession = session;
    }

    public IDnDData getDragData() {
        return fDragData;
    }

    public UISession getSession() {
        return fSession;
    }

    @Override
    public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
        return new java.awt.datatransfer.DataFlavor[] {DataFlavor.DRAG_FLAVOR, DataFlavor.SESSION_FLAVOR,
                java.awt.datatransfer.DataFlavor.stringFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
        for (java.awt.datatransfer.DataFlavor f : getTransferDataFlavors()) {
            if (f.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getTransferData(java.awt.datatransfer.DataFlavor flavor) throws UnsupportedFlavorException {
        if (DataFlavor.DRAG_FLAVOR.equals(flavor)) {
            return fDragData;
        }
        if (DataFlavor.SESSION_FLAVOR.equals(flavor)) {
            return fSession;
        }
        if (java.awt.datatransfer.DataFlavor.stringFlavor.equals(flavor)) {
            return String.valueOf(fDragData);
        }
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public String toString() {
        return String.valueOf(fDragData);
    }
}
