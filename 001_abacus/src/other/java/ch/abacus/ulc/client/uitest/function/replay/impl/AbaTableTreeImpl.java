/*
 * Replays scripted UI-test actions on a table tree: it finds rows by tree path, clicks cells
 * (aiming at the checkbox area inside tree cells when there is one), and scrolls to the top or
 * bottom. scrollTo does the row lookup. It takes a snapshot of the model and runs an
 * AbaTableTreeScrollToOperator whose findRow and toggleRow hooks call back into this class to
 * search rows and toggle nodes until the path resolves. Reads of the UI table and model go through
 * AbaOperatorUtil command calls. A failed lookup throws TableNotFoundException, and
 * focusColumnUsingMouse retries it once. expand, collapse and moveTo throw
 * UnsupportedOperationException.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.gridtree.UIABaseGridTreeModelAdapter;
import ch.abacus.ulc.client.gridtree.renderer.ClientTreeColumnCheckBoxRenderer;
import ch.abacus.ulc.client.gridtree.renderer.TreeColumnCellRenderer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableModelInfo;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableTree;
import ch.abacus.ulc.client.uitest.function.replay.ITableTreePartialPathChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableTreePathChooser;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;
import ch.abacus.ulc.client.uitest.function.replay.UIScriptReplayingConfig;
import ch.abacus.ulc.client.util.IUAEditorComponent;

import com.ulcjava.base.client.UITable;
import com.ulcjava.testframework.operator.AWTContainerOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCScrollPaneOperator;
import com.ulcjava.testframework.operator.ULCTableOperator;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

import org.netbeans.jemmy.operators.JScrollPaneOperator;

final class AbaTableTreeImpl extends TableImpl implements ITableTree
{

    /**
     * Operator of the enclosing component, handed out by containerOperator() in place of anything
     * derived from the table operator.
     */
    private final ULCComponentOperator containerOperator;

    AbaTableTreeImpl(ULCComponentOperator _containerOperator, ULCTableOperator _operator)
    {
        super(_operator);
        containerOperator = _containerOperator;
    }

    @Override
    public AWTContainerOperator containerOperator()
    {
        return containerOperator;
    }

    @Override
    protected void focusColumnUsingMouse(ITableColumnChooser _column, IRowChooser _row)
    {
        final int colIdx = col(_column);
        int rowIdx;
        // A given row must be an ITableTreePathChooser, or the cast fails. The first lookup passes
        // lastChance false. If it fails, the retry passes true, so a second miss propagates as a
        // final TableNotFoundException.
        if (null != _row)
            try
            {
                rowIdx = scrollTo((ITableTreePathChooser) _row, false);
            }
            catch (TableNotFoundException e)
            {
                // row not found on the first attempt - retry as last chance
                mouseWillClickCell();
                rowIdx = scrollTo((ITableTreePathChooser) _row, true);
            }
        else
        {
            // With no row chooser the click goes to the row that is currently selected.
            rowIdx = operator().getUITable().getBasicTable().getSelectedRow();
        }
        clickOnCell(rowIdx, colIdx, 1, MouseEvent.BUTTON1_MASK);
    }

    /**
     * Resolves a tree path to a view row, expanding nodes through the operator's hooks as needed.
     * lastChance only sets the flag carried by the thrown exception.
     */
    private int scrollTo(ITableTreePathChooser _pathChooser, boolean lastChance)
    {
        final ULCTableOperator ulcOp = operator();

        boolean rootVisible = AbaOperatorUtil.commandBoolean(() ->
        {
            UIABaseGridTreeModelAdapter model = (UIABaseGridTreeModelAdapter) ulcOp.getUITable().getModel();
            return model.isRootVisible();
        });

        // Path matching starts at level 1 when the root is hidden and at level 0 when it is shown.
        // A partial path chooser overrides both with its own first known level.
        int firstKnownLevel = 1;
        if (rootVisible)
        {
            firstKnownLevel = 0;
        }
        if (_pathChooser instanceof ITableTreePartialPathChooser)
        {
            firstKnownLevel = ((ITableTreePartialPathChooser) _pathChooser).getFirstKnownLevel();
        }

        // The model info is created once and used by the operator for every level it walks.
        ITableModelInfo info = AbaOperatorUtil.command(() ->
        {
            UITable table = ulcOp.getUITable();
            return createTableModelInfo(table, table.getBasicTable().getModel());
        });

        // findRow turns a TableNotFoundException into -1 so the operator can treat a miss as "not
        // at this position". A failed toggle, by contrast, aborts the replay with a
        // ScriptReplayException.
        AbaTableTreeScrollToOperator op = new AbaTableTreeScrollToOperator(ulcOp, info, firstKnownLevel, _pathChooser.rowChoosers())
        {
            @Override
            int findRow(ITableRowChooser _rowChooser, int _fromRow)
            {
                try
                {
                    return AbaTableTreeImpl.this.row(_rowChooser, _fromRow, false);
                }
                catch (TableNotFoundException e)
                {
                    return -1;
                }
            }

            @Override
            void toggleRow(int _row)
            {
                if (!AbaTableTreeImpl.this.toggleRow(_row))
                {
                    throw new ScriptReplayException("Can not toggle row " + _row);
                }
            }
        };
        int row = op.scrollTo();
        // -1 means the operator could not resolve the whole path.
        if (row == -1)
        {
            throw new TableNotFoundException("Row " + _pathChooser.getDescription() + " not found", lastChance);
        }
        return row;
    }

    @Override
    protected void editSelectedCell(IInteraction _how)
    {
        abaEditSelectedCell(_how);
    }

    @Override
    protected void editSelectedCellUsingMouseClicks()
    {
        // Clicks for editing at the current selection, so the cell must already be selected.
        AbaTableOperator.clickForEdit(tableOperator(), tableOperator().getSelectedRow(), tableOperator().getSelectedColumn());
    }

    @Override
    protected boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp)
    {
        if (super.considerFocusedIfFocusIs(_focusedComp, _ownComp))
            return true;
        // The focused component can be an editor component of a cell that was edited before;
        // it counts as focused when it belongs to this table.
        if (_focusedComp instanceof IUAEditorComponent)
        {
            IUAEditorComponent editor = (IUAEditorComponent) _focusedComp;
            // Ownership is decided by identity between the editor's basic component and this
            // table's component.
            final Component editorOwner = editor.getUIComponent().getBasicComponent();
            return editorOwner == _ownComp;
        }
        return false;
    }

    @Override
    public void chooseValue(IInteraction how, Object value, ITableColumnChooser columnChooser, IRowChooser rowChooser)
    {
        checkChooseValue(how);
        final int col = col(columnChooser);
        scrollIntoView();
        // A null row chooser falls back to the selected row. Otherwise the path is resolved with
        // lastChance true and no retry.
        final int row = row((ITableTreePathChooser) rowChooser);

        final ULCTableOperator ulcOp = operator();
        final ITableModelInfo info = AbaOperatorUtil.command(() ->
        {
            UITable table = ulcOp.getUITable();
            return createTableModelInfo(table, table.getBasicTable().getModel());
        });
        Object haveModelValue;
        // When the config addresses tree columns by view index, the column is converted to a model
        // index before reading. Otherwise col is used as is. modelColIndex checks the same flag
        // and returns its argument unchanged when it is off.
        if (UIScriptReplayingConfig.current().tableTreeColumnsByViewIndex())
        {
            haveModelValue = info.getValueAt(row, info.modelColIndex(col));
        }
        else
        {
            haveModelValue = info.getValueAt(row, col);
        }
        Object haveValue;
        Point point = null;
        // An empty cell is treated as an unchecked value.
        if (null == haveModelValue)
        {
            haveValue = false;
        }
        else if (Boolean.class != haveModelValue.getClass())
        {
            // A non-Boolean value can still be shown next to a checkbox in the tree column. In
            // that case a click point inside the checkbox area is computed; for cells without a
            // checkbox it stays null.
            haveValue = haveModelValue;
            point = AbaOperatorUtil.commandNullable(() ->
            {
                ClientBasicTableTree table = (ClientBasicTableTree) ulcOp.getUITable();
                return createCheckboxClickPoint(table, haveModelValue, row, col);
            });
        }
        else
        {
            haveValue = haveModelValue;
        }
        // Without a checkbox point, chooseValueImpl compares the current value with the requested
        // one, which must be a Boolean or the cast fails. With a point, the checkbox itself is
        // clicked at that spot.
        if (point == null)
        {
            chooseValueImpl(haveValue, (Boolean) value, row, col);
        }
        else
        {
            AbaTableOperator.clickSeparatelyOnCell(tableOperator(), row, col, point);
        }
    }

    /**
     * Returns null unless the cell shows a checkbox. A checkbox is detected either by the
     * unwrapped renderer being a ClientTreeColumnCheckBoxRenderer, or by the rendered component
     * being a TreeColumnPanel whose checkbox is non-null.
     */
    @Nullable
    private Point createCheckboxClickPoint(@Nonnull ClientBasicTableTree table, Object haveValue, int row, int col)
    {
        final ClientBasicTableTree.AbaBasicGridTree basicTable = table.getBasicTable();
        Object renderer = UIATableHelper.getOriginTableCellRenderer(basicTable.getCellRenderer(row, col));
        boolean createPoint = false;
        if (renderer instanceof ClientTreeColumnCheckBoxRenderer)
        {
            createPoint = true;
        }
        else
        {
            // Renders the cell as selected and focused with the current value, only to inspect the
            // resulting component.
            Component comp = basicTable.getCellRenderer(row, col).getTableCellRendererComponent(basicTable, haveValue, true, true, row, col);
            comp = UIATableHelper.getOriginalRendererComponent(comp);
            if (comp instanceof TreeColumnCellRenderer.TreeColumnPanel)
            {
                TreeColumnCellRenderer.TreeColumnPanel checkBoxPanel = (TreeColumnCellRenderer.TreeColumnPanel) comp;
                if (checkBoxPanel.getCheckBox() != null)
                {
                    createPoint = true;
                }
            }
        }
        if (createPoint)
        {
            final Rectangle tableCellBounds = basicTable.getCellRect(row, col, false);
            // The x position comes from the cell bounds, the tree model and the row, and marks
            // where the checkbox area begins.
            int x = basicTable.getXPosForTableTreeCell(tableCellBounds, (UIABaseGridTreeModelAdapter) table.getModel(), row);
            // Now get the checkbox bounds:
            final Rectangle checkBoxAreaRect = basicTable.createCheckBoxAreaRect(x, tableCellBounds);
            // Clicks 2 pixels inside the area's corner. For example, an area at (40, 10) gives the
            // point (42, 12).
            return new Point(checkBoxAreaRect.x + 2, checkBoxAreaRect.y + 2);
        }
        return null;
    }

    /**
     * Unlike focusColumnUsingMouse, this lookup gets a single attempt, flagged as the last chance.
     */
    private int row(@Nullable ITableTreePathChooser pathChooser)
    {
        if (pathChooser == null)
        {
            return operator().getUITable().getBasicTable().getSelectedRow();
        }
        return scrollTo(pathChooser, true);
    }

    @Override
    @Nonnull
    public ITableTree focus(IInteraction how)
    {
        return (ITableTree) super.focus(how);
    }

    @Override
    @Nonnull
    public ITableTree type(IInteraction key)
    {
        return (ITableTree) super.type(key);
    }

    @Override
    public ITableTree expand(ITableTreePathChooser path)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITableTree collapse(ITableTreePathChooser path)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITableTree moveTo(ITableTreePathChooser row, ITableColumnChooser col)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITableTree scrollToTop()
    {
        replayScrollTo(true);
        return this;
    }

    @Override
    public ITableTree scrollToBottom()
    {
        replayScrollTo(false);
        return this;
    }

    /**
     * Waits for pending async work first. The scroll pane is fetched inside a command. A table
     * without its own scroll pane ends the replay with a ScriptReplayException.
     */
    private void replayScrollTo(boolean top)
    {
        waitForAsync();
        final ULCTableOperator ulcOp = operator();
        JScrollPane scrollPane = AbaOperatorUtil.commandNullable(() ->
        {
            ClientBasicTableTree table = (ClientBasicTableTree) ulcOp.getUITable();
            if (table.getBasicTable().hasAbaScrollPane())
                return table.getBasicTable().getAbaScrollPane();
            return null;
        });
        if (scrollPane != null)
        {
            // Wraps the Swing scroll pane in a Jemmy operator and then a ULC operator to use their
            // scrolling.
            ULCScrollPaneOperator op = new ULCScrollPaneOperator(new JScrollPaneOperator(scrollPane));
            if (top)
            {
                op.scrollToTop();
            }
            else
            {
                op.scrollToBottom();
            }
            return;
        }
        throw new ScriptReplayException("No scrollpane");
    }

    private boolean toggleRow(int row)
    {
        final ULCTableOperator ulcOp = operator();
        // Returns the table's own toggle result; false makes the scroll operator's toggleRow hook
        // throw.
        return AbaOperatorUtil.commandBoolean(() -> ((ClientBasicTableTree) ulcOp.getUITable()).toggleRow(row));
    }

    /**
     * Model view for one table tree, used both by the scroll operator and by chooseValue.
     */
    private class TableModelInfoImpl implements ITableModelInfo
    {

        @Nonnull
        private final ClientBasicTableTree table;

        @Nonnull
        private final TableModel model;

        TableModelInfoImpl(@Nonnull ClientBasicTableTree table, @Nonnull TableModel model)
        {
            this.table = table;
            this.model = model;
        }

        @Override
        public Object getValueAt(int rowIndex, int colIndex)
        {
            // Gives the outer class a chance to load the cell when its column is visible, before
            // the model is read inside a command.
            AbaTableTreeImpl.this.loadIfColumnVisible(table.getBasicTable(), rowIndex, colIndex);
            return AbaOperatorUtil.commandNullable(() -> model.getValueAt(rowIndex, colIndex));
        }

        @Override
        public int[] rowKeyColIndices(int level)
        {
            return AbaTableTreeImpl.this.rowKeyColIndices(level);
        }

        @Override
        public int modelColIndex(int viewColIndex)
        {
            if (!UIScriptReplayingConfig.current().tableTreeColumnsByViewIndex())
                return viewColIndex;
            return AbaOperatorUtil.commandInt(() -> table.getBasicTable().convertColumnIndexToModel(viewColIndex));
        }
    }

    @Nonnull
    @Override
    protected ITableModelInfo createTableModelInfo(@Nonnull UITable table, @Nonnull TableModel model)
    {
        // The table must be a ClientBasicTableTree, or the cast fails.
        return new TableModelInfoImpl((ClientBasicTableTree) table, model);
    }
}
