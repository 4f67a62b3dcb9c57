/*
 * Base for capturers of table-backed components. It binds the shared table-or-tree capture logic
 * to a UITable: the table serves as container and baggage holder, supplies the Swing JTable, and
 * gives its cross-session id as the table id. Columns are referenced by resolving a column index
 * to the registered UITableColumn. Subclasses supply callLeaveToColumn.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.CrossSessionOid;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import com.ulcjava.base.client.UITable;
import com.ulcjava.base.client.UITableColumn;
import com.ulcjava.base.shared.ICallable;

import javax.swing.JTable;

abstract class UITableBasedCapturer extends UITableOrTreeBasedCapturer {

    protected final UITable table;

    public UITableBasedCapturer(ScriptCapturer _script, UITable _table) {
        super(_script);
        table = _table;
    }

    /**
     * Not final, so a subclass can choose another container against which columns are referenced.
     */
    protected ICallable container() {
        return table;
    }

    @Override
    protected final long tableId() {
        return CrossSessionOid.get(table);
    }

    @Override
    protected final ICallable baggageHolder() {
        return table;
    }

    @Override
    protected final JTable basicTable() {
        return table.getBasicTable();
    }

    @Override
    protected final Ref currentColumnRef() {
        return referenceColumn(table.getBasicTable().getSelectedColumn());
    }

    protected final Ref referenceColumn(int _colIndex) {
        return identifier().referenceTableColumn(container(), getUITableColumn(_colIndex));
    }

    /**
     * Maps the column index to its oid and looks it up in the session registry; the cast expects a
     * UITableColumn.
     */
    private final UITableColumn getUITableColumn(int _colIndex) {
        return (UITableColumn) table.getSession().getRegistry().find(table.getColumnOid(_colIndex));
    }

    @Override
    protected final void callLeaveTo(ICallable _callable, Object _interaction) {
        // With a selected column (index 0 or more), leaving is recorded for that column; with none
        // (-1), the superclass handles it.
        if (0 <= table.getBasicTable().getSelectedColumn()) {
            callLeaveToColumn(_interaction);
        } else {
            super.callLeaveTo(_callable, _interaction);
        }
    }

    protected abstract void callLeaveToColumn(Object _interaction);

}
