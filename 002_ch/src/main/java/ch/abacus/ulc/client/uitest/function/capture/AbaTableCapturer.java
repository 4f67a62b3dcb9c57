/*
 * Records a UIATable that can be addressed through a separate container. A keyboard column change
 * made while a cell is being edited is recorded as a relative move. A column selection that
 * follows in the same interaction is then recorded as an absolute move.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TableColumnMoveByStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TableColumnMoveToStmt;

import com.ulcjava.base.client.UITable;
import com.ulcjava.base.shared.ICallable;

public final class AbaTableCapturer extends UITableCapturer
{
    private final ICallable cont;

    public AbaTableCapturer(ScriptCapturer _script, UIATable _table)
    {
        // Without a separate container, the table itself is the callable the script addresses.
        this(_script, _table, _table);
    }

    public AbaTableCapturer(ScriptCapturer _script, ICallable _container, UIATable _table)
    {
        super(_script, _table);
        cont = _container;
    }

    @Override
    protected ICallable container()
    {
        return cont;
    }

	@Override
	protected void recordColumnSelectionChangeViaKeyboard(Object _interaction, int _srcColIndex, int _tgtColIndex) {
		// A negative source index means no source column, so the base handling applies.
		if (_srcColIndex >= 0) {
			final UITable.BasicTable tbl = table.getBasicTable();
			if (tbl.isEditing()) {
				// A keyboard column change while editing
				// is recorded as a relative move.
				call(new TableColumnMoveByStmt(table, referenceColumn(_srcColIndex), _interaction));
				return;
			}
		} 
		super.recordColumnSelectionChangeViaKeyboard(_interaction, _srcColIndex, _tgtColIndex);
	}

	@Override
	protected void maybeRedirectColumnTo(int _colIndex) {
		// Example: in interaction 5 a keyboard move while editing records a TableColumnMoveByStmt
		// for this table. If column 3 is then selected in the same interaction 5, a
		// TableColumnMoveToStmt for column 3 is recorded with that move's key. Anything else goes
		// to the base class.
		final TableColumnMoveByStmt lastMove = script().body().lastIf(TableColumnMoveByStmt.class);
		if ( null != lastMove && lastMove.tableId() == tableId() && lastMove.interactionId() == EventBlackboard.get().lastInteractionId()) {
			// Selecting a column in the same interaction as a preceding keyboard move on this table.
			call( new TableColumnMoveToStmt(table, referenceColumn(_colIndex), lastMove.key(), null));
		} else {
			super.maybeRedirectColumnTo(_colIndex);
		}
	}

}
