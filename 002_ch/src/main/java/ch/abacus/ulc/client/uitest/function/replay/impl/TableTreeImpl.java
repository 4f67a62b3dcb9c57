/*
 * Drives a table-tree widget in replayed UI tests by turning chooser objects into Swing tree
 * paths, row indices and column indices, then acting through a ULC table-tree operator. The nested
 * Operator holds the JTableTree and an operator built on its inner table, and the outer class
 * reaches both through operator(). Path lookups hand the chooser a TableTreeInfo view over the
 * inner table's model, wrapped in PathChooserAdapter. The Jemmy tree search runs inside a
 * TestCommand. The cell-level ITable methods selectCell, clickOnCell, scrollToTop and
 * scrollToBottom throw UnsupportedOperationException.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITable;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableColumnInfo;
import ch.abacus.ulc.client.uitest.function.replay.ITableRowChooser;
import ch.abacus.ulc.client.uitest.function.replay.ITableTree;
import ch.abacus.ulc.client.uitest.function.replay.ITableTreeInfo;
import ch.abacus.ulc.client.uitest.function.replay.ITableTreePathChooser;
import ch.abacus.ulc.shared.uitest.IBaggage;

import com.ulcjava.base.client.UITableTree;
import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeColumn;
import com.ulcjava.base.client.tabletree.TableTreeColumnModel;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.jemmy.ExtendedJTableOperator;
import com.ulcjava.testframework.jemmy.ExtendedJTreeOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;
import com.ulcjava.testframework.operator.ULCTableTreeOperator;

import java.awt.Component;

import javax.swing.table.TableModel;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.JemmyException;
import org.netbeans.jemmy.operators.JComponentOperator;
import org.netbeans.jemmy.operators.JTreeOperator;

final class TableTreeImpl extends TableBasedImpl implements ITableTree {

    /**
     * The operator must be the nested Operator type, since operator() casts back to it.
     */
    public TableTreeImpl(Operator _operator) {
        super(_operator);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Operator operator() {
        return (Operator) super.operator();
    }

    @Override
    public ULCTableTreeOperator tableOperator() {
        return operator().tableOperator();
    }

    public JTableTree tableTree() {
        return operator().tableTree();
    }

    /**
     * A table tree is made of an inner tree and an inner table, so focus held by either of them,
     * or by the component itself, counts as this component being focused.
     */
    @Override
    protected boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp) {
        JTableTree tableTree = tableTree();
        return _focusedComp == _ownComp || _focusedComp == tableTree.getBasicTree() || _focusedComp == tableTree.getBasicTable();
    }

    @Override
    public ITableTree focus(IInteraction _how) {
        super.focus(_how);
        return this;
    }

    @Override
    public ITableTree type(IInteraction _key) {
        super.type(_key);
        return this;
    }

    /**
     * A null chooser expands the root, because path(null) returns a path holding only the root
     * node.
     */
    @Override
    public ITableTree expand(ITableTreePathChooser _path) {
        tableOperator().doExpandPath(path(_path));
        return this;
    }

    @Override
    public ITableTree collapse(ITableTreePathChooser _path) {
        tableOperator().doCollapsePath(path(_path));
        return this;
    }

    /**
     * The row comes from the path chooser, or from the current selection when the chooser is null;
     * the column comes from col.
     */
    @Override
    public ITableTree moveTo(ITableTreePathChooser _row, ITableColumnChooser _col) {
        select(row(_row), col(_col));
        return this;
    }

    /**
     * Walks the column model in view order and offers each column to the chooser as an
     * ITableColumnInfo; the first accepted column wins, and its model index, not its view index,
     * is returned. For example, with view columns holding model indices 2, 0, 1 and a chooser that
     * accepts the second, the result is 0. If no column is accepted, a JemmyException carrying the
     * chooser's description is thrown.
     */
    @Override
    protected int col(ITableColumnChooser _chooser) {
        UITableTree uiTree = operator().tableOperator.getUITableTree();

        TableTreeColumnModel model = tableTree().getColumnModel();
        for (int iCol = 0; iCol < model.getColumnCount(); iCol++) {
            final TableTreeColumn col = model.getColumn(iCol);
            // The oid is read by view position so that getBaggage can resolve this column's
            // baggage through CallableResolver only when the chooser asks for it.
            final int colOid = uiTree.getColumnOid(iCol);
            ITableColumnInfo info = new ITableColumnInfo() {
                @Override
                public Object getHeaderValue() {
                    return col.getHeaderValue();
                }

                @Override
                public int getModelIndex() {
                    return col.getModelIndex();
                }

                @Override
                public IBaggage getBaggage() {
                    return CallableResolver.baggageOf(CallableResolver.callableOf(uiTree, colOid));
                }
            };
            if (_chooser.checkColumn(info)) {
                return col.getModelIndex();
            }
        }
        throw new JemmyException("Column " + _chooser.getDescription() + " not found");
    }

    /**
     * A null chooser means the currently selected row; otherwise the result is the row where the
     * found path is shown.
     */
    private int row(ITableTreePathChooser _chooser) {
        if (null == _chooser) {
            return tableOperator().getSelectedRow();
        }
        return tableOperator().getRowForPath(path(_chooser));
    }

    /**
     * Returns the root path for a null chooser. Otherwise the Jemmy tree operator searches for a
     * path the adapter accepts, run as a TestCommand whose setResult value comes back as the
     * return.
     */
    private TreePath path(ITableTreePathChooser _chooser) {
        ULCTableTreeOperator op = tableOperator();
        final ExtendedJTreeOperator jop = op.getJemmyJTreeOperator();
        if (null == _chooser) {
            return new TreePath(jop.getRoot());
        }

        TableModel tableModel = tableTree().getBasicTable().getModel();
        ITableTreeInfo info = new TableTreeInfo(tableModel);
        final PathChooserAdapter adapter = new PathChooserAdapter(info, _chooser);
        TreePath path = (TreePath) TestContext.getInstance().runObjectCommand(new TestCommand() {
            @Override
            protected void proceed() throws Throwable {
                setResult(jop.findPath(adapter));
            }
        });
        return path;
    }

    /**
     * The tree path at _rowIndex is tested, with _rowIndex passed as the index in
     * parent. _rowChooser must be an ITableTreePathChooser or the cast fails.
     */
    @Override
    protected boolean matches(IRowChooser _rowChooser, int _rowIndex) {
        ULCTableTreeOperator op = tableOperator();
        final ExtendedJTreeOperator jop = op.getJemmyJTreeOperator();
        TableModel tableModel = tableTree().getBasicTable().getModel();
        ITableTreeInfo info = new TableTreeInfo(tableModel);
        final PathChooserAdapter adapter = new PathChooserAdapter(info, (ITableTreePathChooser) _rowChooser);
        return adapter.checkPath(jop.getPathForRow(_rowIndex), _rowIndex);
    }


    /**
     * Gives path choosers read access to the table tree: row lookup goes to the JTableTree, cell
     * values come from the inner table's model, and key columns per level come from the enclosing
     * instance.
     */
    private final class TableTreeInfo implements ITableTreeInfo {
        private final TableModel tableModel;

        private TableTreeInfo(TableModel _tableModel) {
            tableModel = _tableModel;
        }

        @Override
        public int getRowForPath(TreePath _treePath) {
            return tableTree().getRowForPath(_treePath);
        }

        @Override
        public Object getValueAt(int _rowIndex, int _colIndex) {
            return tableModel.getValueAt(_rowIndex, _colIndex);
        }

        @Override
        public int[] rowKeyColIndices(int _level) {
            return TableTreeImpl.this.rowKeyColIndices(_level);
        }

        /**
         * View and model column indices are treated as the same here, so a view index is returned
         * unchanged.
         */
        @Override
        public int modelColIndex(int _viewColIndex) {
            return _viewColIndex;
        }
    }


    /**
     * Bridges Jemmy's tree path search to ITableTreePathChooser; the index-in-parent argument
     * Jemmy passes is dropped, and the chooser decides from the path and the TableTreeInfo alone.
     */
    private static final class PathChooserAdapter implements JTreeOperator.TreePathChooser {
        private final ITableTreeInfo info;
        private final ITableTreePathChooser chooser;

        private PathChooserAdapter(ITableTreeInfo _info, ITableTreePathChooser _chooser) {
            info = _info;
            chooser = _chooser;
        }

        @Override
        public boolean checkPath(TreePath _path, int _indexInParent) {
            return chooser.checkPath(info, _path);
        }

        @Override
        public boolean hasAsParent(TreePath _path, int _indexInParent) {
            return chooser.hasAsParent(info, _path);
        }

        @Override
        public String getDescription() {
            return chooser.getDescription();
        }
    }


    /**
     * Keeps the JTableTree taken from the wrapped operator together with a table-tree operator
     * built around its inner table, so both are created once per Operator.
     */
    public static final class Operator extends ULCComponentOperator {
        private final JTableTree tableTree;
        private final ULCTableTreeOperator tableOperator;

        public Operator(JComponentOperator _operator) {
            super(_operator);
            // The source component must be a JTableTree, or this cast throws ClassCastException.
            tableTree = (JTableTree) _operator.getSource();
            tableOperator = new ULCTableTreeOperator(new ExtendedJTableOperator(tableTree.getBasicTable()));
        }

        public JTableTree tableTree() {
            return tableTree;
        }

        public ULCTableTreeOperator tableOperator() {
            return tableOperator;
        }
    }

    // END: ITableTree


    /* -----------------------------------------------------------------------------------------
     * BEGIN: ITableBased
     */

    @Override
    public void triggerColumn(ITableColumnChooser _column) {
        // Double-clicks the cell at the currently selected row in the chosen column.
        ULCTableTreeOperator top = operator().tableOperator();
        top.clickOnCell(top.getSelectedRow(), col(_column), 2); //2=click count
    }

    @Override
    public void typeInColumn(ITableColumnChooser _column, IInteraction _key) {
        // The column is not used; the key goes to the table tree as a whole.
        type(_key);
    }

    @Override
    protected void focusColumnUsingMouse(ITableColumnChooser _column, IRowChooser _row) {
        // The row chooser must be an ITableTreePathChooser, or the cast throws ClassCastException.
        moveTo((ITableTreePathChooser)_row, _column);
    }

    @Override
    protected void clickOnCellImpl(int _row, int _col, int _clickCount, int _mouseButton) {
        tableOperator().clickOnCell(_row, _col, _clickCount, _mouseButton);
    }


    // -----------------------------------------------------------------------------------------
    // END: ITableBased


    /* -----------------------------------------------------------------------------------------
     * BEGIN: Unsupported ITable interface methods
     */
    @Override
    public ITable selectCell(ITableRowChooser _row, ITableColumnChooser _col) {
        // Cell selection by ITableRowChooser is not offered for table trees; moveTo with a path
        // chooser selects a cell instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public ITable clickOnCell(ITableRowChooser _row, ITableColumnChooser _col, int _clickCount, final int _mouseButton) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITable scrollToTop() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ITable scrollToBottom() {
        throw new UnsupportedOperationException();
    }

    // END: Unsupported ITable interface methods
}
