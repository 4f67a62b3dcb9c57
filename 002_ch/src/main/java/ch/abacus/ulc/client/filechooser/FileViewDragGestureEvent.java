/*
 * A drag-gesture event whose three startDrag overloads wrap the given transferable in a
 * FileViewTransferable. The wrapped transferable is then passed to the standard DragGestureEvent,
 * so drags begun through this event carry the wrapped data. Everything else is inherited
 * unchanged.
 */
package ch.abacus.ulc.client.filechooser;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.util.List;

public class FileViewDragGestureEvent extends DragGestureEvent {

    public FileViewDragGestureEvent(DragGestureRecognizer dgr, int act, Point ori, List<? extends InputEvent> evs) {
        super(dgr, act, ori, evs);
    }

    public void startDrag(Cursor dragCursor, Transferable transferable) throws InvalidDnDOperationException {
        super.startDrag(dragCursor, new FileViewTransferable(transferable));
    }

    public void startDrag(Cursor dragCursor, Transferable transferable, DragSourceListener dsl) throws InvalidDnDOperationException {
        super.startDrag(dragCursor, new FileViewTransferable(transferable), dsl);
    }

    /**
     * The drag image and its offset pass through untouched; only the transferable is wrapped.
     */
    public void startDrag(Cursor dragCursor, Image dragImage, Point imageOffset, Transferable transferable, DragSourceListener dsl) throws InvalidDnDOperationException {
        super.startDrag(dragCursor, dragImage, imageOffset, new FileViewTransferable(transferable), dsl);
    }
}
