// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.client.UISession;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Drop target of a component: shows where a drop would go while dragging over it (the subclass
 * saves, updates and restores the component's look) and reports a drop to the server through the
 * transfer handler adapter with the drag data and the drop data. (It has no getter of the
 * adapter, so that getTransferHandlerAdapter() in subclasses nested in a component reaches the
 * component.)
 */
public abstract class AbstractDropTargetListener implements DropTargetListener {

    private static final Logger LOG = Logger.getLogger(AbstractDropTargetListener.class.getName());

    /** The program's class whose createJavaFileListDragData(DropTargetDropEvent, Component) makes the drag data of dropped files. */
    private static final String FILE_LIST_DRAG_DATA = "ch.abacus.ulc.client.util.DnDUtil";

    private final UITransferHandlerAdapter fTransferHandlerAdapter;

    protected AbstractDropTargetListener(UITransferHandlerAdapter transferHandlerAdapter) {
        fTransferHandlerAdapter = transferHandlerAdapter;
    }

    protected abstract void saveComponentState(Component component);

    protected abstract void restoreComponentState(Component component);

    protected abstract void restoreComponentStateForDrop(Component component);

    protected abstract void updateInsertionLocation(Component component, Point location);

    protected abstract IDnDData createDropData(DropTargetDropEvent event);

    /**
     * The drag data: that of a drag from this client, else the files (made by the program's
     * {@link #FILE_LIST_DRAG_DATA}, reached by name) or the text of an outside drag; null when
     * there is none of them.
     */
    protected IDnDData createDragData(DropTargetDropEvent event) throws UnsupportedFlavorException, IOException {
        Transferable t = event.getTransferable();
        if (t.isDataFlavorSupported(DataFlavor.DRAG_FLAVOR)) {
            return (IDnDData) t.getTransferData(DataFlavor.DRAG_FLAVOR);
        }
        if (t.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor)) {
            try {
                return (IDnDData) Class.forName(FILE_LIST_DRAG_DATA).getMethod("createJavaFileListDragData", DropTargetDropEvent.class,
                        Component.class).invoke(null, event, getComponent(event));
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof UnsupportedFlavorException) {
                    throw (UnsupportedFlavorException) e.getCause();
                }
                throw new IOException(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        if (t.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.stringFlavor)) {
            return new DnDExternalData((String) t.getTransferData(java.awt.datatransfer.DataFlavor.stringFlavor));
        }
        return null;
    }

    /**
     * Whether a drop with the event's action and data would be taken.
     */
    protected boolean acceptOrReject(DropTargetDragEvent event) {
        if (fTransferHandlerAdapter == null || (event.getDropAction() & fTransferHandlerAdapter.getTargetActions()) == 0) {
            return false;
        }
        return event.isDataFlavorSupported(DataFlavor.DRAG_FLAVOR)
                || event.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.stringFlavor)
                || event.isDataFlavorSupported(java.awt.datatransfer.DataFlavor.javaFileListFlavor);
    }

    private void acceptOrRejectDrag(DropTargetDragEvent event) {
        if (acceptOrReject(event)) {
            event.acceptDrag(event.getDropAction());
        } else {
            event.rejectDrag();
        }
    }

    private static Component getComponent(DropTargetEvent event) {
        return event.getDropTargetContext().getComponent();
    }

    @Override
    public void dragEnter(DropTargetDragEvent event) {
        saveComponentState(getComponent(event));
        updateInsertionLocation(getComponent(event), event.getLocation());
        acceptOrRejectDrag(event);
    }

    @Override
    public void dragOver(DropTargetDragEvent event) {
        updateInsertionLocation(getComponent(event), event.getLocation());
        acceptOrRejectDrag(event);
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent event) {
        acceptOrRejectDrag(event);
    }

    @Override
    public void dragExit(DropTargetEvent event) {
        restoreComponentState(getComponent(event));
    }

    @Override
    public void drop(DropTargetDropEvent event) {
        restoreComponentStateForDrop(getComponent(event));
        int action = event.getDropAction();
        if (fTransferHandlerAdapter == null || (action & fTransferHandlerAdapter.getTargetActions()) == 0) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(action);
        boolean success = false;
        try {
            IDnDData dragData = createDragData(event);
            if (dragData != null) {
                IDnDData dropData = createDropData(event);
                fTransferHandlerAdapter.handleDrop(action, dragData, dropData, isExternalDragSource(event));
                success = true;
            }
        } catch (UnsupportedFlavorException | IOException e) {
            LOG.log(Level.FINE, "drop data not readable", e);
        } finally {
            event.dropComplete(success);
        }
    }

    /**
     * True unless the drag comes from a component of this transfer handler's session.
     */
    protected boolean isExternalDragSource(DropTargetDropEvent event) {
        Transferable t = event.getTransferable();
        if (!t.isDataFlavorSupported(DataFlavor.SESSION_FLAVOR)) {
            return true;
        }
        try {
            Object session = t.getTransferData(DataFlavor.SESSION_FLAVOR);
            UISession mine = fTransferHandlerAdapter.getSession();
            return session == null || session != mine;
        } catch (UnsupportedFlavorException | IOException e) {
            return true;
        }
    }

}
