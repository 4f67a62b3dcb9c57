/*
 * Table-tree version of the table capturer, recording column moves as TableTreeColumnMoveToStmt.
 * Column references are resolved by looking up the column's oid in the session registry. A row
 * change turns the view row into a TreePath and describes it as a path selector with one row
 * selector per level below the root, each built from that level's key columns or from all columns.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.CrossSessionOid;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TableTreeColumnMoveToStmt;

import com.ulcjava.base.client.UITableTree;
import com.ulcjava.base.client.UITableTreeColumn;
import com.ulcjava.base.client.UITableTreeModelAdapter;
import com.ulcjava.base.shared.ICallable;

import javax.swing.JTable;
import javax.swing.tree.TreePath;

final class UITableTreeCapturer extends UITableOrTreeBasedCapturer {
	
	private final UITableTree tree;
	
	public UITableTreeCapturer(ScriptCapturer _script, UITableTree _tree) {
		super(_script);
		tree = _tree;
	}
	
	@Override
	protected long tableId() {
		return CrossSessionOid.get(tree);
	}
	
	@Override
	protected ICallable baggageHolder() {
		return tree;
	}
	
	@Override
	protected JTable basicTable() {
		return tree.getBasicTableTree().getBasicTable();
	}
	
	@Override
	protected void recordColumnSelectionChange(Object _interaction, int _colIndex) {
		call(new TableTreeColumnMoveToStmt(tree, referenceColumn(_colIndex),
			_interaction, null, null));
	}
	
	@Override
	protected void recordSelectionChange(Object _interaction, int _rowIndex, int _colIndex) {
		UITableTree.BasicTableTree basicTree = tree.getBasicTableTree();
		// The row index is a view row of the basic tree.
		TreePath path = basicTree.getPathForRow(_rowIndex);
		
		UITableTreeModelAdapter model = (UITableTreeModelAdapter) basicTree.getModel();
		Object sel = pathToSelector(model, path);
		call(new TableTreeColumnMoveToStmt(tree, referenceColumn(_colIndex),
			_interaction, path, sel));
	}
	
	@Override
	protected void maybeRedirectColumnTo(int _colIndex) {
		// As in the table capturer, a non-click move of this tree within the same interaction is
		// followed by another move to the new column.
		TableTreeColumnMoveToStmt lastMove = script().body().lastIf(TableTreeColumnMoveToStmt.class);
		if (null != lastMove && lastMove.tableId() == tableId()
			&& lastMove.interactionId() == EventBlackboard.get().lastInteractionId()
			&& !"CLICK".equals(lastMove.interaction())) {
			recordColumnSelectionChange(lastMove.interaction(), _colIndex);
		}
	}
	
	@Override
	protected Ref currentColumnRef() {
		return referenceColumn(tree.getBasicTableTree().getBasicTable().getSelectedColumn());
	}
	
	private Ref referenceColumn(int _colIndex) {
		return identifier().referenceTableColumn(tree, getUITableColumn(_colIndex));
	}
	
	private final UITableTreeColumn getUITableColumn(int _colIndex) {
		// The column is found through its oid in the session registry, so it must be registered
		// there.
		return (UITableTreeColumn) tree.getSession().getRegistry().find(tree.getColumnOid(_colIndex));
	}
	
	private Object pathToSelector(UITableTreeModelAdapter _model, TreePath _path) {
		Object[] nodes = _path.getPath();
		// A path holding only the root yields the string "null" instead of a path selector.
		if (nodes.length < 2) {
			return "null";
		}
		// Slots hold "path(", one selector per non-root node, separators between them and ")"; for
		// 3 nodes this is "path(", s1, ", ", s2, ")", 5 slots.
		Object[] selector = new Object[(nodes.length - 1) * 2 + 1];
		int iSelector = 0;
		selector[iSelector++] = "path(";
		// The root node is not part of the selector.
		for (int iNode = 1; iNode < nodes.length; iNode++) {
			// Levels count from the first node below the root, so that node uses "rowKey0".
			Object[] rowSelector = nodeToSelector(_model, nodes[iNode], iNode - 1);
			if (iNode > 1) {
				selector[iSelector++] = ", ";
			}
			selector[iSelector++] = rowSelector;
		}
		selector[iSelector++] = ")";
		return selector;
	}
	
	private Object[] nodeToSelector(UITableTreeModelAdapter _model, Object _node, int _level) {
		int[] rowKey = rowKeyColIndices(_level);
		boolean hasKey = rowKey.length > 0;
		int keyCount = hasKey ? rowKey.length : _model.getColumnCount();
		// Slots hold the opening, keyCount values, keyCount - 1 separators and ")"; for 2 keys
		// this is "rowKey(", v0, ", ", v1, ")".
		Object[] rowSelector = new Object[keyCount * 2 + 1];
		int iRowSelector = 0;
		rowSelector[iRowSelector++] = hasKey ? "rowKey(" : "rowValues(";
		for (int iKey = 0; iKey < keyCount; iKey++) {
			int iCol = hasKey ? rowKey[iKey] : iKey;
			// Values are read from the node through the model by column index, with no view
			// conversion and no up-to-date check.
			Object val = _model.getValueAt(_node, iCol);
			Object id = isUsefulIdentifier(val) ? val : null;
			if (iKey > 0) {
				rowSelector[iRowSelector++] = ", ";
			}
			rowSelector[iRowSelector++] = cst(id);
		}
		rowSelector[iRowSelector++] = ")";
		return rowSelector;
	}
	
	
}
