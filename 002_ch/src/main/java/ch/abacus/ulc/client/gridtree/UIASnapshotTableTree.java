/*
 * Client half of a table tree whose first and last rows can each be turned into one row spanning
 * all columns that behaves like a link. Outside code sets the flags and renderers; the inner
 * SnapshotTableTree reads them to pick a renderer for column 0 of those rows, report a full-width
 * span to the cell span model, show a hand cursor on hover, and turn a single left press or Page
 * Up/Page Down on them into a call to invokeULC. createBasicObject builds that inner table,
 * ignoring its arguments. scrollRowToVisible moves to a row vertically while keeping the
 * horizontal position.
 */
package ch.abacus.ulc.client.gridtree;

import ch.abacus.ulc.client.grid.cellspanning.ClientCellSpanModel;
import ch.abacus.ulc.shared.grid.cellspanning.CellSpan;

import com.ulcjava.base.client.IRendererComponent;

import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

public class UIASnapshotTableTree extends ClientBasicTableTree {

	/**
	 * Key-pressed strokes with no modifiers; they are matched with equals, so Page Down with Shift
	 * or Ctrl is not treated as a trigger.
	 */
	private final KeyStroke PAGE_DOWN_TRIGGER = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
	private final KeyStroke PAGE_UP_TRIGGER = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);

	private boolean lastRowSpanned = false;
	private IRendererComponent lastRowSpannedRenderer = null;
	private boolean firstRowSpanned = false;
	private IRendererComponent firstRowSpannedRenderer = null;

	/**
	 * Cursor shown before the hand cursor was set; null while no hand cursor is showing.
	 */
	private Cursor originalCursor;

	public void setLastRowSpanned(boolean lastRowSpanned) {
		this.lastRowSpanned = lastRowSpanned;
	}

	public void setLastRowSpannedRenderer(IRendererComponent lastRowSpannedRenderer) {
		this.lastRowSpannedRenderer = lastRowSpannedRenderer;
	}

	public void setFirstRowSpanned(boolean firstRowSpanned) {
		this.firstRowSpanned = firstRowSpanned;
	}

	public void setFirstRowSpannedRenderer(IRendererComponent firstRowSpannedRenderer) {
		this.firstRowSpannedRenderer = firstRowSpannedRenderer;
	}

	/**
	 * Combines the current visible x and width with the row's y and height, so only vertical
	 * scrolling happens. Example: visible x 120, width 400, row at y 600, height 20 asks to show
	 * (120, 600, 400, 20).
	 */
	public void scrollRowToVisible(int row) {
		final Rectangle targetRect = getBasicTable().getCellRect(row, 0, true);
		final Rectangle currentRect = getBasicTable().getVisibleRect();
		getBasicTable().scrollRectToVisible(
				new Rectangle(currentRect.x, targetRect.y, currentRect.width, targetRect.height));
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		SnapshotTableTree table = new SnapshotTableTree();
		init(table);
		return table;
	}

	/*
	 * Table tree whose first and last rows can be shown as clickable rows spanning all columns.
	 */
	public class SnapshotTableTree extends ClientBasicTableTree.AbaBasicGridTree {
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {

			// Only column 0 of a flagged row gets the special renderer, since the span model
			// anchors the spanning cell there; the last row is checked first, so in a one-row
			// table with both flags set it wins.
			if ((lastRowSpannedRenderer != null) && isLastRowCell(row, column)) {
				proxyFocusTableCellRenderer.setOriginal(lastRowSpannedRenderer.getTableCellRenderer(),
						row, column, this);
				return proxyFocusTableCellRenderer;
			}

			if ((firstRowSpannedRenderer != null) && isFirstRowCell(row, column)) {
				proxyFocusTableCellRenderer.setOriginal(firstRowSpannedRenderer.getTableCellRenderer(),
						row, column, this);
				return proxyFocusTableCellRenderer;
			}

			return super.getCellRenderer(row, column);
		}

		@Override
		protected void processMouseMotionEvent(MouseEvent event) {
			super.processMouseMotionEvent(event);
			hyperlinkMotion(event);
		}

		@Override
		protected void processMouseEvent(MouseEvent event) {
			// A press on a flagged row is not passed to the superclass, so mouse listeners on the
			// table never receive it.
			if (!checkHyperLinkConsume(event)) {
				super.processMouseEvent(event);
			}
		}

		// Check for hyperlink consume
		private boolean checkHyperLinkConsume(MouseEvent e) {
			// Only a single left-button press counts; releases, double clicks and other buttons go
			// through unchanged.
			if ((e.getID() == MouseEvent.MOUSE_PRESSED) && (e.getButton() == MouseEvent.BUTTON1)
					&& (e.getClickCount() == 1)) {
				if (lastRowSpanned) {
					int row = rowAtPoint(e.getPoint());
					if (row == getRowCount() - 1) {

						fireLastRowClick();
						return true;
					}
				}
				if (firstRowSpanned) {
					int row = rowAtPoint(e.getPoint());
					if (row == (0)) {
						fireFirstRowClick();
						return true;
					}
				}
			}
			return false;
		}

		@Override
		public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {

			/*
			 * Page-Down on the last row or Page-Up on the first row acts like a click on that row.
			 */
			if (lastRowSpanned && (condition == JComponent.WHEN_FOCUSED)
					&& (PAGE_DOWN_TRIGGER.equals(ks))) {
				// Fires only when the last row is already selected; from any other row Page Down
				// goes to the normal key binding.
				if (getSelectedRow() == (getRowCount() - 1)) {
					fireLastRowClick();
					return true;
				}
			}
			if (firstRowSpanned && (condition == JComponent.WHEN_FOCUSED)
					&& (PAGE_UP_TRIGGER.equals(ks))) {
				if (getSelectedRow() == (0)) {
					fireFirstRowClick();
					return true;
				}
			}
			return super.processKeyBinding(ks, e, condition, pressed);
		}

		private void hyperlinkMotion(MouseEvent e) {
			// The original cursor is saved only when switching to the hand, so moving inside a
			// flagged row does not overwrite it with the hand cursor.
			if (lastRowSpanned || firstRowSpanned) {
				int row = rowAtPoint(e.getPoint());
				if ((lastRowSpanned && (row == getRowCount() - 1))
						|| (firstRowSpanned && (row == 0))) {
					if (getCursor() != Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)) {
						originalCursor = getCursor();
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
					return;
				}
			}
			// Once the pointer leaves a flagged row, the saved cursor is put back and cleared.
			if ((originalCursor != null) && (getCursor() != originalCursor)) {
				setCursor(originalCursor);
				originalCursor = null;
			}
		}

		/*
		 * The enclosing scroll pane is left untouched.
		 */
		@Override
		protected void configureEnclosingScrollPane() {

		}

		/**
		 * Left empty like its counterpart, so removal from a scroll pane undoes nothing.
		 */
		@Override
		protected void unconfigureEnclosingScrollPane() {

		}

		@Override
		protected ClientCellSpanModel createCellSpanModel() {
			// For a flagged row, column 0 anchors a span over getColumnCount columns and one row,
			// and every cell of that row counts as under the span, since isCellUnderSpan ignores
			// the column. Example: 20 rows with lastRowSpanned give isCellUnderSpan(19, 3) true.
			return new ClientCellSpanModel() {

				/*
				 * Cell spanned, or not.
				 */
				@Override
				public boolean isCellSpanned(int row, int col) {
					return (isLastRowCell(row, col) || isFirstRowCell(row, col));
				}

				@Override
				public boolean isCellUnderSpan(int rowIndex, int colIndex) {
					return isLastRowCell(rowIndex, 0) || isFirstRowCell(rowIndex, 0);
				}

				/*
				 * Return the cellspan for the given position.
				 */
				@Override
				public CellSpan getCellSpan(int rowIndex, int colIndex) {
					if (isLastRowCell(rowIndex, colIndex)) {
						return new CellSpan(rowIndex, 0, SnapshotTableTree.this.getColumnCount(), 1);
					}
					if (isFirstRowCell(rowIndex, colIndex)) {
						return new CellSpan(rowIndex, 0, SnapshotTableTree.this.getColumnCount(), 1);
					}
					return super.getCellSpan(rowIndex, colIndex);
				}

				@Override
				public CellSpan getParentCellSpan(int rowIndex, int colIndex) {
					if (isLastRowCell(rowIndex, 0)) {
						return getCellSpan(rowIndex, 0);
					}
					if (isFirstRowCell(rowIndex, 0)) {
						return getCellSpan(rowIndex, 0);
					}
					return null;
				}

				@Override
				public boolean isSpanning() {
					// Spanning is reported as soon as either flag is set, even when the base model
					// has no spans.
					return super.isSpanning() || lastRowSpanned || firstRowSpanned;
				}

			};
		}

		/**
		 * Both checks read getRowCount on each call, so the last-row span follows the table as
		 * rows are added or removed.
		 */
		private boolean isLastRowCell(int row, int col) {
			return lastRowSpanned && (col == 0) && (row == getRowCount() - 1);
		}

		private boolean isFirstRowCell(int row, int col) {
			return firstRowSpanned && (col == 0) && (row == 0);
		}

	}

	/**
	 * The string is passed to invokeULC as a method name, so it must match the name used on the
	 * other side.
	 */
	private void fireLastRowClick() {
		invokeULC("fireLastRowClick");
	}

	private void fireFirstRowClick() {
		invokeULC("fireFirstRowClick");
	}

}
