// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.Component;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DropTarget;
import java.awt.event.MouseEvent;
import java.util.function.Function;
import java.util.function.Supplier;

/** The transfer handler set-up that lists, trees and tables share. */
final class TransferHandlers {

    private TransferHandlers() {
    }

    /**
     * Makes the component a drop target with the handler's target actions and a drag source with a
     * recognizer, each from the owner's factories (called in this order); returns the recognizer.
     * A null handler (or factory result) leaves the component without them.
     */
    static DragGestureRecognizer install(Component component, UITransferHandlerAdapter transferHandlerAdapter,
            Supplier<AbstractDropTargetListener> dropTargetListeners,
            Supplier<AbstractDragSourceListener> dragSourceListeners,
            Function<AbstractDragSourceListener, AbstractDragGestureListener> dragGestureListeners,
            Function<AbstractDragGestureListener, DragGestureRecognizer> recognizers) {
        if (transferHandlerAdapter == null) {
            component.setDropTarget(null);
            return null;
        }
        AbstractDropTargetListener dropTargetListener = dropTargetListeners.get();
        AbstractDragGestureListener dragGestureListener = dragGestureListeners.apply(dragSourceListeners.get());
        DragGestureRecognizer recognizer = dragGestureListener == null ? null : recognizers.apply(dragGestureListener);
        component.setDropTarget(dropTargetListener == null ? null
                : new DropTarget(component, transferHandlerAdapter.getTargetActions(), dropTargetListener));
        return recognizer;
    }

    /** Whether the recognizer takes the mouse event (the component drops it then). */
    static boolean isBlocking(DragGestureRecognizer recognizer, MouseEvent event) {
        return recognizer instanceof DefaultDragGestureRecognizer
                && ((DefaultDragGestureRecognizer) recognizer).isBlockingMouseEvent(event);
    }
}
