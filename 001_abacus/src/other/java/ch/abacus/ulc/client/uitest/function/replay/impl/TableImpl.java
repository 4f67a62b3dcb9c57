/*
 * Drives a ULC table during script replay. It resolves row and column choosers to view indices,
 * then selects, clicks, types or toggles a value on the resolved cell. Columns are found by
 * testing each entry of the column model with the chooser in order. Rows are found by scanning the
 * client model from a start row. If that scan misses, the replay state is asked to scroll to the
 * serialized chooser, the code waits for asynchronous work, and the scan runs again. Inner info
 * classes give choosers access to model values, header values and column baggage; most client
 * reads go through AbaOperatorUtil command calls.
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
    public
    ULCTableOperator operator() {
        return (ULCTableOperator) super.operator();
    }

    @Nonnull
    @Override
    public
    ITable focus(IInteraction how) {
        super.focus(how);
        return this;
    }

    @Nonnull
    @Override
    public
    ITable type(IInteraction key) {
        super.type(key);
        return this;
    }

    @Override
    public
    ITable selectCell(ITableRowChooser _row, ITableColumnChooser _col) {
        // The row is resolved with lastChance true, so a miss is reported as final.
        super.select(row(_row, true), col(_col));
        return this;
    }

    @Override
    public
    ITable clickOnCell(ITableRowChooser _row, ITableColumnChooser _col, int _clickCount, int _mouseButton) {
        int row;
        int col;
        // The first attempt uses lastChance false; if either lookup throws TableNotFoundException,
        // mouseWillClickCell runs and both lookups are repeated with lastChance true. For example,
        // if a row is still absent after the scroll, the first pass throws, the hook runs, and the
        // second pass scrolls and scans again before the exception escapes.
        try {
            row = row(_row, false);
            col = col(_col);
        } catch (TableNotFoundException nf) {
            mouseWillClickCell();
            row = row(_row, true);
            col = col(_col);
        }
        clickOnCell(row, col, _clickCount, _mouseButton);
        return this;
    }

    @Override
    protected final
    int col(@Nullable ITableColumnChooser chooser) {
        // A null chooser means the selected view column, which is -1 when nothing is selected.
        ULCTableOperator ulcOp = operator();
        if (chooser == null) {
            return AbaOperatorUtil.commandInt(() -> ulcOp.getUITable().getBasicTable().getSelectedColumn());
        }
        int nCols = AbaOperatorUtil.commandInt(() -> ulcOp.getUITable().getBasicTable().getColumnModel().getColumnCount());
        // Columns are tested in view order and the first accepted index wins. For example, with
        // five columns and a chooser accepting 2 and 4, the result is 2.
        for (int iCol = 0; iCol < nCols; ++iCol) {
            ITableColumnInfo info = new TableColumnInfo(iCol);
            if (chooser.checkColumn(info))
                return iCol;
        }

        // A column miss always sets the second argument to true, unlike a row miss, which carries
        // the caller's lastChance.
        throw new TableNotFoundException("Column " + chooser.getDescription() + " not found", true);
    }

    protected final
    int row(ITableRowChooser _chooser, boolean lastChance) {
        // Scans from the first row.
        return row(_chooser, 0, lastChance);
    }

    protected final
    int row(@Nullable ITableRowChooser chooser
            , int fromRow
            , boolean lastChance
    ) {
        ULCTableOperator ulcOp = operator();
        if (chooser == null) {
            // A null chooser means the selected row, which is -1 when nothing is selected; no
            // baggage is acquired in this case.
            return AbaOperatorUtil.commandInt(() -> ulcOp.getUITable().getBasicTable().getSelectedRow());
        }
        UITable table = AbaOperatorUtil.command(ulcOp::getUITable);
        // Baggage is acquired from the UITable before any scan and released in the finally block,
        // on success and on exception alike.
        chooser.acquireBaggageFrom(table);
        try {
            int availableRow = clientRow(chooser, fromRow);
            // Index 0 is a valid hit; only the -1 returned by clientRow means a miss.
            if (0 <= availableRow) {
                return availableRow;
            }
            // The model info and the serialized chooser are built inside the same command that
            // requests the scroll, because chooser.toAnything needs that info.
            AbaOperatorUtil.commandVoid(() -> {
                UITable table_ = ulcOp.getUITable();
                TableModel model = table_.getBasicTable().getModel();
                ITableModelInfo info = createTableModelInfo(table_, model);
                Anything serialized = chooser.toAnything(info);
                ScriptReplayingState.replayScrollTableToRow(table_, serialized);
            });
            waitForAsync();
            // The rescan uses the same fromRow as the first scan.
            int queriedRow = clientRow(chooser, fromRow);
            if (0 > queriedRow) { // still not resolved
                throw new TableNotFoundException("Row " + chooser.getDescription() + " not found", lastChance);
            }
            return queriedRow;
        } finally {
            chooser.releaseBaggage();
        }
    }

    @Nonnull
    protected
    ITableModelInfo createTableModelInfo(@Nonnull UITable table, @Nonnull TableModel model) {
        return new TableModelInfo(table.getTable(), model);
    }

    /** Finds the first row accepted by the chooser, starting from {@code fromRow}.
     * @return the row index, or -1 when no row matches. */
    protected
    int clientRow(@Nonnull ITableRowChooser chooser, int fromRow
    ) {
        ULCTableOperator ulcOp = operator();
        // The row count is read once. If fromRow is at or past it, the method returns -1 before
        // any model info is built; for example, fromRow 10 in a 10-row model, or any fromRow in an
        // empty model.
        int rowCount = AbaOperatorUtil.commandInt(() -> ulcOp.getUITable().getBasicTable().getModel().getRowCount());
        if (fromRow >= rowCount) {
            return -1;
        }
        // One info object is built and reused for every row tested in the loop.
        ITableModelInfo info = AbaOperatorUtil.command(() -> {
            UITable table_ = ulcOp.getUITable();
            return createTableModelInfo(table_, table_.getBasicTable().getModel());
        });
        for (int iRow = fromRow; iRow < rowCount; ++iRow) {
            if (chooser.checkRow(info, iRow)) {
                return iRow;
            }
        }
        return -1;
    }

    @Override
    public
    boolean matches(IRowChooser _rowChooser, int _rowIndex) {
        // Unlike the other reads, this one is not wrapped in an AbaOperatorUtil command. The row
        // chooser must be an ITableRowChooser, or the cast throws.
        UITable table = operator().getUITable();
        UITable.BasicTable basicTable = table.getBasicTable();
        TableModel model = basicTable.getModel();
        ITableModelInfo info = createTableModelInfo(table, model);
        return ((ITableRowChooser) _rowChooser).checkRow(info, _rowIndex);
    }

    @Override
    protected
    void focusColumnUsingMouse(ITableColumnChooser _column, IRowChooser _row) {
        // Focuses with one click on the chooser's row and column, using the same button value as
        // triggerColumn.
        clickOnCell((ITableRowChooser) _row, _column, 1, 16);
    }

    @Override
    public
    void triggerColumn(ITableColumnChooser _column) {
        // Double-clicks the column in the selected row, since a null row chooser resolves to the
        // selection.
        clickOnCell(null, _column, 2, 16);
    }

    @Override
    public
    void typeInColumn(ITableColumnChooser _column, IInteraction _key) {
        // The column is ignored; the key goes to the table as a whole.
        type(_key);
    }

    final
    void abaEditSelectedCell(IInteraction _how) {
        // Does nothing if the table is already editing.
        if (!tableOperator().isEditing()) {
            if (null == _how) {
                type(UITesting.ENTER);
            } else {
                // Classes are compared exactly, so subclasses of KeyPressInteraction or
                // MouseClickInteraction are rejected. A null interaction means pressing ENTER.
                Class howClass = _how.getClass();
                if (howClass == KeyPressInteraction.class) {
                    type(_how);
                } else if (howClass == MouseClickInteraction.class) {
                    this.editSelectedCellUsingMouseClicks();
                } else {
                    throw new IllegalArgumentException("not supported " + _how);
                }
            }
            waitForIsEditing();
            // Rechecked after the wait; a table that is still not editing becomes a
            // ScriptReplayException.
            if (!tableOperator().isEditing()) {
                throw new ScriptReplayException(ref() + " cannot start edit-mode");
            }
        }
    }

    private
    void waitForIsEditing() {
      // Runs a Jemmy waitState on the JTable inside a test command until the table reports
      // isEditing.
      TestContext.getInstance().runVoidCommand(new TestCommand() {
        @Override
        protected
        void proceed() {
          tableOperator().getJemmyJTableOperator().waitState(new ComponentChooser() {
            @Override
          public
          boolean checkComponent(Component _comp) {
              return ((JTable) _comp).isEditing();
            }
            @Override
          public
          String getDescription() {
              return "isEditing";
            }
          });
        }
    });
    }

    /**
     * {@inheritDoc}
     * <p>
     * <u>Note:</u> expects checkbox or single {@code int} editor!
     */
    @Override
    public
    void chooseValue(IInteraction _how, Object _value, ITableColumnChooser _column, IRowChooser _row) {
        // Only the UITesting.CLICK instance is accepted, compared by identity.
        checkChooseValue(_how);
        int col = col(_column);
        int row = row((ITableRowChooser) _row, true);
        ULCTableOperator ulcOp = operator();
        ITableModelInfo info = AbaOperatorUtil.command(() -> {
            UITable table = ulcOp.getUITable();
            return createTableModelInfo(table, table.getBasicTable().getModel());
        });
        // col is a view index, so it is converted before the model read. For example, view column
        // 1 may read model column 3 after the columns are reordered.
        Object haveValue = info.getValueAt(row, info.modelColIndex(col));
        // _value must be a Boolean: any other type throws ClassCastException, and null fails on
        // unboxing.
        chooseValueImpl(haveValue, (Boolean) _value, row, col);
    }

    final
    void checkChooseValue(IInteraction _how) {
        if (UITesting.CLICK != _how)
            throw new IllegalArgumentException("how not supported: " + _how);
    }

    final
    void chooseValueImpl(Object _haveValue, boolean _wantValue, int _row, int _col) {
        // Rejects a null current value and a wanted value equal to the current one, then clicks
        // the cell once to change it.
        if (null == _haveValue)
            throw new ScriptReplayException("current value is null");
        if (_wantValue == asBoolean(_haveValue))
            throw new ScriptReplayException("value already " + _wantValue);
        AbaTableOperator.clickSeparatelyOnCell(tableOperator(), _row, _col, null);
    }

    private
    boolean asBoolean(Object _Value) {
        // For example, Integer 1 gives true, while 0 or 2 give false. Any other type is cast to
        // boolean and must be a Boolean.
        if (Integer.class == _Value.getClass()) // only 1 counts as true
            return 1 == (Integer) _Value;
        return (boolean) _Value;
    }

    @Override
    public
    ITable scrollToTop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public
    ITable scrollToBottom() {
        throw new UnsupportedOperationException();
    }

    /**
     * Information on an UITable in a query context.
     */
    protected final
    class TableModelInfo implements ITableModelInfo {

        /**
         * View-side table used for column-index conversion; model is the source of the cell
         * values.
         */
        private final JTable table;
        private final TableModel model;

        TableModelInfo(JTable _table, TableModel _model) {
            super();
            table = _table;
            model = _model;
        }

        @Override
        public
        Object getValueAt(int rowIndex, int colIndex) {
            // Loading is requested before the model read, with the same indices.
            loadIfColumnVisible(table, rowIndex, colIndex);
            return AbaOperatorUtil.commandNullable(() -> model.getValueAt(rowIndex, colIndex));
        }

        @Override
        public
        int[] rowKeyColIndices(int _level) {
            // Key column indices for a level come from the enclosing table.
            return TableImpl.this.rowKeyColIndices(_level);
        }

        @Override
        public
        int modelColIndex(int viewColIndex) {
            // Converts a view column index to a model index through JTable.
            return AbaOperatorUtil.commandInt(() -> table.convertColumnIndexToModel(viewColIndex));
        }
    }

    protected final
    class TableColumnInfo implements ITableColumnInfo {

        /**
         * View index into the column model.
         */
        private final int iCol;

        TableColumnInfo(int iCol) {
            super();
            this.iCol = iCol;
        }

        @Override
        public
        Object getHeaderValue() {
            ULCTableOperator ulcOp = operator();
            // The header value may be null, hence the nullable command.
            return AbaOperatorUtil.commandNullable(() -> (ulcOp.getUITable().getBasicTable().getColumnModel().getColumn(iCol).getHeaderValue()));
        }

        @Override
        public
        int getModelIndex() {
            ULCTableOperator ulcOp = operator();
            return AbaOperatorUtil.commandInt(() -> (ulcOp.getUITable().getBasicTable().getColumnModel().getColumn(iCol).getModelIndex()));
        }

        @Override
        public
        IBaggage getBaggage() {
            ULCTableOperator ulcOp = operator();
            UITable table = AbaOperatorUtil.command(ulcOp::getUITable);
            // The column's oid is looked up by view index and resolved, together with the UITable,
            // to a callable whose baggage is returned.
            int colOid = AbaOperatorUtil.commandInt(() -> (ulcOp.getUITable().getColumnOid(iCol)));
            return CallableResolver.baggageOf(CallableResolver.callableOf(table, colOid));
        }
    }
}
