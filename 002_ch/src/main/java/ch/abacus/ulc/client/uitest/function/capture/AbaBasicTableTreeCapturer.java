/*
 * Records user actions on a table tree as script statements. Column moves become
 * TableTreeColumnMoveTo or TableTreeColumnMoveBy statements. Row events first rebuild the row's
 * ancestry from the level metadata in the grid-tree model. That ancestry is then turned into a
 * nested selector array, shaped as path(...) or partialPath(...), that holds one rowKey(...) or
 * rowValues(...) part per row. A MoveBy recorded while a cell is being edited is the anchor for
 * the rest of the same interaction: a later column change is redirected to a MoveTo carrying that
 * MoveBy's key, and leaveByType records nothing.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.gridtree.ClientBasicTableTree;
import ch.abacus.ulc.client.gridtree.UIABaseGridTreeModelAdapter;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TableColumnValueChooseByStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TableTreeColumnMoveByStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.TableTreeColumnMoveToStmt;
import ch.abacus.ulc.shared.uitest.IBaggage;
import ch.abacus.ulc.shared.uitest.TestingUtils;

import com.ulcjava.base.client.UITable;
import com.ulcjava.base.client.UITableModelAdapter;
import com.ulcjava.base.shared.ICallable;

import java.awt.event.KeyEvent;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.tree.TreePath;

final class AbaBasicTableTreeCapturer extends UITableBasedCapturer
	implements IAbaScriptCapturer.IATableTree {
	
	/**
	 * The callable that statements refer to; it is returned by container(), used as the target of
	 * row-selection statements and used to build the scroll calls in jumpingTo.
	 */
	private final ICallable container;
	
	/**
	 * The same object handed to the superclass as its table, kept here with its table-tree type so
	 * getBasicTable and the grid-tree model can be reached.
	 */
	private final ClientBasicTableTree tree;
	
	AbaBasicTableTreeCapturer(
		ScriptCapturer _script,
		ICallable _container,
		ClientBasicTableTree _tree) {
		super(_script, _tree);
		container = _container;
		tree = _tree;
	}
	
	@Override
	protected ICallable container() {
		return container;
	}
	
	@Override
	protected void recordColumnSelectionChange(Object _interaction, int _colIndex) {
		// A column-only change has no row, so both the path and the selector are null.
		call(new TableTreeColumnMoveToStmt(tree, referenceColumn(_colIndex), _interaction, null, null));
	}
	
	@Override
	protected void recordSelectionChange(Object _interaction, int _rowIndex, int _colIndex) {
		// The row is identified by its content and ancestry rather than by its index, so the
		// recorded statement can find it again after rows shift.
		TreePath path = pathForRow(_rowIndex);
		Object sel = createSelector(path, _rowIndex);
		call(new TableTreeColumnMoveToStmt(container, referenceColumn(_colIndex), _interaction, path, sel));
	}
	
	private UIABaseGridTreeModelAdapter getModelImpl() {
		return (UIABaseGridTreeModelAdapter)tree.getBasicTable().getModel();
	}
	
	/**
	 * A path whose root is a PartialTableTreePath comes from an ancestor search that reached a row
	 * without metadata; it gets a partialPath selector that carries the level of the first
	 * resolved row.
	 */
	private Object createSelector(TreePath _path, int _rowIndex) {
		Object ret;
		// is it a partial path (root of unknown parent) ?
		PartialTableTreePath partialPath = partialPathOf(_path);
		if (null != partialPath) {
			ret = partialPathToSelector(_path, partialPath.firstKnownLevel);
		} else {
			ret = pathToSelector(_path);
		}
		return ret;
	}
	
	/**
	 * Follows parent links up to the first element. Only that root can be partial, because
	 * pathForRow creates a PartialTableTreePath only with a null parent.
	 */
	private PartialTableTreePath partialPathOf(TreePath _path) {
		TreePath root = _path;
		while (null != root.getParentPath()) {
			root = root.getParentPath();
		}
		if (PartialTableTreePath.class == root.getClass()) {
			return (PartialTableTreePath)root;
		} else {
			return null;
		}
	}
	
	/**
	 * Calculates a path to the node specified by the index.
	 * @param rowIndex the index of the table row specifying the context to be calculated
	 * @return {@code null} if {@code rowIndex} is outside the table 
	 * 			or the complete path to the context if this path could be calculated without any error
	 * 			or an incomplete path with the root node of the unknown {@code null} value
	 * 			if the incomplete part could not be calculated
	 */
	@Nullable
	private TreePath pathForRow(int rowIndex) {
		UIABaseGridTreeModelAdapter model = getModelImpl();
		if (rowIndex < 0 || rowIndex >= model.getRowCount()) {
			return null;
		}
		// Note that the calculation is different from the usual tree path calculation.
		// We cannot know the exact path since child nodes does not indicate their parent.
		// This capturer uses the logic of the UIABaseGridTreeModelAdapter.MetaData and calculates
		// a tree path structure starting at the root down to the requested one.
		// We do not have any parent links but level indexes.
		// All parent nodes must have smaller levels than the child nodes.
		// So we search backwards from the requested index until a row with a smaller level is found
		// and create the path for that parent recursively.
		int myLevel = model.getMetaData(rowIndex).getLevel();
		// Example with levels 0, 1, 2, 1 for rows 0 to 3: for row 3 the scan skips row 2 (level 2)
		// and row 1 (level 1, not smaller), stops at row 0 (level 0), and the result is the path
		// of row indices 0 then 3.
		for (int parentRowIndex = rowIndex - 1; parentRowIndex >= 0; --parentRowIndex) {
			UIABaseGridTreeModelAdapter.MetaData meta = model.getMetaData(parentRowIndex);
			if (meta == null) {
				// Missing metadata on an earlier row ends the search: the row becomes a
				// one-element partial path whose firstKnownLevel is its own level.
				return new PartialTableTreePath(null, rowIndex, myLevel);
			}
			final int parentLevel = meta.getLevel();
			if (parentLevel < myLevel) {
				// Each recursive call starts from a smaller row index, so recursion ends at row 0
				// at the latest.
				return new TableTreePath(pathForRow(parentRowIndex), rowIndex);
			} 
		}
		// No earlier row has a smaller level, so this row is treated as a root and gets a
		// one-element path.
		return new TableTreePath(null, rowIndex);
	}
	
	private Object pathToSelector(TreePath _path) {
		// The path elements are the Integer row indices stored by TableTreePath, which
		// nodeToSelector casts back to int.
		Object[] nodes = _path.getPath();
		if (nodes.length < 1) {
			return "null";
		}
		
		// Layout is "path(", then row selectors separated by ", ", then ")". Two nodes give
		// "path(", s0, ", ", s1, ")", which is 5 = 2*2+1 slots.
		Object[] selector = new Object[nodes.length * 2 + 1];
		int iSelector = 0;
		selector[iSelector++] = "path(";
		for (int iNode = 0; iNode < nodes.length; ++iNode) {
			// The node's depth in the path, not its metadata level, is passed as the level used to
			// look up row key columns.
			Object[] rowSelector = nodeToSelector(nodes[iNode], iNode);
			if (iNode > 0) {
				selector[iSelector++] = ", ";
			}
			selector[iSelector++] = rowSelector;
		}
		selector[iSelector] = ")";
		return selector;
	}
	
	@Nonnull
	private Object[] nodeToSelector(Object node, int level) {
		// The capturing config decides whether key columns are taken as view indices, converted
		// per column, or as model indices used directly.
		if (!UIScriptCapturingConfig.current().tableTreeColumnsByViewIndex()) {
			return nodeToSelectorByModelIndex(node, level);
		} else {
			return nodeToSelectorByViewIndex(node, level);
		}
	}
	
	@Nonnull
	private Object[] nodeToSelectorByViewIndex(Object node, int level) {
		// An empty key means the row has no key columns, so every view column is written into a
		// rowValues(...) part instead of a rowKey(...) part.
		int[] rowKey = rowKeyColIndices(level);
		boolean hasKey = rowKey.length > 0;
		UITable.BasicTable table = this.table.getBasicTable();
		UITableModelAdapter model = (UITableModelAdapter)table.getModel();
		
		int keyCount = hasKey ? rowKey.length : table.getColumnCount();
		// k values need 2k+1 slots: the opening token, the values, k-1 separators and ")".
		Object[] rowSelector = new Object[2 * keyCount + 1];
		int iRowSelector = 0;
		rowSelector[iRowSelector++] = hasKey ?  "rowKey(" : "rowValues(";
		for (int iKey = 0; iKey < keyCount; ++iKey) {
			Object value;
			int iCol = hasKey ? rowKey[iKey] : iKey;
			int iRow = (Integer) node;
			// Key and column positions here are view indices, so each is converted before the
			// model is asked for the value.
			int colModelIndex = table.convertColumnIndexToModel(iCol);
			// A value the model reports as not up to date is not read; the token ANY is written in
			// its place.
			if (model.isValueUpToDate(iRow, colModelIndex)) {
				Object modelVal = model.getValueAt(iRow, colModelIndex);
				Object val = TestingUtils.value(modelVal);
				Object typeHint = TestingUtils.typeHint(modelVal);
				// Values that isUsefulIdentifier rejects are passed to cst as null, so only the
				// type hint describes them.
				Object id = isUsefulIdentifier(val) ? val : null;
				value = cst(id, typeHint, false);
			} else {
				value = "ANY";
			}
			if (iKey > 0) {
				rowSelector[iRowSelector++] = ", ";
			}
			rowSelector[iRowSelector++] = value;
		}
		rowSelector[iRowSelector] = ")";
		return rowSelector;
	}
	
	@Nonnull
	private int[] rowKeyModelColIndices(int level) {
		// Looks for a per-level attribute named "rowKeyModel" plus the level, such as
		// "rowKeyModel1" for level 1, and reads it as an int array. When that attribute is absent
		// it falls back to rowKeyColIndices.
		IBaggage baggage = CallableResolver.baggageOf(baggageHolder());
		final String BAGGAGE_ROW_KEY_MODEL = "rowKeyModel"; 
		int[] rowKey = (int[])baggage.getBaggageAttribute(BAGGAGE_ROW_KEY_MODEL + level);
		if (rowKey != null) {
			return rowKey;
		} else {
			return rowKeyColIndices(level);
		}
	}
	
	@Nonnull
	private Object[] nodeToSelectorByModelIndex(Object node, int level) {
		// Works against the grid-tree model directly, so key columns are model indices and no view
		// conversion happens.
		UIABaseGridTreeModelAdapter model = getModelImpl();
		int[] rowKey = rowKeyModelColIndices(level);
		boolean hasKey = rowKey.length > 0;
		
		// Without key columns, the model's column count is used rather than the view's.
		int keyCount = hasKey ? rowKey.length : model.getColumnCount();
		Object[] rowSelector = new Object[2 * keyCount + 1];
		int iRowSelector = 0;
		rowSelector[iRowSelector++] = hasKey ?  "rowKey(" : "rowValues(";
		for (int iKey = 0; iKey < keyCount; ++iKey) {
			Object value;
			int iCol = hasKey ? rowKey[iKey] : iKey;
			int iRow = (Integer) node;
			if (model.isValueUpToDate(iRow, iCol)) {
				Object modelVal = model.getValueAt(iRow, iCol);
				Object val = TestingUtils.value(modelVal);
				Object typeHint = TestingUtils.typeHint(modelVal);
				Object id = isUsefulIdentifier(val) ? val : null;
				value = cst(id, typeHint, false);
			} else {
				value = "ANY";
			}
			if (iKey > 0) {
				rowSelector[iRowSelector++] = ", ";
			}
			rowSelector[iRowSelector++] = value;
		}
		rowSelector[iRowSelector] = ")";
		return rowSelector;
	}
	
	private Object partialPathToSelector(TreePath _path, int _firstKnownLevel) {
		Object[] nodes = _path.getPath();
		if (nodes.length < 1) {
			return "null";
		}
		
		// The three extra slots are "partialPath(", the first known level and ")". One node gives
		// "partialPath(", level, ", ", row selector, ")", which is 1*2+3 = 5 slots.
		final int basePathLength = 3;
		Object[] selector = new Object[nodes.length * 2 + basePathLength];
		int iSelector = 0;
		selector[iSelector++] = "partialPath(";
		selector[iSelector++] = _firstKnownLevel;
		selector[iSelector++] = ", ";
		for (int iNode = 0; iNode < nodes.length; ++iNode) {
			Object[] rowSelector = nodeToSelector(nodes[iNode], iNode);
			if (iNode > 0) {
				selector[iSelector++] = ", ";
			}
			selector[iSelector++] = rowSelector;
		}
		selector[iSelector] = ")";
		return selector;
	}
	
	@Override
	protected void recordColumnSelectionChangeViaKeyboard(
		Object _interaction,
		int _srcColIndex,
		int _tgtColIndex) {
		// A MoveBy is recorded only when there is a source column and the basic table is editing;
		// every other keyboard column change is left to the superclass.
		if (_srcColIndex >= 0) {
			UITable.BasicTable tbl = tree.getBasicTable();
			if (tbl.isEditing()) {
				call(new TableTreeColumnMoveByStmt(table, referenceColumn(_srcColIndex), _interaction));
				return;
			}
		}
		super.recordColumnSelectionChangeViaKeyboard(_interaction, _srcColIndex, _tgtColIndex);
	}
	
	@Nullable
	private TableTreeColumnMoveByStmt getLastMoveByStmt() {
		return script().body().lastIf(TableTreeColumnMoveByStmt.class);
	}
	
	/**
	 * Matches only a MoveBy recorded for this table's id during the interaction that
	 * EventBlackboard reports as the latest.
	 */
	private boolean isMoveByStmt(@Nullable TableTreeColumnMoveByStmt stmt) {
		return stmt != null
			&& stmt.tableId() == tableId()
			&& stmt.interactionId() == EventBlackboard.get().lastInteractionId();
	}
	
	
	@Override
	protected void maybeRedirectColumnTo(int _colIndex) {
		TableTreeColumnMoveByStmt lastMove = getLastMoveByStmt();
		if (isMoveByStmt(lastMove)) {
			// The new MoveTo reuses the MoveBy's key instead of an interaction object, so the two
			// statements stay linked.
			call(new TableTreeColumnMoveToStmt(table, referenceColumn(_colIndex), lastMove.key(), null, null));
		}
	}
	
	@Override
	protected void callLeaveToColumn(Object _interaction) {
		call(new TableTreeColumnMoveToStmt(table, currentColumnRef(), _interaction, null, null));
	}
	
	@Override
	public void leaveByType(KeyEvent event) {
		TableTreeColumnMoveByStmt lastMove = getLastMoveByStmt();
		// A matching MoveBy already describes how the editor was left, so nothing more is recorded
		// for this key event.
		if (!isMoveByStmt(lastMove)) {
			super.leaveByType(event);
		}
	}
	
	@Override
	public void jumpingTo(int _type) {
		// Nothing is recorded while the script reports an invokable as running.
		if (script().isInvokableRunning()) {
			return;
		} else {
			Ref ref = reference(container);
			
			// Only types 1003 and 1004 are mapped, to scrollToBottom and scrollToTop; any other
			// value throws IllegalArgumentException.
			switch (_type) {
			case 1003:
				call(
					new MethodCall(ref, "ITable", ref, ".scrollToBottom()"));
				break;

			case 1004:
				call(
					new MethodCall(ref, "ITable", ref, ".scrollToTop()"));
				break;

			default:
				throw new IllegalArgumentException("Not supported type " + _type);
			}
			
		}
	}
	
	@Override
	public void checkboxValueChanged(int _rowIndex, int _columnIndex, Object _newValue) {
		long tableId = tableId();
		Ref colRef = referenceColumn(_columnIndex);
		
		TreePath path = pathForRow(_rowIndex);
		Object sel = createSelector(path, _rowIndex);
		// The statement identifies the table by id, the column by reference and the row by its
		// selector, and records a CLICK that sets the new value.
		call(new TableColumnValueChooseByStmt(tableId, colRef, "CLICK", _newValue, sel));
	}
	
	/**
	 * Marks a path whose ancestry was fully resolved. Each element is a row index boxed to
	 * Integer.
	 */
	private static final class TableTreePath extends TreePath {
		
		TableTreePath(TreePath _parent, int lastElement ) {
			super(_parent, lastElement);
		}
		
	}
	
	/**
	 * Marks the root of a path whose earlier ancestors could not be resolved; firstKnownLevel is
	 * that row's metadata level and becomes the first argument of partialPath.
	 */
	private static final class PartialTableTreePath extends TreePath {
		
		final int firstKnownLevel;
		
		PartialTableTreePath(TreePath _parent, int lastElement, int _firstKnownLevel ) {
			super(_parent, lastElement);
			firstKnownLevel = _firstKnownLevel;
		}
		
	}
	
}
