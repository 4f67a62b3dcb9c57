/*
 * Drives table-like components during script replay: focusing, clicking cells, starting cell
 * edits, focusing columns and opening popups. Subclasses map a column chooser to an index through
 * col and test rows through matches. ensureIsEditingColumn builds on these by selecting the column
 * in the current row, loading its data packet and then starting the edit. Most steps first scroll
 * the component into view and wait for asynchronous client work, so the table state read
 * afterwards is current. rowKeyColIndices and loadIfColumnVisible support subclasses that use row
 * key columns and lazily loaded cells.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.LogLevel;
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
import java.awt.event.InputEvent;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.netbeans.jemmy.JemmyException;
import org.netbeans.jemmy.operators.Operator;

/**
 * Abstract {@link IElement} implementation for components that are table based.
 * 
 * 
 */
abstract class TableBasedImpl extends ContainerImpl implements ITableColumnHost {

    TableBasedImpl(ULCComponentOperator _operator) {
        super(_operator);
    }

    @Override
    public ULCComponentOperator operator() {
        return (ULCComponentOperator) super.operator();
    }

    /**
     * Same operator as operator(), cast to the table operator that the table actions here use.
     */
    @Override
    public ULCTableOperator tableOperator() {
        return (ULCTableOperator) super.operator();
    }

    @Override
    public org.netbeans.jemmy.operators.Operator getPollingTimerWaitOperator() {
        return super.getPollingTimerWaitOperator();
    }

    /**
     * Returns the internal index of the given column.
     */
    protected abstract int col(ITableColumnChooser _column);

    protected abstract boolean matches(IRowChooser _row, int _rowIndex);

    @Override
    protected void focusUsingMouseClick() {
        // While a cell editor is active, clicking would disturb the edit, so focus is left as it
        // is.
        if (tableOperator().isEditing()) {
            // Do not change anything
            return;
        }

        scrollIntoView();
        waitForAsync();
        // Gives focus without waiting, then waits for async work and for the table to either have
        // focus or be editing, because a cell editor can hold the focus instead of the table.
        AbaTableOperator.giveFocusWithoutWait(tableOperator());
        waitForAsync();
        AbaTableOperator.waitHasFocusOrIsEditing(tableOperator());
    }

    /**
     * Gives the table the focus before a cell is clicked.
     */
    final void mouseWillClickCell() {
        // Focus is given with retries after async work has settled, so the cell click that follows
        // reaches the table.
        waitForAsync();
        new AbaMouseFocusDriver().giveFocusWithRetry(tableOperator());
    }
    
    /**
     * Selects the given cell of the table by clicking on it.
     */
    protected final void select(int _row, int _col) {
        clickOnCell(_row, _col, 1 /* single click */, InputEvent.BUTTON1_MASK /* left button */);
    }

    /**
     * @param _clickCount - the count of the clicks
     * @param _mouseButton - indicates which mouse button was clicked
     */
    final void clickOnCell(int _row, int _col, int _clickCount, int _mouseButton) {
        // Scrolls the table into view before delegating to clickOnCellImpl, which subclasses may
        // override.
        scrollIntoView();
        clickOnCellImpl(_row, _col, _clickCount, _mouseButton);
    }

    protected void clickOnCellImpl(final int _row, final int _col, int _clickCount, int _mouseButton) {
        // Clicks at the cell's top-left through AbaTableOperator with the given click count and
        // button mask.
        AbaTableOperator.clickSeparatelyOnCellAtTopLeft(tableOperator(), _row, _col, _clickCount, _mouseButton, 0);
    }
    
    private void selectInCurrentRow(int _col) {
        // Uses the currently selected row, so only the column changes.
        select(tableOperator().getSelectedRow(), _col);
    }

    /**
     * Returns the column indices that form the row key for the given level, read from the
     * component's baggage. Unless the config asks for view indices, the model-based attribute is
     * preferred: for level 0 it reads rowKeyModel0 first and falls back to rowKey0 when that is
     * absent. A missing rowKey attribute raises ScriptReplayException.
     */
    protected final int[] rowKeyColIndices(final int level) {
        ULCComponentOperator ulcOp = tableOperator();
        // The UI component is fetched through AbaOperatorUtil.awtValue rather than read directly.
        UIComponent uiComp = AbaOperatorUtil.awtValue(new Command<UIComponent>() {

            @Override
            public @Nonnull UIComponent execute() {
              return ulcOp.getUIComponent();
            }});
        IBaggage baggage = CallableResolver.baggageOf(uiComp);
        if (!UIScriptReplayingConfig.current().tableTreeColumnsByViewIndex()) {
            final int[] rowKey = (int[]) baggage.getBaggageAttribute("rowKeyModel" + level);
            if (rowKey != null) {
                return rowKey;
            }
        }
        final int[] rowKey = (int[]) baggage.getBaggageAttribute("rowKey" + level);
        if (rowKey == null) {
            throw new ScriptReplayException("No rowKey defined for this table");
        }
        return rowKey;
    }

    final void loadIfColumnVisible(final JTable table, final int rowIndex, final int colIndex) {
        // Maps the model column index to its view index; -1 means the column is not shown, so no
        // load is needed.
        int colViewIndex = AbaOperatorUtil.commandInt(new CommandInt() {
            @Override
            public int execute() {
                return table.convertColumnIndexToView(colIndex);
            }
        });
        if (colViewIndex != -1) {
            ensureIsLoaded(rowIndex, colViewIndex);
        }
    }

    /**
     * @param rowIndex in view coordinates
     * @param columnIndex in view coordinates
     */
    private void ensureIsLoaded(final int rowIndex, final int columnIndex) {
        // Loads the surrounding packet only if the single cell is not loaded yet, then waits for
        // async work so the loaded data is in place.
        final ExtendedJTableOperator operator = tableOperator().getJemmyJTableOperator();
        TestContext.getInstance().runVoidCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                if (!operator.isLoaded(rowIndex, rowIndex, columnIndex, columnIndex)) {
                    // Rows are loaded in packets of 20
                    int packetIndex = rowIndex / 20;
                    // For row 45 the packet is 2, covering rows 40 to 59; with only 50 rows the
                    // end is clipped to 49. All columns of those rows are loaded.
                    int startRow = packetIndex * 20;
                    int endRow = Math.min(startRow + 20 - 1, operator.getRowCount() - 1);
                    int startColumn = 0;
                    int endColumn = operator.getColumnCount() - 1;
                    operator.load(startRow, endRow, startColumn, endColumn);
                }
            }
        });
        waitForAsync();
    }

    @Override
    public final void ensureIsEditingColumn(IInteraction _how, ITableColumnChooser _column) {
        // The table is scrolled into view and settled before the column index is resolved and
        // editing begins.
        scrollIntoView();
        waitForAsync();
        ensureIsEditingColumnImpl(_how, col(_column), _column);
    }

    /**
     * Does nothing if the column is already being edited. Otherwise it selects the column in the
     * current row if needed, loads the cell and starts editing. After each step it checks the
     * result and throws JemmyException, naming _nameProvider, when the column did not become
     * selected or editing.
     */
    private void ensureIsEditingColumnImpl(IInteraction _how, int _col, Object _nameProvider) {
        if (tableOperator().getEditingColumn() != _col) {
            if (tableOperator().getSelectedColumn() != _col) {
                selectInCurrentRow(_col);

                if (tableOperator().getSelectedColumn() != _col) {
                    throw new JemmyException("Failed to select column " + _nameProvider);
                }
            }

            if (tableOperator().getEditingColumn() != _col) {
                ensureIsLoaded(tableOperator().getSelectedRow(), _col);
                edit(_how);

                if (tableOperator().getEditingColumn() != _col) {
                    throw new JemmyException("Failed to start editing column " + _nameProvider);
                }
            }
        }
    }

    /**
     * Focuses the table and starts editing the selected cell.
     * 
     * @param _how
     */
    protected final void edit(IInteraction _how) {
        // Focus comes first so that the edit interaction reaches the table.
        focus();
        editSelectedCell(_how);
    }
    
    /**
     * The interaction is ignored here and the cell is edited with mouse clicks; subclasses may
     * override this.
     */
    protected void editSelectedCell(IInteraction _how) {
        editSelectedCellUsingMouseClicks();
    }

    /**
     * Uses JTable mouse focus to edit selected cell
     */
    protected void editSelectedCellUsingMouseClicks() {
        // Clicks the selected cell through the operator's clickForEdit.
        tableOperator().clickForEdit(tableOperator().getSelectedRow(), tableOperator().getSelectedColumn());
    }

    @Override
    protected void type(AWTComponentOperator _op, KeyPressInteraction _key) {
        super.type(_op, _key);
    }

    @Override
    public final void focusColumn(ITableColumnChooser _column, IInteraction _how, IRowChooser _row) {
        // Mouse interactions go to the subclass's focusColumnUsingMouse and key presses to
        // window-level key presses; any other interaction type is unsupported.
        scrollIntoView();
        if (_how instanceof MouseClickInteraction) {
            focusColumnUsingMouse(_column, _row);
        } else if (_how instanceof KeyPressInteraction) {
            focusColumnUsingKeyPresses(_column, (KeyPressInteraction) _how, _row);
        } else {
            throw new UnsupportedOperationException();
        }
    }
    
    protected abstract void focusColumnUsingMouse(ITableColumnChooser _column, IRowChooser _row);
    
    /**
     * Lets the window implementation press the key until the check below accepts the focused
     * component.
     */
    private void focusColumnUsingKeyPresses(final ITableColumnChooser _column, KeyPressInteraction _key, final IRowChooser _row) {
        final ULCTableOperator op = tableOperator();
        AWTWindowOperator winOp = op.getWindow();
        final WindowImpl win = AbaElementImplFactory.instance.createTesterFor(winOp);
        
        // The table's own container, used to test whether the focused component lies inside it.
        final Container thisComp = (Container) op.getJemmyContainerOperator().getSource();
        
        win.focusUsingKeyPresses(_key, new AbstractElement.IIsFocusedCheck() {
            
            @Override
            public boolean check(AWTComponentOperator _focusedOp) {
                final Component focused = _focusedOp.getJemmyOperator().getSource();
                // Accepted only when focus is inside this table, the selected column is the
                // requested one and, if a row chooser is given, the selected row matches it.
                if (SwingUtilities.isDescendingFrom(focused, thisComp) && op.getSelectedColumn() == col(_column) &&
                    (null == _row || matches(_row, op.getSelectedRow()))) {
                    return true;
                }
                return false;
            }
            
            @Override
            public RuntimeException newFailure(String _reason) {
                // Builds the failure for a column that could not be focused, naming the column and
                // the reason.
                throw new ScriptReplayException("Column " + _column + " cannot be focused using keypresses, because " + _reason);
            }
        });
    }
    
    @Override
    ULCPopupMenuOperator callPopup() {
        ULCTableOperator op = tableOperator();
        final int row = op.getSelectedRow();
        final int col = op.getSelectedColumn();
        // With a selected row, the popup opens at that cell's click point, is logged at ALWAYS
        // level, and checkPopupOpen confirms it appeared; with no selected row the inherited
        // behaviour is used.
        if (row != -1) {
            final Point pt = op.getPointToClick(row, col);
            getLogger().log(LogLevel.ALWAYS, String.format("Click to open popup on table (row=%s, col=%s at position x=%s, y=%s)", row, col, pt.x, pt.y));
            final ULCPopupMenuOperator ret = ULCPopupMenuOperator.callPopup(op, pt.x, pt.y);
            checkPopupOpen();
            return ret;
        } else {
            return super.callPopup();
        }

    }
    
    @Override
    public void chooseValue(IInteraction _how, Object _value, ITableColumnChooser _column, IRowChooser _row) {
        // Table components here reject value choosing and name the concrete class in the
        // exception.
        throw new UnsupportedOperationException("not supported by " + getClass().getSimpleName());
    }


    @Nonnull
    private static Logger getLogger() {
        return Logger.getLogger(TableBasedImpl.class.getName());
    }

}
