// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceEvent;

/**
 * Shows a copy, move or no-drop cursor while dragging, after the drop action and whether the
 * target takes it.
 */
public class DefaultDragSourceListener extends AbstractDragSourceListener {

    private final int fSourceActions;
    private Cursor fCopyDropCursor = DragSource.DefaultCopyDrop;
    private Cursor fMoveDropCursor = DragSource.DefaultMoveDrop;
    private Cursor fNoDropCursor = DragSource.DefaultMoveNoDrop;

    public DefaultDragSourceListener(int sourceActions) {
        fSourceActions = sourceActions;
    }

    public Cursor getCopyDropCursor() {
        return fCopyDropCursor;
    }

    public void setCopyDropCursor(Cursor cursor) {
        fCopyDropCursor = cursor;
    }

    public Cursor getMoveDropCursor() {
        return fMoveDropCursor;
    }

    public void setMoveDropCursor(Cursor cursor) {
        fMoveDropCursor = cursor;
    }

    public Cursor getNoDropCursor() {
        return fNoDropCursor;
    }

    public void setNoDropCursor(Cursor cursor) {
        fNoDropCursor = cursor;
    }

    @Override
    public void dragEnter(DragSourceDragEvent event) {
        updateCursor(event);
    }

    @Override
    public void dragOver(DragSourceDragEvent event) {
        updateCursor(event);
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent event) {
        updateCursor(event);
    }

    @Override
    public void dragExit(DragSourceEvent event) {
        event.getDragSourceContext().setCursor(getNoDropCursor());
    }

    protected void updateCursor(DragSourceDragEvent event) {
        int action = event.getDropAction() & event.getTargetActions() & fSourceActions;
        Cursor cursor;
        if ((action & DnDConstants.ACTION_COPY) != 0) {
            cursor = getCopyDropCursor();
        } else if ((action & (DnDConstants.ACTION_MOVE | DnDConstants.ACTION_LINK)) != 0) {
            cursor = getMoveDropCursor();
        } else {
            cursor = getNoDropCursor();
        }
        event.getDragSourceContext().setCursor(cursor);
    }
}
