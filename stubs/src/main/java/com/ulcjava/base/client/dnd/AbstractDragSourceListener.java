// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/**
 * Listens to a drag started in this client; the end of the drag ends {@link DnDContext#isDragInProgress()}.
 */
public abstract class AbstractDragSourceListener implements DragSourceListener {

    @Override
    public void dragEnter(DragSourceDragEvent event) {
    }

    @Override
    public void dragOver(DragSourceDragEvent event) {
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent event) {
    }

    @Override
    public void dragExit(DragSourceEvent event) {
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent event) {
        DnDContext.setDragInProgress(false);
    }
}
