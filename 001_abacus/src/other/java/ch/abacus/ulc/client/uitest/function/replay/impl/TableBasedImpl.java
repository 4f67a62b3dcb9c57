/*
 * Shared replay behaviour for table-like ULC components: focusing, selecting and clicking cells,
 * starting cell edits, loading lazily fetched rows, and opening context popups at the selected
 * cell. Subclasses map column and row choosers to indices through col and matches and supply
 * mouse-based column focusing. Many steps first scroll the table into view and call waitForAsync
 * between UI actions so server round trips settle before the next check. A cell edit follows
 * select column, load data, then edit, with each stage checked against the table's selected and
 * editing column.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.KeyPressInteraction;
import ch.abacus.ulc.client.uitest.function.replay.MouseClickInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.jemmy.ExtendedJTableOperator;
import com.ulcjava.testframework.operator.AWTComponentOperator;
import com.ulcjava.testframework.operator.AWTWindowOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCPopupMenuOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.annotation.Nonnull;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.netbeans.jemmy.JemmyException;
import org.netbeans.jemmy.operators.Operator;

abstract class TableBasedImpl extends ContainerImpl implements ITableColumnHost {

    TableBasedImpl(ULCComponentOperator _operator) {
        super(_operator);
    }


    @Override
    public ULCComponentOperator operator() {
        // operator and tableOperator return the same inherited operator, cast to the broader ULC
        // component type or to the table type.
        return (ULCComponentOperator) super.operator();
    }


    @Override
    public ULCTableOperator tableOperator() {
        return (ULCTableOperator) super.operator();
    }

    @Override
    public Operator getPollingTimerWaitOperator() {
        // Overridden only to make the inherited method public, returning the same operator.
        return super.getPollingTimerWaitOperator();
    }

    protected abstract int col(ITableColumnChooser _column);

    protected abstract boolean matches(IRowChooser _row, int _rowIndex);

    @Override
    protected void focusUsingMouseClick() {
        // While an editor is active the table is left as it is and no click is made.
        if (tableOperator().isEditing()) {
            return;
        }
        scrollIntoView();
        waitForAsync();
        // Focus is given without waiting; the async wait then runs before checking that the table
        // has focus or is editing.
        AbaTableOperator.giveFocusWithoutWait(tableOperator());
        waitForAsync();
        AbaTableOperator.waitHasFocusOrIsEditing(tableOperator());
    }

    final void mouseWillClickCell() {
        waitForAsync();
        // Retries giving mouse focus to the table before a cell is clicked.
        new AbaMouseFocusDriver().giveFocusWithRetry(tableOperator());
    }

    protected final void select(int _row, int _col) {
        // Selects with a single click (click count 1), passing 16 as the mouse button value.
        clickOnCell(_row, _col, 1, 16);
    }


    final void clickOnCell(int _row, int _col, int _clickCount, int _mouseButton) {
        scrollIntoView();
        // Scrolling into view always happens first, while subclasses may replace how the click
        // itself is made in clickOnCellImpl.
        clickOnCellImpl(_row, _col, _clickCount, _mouseButton);
    }

    protected void clickOnCellImpl(int _row, int _col, int _clickCount, int _mouseButton) {
        AbaTableOperator.clickSeparatelyOnCellAtTopLeft(tableOperator(), _row, _col, _clickCount, _mouseButton, 0);
    }

    private void selectInCurrentRow(int _col) {
        // Uses the currently selected row; with no selection JTable reports -1.
        select(tableOperator().getSelectedRow(), _col);
    }


    protected final int[] rowKeyColIndices(int level) {
        final ULCComponentOperator ulcOp = tableOperator();
        // The UI component is read through awtValue before its baggage is examined.
        UIComponent uiComp = AbaOperatorUtil.awtValue(new Command<UIComponent>() {
            @Override
            @Nonnull
            public UIComponent execute() {
                return ulcOp.getUIComponent();
            }
        });
        IBaggage baggage = CallableResolver.baggageOf(uiComp);
        // Unless the config asks for columns by view index, the model key "rowKeyModel"+level is
        // preferred (level 1 reads rowKeyModel1); when it is absent or not preferred,
        // "rowKey"+level is used and must exist.
        if (!UIScriptReplayingConfig.current().tableTreeColumnsByViewIndex()) {
            int[] rowKey = (int[]) baggage.getBaggageAttribute("rowKeyModel" + level);
            if (rowKey != null) {
                return rowKey;
            }
        }
        int[] rowKey = (int[]) baggage.getBaggageAttribute("rowKey" + level);
        if (rowKey == null) {
            throw new ScriptReplayException("No rowKey defined for this table");
        }
        return rowKey;
    }


    final void loadIfColumnVisible(final JTable _table, final int _rowIndex, final int _colIndex) {
        // 1st, convert model index to view index, if it is not visible, do not produce an exception
        int colViewIndex = AbaOperatorUtil.commandInt(new CommandInt() {
            @Override
            public int execute() {
                return _table.convertColumnIndexToView(_colIndex);
            }
        });
        // A column hidden from the view converts to -1 and is skipped, so hidden columns trigger
        // neither loading nor an exception.
        if (colViewIndex != -1) {
            ensureIsLoaded(_rowIndex, colViewIndex);
        }
    }

    private void ensureIsLoaded(final int rowIndex, final int columnIndex) {
        final ExtendedJTableOperator operator = tableOperator().getJemmyJTableOperator();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                // Only an unloaded cell triggers loading, and then its whole block of 20 rows
                // across every column.
                if (!operator.isLoaded(rowIndex, rowIndex, columnIndex, columnIndex)) {
                    // load the whole packet of 20 rows containing the row
                    int packetIndex = rowIndex / 20;
                    int startRow = packetIndex * 20;
                    // Example: row 45 gives packet 2 and rows 40 to 59, capped at 49 when the
                    // table has 50 rows.
                    int endRow = Math.min(startRow + 20 - 1,
                            operator.getRowCount() - 1);
                    int startColumn = 0;
                    int endColumn = operator.getColumnCount() - 1;
                    operator.load(startRow, endRow, startColumn, endColumn);
                }
            }
        });
        // wait for data to load
        waitForAsync();
    }

    @Override
    public final void ensureIsEditingColumn(IInteraction _how, ITableColumnChooser _column) {
        scrollIntoView();
        waitForAsync();
        // col maps the chooser to a column index; the chooser itself is passed along only for
        // error messages.
        ensureIsEditingColumnImpl(_how, col(_column), _column);
    }

    private void ensureIsEditingColumnImpl(IInteraction _how, int _col, Object _nameProvider) {
        // Nothing is done when the column is already being edited.
        if (tableOperator().getEditingColumn() != _col) {
            if (tableOperator().getSelectedColumn() != _col) {
                selectInCurrentRow(_col);
                // Selection is checked again after the click, and a mismatch aborts with a
                // JemmyException naming the chooser.
                if (tableOperator().getSelectedColumn() != _col) {
                    throw new JemmyException("Failed to select column " + _nameProvider);
                }
            }
            if (tableOperator().getEditingColumn() != _col) {
                // The selected cell's rows are loaded before the editor is started on it.
                ensureIsLoaded(tableOperator().getSelectedRow(), _col);

                edit(_how);
                // Editing is verified afterwards; any other editing column aborts with a
                // JemmyException.
                if (tableOperator().getEditingColumn() != _col) {
                    throw new JemmyException("Failed to start editing column " + _nameProvider);
                }
            }
        }
    }


    protected final void edit(IInteraction _how) {
        focus(); // focusing yields to selection of a cell, if there is some cell (e.g. biased columns only in della table)
        // The default editSelectedCell ignores the interaction and clicks the selected cell for
        // editing; subclasses may act on it.
        editSelectedCell(_how);
    }

    protected void editSelectedCell(IInteraction _how) {
        editSelectedCellUsingMouseClicks();
    }


    protected void editSelectedCellUsingMouseClicks() {
        tableOperator().clickForEdit(tableOperator().getSelectedRow(),
                tableOperator().getSelectedColumn());
    }

    @Override
    protected void type(AWTComponentOperator _op, KeyPressInteraction _key) {
        super.type(_op, _key);
    }

    @Override
    public final void focusColumn(ITableColumnChooser _column, IInteraction _how, IRowChooser _row) {
        scrollIntoView();

        // Mouse and key interactions take separate paths; any other interaction type is rejected.
        if (_how instanceof MouseClickInteraction) {
            focusColumnUsingMouse(_column, _row);
        } else if (_how instanceof KeyPressInteraction) {
            focusColumnUsingKeyPresses(_column, (KeyPressInteraction) _how, _row);
        } else {
            throw new UnsupportedOperationException();
        }
    }

    protected abstract void focusColumnUsingMouse(ITableColumnChooser _column, IRowChooser _row);

    private void focusColumnUsingKeyPresses(ITableColumnChooser _column, KeyPressInteraction _key, IRowChooser _row) {
        final ULCTableOperator op = tableOperator();
        AWTWindowOperator winOp = op.getWindow();
        // The window element sends the key presses and uses the check below to judge whether focus
        // has arrived.
        WindowImpl win = AbaElementImplFactory.instance.createTesterFor(winOp);
        final Container thisComp = (Container) op.getJemmyContainerOperator().getSource();
        win.focusUsingKeyPresses(_key, new AbstractElement.IIsFocusedCheck() {

            // Focus counts as reached only when the focused component lies inside this table, the
            // selected column equals the chooser's column and, if a row chooser is given, the
            // selected row matches it.
            public boolean check(AWTComponentOperator _focusedOp) {
                final Component focused = _focusedOp.getJemmyOperator().getSource();
                if (!SwingUtilities.isDescendingFrom(focused, thisComp)) {
                    return false;
                }
                if (op.getSelectedColumn() != col(_column)) {
                    return false;
                }
                if (null != _row) {
                    if (!matches(_row, op.getSelectedRow())) {
                        return false;
                    }
                }
                return true;
            }

            public RuntimeException newFailure(String _reason) {
                // Raises a ScriptReplayException naming the column and the reason.
                throw new ScriptReplayException("Column " + _column + " cannot be focused using keypresses, because " + _reason);
            }

        });
    }

    @Override
    ULCPopupMenuOperator callPopup() {
        ULCTableOperator op = tableOperator();

        int row = op.getSelectedRow();
        int col = op.getSelectedColumn();
        // With a selected row the popup opens at that cell's click point; without one the
        // superclass decides where it opens.
        if (-1 != row) {
            Point pt = op.getPointToClick(row, col);
            return ULCPopupMenuOperator.callPopup(op, pt.x, pt.y);
        }

        return super.callPopup();
    }

    /**
     * Default implementation throwing an UnsupportedOperationException!
     */
    @Override
    public void chooseValue(IInteraction _how, Object _value, ITableColumnChooser _column, IRowChooser _row) {
        throw new UnsupportedOperationException("not supported by " + getClass().getSimpleName());
    }

}
