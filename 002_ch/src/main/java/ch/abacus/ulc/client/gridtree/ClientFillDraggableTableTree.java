/*
 * Lets the selected cells of a table tree be extended by dragging the left or right edge of the
 * selection. The inner grid creates a fill drag handler, and a mouse motion listener asks
 * getPositionHint where the pointer lies relative to the selection's spanned rectangle. It stores
 * a matching cursor, which the grid's setCursor override prefers over any requested one. When a
 * drag gesture starts where fill dragging is possible, the gesture listener records the origin in
 * the grid's shared drag source listener, and createDragData then sets all drop cursors from the
 * hint at that origin.
 */
package ch.abacus.ulc.client.gridtree;

import ch.abacus.ulc.client.ganttgrid.UIAGanttTable;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.util.DnDExtendedHandler;
import ch.abacus.ulc.shared.gridtree.FillDraggableTablePositionHint;

import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.IDnDData;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.ObjectUtils;

/**
 * Table tree whose selected cells can be extended by fill dragging.
 */
public class ClientFillDraggableTableTree extends ClientBasicTableTree {

    /**
     * Makes defineMouseMotionListener add only one motion listener per tree, even if init runs
     * more than once.
     */
    private boolean hasMouseMotionListener;
    /**
     * Hover cursor chosen by the motion listener, or null when getPositionHint gave null; while
     * set, it replaces every cursor passed to the grid's setCursor.
     */
    @Nullable
    private Cursor mouseMotionCursor;

    /**
     * Inclusive column bounds for fill dragging, -1 when unset; getPositionHint compares against
     * the raw values, while the visible-column getters clamp or default them.
     */
    private int firstExtendableColumn = -1;
    private int lastExtendableColumn = -1;

    public class AbaFillDraggableGridTree extends AbaBasicGridTree {
        /**
         * Created lazily and then reused, so the gesture listener and createDragSourceListener
         * share one dragOrigin.
         */
        private FillDraggableDragSourceListener dragSourceListener;

        @Override
        @Nonnull
        protected DnDExtendedHandler createDragHandler() {
            return new FillDraggableDnDExtendedHandler(ClientFillDraggableTableTree.this, ClientFillDraggableTableTree.this.getBasicTable());
        }

        @Override
        public void setCursor(final Cursor cursor) {
            // Keeps the fill hint cursor visible even when other code resets the grid's cursor
            // during hovering.
            if (mouseMotionCursor != null) {
                super.setCursor(mouseMotionCursor);
            } else {
                super.setCursor(cursor);
            }
        }

        public FillDraggableDragSourceListener getFillDragSourceListener() {
            if (dragSourceListener == null) {
                dragSourceListener = new FillDraggableDragSourceListener();
            }
            return dragSourceListener;
        }

        @Override
        protected FillDraggableDnDExtendedHandler getDragHandler() {
            // The cast holds because createDragHandler always builds a
            // FillDraggableDnDExtendedHandler.
            return (FillDraggableDnDExtendedHandler) super.getDragHandler();
        }

        @Override
        public boolean processKeyBinding(final KeyStroke ks, final KeyEvent e, final int condition, final boolean pressed) {
            final boolean success = super.processKeyBinding(ks, e, condition, pressed);
            // after an arrow key moved the cell selection, update the fill drag parameters
            if (success && pressed && e.getID() == KeyEvent.KEY_PRESSED && isArrowKey(ks)) {
                // JTable returns selected column indices in ascending order, so the first and last
                // entries bound the selection's column span.
                final int row = getSelectedRow();
                final int firstCol = getSelectedColumns()[0];
                final int lastCol = getSelectedColumns()[getSelectedColumnCount() - 1];
                // Shift and control state go along so the handler can tell extending from plain
                // moving; the repaint redraws the fill handle at its new place.
                ClientFillDraggableTableTree.this.getBasicTable().getDragHandler().updateFillDragParams(row, firstCol, lastCol, e.isShiftDown(), e.isControlDown());
                ClientFillDraggableTableTree.this.getBasicTable().repaint();
            }
            return success;
        }

        private static boolean isArrowKey(final KeyStroke ks) {
            return ks.getKeyCode() == KeyEvent.VK_RIGHT || ks.getKeyCode() == KeyEvent.VK_LEFT || ks.getKeyCode() == KeyEvent.VK_UP || ks.getKeyCode() == KeyEvent.VK_DOWN;
        }
    }

    @Override
    protected Object createBasicObject(final Object[] arguments) {
        // init registers the fill motion listener on the new grid.
        AbaFillDraggableGridTree table = new AbaFillDraggableGridTree();
        ClientFillDraggableTableTree.this.init(table);
        return table;
    }

    @Override
    protected AbstractDragGestureListener createDragGestureListener(final AbstractDragSourceListener dragSourceListener) {
        return new FillDraggableTableDragGestureListener(this, dragSourceListener);
    }

    @Override
    protected AbstractDragSourceListener createDragSourceListener() {
        // Returns the grid's shared listener instead of a new one, so dragOrigin set by the
        // gesture listener is the one read when cursors are chosen.
        return getBasicTable().getFillDragSourceListener();
    }

    @Override
    public AbaFillDraggableGridTree getBasicTable() {
        return (AbaFillDraggableGridTree) super.getBasicTable();
    }

    @Override
    protected void init(final UIATable.AbaBasicTable table) {
        super.init(table);
        defineMouseMotionListener(table);
    }

    private void defineMouseMotionListener(final JTable table) {
        if (!hasMouseMotionListener) {
            table.addMouseMotionListener(new FillDraggingMouseMotionListener());
            hasMouseMotionListener = true;
        }
    }

    @Nullable
    FillDraggableTablePositionHint getPositionHint(@Nullable final Point p) {
        // Returns null when there is no point, no handler, no drag start row, or when the drag
        // start's first column lies outside the extendable bounds.
        if (p != null && getBasicTable().getDragHandler() != null && getBasicTable().getDragHandler().getDragStartRowPosition() >= 0
            && getBasicTable().getDragHandler().getDragStartFirstColPosition() >= firstExtendableColumn
            && getBasicTable().getDragHandler().getDragStartFirstColPosition() <= lastExtendableColumn) {

            // check if mouse is over the leftmost or rightmost extension handle
            final Rectangle r = getBasicTable().getDragHandler().getSpannedRectOfDragSelection();
            // Shrinks the rectangle by 5 pixels on each side horizontally only; for x=100 and
            // width=50 the inner zone becomes 105 to 145.
            r.grow(-5, 0);
            if (r.contains(p)) {
                return FillDraggableTablePositionHint.WITHIN;
            }
            // Works on a copy because grow changes the rectangle in place and r is still needed
            // below. Growing back gives 100 to 150, so x=102 yields ATSTART and x=148 yields
            // ATEND.
            final Rectangle copy = new Rectangle(r);
            copy.grow(5, 0);
            if (copy.contains(p)) {
                if (r.x > p.x) {
                    return FillDraggableTablePositionHint.ATSTART;
                }
                if (r.x + r.width < p.x) {
                    return FillDraggableTablePositionHint.ATEND;
                }
            }
            return FillDraggableTablePositionHint.OUTSIDE;
        }
        return null;
    }

    public class FillDraggableDragSourceListener extends DefaultDragSourceListener {
        /**
         * Default cursors, captured at construction so setDragDropCursor can restore them after a
         * fill drag.
         */
        private final Cursor copyDropCursor = getCopyDropCursor();
        private final Cursor moveDropCursor = getMoveDropCursor();
        private final Cursor noDropCursor = getNoDropCursor();
        @Nullable
        private Point dragOrigin;

        public FillDraggableDragSourceListener() {
            super(ClientFillDraggableTableTree.this.getTransferHandlerAdapter().getSourceActions());
        }

        public void setDragDropCursor(@Nullable final FillDraggableDnDTableData transferData) {
            Cursor dragCursor;
            // During a fill drag all three drop cursors become the hint's cursor, so the cursor
            // stays the same whatever drop action applies.
            if (transferData != null && dragOrigin != null && getBasicTable().getDragHandler().isFillDraggingPossibleAt(dragOrigin)) {
                dragCursor = Cursor.getPredefinedCursor(ClientFillDraggableTableTree.this.getPositionHint(dragOrigin).getCursorID());
                setCopyDropCursor(dragCursor);
                setMoveDropCursor(dragCursor);
                setNoDropCursor(dragCursor);
            } else {
                setCopyDropCursor(copyDropCursor);
                setMoveDropCursor(moveDropCursor);
                setNoDropCursor(noDropCursor);
            }
        }

        @Override
        public Cursor getCopyDropCursor() {
            return super.getCopyDropCursor();
        }

        public void setDragOrigin(@Nullable final Point p) {
            this.dragOrigin = p;
        }

        /**
         * @return the drag source point (where mouse was pressed before dragging); may be null if no dragging was started
         */
        @Nullable
        public Point getDragOrigin() {
            return dragOrigin;
        }
    }

    protected class FillDraggableTableDragGestureListener extends UIAGanttTable.GanttTableDragGestureListener {

        /**
         * Constructor for DragGestureListener.
         * @param table Is used as the Component for the drag operation.
         */
        public FillDraggableTableDragGestureListener(final UIATable table, final AbstractDragSourceListener dragSourceListener) {
            super(table, dragSourceListener);
        }

        @Override
        public boolean isDragPossibleAt(final Point p) {
            // The origin is recorded only where fill dragging is possible; a point from an earlier
            // gesture can remain, which is why createDragData checks the origin again.
            boolean dragPossible = super.isDragPossibleAt(p);
            if (dragPossible && getBasicTable().getDragHandler().isFillDraggingPossibleAt(p)) {
                getBasicTable().getFillDragSourceListener().setDragOrigin(p);
            }
            return dragPossible;
        }

        @Override
        protected IDnDData createDragData() {
            // Relies on isDragPossibleAt having already run for this gesture and stored the
            // origin.
            IDnDData dragData = super.createDragData();
            final Point dragOrigin = getBasicTable().getFillDragSourceListener().getDragOrigin();
            // Non-fill drag data, or an origin no longer fit for fill dragging, restores the
            // default cursors.
            if (dragData instanceof FillDraggableDnDTableData && getBasicTable().getDragHandler().isFillDraggingPossibleAt(dragOrigin)) {
                getBasicTable().getFillDragSourceListener().setDragDropCursor((FillDraggableDnDTableData) dragData);
            } else {
                getBasicTable().getFillDragSourceListener().setDragDropCursor(null);
            }
            return dragData;
        }
    }

    /**
     * MouseListener to update the cursor icon when hovering above the fill drag area. May show different icons depending
     * on the position of the mouse relative to the drag selection.
     */
    private class FillDraggingMouseMotionListener implements MouseMotionListener {
        /**
         * Hint from the previous move, used so a new cursor is built only when the hint changes.
         */
        @Nullable
        FillDraggableTablePositionHint lastPositionHint = null;

        @Override
        public void mouseDragged(final MouseEvent e) {
            // nothing
        }

        @Override
        public void mouseMoved(final MouseEvent e) {
            FillDraggableTablePositionHint positionHint = getPositionHint(e.getPoint());
            if (positionHint != null) {
                // After the cursor was cleared, forgetting the last hint forces the cursor to be
                // rebuilt even when the hint matches the one from before leaving.
                if (mouseMotionCursor == null) {
                    lastPositionHint = null;
                }
                if (!ObjectUtils.equals(lastPositionHint, positionHint)) {
                    mouseMotionCursor = Cursor.getPredefinedCursor(positionHint.getCursorID());
                    lastPositionHint = positionHint;
                }
            } else {
                // Clearing the cursor lets setCursor fall back to whatever cursor is requested.
                mouseMotionCursor = null;
            }
        }
    }

    public int getFirstVisibleExtendableColumn() {
        // Clamps an unset bound to 0, then skips zero-width columns to the right without passing
        // lastExtendableColumn; with first 2, last 5 and columns 2 and 3 of width 0, it returns 4.
        int firstExtendableCol = Math.max(firstExtendableColumn, 0);
        TableColumn column = getColumnModel().getBasicTableColumnModel().getColumn(firstExtendableCol);
        while (column.getWidth() == 0 && firstExtendableCol < lastExtendableColumn) {
            firstExtendableCol++;
            column = getColumnModel().getBasicTableColumnModel().getColumn(firstExtendableCol);
        }
        return firstExtendableCol;
    }

    public int getLastVisibleExtendableColumn() {
        // An unset last bound means the table's last column. The walk then skips zero-width
        // columns to the left but stops at firstExtendableColumn.
        int lastExtendableCol = lastExtendableColumn;
        if (lastExtendableCol < 0) {
            lastExtendableCol = this.getBasicTable().getColumnCount() - 1;
        }
        TableColumn column = getColumnModel().getBasicTableColumnModel().getColumn(lastExtendableCol);
        while (column.getWidth() == 0 && lastExtendableCol > firstExtendableColumn) {
            lastExtendableCol--;
            column = getColumnModel().getBasicTableColumnModel().getColumn(lastExtendableCol);
        }
        return lastExtendableCol;
    }

    /**
     * Stores the bound as given, without checks against the column count or the other bound.
     */
    public void setFirstExtendableColumn(final int firstExtendableColumn) {
        this.firstExtendableColumn = firstExtendableColumn;
    }

    public void setLastExtendableColumn(final int lastExtendableColumn) {
        this.lastExtendableColumn = lastExtendableColumn;
    }

}
