/*
 * Drives a fill-drag along one row of a grid-tree. A mouse press or release records the source: a
 * row and one extendable column, or a range of them. Drag events then track the column under the
 * cursor and repaint a highlighted preview, and a successful drop widens or shrinks the column
 * selection to the dragged range. The drag origin is held by the table's fill drag source listener
 * and shared with this handler; while it is non-null, mouse events leave the source untouched. The
 * drag and drop data built here carry the selection, a position hint and the cell at the adjusted
 * drop column.
 */
package ch.abacus.ulc.client.gridtree;

import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.util.DnDExtendedHandler;
import ch.abacus.ulc.client.grid.util.DnDExtendedTableData;

import com.ulcjava.base.client.dnd.IDnDData;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.event.MouseEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FillDraggableDnDExtendedHandler extends DnDExtendedHandler {

	public static final Color HIGHLIGHT = new Color(26, 115, 190);
	public static final Color DISABLED_HIGHLIGHT = new Color(137, 160, 176);
	
	/**
	 * Column the preview currently ends at, already adjusted and clamped by
	 * getAdjustedDropLocation; it is updated while dragging and read again on drop and paint.
	 */
	private int currentDropColLocation;

	/**
	 * If -1, only dragStartFirstColPosition is the dragged cell
	 */
	private int dragStartLastColPosition;
	/**
	 * is -1 if no fill drag can be started
	 */
	private int dragStartFirstColPosition;
	private int dragStartRowPosition;
	/**
	 * Set on dragEnter and cleared by disableFillDragging; paint shows a preview only when this
	 * and isPaintExtending are both true.
	 */
	private boolean isExtending;
	/**
	 * True only when the drag began near an edge of the source range; a successful drop changes
	 * the selection only in that case.
	 */
	private boolean isPaintExtending;

	public FillDraggableDnDExtendedHandler(UIATable table, ClientFillDraggableTableTree.AbaFillDraggableGridTree basicTable) {
		super(table, basicTable);
		setOnlyPaintOnMove(true);
	}

	protected void updateFillDragParams(int selectedRow, int firstSelectedCol, int lastSelectedCol, boolean isShiftDown, boolean isCtrlDown) {
		if (this.getDragOrigin() != null) {
			// if we just started dragging, then not reset
			return;
		}
		isPaintExtending = false;
		isExtending = false;
		// With Shift, the selected range is clamped to the visible extendable columns. For
		// example, extendable columns 2..8 and a selection 0..5 give first 2 and last 5.
		if (isShiftDown) {
			dragStartFirstColPosition = Math.max(firstSelectedCol, getTable().getFirstVisibleExtendableColumn());
			dragStartLastColPosition = Math.min(lastSelectedCol, getTable().getLastVisibleExtendableColumn());
		} else if (!isCtrlDown
				&& firstSelectedCol >= getTable().getFirstVisibleExtendableColumn()
				&& firstSelectedCol <= getTable().getLastVisibleExtendableColumn()) {
			dragStartFirstColPosition = firstSelectedCol;
			dragStartLastColPosition = -1;
		} else {
			clearFillDraggingParams();
			getBasicTable().repaint();
		}
		dragStartRowPosition = selectedRow;
	}

	private void clearFillDraggingParams() {
		dragStartFirstColPosition = -1;
		dragStartLastColPosition = -1;
		dragStartRowPosition = -1;
	}

	@Override
	public void mousePressed(MouseEvent evt) {
		super.mousePressed(evt);
		updateParamsAfterMouseEvt(evt);
	}

	private void updateParamsAfterMouseEvt(MouseEvent evt) {
		final int selectedRow = getBasicTable().rowAtPoint(evt.getPoint());
		final int firstCol;
		final int lastCol;
		// Shift only counts as a range selection when some column is selected; otherwise indexing
		// the empty selection array would throw.
		final boolean isShiftDown = evt.isShiftDown() && getBasicTable().getSelectedColumnCount() > 0;
		if (isShiftDown) {
			firstCol = getBasicTable().getSelectedColumns()[0];
			lastCol = getBasicTable().getSelectedColumns()[getBasicTable().getSelectedColumnCount() - 1];
		} else {
			firstCol = getBasicTable().getSelectedColumn();
			lastCol = firstCol;
		}
		updateFillDragParams(selectedRow, firstCol, lastCol, isShiftDown, evt.isControlDown());
	}

	@Override
	public void mouseReleased(MouseEvent evt) {
		// Clearing the drag origin before the release is handled lets updateFillDragParams run
		// instead of returning early.
		disableFillDragging();
		super.mouseReleased(evt);
		// With no selected cell after the release, the source is cleared and the table repainted
		// to remove the old frame.
		if (getBasicTable().getSelectedRow() >= 0 && getBasicTable().getSelectedColumn() >= 0) {
			updateParamsAfterMouseEvt(evt);
		} else {
			clearFillDraggingParams();
			getBasicTable().repaint();
		}
	}

	@Override
	public void dragMouseMoved(DragSourceDragEvent dsde) {
		super.dragMouseMoved(dsde);
		updateExtendPreview();
	}

	@Override
	public void dragEnter(DragSourceDragEvent dsde) {
		isExtending = true;
		super.dragEnter(dsde);
		// The preview is painted only for a drag that started on an edge of the source range.
		if (isFillDraggingPossibleAt(getDragOrigin())) {
			isPaintExtending = true;
			getBasicTable().repaint();
		}
	}

	/**
	 * The origin x must lie strictly within 10 pixels of the source rectangle's left or right
	 * edge. For a rectangle at x=100 with width 80, origins 91..109 and 171..189 qualify, but 90
	 * or 110 do not. There is no fill drag without an origin or a row, or when the first column is
	 * -1 or left of the extendable columns.
	 */
	protected boolean isFillDraggingPossibleAt(@Nullable Point dragOrigin) {
		if (dragOrigin == null || dragStartRowPosition < 0 || dragStartFirstColPosition < getTable().getFirstVisibleExtendableColumn()) {
			return false;
		}
		Rectangle selectedRegion = getSpannedRectOfDragSelection();
		return dragOrigin.getX() > selectedRegion.x -10 && dragOrigin.getX() < selectedRegion.x + 10
				|| dragOrigin.getX() > selectedRegion.x + selectedRegion.width - 10
				&& dragOrigin.getX() < selectedRegion.x + selectedRegion.width + 10;
	}

	@Override
	public void dragExit(DragSourceEvent dse) {
		disableFillDragging();
		super.dragExit(dse);
	}

	@Override
	public void dragDropEnd(DragSourceDropEvent dsde) {
		// Only a successful drop of an edge-started drag changes the selection; any drop resets
		// the fill state.
		if (isPaintExtending && dsde.getDropSuccess()) {
			changeSelectionToThatOfFillDragResult();
		}
		disableFillDragging();
		super.dragDropEnd(dsde);
	}

	/**
	 * A single source column spans to the drop column in either direction: source 3 dropped at 6
	 * gives 3..6, and dropped at 1 gives 1..3. For a range, dragging from the last column keeps
	 * the first fixed, and dragging from the first keeps the last fixed. An origin over any other
	 * column leaves from and to at -1, so nothing changes.
	 */
	private void changeSelectionToThatOfFillDragResult() {
		Point dragOrigin = getDragOrigin();
		if (dragOrigin == null) {
			return;
		}
		int from = -1, to = -1;
		// we have 3 cases:
		if (dragStartLastColPosition < 0) {
			// 1. a single column was selected
			if (currentDropColLocation > dragStartFirstColPosition) {
				from = dragStartFirstColPosition;
				to = currentDropColLocation;
			} else {
				from = currentDropColLocation;
				to = dragStartFirstColPosition;
			}
		} else {
			final int dragCol = getBasicTable().columnAtPoint(dragOrigin);
			if (dragCol == dragStartLastColPosition) {
				// 2. a number of columns, starting with dragStartFirstColPosition, were selected, and we drag the last
				from = dragStartFirstColPosition;
				to = currentDropColLocation;
			} else if (dragCol == dragStartFirstColPosition) {
				// 3. a number of columns, with dragStartLastColPosition being the last, were selected, and we drag the first
				from = currentDropColLocation;
				to = dragStartLastColPosition;
			}
		}
		// A one-column result is stored with last -1, keeping the rule that -1 marks a single
		// source column.
		if (from >= 0 && to >= 0) {
			dragStartFirstColPosition = from;
			if (from != to) {
				dragStartLastColPosition = to;
			} else {
				dragStartLastColPosition = -1;
			}
			getBasicTable().setColumnSelectionInterval(from, to);
			getBasicTable().repaint();
		}
	}

	private void disableFillDragging() {
		isPaintExtending = false;
		isExtending = false;
		// The shared listener's origin is cleared, so the next mouse event recomputes the source.
		getBasicTable().getFillDragSourceListener().setDragOrigin(null);
	}

	private void updateExtendPreview() {
		if (!getTable().isDragExtendedEnabled()) {
			return;
		}
		final Point dragPoint = getLastPosition();
		if (dragPoint == null) {
			return;
		}
		final int currentDropLocation = this.getAdjustedDropLocation(dragPoint);
		// The table is repainted only when the drop column changes, not on every mouse move.
		if (currentDropColLocation != currentDropLocation) {
			currentDropColLocation = currentDropLocation;
			getBasicTable().repaint();
		}
	}

	/**
	 * A column counts only once the cursor passes its middle. For example, with source 2..4 and
	 * the cursor in column 6 but left of its center, the result is 5. Left of the source, passing
	 * a column's center toward the source steps back one column. Inside a range source, the
	 * movement direction relative to the origin decides. The result is always clamped to the
	 * visible extendable columns.
	 */
	private int getAdjustedDropLocation(Point dragPoint) {
		int currentDropLocation = getBasicTable().columnAtPoint(dragPoint);
		// make sure cursor needs to go beyond column boundary half to make column not shown
		Rectangle currentPositionRect = getBasicTable().getCellRect(dragStartRowPosition, currentDropLocation, true);
		// Taking the max covers a single source column, where the last column is -1.
		if (currentDropLocation > Math.max(dragStartFirstColPosition, dragStartLastColPosition) ) {
			// drag to the right
			if (dragPoint.x < currentPositionRect.x + currentPositionRect.width / 2) {
				currentDropLocation--;
			}
		} else if (currentDropLocation < dragStartFirstColPosition) {
			// drag to the left
			if (dragPoint.x > currentPositionRect.x + currentPositionRect.width / 2) {
				currentDropLocation++;
			}
		} else if (dragStartLastColPosition >= 0 && getDragOrigin() != null) {
			// dragging within a selection of several columns
			if (getDragOrigin().x > dragPoint.x) {
				// drag to the left
				if (dragPoint.x < currentPositionRect.x + currentPositionRect.width / 2) {
					currentDropLocation--;
				}
			} else if (getDragOrigin().x < dragPoint.x) {
				// drag to the right
				if (dragPoint.x > currentPositionRect.x + currentPositionRect.width / 2) {
					currentDropLocation++;
				}
			}
		}
		// make sure column cannot be dragged out of extendable columns
		if (currentDropLocation < getTable().getFirstVisibleExtendableColumn()) {
			return getTable().getFirstVisibleExtendableColumn();
		} else {
			return Math.min(currentDropLocation, getTable().getLastVisibleExtendableColumn());
		}
	}

	@Override
	public void paint(Graphics g) {
		// Nothing is drawn without a source row, or when the first column is -1 or left of the
		// extendable columns.
		if (dragStartRowPosition < 0 || dragStartFirstColPosition < getTable().getFirstVisibleExtendableColumn()) {
			return;
		}
		g.setColor(HIGHLIGHT);
		final Rectangle selectedCellRect = getSpannedRectOfDragSelection();
		// draw selected cell
		g.drawRect(selectedCellRect.x, selectedCellRect.y, selectedCellRect.width - 1, selectedCellRect.height - 1);
		drawBottomRightSquare(g, selectedCellRect);
		final Point dragOrigin = getDragOrigin();
		if (isExtending && isPaintExtending && dragOrigin != null && getLastPosition() != null) {
			final int dragOriginCol = getBasicTable().columnAtPoint(dragOrigin);
			final int lastCell = Math.max(dragStartFirstColPosition, dragStartLastColPosition);
			// A cursor inside the source rectangle means shrinking. If the drop column moved away
			// from the dragged end, the whole source is drawn in the disabled colour and the
			// remaining range in the normal one. For example, source 2..5 dragged from 5 to column
			// 3 highlights 2..3.
			if (getLastPosition().x >= selectedCellRect.x && getLastPosition().x <= selectedCellRect.x + selectedCellRect.width) {
				// do not paint bigger selected cell since we are shrinking them
				if (dragStartLastColPosition >= 0 && ((currentDropColLocation != dragStartFirstColPosition && dragOriginCol == dragStartFirstColPosition) || (currentDropColLocation != dragStartLastColPosition
						&& dragOriginCol == dragStartLastColPosition))) {
					g.setColor(DISABLED_HIGHLIGHT);
					drawThickHighlight(g, selectedCellRect, selectedCellRect.width - 1);
					drawBottomRightSquare(g, selectedCellRect);
					g.setColor(HIGHLIGHT);
					final int firstRemainingCell = dragOriginCol == dragStartLastColPosition ? dragStartFirstColPosition : currentDropColLocation;
					final int lastRemainingCell = dragOriginCol == dragStartLastColPosition ? currentDropColLocation : dragStartLastColPosition;
					Rectangle reducedCellRect = getBasicTable().getCellRect(dragStartRowPosition, firstRemainingCell, true);
					final Rectangle lastSelectedCell = getBasicTable().getCellRect(dragStartRowPosition, lastRemainingCell, true);
					reducedCellRect = new Rectangle(reducedCellRect.x, reducedCellRect.y, lastSelectedCell.x + lastSelectedCell.width - reducedCellRect.x, reducedCellRect.height);
					drawThickHighlight(g, reducedCellRect, reducedCellRect.width - 1);
				} else {
					// When there is no shrink, an inner outline just thickens the unchanged source
					// frame.
					g.drawRect(selectedCellRect.x + 1, selectedCellRect.y + 1, selectedCellRect.width - 2, selectedCellRect.height - 3);
				}
			} else {
				// Outside the source, the preview runs from the source start to the drop column
				// when extending right, or from the drop column to the last source cell when
				// extending left.
				if (currentDropColLocation > lastCell) {
					int width = getCombinedWidth(selectedCellRect, lastCell, currentDropColLocation );
					drawThickHighlight(g, selectedCellRect, width);
				} else if (currentDropColLocation < dragStartFirstColPosition) {
					final Rectangle firstCellRect = getBasicTable().getCellRect(dragStartRowPosition, currentDropColLocation, true);
					int width = getCombinedWidth(firstCellRect, currentDropColLocation, lastCell);
					drawThickHighlight(g, firstCellRect, width);
				}
			}
		}
	}

	/**
	 * Adds the widths of the columns after lastColOfFirstRect up to toColumn to firstRect's width.
	 * For example, a width of 80 plus columns of width 50 and 60 gives 190; when toColumn is not
	 * greater than lastColOfFirstRect, firstRect's width alone is returned.
	 */
	private int getCombinedWidth(Rectangle firstRect, int lastColOfFirstRect, int toColumn) {
		int width = firstRect.width;
		for (int i = lastColOfFirstRect + 1; i <= toColumn; i++) {
			width += getBasicTable().getCellRect(dragStartRowPosition, i, true).width;
		}
		return width;
	}

	/**
	 * Two outlines, the second inset by one pixel, form a two-pixel border.
	 */
	private static void drawThickHighlight(Graphics g, Rectangle selectedCellRect, int width) {
		g.drawRect(selectedCellRect.x, selectedCellRect.y, width, selectedCellRect.height - 1);
		g.drawRect(selectedCellRect.x + 1, selectedCellRect.y + 1, width - 2, selectedCellRect.height - 3);
	}

	private static void drawBottomRightSquare(Graphics g, Rectangle selectedCellRect) {
		// The 8x8 handle starts 5 pixels inside the bottom-right corner and sticks 3 pixels out
		// past it.
		g.fillRect(selectedCellRect.x + selectedCellRect.width - 5, selectedCellRect.y + selectedCellRect.height - 5, 8, 8);
	}

	@Nonnull
	protected Rectangle getSpannedRectOfDragSelection() {
		Rectangle selectedCellRect = getBasicTable().getCellRect(dragStartRowPosition, dragStartFirstColPosition, true);
		// Only a last column above 0 widens the rectangle to the last cell's right edge; -1 leaves
		// the single first cell.
		if (dragStartLastColPosition > 0) {
			Rectangle lastSelectedCell = getBasicTable().getCellRect(dragStartRowPosition, dragStartLastColPosition, true);
			selectedCellRect = new Rectangle(selectedCellRect.x, selectedCellRect.y, lastSelectedCell.x + lastSelectedCell.width - selectedCellRect.x, selectedCellRect.height);
		}
		return selectedCellRect;
	}

	@Override
	public IDnDData createDragData(String textualRepresentation) {
		final int[] selectedRows = getBasicTable().getSelectedRows();
		final int[] selectedColumns = getBasicTable().getSelectedColumns();
		// The position hint is derived from the drag origin, which may be null.
		return new FillDraggableDnDTableData(getTable(), selectedRows, selectedColumns, textualRepresentation, getTable().getPositionHint(getDragOrigin()));
	}

	@Override
	public IDnDData createDropData(String textualRepresentation, Point dropLocation, final int dropAction) {
		int row = getBasicTable().rowAtPoint(dropLocation);
		int column = getBasicTable().columnAtPoint(dropLocation);
		// For a fill drag, the reported cell is the source row at the adjusted, clamped column, so
		// it matches the preview rather than the raw drop point.
		if (isFillDraggingPossibleAt(getDragOrigin())) {
			row = dragStartRowPosition;
			column = getAdjustedDropLocation(dropLocation);
		}
		// A null cell value is passed on as null text.
		final Object value = getBasicTable().getModel().getValueAt(row, column);
		return new DnDExtendedTableData(getTable(), new int[] { row }, new int[] { column },
				value != null ? value.toString() : null, row, getInsertBeforeRow(), getInsertRow(), dropAction);
	}

	@Nullable
	private Point getDragOrigin() {
		return getBasicTable().getFillDragSourceListener().getDragOrigin();
	}

	@Override
	protected ClientFillDraggableTableTree getTable() {
		// The table given to the constructor must be a ClientFillDraggableTableTree, or this cast
		// throws ClassCastException.
		return (ClientFillDraggableTableTree) super.getTable();
	}

	@Override
	protected ClientFillDraggableTableTree.AbaFillDraggableGridTree getBasicTable() {
		return (ClientFillDraggableTableTree.AbaFillDraggableGridTree) super.getBasicTable();
	}

	public int getDragStartFirstColPosition() {
		return dragStartFirstColPosition;
	}

	public int getDragStartRowPosition() {
		return dragStartRowPosition;
	}

}
