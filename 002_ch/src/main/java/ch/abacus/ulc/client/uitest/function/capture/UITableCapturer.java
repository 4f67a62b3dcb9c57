/*
 * Records table navigation as TableColumnMoveToStmt statements, one per column-only move,
 * row-and-column move or leaving a cell. The column is always a reference to the target column. A
 * row is given only when it changes: by its id when the table's baggage holds row ids, otherwise
 * by the values of its key columns or of all its columns. The selection-change hooks are driven by
 * the shared table base class.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TableColumnMoveToStmt;
import ch.abacus.ulc.shared.uitest.TestingUtils;

import com.ulcjava.base.client.UITable;
import com.ulcjava.base.client.UITableModelAdapter;

import java.io.Serializable;

class UITableCapturer extends UITableBasedCapturer {
	
	public UITableCapturer(ScriptCapturer _script, UITable _table) {
		super(_script, _table);
	}
	
	@Override
	protected final void recordColumnSelectionChange(Object _interaction, int _colIndex) {
		call(new TableColumnMoveToStmt(table, referenceColumn(_colIndex), _interaction, null));
	}
	
	@Override
	protected final void recordSelectionChange(Object _interaction, int _rowIndex, int _colIndex) {
		call(new TableColumnMoveToStmt(table, referenceColumn(_colIndex), _interaction,
				indexToRowSelector(_rowIndex)));
	}
	
	/**
	 * When the last recorded statement moved this table's column within the current interaction,
	 * another move to the new column is recorded with that same interaction.
	 */
	@Override
	protected void maybeRedirectColumnTo(int _colIndex) {
		TableColumnMoveToStmt lastMove = script().body().lastIf(TableColumnMoveToStmt.class);
		// Only non-click interactions are redirected, so a mouse click is always recorded once.
		if (null != lastMove && lastMove.tableId() == tableId()
			&& lastMove.interactionId() == EventBlackboard.get().lastInteractionId()
			&& !"CLICK".equals(lastMove.interaction())) {
			recordColumnSelectionChange(lastMove.interaction(), _colIndex);
		}
	}
	
	// Prefers a known row id; otherwise selects the row by its key columns or by all its values.
	private Object indexToRowSelector(int _rowIndex) {
		Object[] rowIds = rowIds();
		if (null != rowIds && (_rowIndex >= 0 && _rowIndex < rowIds.length)) {
			return New.asArray("rowId(", cst(rowIds[_rowIndex]), ")");
		}
		int[] rowKey = rowKeyColIndices(0);
		boolean hasKey = rowKey.length > 0;
		UITable.BasicTable table = this.table.getBasicTable();
		UITableModelAdapter model = (UITableModelAdapter) table.getModel();
		int keyCount = hasKey ? rowKey.length : table.getColumnCount();
		// Values are interleaved with ", " separators, so keyCount values need keyCount - 1
		// separators; for 3 keys this is [v0, ", ", v1, ", ", v2], 5 slots.
		Object[] keyValues = new Object[keyCount * 2 - 1];
		int iVal = 0;
		for (int iKey = 0; iKey < keyCount; iKey++) {
			int iCol = hasKey ? rowKey[iKey] : iKey;
			// The view row and column are mapped to model indices so that sorting or moved columns
			// do not change which value is read.
			int rowModelIndex = table.convertRowIndexToModel(_rowIndex);
			int colModelIndex = table.convertColumnIndexToModel(iCol);
			Object value;
			// A value not yet loaded from the server becomes the wildcard "ANY".
			if (model.isValueUpToDate(rowModelIndex, colModelIndex)) {
				Object val = TestingUtils.value(model.getValueAt(rowModelIndex, colModelIndex));
				// Values of types that are not useful identifiers are passed to cst as null.
				Object id = isUsefulIdentifier(val) ? val : null;
				value = cst(id, null, false);
			} else {
				value = "ANY";
			}
			if (iKey > 0) {
				keyValues[iVal++] = ", ";
			}
			keyValues[iVal++] = value;
		}
		String mtd = hasKey ? "rowKey" : "rowValues";
		return New.asArray(new Serializable[]{mtd, "(", keyValues, ")"});
	}
	
	@Override
	protected void callLeaveToColumn(Object _interaction) {
		call(new TableColumnMoveToStmt(table, currentColumnRef(), _interaction, null));
	}

	
	
}
