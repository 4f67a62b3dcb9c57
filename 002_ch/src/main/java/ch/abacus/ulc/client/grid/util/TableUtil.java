/*
 * Static helpers for Swing tables: one group keeps a table with auto-resize off filling its
 * viewport by widening its last column of nonzero width, one sums BigDecimal cells of a model
 * column, and the rest rebind keys and focus drawing. configureAutoResizeOff adds a resize
 * listener on the table and its viewport; the listener calls resizeLastColumn, which takes the gap
 * from getLastColumnGap, grows the last visible column and revalidates. setupKeyboardMouseHandling
 * applies the key and focus changes in one call, and fixEscEnter reads the table's window at that
 * moment.
 */
package ch.abacus.ulc.client.grid.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.CellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public final class TableUtil {
	private TableUtil() {
	}

	/**
	 * Only ever grows the column: a zero or negative gap, meaning the columns already fill or
	 * overflow the viewport, leaves all widths alone. Example: viewport 500, columns total 420,
	 * last visible column 100 gives gap 80, and the column becomes 180. Width and preferred width
	 * are both set so a later layout pass keeps the new size.
	 */
	static void resizeLastColumn(JTable table) {
		TableColumn lastColumn = getLastVisibleColumn(table);
		if (lastColumn != null) {
			int gap = getLastColumnGap(table);

			if (gap > 0) {
				int newLastColumnWidth = gap + lastColumn.getWidth();
				lastColumn.setWidth(newLastColumnWidth);
				lastColumn.setPreferredWidth(newLastColumnWidth);
				redrawTable(table);
			}
		}
	}

	/**
	 * Positive when the viewport (or the table, if it has none) is wider than the sum of all
	 * column widths, negative when the columns overflow it; zero-width columns add nothing to the
	 * total.
	 */
	static int getLastColumnGap(JTable table) {
		int widthTable = getTableWidth(table);

		int lastVisibleColumnIndex = getLastVisibleColumnIndex(table);

		TableColumnModel columnModel = table.getColumnModel();

		int widthColumns = columnModel.getTotalColumnWidth();

		int gap = widthTable - widthColumns;
		return gap;
	}

	/**
	 * With auto-resize off the table can be narrower or wider than what is visible, so the width
	 * of the enclosing JViewport is used when there is one, else the table's own width.
	 */
	static int getTableWidth(JTable table) {
		int widthTable = table.getWidth();
		Object tableParent = table.getParent();
		JViewport tableViewPort = null;
		if (tableParent instanceof JViewport) {
			tableViewPort = (JViewport) tableParent;
			widthTable = tableViewPort.getWidth();
		}
		return widthTable;
	}

	/**
	 * Revalidates the viewport rather than the table when there is one, so it lays out the table
	 * again after a column width change.
	 */
	static void redrawTable(JTable table) {
		Component tableRegion = table;

		Component tableParent = table.getParent();
		if (tableParent instanceof JViewport) {
			tableRegion = tableParent;
		}

		tableRegion.invalidate();
		tableRegion.validate();
	}

	/**
	 * Scans from the right for the first column with nonzero width, treating zero-width columns as
	 * hidden. Example: widths [50, 80, 0, 0] checks indexes 3, 2 and then 1, and returns 1. If
	 * every column is zero wide the result is 0; with no columns the loop never runs and 0 is
	 * returned too, so callers must check for an empty model first.
	 */
	static int getLastVisibleColumnIndex(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();

		boolean found = false;
		int columnIndex = columnModel.getColumnCount();

		while (!found && columnIndex > 0) {
			columnIndex--;
			TableColumn column = columnModel.getColumn(columnIndex);

			if (column.getWidth() != 0) {
				found = true;
			}
		}
		return columnIndex;
	}

	/**
	 * Null only when the model has no columns; if every column has zero width, column 0 is
	 * returned.
	 */
	static TableColumn getLastVisibleColumn(JTable table) {
		TableColumnModel columnModel = table.getColumnModel();
		if (columnModel.getColumnCount() == 0) {
			return null;
		}
		return columnModel.getColumn(getLastVisibleColumnIndex(table));
	}

	/**
	 * Values that are not BigDecimal, null included, are skipped, so an empty or all-text column
	 * totals zero. Example: 1.5, "x", 2.25 gives 3.75; add keeps the larger scale of its operands.
	 */
	public static BigDecimal calculateTotalForColumn(TableModel tableModel, int column) {
		int numRows = tableModel.getRowCount();
		BigDecimal total = new BigDecimal("0");
		for (int row = 0; row < numRows; row++) {
			Object value = tableModel.getValueAt(row, column);
			if (value instanceof BigDecimal) {
				BigDecimal decimalValue = (BigDecimal) value;
				total = total.add(decimalValue);
			}
		}
		return total;
	}

	/**
	 * The parent is read once here, so this must run after the table is placed in its viewport, or
	 * only the table gets the listener. One adapter serves both components, so a resize of either
	 * refills the gap that AUTO_RESIZE_OFF would otherwise leave.
	 */
	public static void configureAutoResizeOff(
			final JTable table) {
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		Component tableParent = table.getParent();
		JViewport tableViewPort = null;
		ComponentAdapter gapFiller = new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				super.componentResized(e);
				TableUtil.resizeLastColumn(table);
			}
		};
		table.addComponentListener(gapFiller);
		if (tableParent instanceof JViewport) {
			tableViewPort = (JViewport) tableParent;
			tableViewPort.addComponentListener(gapFiller);
		}

	}

	/**
	 * Must run once the table is inside its window, because fixEscEnter looks the window up
	 * immediately; calling it again rebinds the same keys to new action objects.
	 */
	public static void setupKeyboardMouseHandling(JTable table) {
		fixTableGainsFocusOnFirstEntry(table);
		fixSpacebarHandling(table);
		fixCtrlSpacebarHandling(table);
		fixShiftSpacebarHandling(table);
		fixCtrlUpDownHandling(table);
		fixFocusHighlight();
		fixEscEnter(table);
	}

	/*
	 * ESC and ENTER end cell editing, otherwise trigger the window's escape action
	 * or default button.
	 */
	static void fixEscEnter(final JTable table) {
		// Looked up once here, so both actions keep using this window even if the table moves
		// later.
		final RootPaneContainer root = (RootPaneContainer) SwingUtilities
				.windowForComponent(table);

		String escapeKey = "escapeAction";
		Action escapeAction = new AbstractAction(escapeKey) {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// While editing, Escape cancels the edit and drops the typed value; only outside
				// editing does it reach the window's escape action.
				if (table.isEditing()) {
					CellEditor editor = table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
					editor.cancelCellEditing();
				} else {
					Action windowEscapeAction = FrameUtil.getEscapeKeyAction(root);
					if (windowEscapeAction != null) {
						windowEscapeAction.actionPerformed(actionEvent);
					}
				}
			}
		};

		String enterKey = "enterAction";
		Action enterAction = new AbstractAction(enterKey) {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				if (table.isEditing()) {
					CellEditor editor = table.getCellEditor(table.getEditingRow(), table.getEditingColumn());
					// Commits the edited value; an editor that rejects the value returns false,
					// and editing just goes on.
					editor.stopCellEditing();
				} else {
					JButton defaultButton = root.getRootPane().getDefaultButton();
					if (defaultButton != null) {
						defaultButton.doClick();
					}
				}
			}
		};

		// This map is used while focus is in the table or any descendant, so the keys still reach
		// these actions while focus sits in the cell editor component.
		InputMap inputMap = table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		table.getActionMap().put(escapeKey, escapeAction);
		table.getActionMap().put(enterKey, enterAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), escapeKey);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), enterKey);
	}

	/**
	 * Sets a global UIManager default rather than a property of one table, so every table whose UI
	 * reads this key afterwards draws the dashed border.
	 */
	static void fixFocusHighlight() {
		Border focusCellHighlightBorder = new DashedLineBorder(Color.BLACK);
		UIManager.put("Table.focusCellHighlightBorder",
				focusCellHighlightBorder);
	}

	static void fixTableGainsFocusOnFirstEntry(
			final JTable table) {
		// Only row 0 is removed from the selection; any other selected rows stay selected.
		table.getSelectionModel().removeSelectionInterval(0, 0);
	}

	/**
	 * Binds Space release in the table's focused input map to add the anchor row to the selection
	 * without clearing other rows; it never deselects.
	 */
	static void fixSpacebarHandling(final JTable table) {
		// fix problem with spacebar
		final KeyStroke ksSpace = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0,
				true);
		final String ACTION_SPACE = "SPACE";
		Action spaceAction = new AbstractAction(ACTION_SPACE) {

			public void actionPerformed(ActionEvent actionEvent) {
				ListSelectionModel selectModel = ((JTable) actionEvent
						.getSource()).getSelectionModel();
				int currentRowIndex = selectModel.getAnchorSelectionIndex();
				selectModel.addSelectionInterval(currentRowIndex,
						currentRowIndex);
			}

		};
		table.getInputMap().put(ksSpace, ACTION_SPACE);
		table.getActionMap().put(ACTION_SPACE, spaceAction);

	}

	/**
	 * Ctrl+Space release toggles only the anchor row, leaving the rest of the selection as it is.
	 */
	static void fixCtrlSpacebarHandling(final JTable table) {
		// fix problem with ctrl-spacebar
		final KeyStroke ksCtrlSpace = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
				KeyEvent.CTRL_MASK, true);
		final String ACTION_CTRL_SPACE = "CTRLSPACE";
		Action ctrlSpaceAction = new AbstractAction(ACTION_CTRL_SPACE) {

			public void actionPerformed(ActionEvent actionEvent) {
				ListSelectionModel selectModel = ((JTable) actionEvent
						.getSource()).getSelectionModel();
				int currentRowIndex = selectModel.getAnchorSelectionIndex();
				boolean isCurrentRowSelected = selectModel
						.isSelectedIndex(currentRowIndex);

				if (isCurrentRowSelected) {
					selectModel.removeSelectionInterval(currentRowIndex,
							currentRowIndex);
				} else {
					selectModel.addSelectionInterval(currentRowIndex,
							currentRowIndex);
				}
			}

		};
		table.getInputMap().put(ksCtrlSpace, ACTION_CTRL_SPACE);
		table.getActionMap().put(ACTION_CTRL_SPACE, ctrlSpaceAction);

	}

	/**
	 * Shift+Space release replaces the selection with the range between lead and anchor. Example:
	 * anchor 2 and lead 5 select rows 2 to 5.
	 */
	static void fixShiftSpacebarHandling(final JTable table) {
		// fix problem with shift-spacebar
		final KeyStroke ksShiftSpace = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
				KeyEvent.SHIFT_MASK, true);
		final String ACTION_SHIFT_SPACE = "SHIFTSPACE";
		Action shiftSpaceAction = new AbstractAction(ACTION_SHIFT_SPACE) {

			public void actionPerformed(ActionEvent actionEvent) {
				ListSelectionModel selectModel = ((JTable) actionEvent
						.getSource()).getSelectionModel();
				int currentRowIndex = selectModel.getAnchorSelectionIndex();
				int startRowIndex = selectModel.getLeadSelectionIndex();
				selectModel.setSelectionInterval(startRowIndex, currentRowIndex);
			}

		};
		table.getInputMap().put(ksShiftSpace, ACTION_SHIFT_SPACE);
		table.getActionMap().put(ACTION_SHIFT_SPACE, shiftSpaceAction);

	}

	/**
	 * Ctrl+Up and Ctrl+Down are bound on key release; the boolean passed to CtrlUpDownAction is
	 * true for up and false for down.
	 */
	static void fixCtrlUpDownHandling(final JTable table) {
		// fix problem with ctrl-up
		final String ACTION_UP = "CTRLUP";
		final KeyStroke ksCtrlUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP,
				KeyEvent.CTRL_MASK, true);
		final KeyStroke ksCtrlDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,
				KeyEvent.CTRL_MASK, true);

		Action ctrlUpAction = new CtrlUpDownAction(ACTION_UP, true);

		final String ACTION_DOWN = "CTRLDOWN";
		Action ctrlDownAction = new CtrlUpDownAction(ACTION_DOWN, false);

		table.getInputMap().put(ksCtrlUp, ACTION_UP);
		table.getActionMap().put(ACTION_UP, ctrlUpAction);
		table.getInputMap().put(ksCtrlDown, ACTION_DOWN);
		table.getActionMap().put(ACTION_DOWN, ctrlDownAction);

	}

}
