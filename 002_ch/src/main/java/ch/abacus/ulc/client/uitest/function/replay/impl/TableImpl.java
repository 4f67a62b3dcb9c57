/*
 * Drives a ULC table during script replay: it turns row and column choosers into view indices,
 * then selects, clicks, edits or toggles cells through the operator. Reads of the Swing table are
 * wrapped in AbaOperatorUtil commands. Row lookup first scans the rows already on the client. If
 * none matches, it serializes the chooser, asks the table to scroll to that row, waits for async
 * work and scans again. Misses throw TableNotFoundException, and its lastChance flag marks whether
 * the caller may still retry. The inner info classes give choosers read access to cell values,
 * headers, model indices and column baggage.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITable;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnInfo;
import ch.abacus.ulc.client.uitest.function.replay.ITableModelInfo;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.KeyPressInteraction;
import ch.abacus.ulc.client.uitest.function.replay.MouseClickInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;
import ch.abacus.ulc.client.uitest.function.replay.UITesting;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UITable;
import com.ulcjava.base.shared.internal.Anything;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCTableOperator;

import java.awt.Component;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.netbeans.jemmy.ComponentChooser;

class TableImpl extends TableBasedImpl implements ITable {

    TableImpl(ULCTableOperator _operator) {
        super(_operator);
    }

    @Override
    public ULCTableOperator operator() {
        // The cast relies on the operator handed to the constructor being a ULCTableOperator.
        return (ULCTableOperator) super.operator();
    }

    @Override
    public @Nonnull
    ITable focus(IInteraction how) {
        // Returning this keeps the ITable type for chained calls instead of the wider type the
        // parent returns.
        super.focus(how);
        return this;
    }

    @Override
    public @Nonnull
    ITable type(IInteraction key) {
        super.type(key);
        return this;
    }

    @Override
    public ITable selectCell(ITableRowChooser _row, ITableColumnChooser _col) {
        // Row lookup runs as last chance, so a miss here is final and is not retried.
        super.select(row(_row, true), col(_col));
        return this;
    }

    @Override
    public ITable clickOnCell(ITableRowChooser _row, ITableColumnChooser _col, int _clickCount, int _mouseButton) {

        // The first pass looks up the row with lastChance false. Any TableNotFoundException from
        // the row or the column announces the click via mouseWillClickCell(), then resolves both
        // again with the row lookup as last chance. A second miss propagates to the caller.
        int row, col;
        try {
            row = row(_row, false);
            col = col(_col);
        } catch (TableNotFoundException nf) {
            // announce the click and search again, this time as last chance
            mouseWillClickCell();
            row = row(_row, true);
            col = col(_col);
        }
        clickOnCell(row, col, _clickCount, _mouseButton);
        return this;
    }

    /**
     * Resolve column as is. Do not acquire column baggage.
     */
    @Override
    protected final int col(@Nullable ITableColumnChooser chooser) {
        ULCTableOperator ulcOp = operator();
        // A null chooser means the currently selected column; JTable reports -1 when no column is
        // selected.
        if (chooser == null) {
            return AbaOperatorUtil.commandInt(() -> ulcOp.getUITable().getBasicTable().getSelectedColumn());
        }

        // Counts columns in the column model, so the returned index is a view index, not a model
        // index.
        int nCols = AbaOperatorUtil.commandInt(()
                -> ulcOp.getUITable()
                        .getBasicTable()
                        .getColumnModel()
                        .getColumnCount());
        // The first matching column wins: with five columns where columns 2 and 4 match, 2 is
        // returned.
        for (int iCol = 0; iCol < nCols; iCol++) {
            ITableColumnInfo info = new TableColumnInfo(iCol);
            if (chooser.checkColumn(info)) {
                return iCol;
            }
        }

        // A column miss is always last chance, because columns have no scroll-and-retry step like
        // rows do.
        throw new TableNotFoundException("Column " + chooser.getDescription() + " not found", true);
    }

    /**
     * Resolve row, searching from the first row.
     */
    protected final int row(ITableRowChooser _chooser, boolean lastChance) {
        return row(_chooser, 0, lastChance);
    }

    /**
     * Resolve row
     */
    protected final int row(@Nullable ITableRowChooser chooser, int fromRow, boolean lastChance) {
        ULCTableOperator ulcOp = operator();
        // A null chooser means the selected row (-1 if none), and no baggage is acquired in that
        // case.
        if (chooser == null) {
            return AbaOperatorUtil.commandInt(() -> ulcOp.getUITable().getBasicTable().getSelectedRow());
        }

        UITable table = AbaOperatorUtil.command(ulcOp::getUITable);
        // Baggage is acquired before any scan and released in the finally block, so it is released
        // whether the row is found, missed or an exception escapes.
        chooser.acquireBaggageFrom(table);

        try {
            int availableRow = clientRow(chooser, fromRow);
            if (0 <= availableRow) {
                return availableRow;
            }

            // row not available on the client: ask to scroll the table to it
            AbaOperatorUtil.commandVoid(() -> {
                UITable table1 = ulcOp.getUITable();
                TableModel model = table1.getBasicTable().getModel();
                ITableModelInfo info = createTableModelInfo(table1, model);
                Anything serialized = chooser.toAnything(info);
                ScriptReplayingState.replayScrollTableToRow(table1, serialized);
            });
            // Waits so the rows brought to the client by the scroll are present before the second
            // scan.
            waitForAsync();                
            int queriedRow = clientRow(chooser, fromRow);
            if (0 > queriedRow) {
                // The lastChance argument decides whether this miss carries the NOT_FOUND marker,
                // which callers such as clickOnCell catch to retry.
                throw new TableNotFoundException("Row " + chooser.getDescription() + " not found", lastChance);
            }
            return queriedRow;
        } finally {
            chooser.releaseBaggage();
        }
    }

    @Nonnull
    protected ITableModelInfo createTableModelInfo(@Nonnull UITable table, @Nonnull TableModel model) {
        // Wraps the UITable's inner JTable together with the given model; the method is protected
        // so subclasses can supply their own model info.
        return new TableModelInfo(table.getTable(), model);
    }

    /**
     * Resolve row as is. Do not acquire baggage.
     *
     * @param chooser chooser with acquired Baggage
     * @param fromRow row to start
     * @return -1 if not found.
     */
    protected int clientRow(@Nonnull ITableRowChooser chooser, int fromRow) {
        // Expects the chooser's baggage to be acquired by the caller already. When fromRow is at
        // or past the row count (e.g. fromRow 10 with 10 rows), it returns -1 without building any
        // model info.
        ULCTableOperator ulcOp = operator();
        int rowCount = AbaOperatorUtil.commandInt(()
                -> ulcOp.getUITable().getBasicTable().getModel().getRowCount());
        if (fromRow >= rowCount) {
            return -1;
        }

        // The model info is built once and reused for every row check in the loop below.
        ITableModelInfo info = AbaOperatorUtil.command(() -> {
            UITable table = ulcOp.getUITable();
            return createTableModelInfo(table, table.getBasicTable().getModel());
        });

        // The first matching row at or after fromRow wins; -1 means no client-side row matched.
        for (int iRow = fromRow; iRow < rowCount; iRow++) {
            if (chooser.checkRow(info, iRow)) {
                return iRow;
            }
        }
        return -1;
    }

    @Override
    public boolean matches(IRowChooser _rowChooser, int _rowIndex) {
        // Reads the table directly and does not acquire baggage. The chooser must be an
        // ITableRowChooser, or the cast below throws ClassCastException.
        UITable table = operator().getUITable();
        UITable.BasicTable basicTable = table.getBasicTable();
        TableModel model = basicTable.getModel();
        ITableModelInfo info = createTableModelInfo(table, model);
        return ((ITableRowChooser) _rowChooser).checkRow(info, _rowIndex);
    }

    @Override
    protected void focusColumnUsingMouse(ITableColumnChooser _column, IRowChooser _row) {
        // A single click on the resolved cell, so the row lookup gets clickOnCell's
        // mouseWillClickCell retry.
        clickOnCell((ITableRowChooser) _row, _column, 1, 16);
    }

    /**
     * Double-clicks a cell of the given column in the selected row.
     */
    @Override
    public void triggerColumn(ITableColumnChooser _column) {
        // A null row chooser makes row() use the currently selected row, so the double click lands
        // in that row.
        clickOnCell(null, _column, 2, 16);
    }

    @Override
    public void typeInColumn(ITableColumnChooser _column, IInteraction _key) {
        // The column is ignored; the key goes to the table as a whole.
        type(_key);
    }

    final void abaEditSelectedCell(IInteraction _how) {
        // If the table is already editing, the method returns at once without waiting or checking.
        if (!tableOperator().isEditing()) {
            if (null == _how) {
                // default: enter edit-mode
                type(UITesting.ENTER);
            } else {
                // Compares exact classes, so subclasses of either interaction type fall through to
                // IllegalArgumentException.
                Class howClass = _how.getClass();
                if (howClass == KeyPressInteraction.class) {
                    type(_how);
                } else if (howClass == MouseClickInteraction.class) {
                    editSelectedCellUsingMouseClicks();
                } else {
                    throw new IllegalArgumentException("not supported " + _how);
                }
            }
        } else {
            return;
        }

        // After the wait, the state is checked again, and the method throws if edit mode still has
        // not started.
        waitForIsEditing();
        if (!tableOperator().isEditing()) {
            throw new ScriptReplayException(ref() + " cannot start edit-mode");
        }
    }

    private void waitForIsEditing() {
        // The Jemmy waitState runs inside a TestCommand through TestContext, like the other reads
        // in this class.
        TestContext.getInstance().runVoidCommand(new TestCommand() {

            @Override
            protected void proceed() {
                tableOperator()
                        .getJemmyJTableOperator()
                        .waitState(new ComponentChooser() {

                            @Override
                            public boolean checkComponent(Component _comp) {
                                return ((JTable) _comp).isEditing();
                            }

                            @Override
                            public String getDescription() {
                                return "isEditing";
                            }

                        });
            }

        });
    }

    /**
     * Toggles a boolean cell by clicking on it.
     *
     * @param how only supports UITesting.CLICK
     * @param columnChooser column choose as is. Do not acquire column baggage.
     * @param rowChooser row choose
     */
    @Override
    public void chooseValue(IInteraction how, Object value, ITableColumnChooser columnChooser, IRowChooser rowChooser) {

        // Only the UITesting.CLICK instance is accepted, compared by reference.
        checkChooseValue(how);
        int col = col(columnChooser);
        // The row is resolved as last chance, so a missing row is not retried here.
        int row = row((ITableRowChooser) rowChooser, true);

        ULCTableOperator ulcOp = operator();
        ITableModelInfo info = AbaOperatorUtil.command(() -> {
            UITable table = ulcOp.getUITable();
            return createTableModelInfo(table, table.getBasicTable().getModel());
        });
        // The view column is converted to a model index before reading the model: if view column 1
        // shows model column 3, column 3 is read.
        Object haveValue = info.getValueAt(row, info.modelColIndex(col));

        // The value must be a non-null Boolean; the cast and unboxing throw otherwise.
        chooseBooleanValueImpl(haveValue, (Boolean) value, row, col);
    }

    final void checkChooseValue(IInteraction _how) {
        if (UITesting.CLICK != _how) {
            throw new IllegalArgumentException("how not supported: " + _how);
        }
    }

    final void chooseBooleanValueImpl(Object _haveValue, boolean _wantValue, int _row, int _col) {
        // One click toggles the cell, so a null value or one already equal to the wanted value
        // throws instead of clicking.
        if (null == _haveValue) {
            throw new ScriptReplayException("current value is null");
        }
        if (_wantValue == asBoolean(_haveValue)) {
            throw new ScriptReplayException("value already " + _wantValue);
        }
        AbaTableOperator.clickSeparatelyOnCell(tableOperator(), _row, _col, null);
    }

    private boolean asBoolean(Object _Value) {
        // An Integer counts as true only when it equals 1; any other value is cast to Boolean.
        if (Integer.class == _Value.getClass()) {
            return 1 == (Integer) _Value;
        }
        return (Boolean) _Value;
    }

    @Override
    public ITable scrollToTop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITable scrollToBottom() {
        throw new UnsupportedOperationException();
    }

    /**
     * Gives choosers read access to one JTable and model pair, with every read routed through an
     * AbaOperatorUtil command.
     */
    protected final class TableModelInfo implements ITableModelInfo {

        private final JTable table;
        private final TableModel model;

        TableModelInfo(JTable _table, TableModel _model) {
            table = _table;
            model = _model;
        }

        @Override
        public Object getValueAt(int rowIndex, int colIndex) {
            // make sure the cell is loaded before reading it
            loadIfColumnVisible(table, rowIndex, colIndex);
            // The cell value may be null, hence the nullable command.
            return AbaOperatorUtil.commandNullable(() -> model.getValueAt(rowIndex, colIndex));
        }

        @Override
        public int[] rowKeyColIndices(int _level) {
            // Delegates to the enclosing table's rowKeyColIndices for the given level.
            return TableImpl.this.rowKeyColIndices(_level);
        }

        @Override
        public int modelColIndex(int viewColIndex) {
            // Converts a view column index to its model index on the wrapped JTable.
            return AbaOperatorUtil.commandInt(() -> table.convertColumnIndexToModel(viewColIndex));
        }

    }

    /**
     * Describes the column at one view index. Each getter re-reads the current column model, so it
     * reflects the table at call time, not a snapshot.
     */
    protected final class TableColumnInfo implements ITableColumnInfo {

        private final int iCol;

        TableColumnInfo(int iCol) {
            this.iCol = iCol;
        }

        @Override
        public Object getHeaderValue() {
            ULCTableOperator ulcOp = operator();
            return AbaOperatorUtil.commandNullable(()
                    -> ulcOp.getUITable()
                            .getBasicTable()
                            .getColumnModel()
                            .getColumn(iCol)
                            .getHeaderValue());
        }

        @Override
        public int getModelIndex() {
            ULCTableOperator ulcOp = operator();
            return AbaOperatorUtil.commandInt(()
                    -> ulcOp.getUITable()
                            .getBasicTable()
                            .getColumnModel()
                            .getColumn(iCol)
                            .getModelIndex());
        }

        @Override
        public IBaggage getBaggage() {
            ULCTableOperator ulcOp = operator();
            UITable table = AbaOperatorUtil.command(ulcOp::getUITable);
            // The column oid is read from the current column model at this view index.
            int colOid = AbaOperatorUtil.commandInt(() ->
                // current TableColumnModel
                ulcOp.getUITable().getColumnOid(iCol));
            // Baggage is looked up through the callable that CallableResolver finds for this table
            // and column oid.
            return CallableResolver.baggageOf(CallableResolver.callableOf(table, colOid));
        }
    }

}
