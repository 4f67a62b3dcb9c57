// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.client.UISession;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.InvalidDnDOperationException;

/**
 * Starts a drag when the recognizer reports a gesture: the subclass builds the drag data and the
 * drag image, the data travel in a {@link DefaultTransferable}. (It has no getters of its own, so
 * that calls like getSession() in subclasses nested in a component reach the component.)
 */
public abstract class AbstractDragGestureListener implements DragGestureListener {

    private final AbstractDragSourceListener fDragSourceListener;
    private final UISession fSession;

    protected AbstractDragGestureListener(AbstractDragSourceListener dragSourceListener, UISession session) {
        fDragSourceListener = dragSourceListener;
        fSession = session;
    }

    /** Whether the component allows dragging now. */
    public boolean isDragEnabled() {
        return true;
    }

    /** Whether a drag may start at the point (component coordinates). */
    public boolean isDragPossibleAt(Point dragOrigin) {
        return true;
    }

    /** Whether the point lies in the selection, so a press there may start a drag. */
    public boolean isInSelection(Point dragOrigin) {
        return true;
    }

    protected abstract IDnDData createDragData();

    /** The image shown while dragging; null for none. */
    protected DragImage createDragImage(Point dragOrigin) {
        return null;
    }

    protected DefaultTransferable createTransferable(IDnDData dragData, UISession session) {
        return new DefaultTransferable(dragData, session);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent event) {
        IDnDData dragData = createDragData();
        if (dragData == null) {
            DnDContext.setDragInProgress(false);
            return;
        }
        DefaultTransferable transferable = createTransferable(dragData, fSession);
        // asked also where images are not supported: components note what the drag is there
        DragImage image = createDragImage(event.getDragOrigin());
        DnDContext.setDragInProgress(true);
        try {
            if (image != null && image.getImage() != null && DragSource.isDragImageSupported()) {
                event.startDrag(null, image.getImage(), image.getOffset(), transferable, fDragSourceListener);
            } else {
                event.startDrag(null, transferable, fDragSourceListener);
            }
        } catch (InvalidDnDOperationException e) {
            DnDContext.setDragInProgress(false);
        }
    }
}
