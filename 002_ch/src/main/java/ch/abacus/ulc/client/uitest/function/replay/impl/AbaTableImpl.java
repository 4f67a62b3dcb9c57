/*
 * Table replay for this platform, which adds a container operator and a search strategy for large
 * tables. For tables with 500000 or more rows, the chooser's row is looked for around a pivot: the
 * selected row, or else the row at the center of the viewport. The search then walks down and up
 * from the pivot until the chooser matches or an empty row is met. Smaller tables use the
 * inherited search. Cell editing is routed to helper methods in this package.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITableModelInfo;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;

import com.ulcjava.base.client.UITable;
import com.ulcjava.testframework.operator.AWTContainerOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;

import java.awt.Rectangle;

import javax.annotation.Nonnull;
import javax.swing.table.TableModel;

/**
 * Package private implementation of {@link TableImpl}
 * methods for ABACUS.
 */
final class AbaTableImpl extends TableImpl {
    /**
     * The surrounding component's operator, returned as the container for scoped lookups instead
     * of the table itself.
     */
    private final ULCComponentOperator containerOperator;

    AbaTableImpl(ULCComponentOperator _containerOperator,
                 ULCTableOperator _operator) {
        super(_operator);
        this.containerOperator = _containerOperator;
    }

    @Override
    public AWTContainerOperator containerOperator() {
        return containerOperator;
    }

    @Override
    protected int clientRow(@Nonnull ITableRowChooser chooser, int fromRow) {
        final ULCTableOperator ulcOp = operator();
        final int rowCount = AbaOperatorUtil.commandInt(new CommandInt() {
            @Override
            public int execute() {
                return ulcOp.getUITable().getBasicTable().getModel().getRowCount();
            }
        });

        // very large tables are only searched around the center of the view port
        if (rowCount >= 500000) {
            return clientRowFromCenterOfViewPort(chooser);
        } else {
            return super.clientRow(chooser, fromRow);
        }
    }

    private int clientRowFromCenterOfViewPort(@Nonnull ITableRowChooser chooser) {
        final ULCTableOperator ulcOp = operator();

        // getSelectedRow gives -1 when nothing is selected, and the viewport center is then used.
        final int selRow = AbaOperatorUtil.commandInt(new CommandInt() {
            @Override
            public int execute() {
                final UITable.BasicTable table = ulcOp.getUITable().getBasicTable();
                return table.getSelectedRow();
            }
        });

        final TableInfo tableInfo = AbaOperatorUtil.command(new Command<TableInfo>() {
            @Nonnull
            @Override
            public TableInfo execute() {
                final UITable.BasicTable table = ulcOp.getUITable().getBasicTable();
                final TableModel model = table.getModel();
                final int nRows = model.getRowCount();
                final int nCols = model.getColumnCount();
                // Assumes uniform row heights. For example, height 10000000 over 500000 rows gives
                // 20; a visible rect with y=4000 and height 400 gives centerRow (4000+200)/20 =
                // 210.
                final int rowHeight = table.getHeight() / nRows;
                // find the center of the view port
                final Rectangle visRect = table.getVisibleRect();
                final int centerRow = (visRect.y + (visRect.height / 2)) / rowHeight;

                final int pivotRow = selRow >= 0 ? selRow : centerRow;
                return new TableInfo(nRows, nCols, pivotRow);
            }
        });

        final int nRows = tableInfo.nRows;
        final int nCols = tableInfo.nCols;
        final int pivotRow = tableInfo.pivotRow;

        // Retrieve row info once, for efficiency:
        final ITableModelInfo info = AbaOperatorUtil.command(new Command<ITableModelInfo>() {
            @Nonnull
            @Override
            public ITableModelInfo execute() {
                UITable table = ulcOp.getUITable();
                return createTableModelInfo(table, table.getBasicTable().getModel());
            }
        });

        // Search the pivot row, then downwards and upwards until an empty row is reached.
        if (chooser.checkRow(info, pivotRow)) return pivotRow;

        // Starts after the pivot. A row is tested against the chooser before the empty check, so
        // an empty row can still match, but no row past it is tested.
        for (int fwdRow = pivotRow; ++fwdRow < nRows; ) {
            if (chooser.checkRow(info, fwdRow)) return fwdRow;
            if (emptyRow(info, nCols, fwdRow)) break;
        }
        // The upward walk mirrors the downward one and stops at row 0 or at the first empty row
        // above the pivot.
        for (int backRow = pivotRow; --backRow >= 0; ) {
            if (chooser.checkRow(info, backRow)) return backRow;
            if (emptyRow(info, nCols, backRow)) break;
        }
        return -1;
    }

    /**
     * A row counts as empty when every column value is null; with nCols 0 every row is empty.
     */
    private boolean emptyRow(@Nonnull ITableModelInfo info, int nCols, int row) {
        for (int iCol = 0; iCol < nCols; ++iCol) {
            if (info.getValueAt(row, iCol) != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void editSelectedCell(IInteraction _how) {
        abaEditSelectedCell(_how);
    }

    @Override
    protected void editSelectedCellUsingMouseClicks() {
        // Clicks the currently selected cell to start editing; both coordinates are read from the
        // table operator.
        AbaTableOperator.clickForEdit(
            tableOperator(),
            tableOperator().getSelectedRow(),
            tableOperator().getSelectedColumn()
        );
    }

    /**
     * Reduced table information needed for some searches.
     */
    private static class TableInfo {
        /**
         * Holds values computed together in one AWT command, so the row count, column count and
         * pivot all come from the same moment.
         */
        final int nRows;
        final int nCols;
        final int pivotRow;

        TableInfo(int nRows, int nCols, int pivotRow) {
            this.nRows = nRows;
            this.nCols = nCols;
            this.pivotRow = pivotRow;
        }
    }

}
