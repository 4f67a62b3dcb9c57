/*
 * Adds fill-dragging to a client table tree: when extended drag is enabled, the drag gesture
 * listener and drag source listener are replaced by ones that share a drag origin and pick drop
 * cursors from a position hint. A mouse motion listener, installed once through init, classifies
 * the pointer against the spanned rectangle of the drag selection and stores a cursor in
 * mouseMotionCursor. The table's setCursor override prefers that cursor over any requested one.
 * Arrow-key moves push the new selection into the drag handler, and the extendable column bounds
 * limit where hints apply.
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

public class ClientFillDraggableTableTree extends ClientBasicTableTree {

	/**
	 * Guards defineMouseMotionListener so the listener is added at most once, even if init runs
	 * again.
	 */
	private boolean hasMouseMotionListener;
	/**
	 * Cursor from the last mouse move; when non-null it overrides every setCursor call, and null
	 * means the pointer had no hint.
	 */
	private @Nullable Cursor mouseMotionCursor;
	/**
	 * Both bounds start at -1 for unset; the visible-column getters read a negative first as 0 and
	 * a negative last as the table's last column.
	 */
	private int firstExtendableColumn = -1;
	private int lastExtendableColumn = -1;

	@Override
	protected Object createBasicObject(Object[] arguments) {
		AbaFillDraggableGridTree table = new AbaFillDraggableGridTree();
		// Calling init here also installs the mouse motion listener on the new table.
		init(table);
		return table;
	}

	@Override
	protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
		if (isDragExtendedEnabled()) {
			return new FillDraggableTableDragGestureListener(this, dragSourceListener);
		}
		return super.createDragGestureListener(dragSourceListener);
	}

	@Override
	protected AbstractDragSourceListener createDragSourceListener() {
		if (isDragExtendedEnabled()) {
			// Reuses the table's lazily created listener, so the origin stored by the gesture
			// listener is the one this listener reads.
			return getBasicTable().getFillDragSourceListener();
		}
		return super.createDragSourceListener();
	}

	@Override
	public AbaFillDraggableGridTree getBasicTable() {
		return (AbaFillDraggableGridTree) super.getBasicTable();
	}

	@Override
	protected void init(UIATable.AbaBasicTable table) {
		super.init(table);
		defineMouseMotionListener(table);
	}

	protected class FillDraggableTableDragGestureListener extends UIAGanttTable.GanttTableDragGestureListener {

		public FillDraggableTableDragGestureListener(UIATable table, AbstractDragSourceListener dragSourceListener) {
			super(table, dragSourceListener);
		}

		// Override for interactive drag'n'drop
		@Override
		public boolean isDragPossibleAt(Point point) {
			// Fill checks only record the origin and never change the result; when fill dragging
			// is not possible here, the earlier origin stays.
			boolean dragPossible = super.isDragPossibleAt(point);
			if (ClientFillDraggableTableTree.this.isDragExtendedEnabled() && ClientFillDraggableTableTree.this.getBasicTable().getDragHandler() != null) {
				if (dragPossible && ClientFillDraggableTableTree.this.getBasicTable().getDragHandler().isFillDraggingPossibleAt(point)) {
					ClientFillDraggableTableTree.this.getBasicTable().getFillDragSourceListener().setDragOrigin(point);
				}
				return dragPossible;
			}
			return dragPossible;
		}

		@Override
		protected IDnDData createDragData() {
			IDnDData dragData = super.createDragData();
			if (ClientFillDraggableTableTree.this.isDragExtendedEnabled() && ClientFillDraggableTableTree.this.getBasicTable().getDragHandler() != null) {
				// Origin recorded by an earlier isDragPossibleAt call; it may still be null.
				Point dragOrigin = ClientFillDraggableTableTree.this.getBasicTable().getFillDragSourceListener().getDragOrigin();
				if (dragData instanceof FillDraggableDnDTableData && ClientFillDraggableTableTree.this.getBasicTable().getDragHandler().isFillDraggingPossibleAt(dragOrigin)) {
					FillDraggableDnDTableData fillDragData = (FillDraggableDnDTableData) dragData;
					ClientFillDraggableTableTree.this.getBasicTable().getFillDragSourceListener().setDragDropCursor(fillDragData);
				} else {
					// Null makes setDragDropCursor restore the default drop cursors.
					ClientFillDraggableTableTree.this.getBasicTable().getFillDragSourceListener().setDragDropCursor(null);
				}

				return dragData;
			}
			return dragData;
		}
	}

	public class AbaFillDraggableGridTree extends AbaBasicGridTree {

		private FillDraggableDragSourceListener dragSourceListener;

		@Override
		@Nonnull
		protected DnDExtendedHandler createDragHandler() {
			return new FillDraggableDnDExtendedHandler(ClientFillDraggableTableTree.this, ClientFillDraggableTableTree.this.getBasicTable());
		}

		@Override
		public void setCursor(Cursor cursor) {
			// A hint cursor from mouse movement wins over whatever cursor is requested.
			if (mouseMotionCursor != null) {
				super.setCursor(mouseMotionCursor);
			} else {
				super.setCursor(cursor);
			}
		}

		public FillDraggableDragSourceListener getFillDragSourceListener() {
			// Created on first use; its constructor reads the source actions of the transfer
			// handler adapter.
			if (dragSourceListener == null) {
				dragSourceListener = new FillDraggableDragSourceListener();
			}
			return dragSourceListener;
		}

		@Override
		@Nullable
		protected FillDraggableDnDExtendedHandler getDragHandler() {
			return (FillDraggableDnDExtendedHandler) super.getDragHandler();
		}

		@Override
		public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
			boolean success = super.processKeyBinding(ks, e, condition, pressed);

			if (ClientFillDraggableTableTree.this.getBasicTable().getDragHandler() == null) {
				return success;
			}

			// Only a successful press of an arrow key updates the fill parameters; shift and
			// control are passed on so the handler can tell extending from moving.
			if (success && pressed && e.getID() == KeyEvent.KEY_PRESSED && isArrowKey(ks)) {
				int row = getSelectedRow();
				// Expects at least one selected column; the first and last selected indices give
				// the horizontal span of the selection.
				int firstCol = getSelectedColumns()[0];
				int lastCol = getSelectedColumns()[getSelectedColumnCount() - 1];

				ClientFillDraggableTableTree.this.getBasicTable().getDragHandler().updateFillDragParams(row, firstCol, lastCol, e.isShiftDown(), e.isControlDown());
				ClientFillDraggableTableTree.this.getBasicTable().repaint();
			}

			return success;
		}

		private static boolean isArrowKey(KeyStroke ks) {
			return ks.getKeyCode() == KeyEvent.VK_RIGHT || ks.getKeyCode() == KeyEvent.VK_LEFT || ks.getKeyCode() == KeyEvent.VK_UP || ks.getKeyCode() == KeyEvent.VK_DOWN;
		}
	}

	public int getFirstVisibleExtendableColumn() {
		// Skips zero-width columns forward while below the last bound, e.g. first 2, last 5,
		// columns 2 and 3 of width 0 gives 4; with last at -1 the loop never runs.
		int firstExtendableCol = Math.max(firstExtendableColumn, 0);
		TableColumn column = getColumnModel().getBasicTableColumnModel().getColumn(firstExtendableCol);
		while ((column.getWidth() == 0) && (firstExtendableCol < lastExtendableColumn)) {
			firstExtendableCol++;
			column = getColumnModel().getBasicTableColumnModel().getColumn(firstExtendableCol);
		}
		return firstExtendableCol;
	}

	public int getLastVisibleExtendableColumn() {
		int lastExtendableCol = lastExtendableColumn;
		// Walks back over zero-width columns, stopping at firstExtendableColumn so the result
		// never goes below it once it starts above.
		if (lastExtendableCol < 0) {
			lastExtendableCol = getBasicTable().getColumnCount() - 1;
		}
		TableColumn column = getColumnModel().getBasicTableColumnModel().getColumn(lastExtendableCol);
		while ((column.getWidth() == 0) && (lastExtendableCol > firstExtendableColumn)) {
			lastExtendableCol--;
			column = getColumnModel().getBasicTableColumnModel().getColumn(lastExtendableCol);
		}
		return lastExtendableCol;
	}

	public void setFirstExtendableColumn(int firstExtendableColumn) {
		this.firstExtendableColumn = firstExtendableColumn;
	}

	public void setLastExtendableColumn(int lastExtendableColumn) {
		this.lastExtendableColumn = lastExtendableColumn;
	}

	public class FillDraggableDragSourceListener extends DefaultDragSourceListener {

		/**
		 * Captured when the listener is built, before setDragDropCursor replaces them, so the
		 * defaults can be restored later.
		 */
		private final Cursor copyDropCursor = getCopyDropCursor();
		private final Cursor moveDropCursor = getMoveDropCursor();
		private final Cursor noDropCursor = getNoDropCursor();

		private @Nullable Point dragOrigin;

		public FillDraggableDragSourceListener() {
			super(ClientFillDraggableTableTree.this.getTransferHandlerAdapter().getSourceActions());
		}

		public void setDragDropCursor(@Nullable FillDraggableDnDTableData transferData) {
			if (transferData != null && dragOrigin != null && ClientFillDraggableTableTree.this.getBasicTable().getDragHandler() != null
					&& ClientFillDraggableTableTree.this.getBasicTable().getDragHandler().isFillDraggingPossibleAt(dragOrigin)) {
				// The hint comes from the drag origin, not the current pointer, and all three drop
				// cursors get the same one, so the cursor does not change with the drop action.
				FillDraggableTablePositionHint hint = ClientFillDraggableTableTree.this.getPositionHint(dragOrigin);
				Cursor cursor = Cursor.getPredefinedCursor(hint.getCursorID());

				setCopyDropCursor(cursor);
				setMoveDropCursor(cursor);
				setNoDropCursor(cursor);

			} else {
				setCopyDropCursor(copyDropCursor);
				setMoveDropCursor(moveDropCursor);
				setNoDropCursor(noDropCursor);
			}
		}

		@Override
		public Cursor getCopyDropCursor() {
			// change visibility to public
			return super.getCopyDropCursor();
		}

		public void setDragOrigin(@Nullable Point point) {
			dragOrigin = point;
		}

		@Nullable
		public Point getDragOrigin() {
			return dragOrigin;
		}
	}

	// Mouse movement ... set cursor if possible
	private class FillDraggingMouseMotionListener implements MouseMotionListener {
		/**
		 * Last hint turned into a cursor; setting it to null forces the next hint to be applied
		 * even if equal.
		 */
		@SuppressWarnings("null")
		@Nullable
		FillDraggableTablePositionHint lastPositionHint = null;

		@Override
		public void mouseDragged(MouseEvent e) {

		}

		@Override
		public void mouseMoved(MouseEvent e) {
			@Nullable
			FillDraggableTablePositionHint positionHint = getPositionHint(e.getPoint());
			if (positionHint != null) {
				// the cursor was reset meanwhile, so set it again even for the same hint
				if (mouseMotionCursor == null) {
					lastPositionHint = null;
				}

				// ObjectUtils.equals accepts nulls; a new cursor is made only when the hint
				// changes, and it shows on the next setCursor call.
				if (!ObjectUtils.equals(lastPositionHint, positionHint)) {
					int cursorID = positionHint.getCursorID();
					mouseMotionCursor = Cursor.getPredefinedCursor(cursorID);
					lastPositionHint = positionHint;
				}
			} else {
				// Clearing lets setCursor fall back to the requested cursor.
				mouseMotionCursor = null;
			}
		}

	}

	private void defineMouseMotionListener(final JTable table) {
		if (!hasMouseMotionListener) {
			table.addMouseMotionListener(new FillDraggingMouseMotionListener());
			hasMouseMotionListener = true;
		}
	}

	@Nullable
	FillDraggableTablePositionHint getPositionHint(@Nullable Point point) {
		// A hint needs a point, a drag handler, a drag start row of at least 0 and a drag start
		// column within the extendable bounds; otherwise null.
		if (point != null && getBasicTable().getDragHandler() != null && getBasicTable().getDragHandler().getDragStartRowPosition() >= 0
				&& getBasicTable().getDragHandler().getDragStartFirstColPosition() >= firstExtendableColumn
				&& getBasicTable().getDragHandler().getDragStartFirstColPosition() <= lastExtendableColumn) {

			Rectangle selectedCellRect = getBasicTable().getDragHandler().getSpannedRectOfDragSelection();
			// Shrinks only horizontally, by 5 pixels on each side, leaving edge bands for ATSTART
			// and ATEND; e.g. x 100 and width 50 give an inner span of 105 to 144.
			selectedCellRect.grow(-5, 0);

			if (selectedCellRect.contains(point)) {
				return FillDraggableTablePositionHint.WITHIN;
			} else {
				// A separate copy is grown back so selectedCellRect keeps its inner bounds for the
				// comparisons below.
				Rectangle copy = new Rectangle(selectedCellRect);

				copy.grow(5, 0);
				if (copy.contains(point)) {
					// offset of rect is bigger than x of point == position before target rect
					if (selectedCellRect.x > point.x) {
						return FillDraggableTablePositionHint.ATSTART;
					// offset and width of rect is smaller than x of point == position behind target rect
					} else if (selectedCellRect.x + selectedCellRect.width < point.x) {
						return FillDraggableTablePositionHint.ATEND;
					}
				}
			}
			// Also reached inside the grown copy when x equals the inner right edge, e.g. x 145,
			// since neither comparison holds there.
			return FillDraggableTablePositionHint.OUTSIDE;
		}
		return null;
	}
}
