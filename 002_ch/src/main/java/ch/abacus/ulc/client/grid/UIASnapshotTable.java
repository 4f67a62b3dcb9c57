/*
 * Client-side table that can turn its first and/or last row into one row-wide link cell and
 * reports a click or key on that cell to the server. The outer class holds the flags and renderers
 * set through its setters, and the inner SnapshotBasicTable reads them on every call to pick
 * renderers, build the span model, switch the cursor and intercept a left press or Page Up/Page
 * Down. Intercepted actions go through fireFirstRowClick or fireLastRowClick instead of reaching
 * the normal selection or scrolling code.
 */
package ch.abacus.ulc.client.grid;

import ch.abacus.ulc.client.grid.cellspanning.ClientCellSpanModel;
import ch.abacus.ulc.shared.grid.cellspanning.CellSpan;

import com.ulcjava.base.client.IRendererComponent;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellRenderer;

public class UIASnapshotTable extends UIABaseGrid {
	@SuppressWarnings("hiding")
	private final KeyStroke PAGE_DOWN_TRIGGER = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0);
	private final KeyStroke PAGE_UP_TRIGGER = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0);

	/**
	 * Read directly by the inner table on each render, span, mouse and key check, so a change
	 * takes effect with the next event.
	 */
	private boolean lastRowSpanned = false;
	/**
	 * Only used while lastRowSpanned is also true, because getCellRenderer checks both; a null
	 * renderer leaves a spanned last row on the inherited renderer.
	 */
	private IRendererComponent lastRowSpannedRenderer = null;

	private boolean firstRowSpanned = false;
	private IRendererComponent firstRowSpannedRenderer = null;
	
	/**
	 * Cursor that was showing before the hand cursor; hyperlinkMotion sets it when the pointer
	 * enters a link row and clears it after restoring it.
	 */
	private Cursor originalCursor = null; 
	
	/**
	 * Set to true if the last row in the table is a single span used for snippets (link to continue showing table)
	 */
	public void setLastRowSpanned(boolean lastRowSpanned) {
		this.lastRowSpanned = lastRowSpanned;
	}
	
	/**
	 * Renderer used for the last row if lastRowSpanned is set to true
	 */
	public void setLastRowSpannedRenderer(IRendererComponent lastRowSpannedRenderer) {
		this.lastRowSpannedRenderer = lastRowSpannedRenderer;
	}
	
	/**
	 * Set to true if the first row in the table is a single span used for snippets (link to continue showing table)
	 */
	public void setFirstRowSpanned(boolean firstRowSpanned) {
		this.firstRowSpanned = firstRowSpanned;
	}
	
	/**
	 * Renderer used for the first row if firstRowSpanned is set to true
	 */
	public void setFirstRowSpannedRenderer(IRendererComponent firstRowSpannedRenderer) {
		this.firstRowSpannedRenderer = firstRowSpannedRenderer;
	}

	@Override
	protected Object createBasicObject(Object[] arguments) {
		SnapshotBasicTable table = new SnapshotBasicTable();
		init(table);
		return table;
	}

	protected class SnapshotBasicTable extends AbaBasicTable {

		protected SnapshotBasicTable() {
		}

		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			// The last-row check runs first, so in a one-row table with both flags set, row 0 gets
			// the last-row renderer. Only column 0 matches, since the span model merges the rest
			// of the row into that cell.
			if (lastRowSpannedRenderer != null && this.isLastRowCell(row, column)) {
				// One proxy instance is reused: each call points it at the spanned renderer and
				// this cell before returning it.
				proxyFocusTableCellRenderer.setOriginal(lastRowSpannedRenderer.getTableCellRenderer(), row, column, this);
				return proxyFocusTableCellRenderer;
			}
			if (firstRowSpannedRenderer != null && this.isFirstRowCell(row, column)) {
				proxyFocusTableCellRenderer.setOriginal(firstRowSpannedRenderer.getTableCellRenderer(), row, column, this);
				return proxyFocusTableCellRenderer;
			}
			return super.getCellRenderer(row, column);
		}

		@Override
		protected void processMouseMotionEvent(MouseEvent event) {
			super.processMouseMotionEvent(event);
			hyperlinkMotion(event);  //hand cursor over the spanned link rows
		}

		@Override
		protected void processMouseEvent(MouseEvent event) {
			// A press taken as a link click never reaches super, so it does not select the row or
			// reach the table's mouse listeners; release and click events still pass through.
			if (!checkHyperLinkConsume(event)) {
				super.processMouseEvent(event);
			}
		}

		private boolean checkHyperLinkConsume(MouseEvent e) {
			// Only a single left-button press counts; the second press of a double-click has click
			// count 2 and is handled normally.
			if (e.getID() == MouseEvent.MOUSE_PRESSED && e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
				// either last row click...
				if (lastRowSpanned) {
					// rowAtPoint gives -1 for a point outside every row, so a press below the rows
					// of a non-empty table does not count as a last-row click.
					int row = this.rowAtPoint(e.getPoint());
					if (row == this.getRowCount() - 1) {
						fireLastRowClick();
						return true;
					}
				}
				// or first row click...
				if (firstRowSpanned) {
					int row = this.rowAtPoint(e.getPoint());
					if (row == 0) {
						fireFirstRowClick();
						return true;
					}
				}
			}
			return false;
		}
		
		@Override
		public boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
			// Page Down with the last row selected and the table focused activates the last-row
			// link instead of paging; returning true marks the key as handled so no other binding
			// runs.
			if (lastRowSpanned && condition == JComponent.WHEN_FOCUSED  && PAGE_DOWN_TRIGGER.equals(ks) && this.getSelectedRow() == this.getRowCount() - 1) {
				fireLastRowClick();
				return true;
			}
			// Page Up with row 0 selected does the same for the first-row link.
			if (firstRowSpanned && condition == JComponent.WHEN_FOCUSED  && PAGE_UP_TRIGGER.equals(ks) && this.getSelectedRow() == 0) {
				fireFirstRowClick();
				return true;
			}
			return super.processKeyBinding(ks, e, condition, pressed);
		}

		// shows the hand cursor over the spanned first/last row and restores the previous cursor elsewhere
		private void hyperlinkMotion(MouseEvent e) {
			if (lastRowSpanned || firstRowSpanned) {
				int row = rowAtPoint(e.getPoint());
				if ((lastRowSpanned && row == getRowCount() - 1) || (firstRowSpanned && row == 0)) {
					// The cursor is saved only when switching to the hand cursor, so repeated
					// motion events over the row keep the first saved value.
					if (this.getCursor() != Cursor.getPredefinedCursor(Cursor.HAND_CURSOR)) {
						originalCursor = this.getCursor();
						this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					}
					return;
				}
			}
			
			// Off the link rows the saved cursor is restored once and cleared; with nothing saved,
			// the current cursor is left alone.
			if (originalCursor != null && this.getCursor() != originalCursor) {
				this.setCursor(originalCursor);
				originalCursor = null;
			}				
		}
		
		
		/**
		 * Left empty so the table does not put its header and border into an enclosing scroll
		 * pane, which JTable does by default.
		 */
		@Override
		protected void configureEnclosingScrollPane() {
		}

		@Override
		protected void unconfigureEnclosingScrollPane() {
		}

		@Override
		protected ClientCellSpanModel createCellSpanModel() {
			// For a spanned first or last row, column 0 holds one span over every column, and the
			// other cells of that row report being under it.
			return new ClientCellSpanModel() {

				@Override
				public CellSpan getCellSpan(int row, int col) {
					// With 10 rows, 4 columns and lastRowSpanned set, getCellSpan(9, 0) returns
					// CellSpan(9, 0, 4, 1), while getCellSpan(9, 2) fails the column-0 test and
					// goes to super.
					if (isLastRowCell(row, col)) { // single cell for decide to continue fetching
						return new CellSpan(row, 0, getColumnCount(), 1);
					}
					if (isFirstRowCell(row, col)) {
						return new CellSpan(row, 0, getColumnCount(), 1);
					}
					return super.getCellSpan(row, col);
				}

				@Override
				public boolean isCellSpanned(int row, int col) {
					// Only the anchor cell in column 0 reports itself as spanned; the other cells
					// of the row are covered through isCellUnderSpan.
					return (isLastRowCell(row, col) || isFirstRowCell(row, col));
				}

				@Override
				public boolean isSpanning() {
					// Turns spanning on whenever either flag is set, even if super has no spans of
					// its own.
					return super.isSpanning() || lastRowSpanned || firstRowSpanned;
				}

				@Override
				public CellSpan getParentCellSpan(int row, int col) {
					// Tests column 0 instead of col, so every cell of a spanned row, such as (9,
					// 3) in the example above, maps back to the row-wide span. Other rows have no
					// parent span.
					if (isLastRowCell(row, 0)) {
						return getCellSpan(row, 0);
					}
					if (isFirstRowCell(row, 0)) {
						return getCellSpan(row, 0);
					}
					return null;
				}

				@Override
				public boolean isCellUnderSpan(int row, int col) {
					return isLastRowCell(row, 0) || isFirstRowCell(row, 0); 
				}

			};
		}
		
		private boolean isLastRowCell(int row, int col) {
			// getRowCount is read on each call, so the last-row cell follows rows that are added
			// or removed.
			return lastRowSpanned && col == 0 && row == getRowCount() - 1;
		}
		
		private boolean isFirstRowCell(int row, int col) {
			return firstRowSpanned && col == 0 && row == 0;
		}
	}

	private void fireLastRowClick() {
		// Forwards the activation as the ULC call fireLastRowClick; no rows are loaded on the
		// client here.
		invokeULC("fireLastRowClick");
	}
	
	private void fireFirstRowClick() {
		invokeULC("fireFirstRowClick");
	}
}
