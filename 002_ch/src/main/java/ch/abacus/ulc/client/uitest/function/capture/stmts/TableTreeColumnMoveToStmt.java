/*
 * Merges consecutive captured column moves in a table tree and remembers what has already gone to
 * the server. Two folders are registered when the class loads. The Folds.preRef folder merges
 * equal-interaction moves on the same table into the later statement, unless the earlier
 * statement's locked column or row prefix rules that out. Key moves are passed on to
 * foldKeySequence. The Folds.sameInteraction folder collapses two ENTER moves in a row that have
 * no row selector. goesToServer sets the locks that later folding checks.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Fragment;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

import com.ulcjava.base.shared.ICallable;

import javax.swing.tree.TreePath;

public final class TableTreeColumnMoveToStmt extends AbstractTableColumnMoveToStmt {
	static {
		Folds.preRef.add(new SameTypedFolder<TableTreeColumnMoveToStmt>(TableTreeColumnMoveToStmt.class) {
			@Override
			protected void rewrite_(TableTreeColumnMoveToStmt _a, TableTreeColumnMoveToStmt _b, IFolder.IActions _actions) {
				if (Fragment.equals(_a.interaction, _b.interaction)) {
					if (_a.isClick()) {
						// clicks: simple click-click-click folding
						if (_a.tableId() == _b.tableId()) {
							// Once _a has been sent, lockedCol is true and the column can only
							// fold if both statements target the same receiver.
							boolean canFoldCol = !_a.lockedCol || _a.receiver().equals(_b.receiver());
							// TreePath.isDescendant also accepts an equal path. With lockedPrefix
							// [root, A], a later path [root, A, B] folds, but [root, C] does not.
							boolean canFoldRow = null == _b.path || null == _a.lockedPrefix || _a.lockedPrefix.isDescendant(_b.path);
							if (canFoldCol && canFoldRow) {
								// A later click without its own row takes over _a's row and path,
								// so the merged statement still reaches that row.
								if (null == _b.rowSelector) {
									_b.rowSelector = _a.rowSelector;
									_b.path = _a.path;
								}
								_b.lockedPrefix = _a.lockedPrefix;
								// The lock is ORed forward, so once any folded statement has been
								// sent, the column stays locked.
								_b.lockedCol = _b.lockedCol || _a.lockedCol;
								// replace subsumed this
								_actions.foldInto(_b);
							}
						}
					} else {
						foldKeySequence(_a, _b, _actions);
					}
				}
			}
		});
		Folds.sameInteraction.add(new TypedFolder<TableTreeColumnMoveToStmt, TableTreeColumnMoveToStmt>(TableTreeColumnMoveToStmt.class, TableTreeColumnMoveToStmt.class) {
			@Override
			protected void rewrite_(TableTreeColumnMoveToStmt _a, TableTreeColumnMoveToStmt _b, IFolder.IActions _actions) {
				if (null == _a.rowSelector
						&& null == _b.rowSelector
						&& "ENTER".equals(_a.interaction)
						&& "ENTER".equals(_b.interaction)
						&& _a.tableId() == _b.tableId())
				{
					// two Enter hits in sequence
					// replace subsumed this by eliminating _a
					_actions.foldInto(_b);
				}
			}
		});
	}
	/**
	 * Target row in the tree; it may be null, and it is then replaced from the earlier statement
	 * during folding.
	 */
	private TreePath path;
	/**
	 * Null until sent; it then holds the path that later folds must stay under.
	 */
	private TreePath lockedPrefix;
	private boolean lockedCol;

	public TableTreeColumnMoveToStmt(ICallable _tree, Ref _colRef, Object _interaction, TreePath _path, Object _rowSelector) {
		super(_tree, _colRef, _interaction, _rowSelector);
		path = _path;
	}

	@Override
	protected void goesToServer() {
		super.goesToServer();
		// The sent path becomes the prefix later rows must descend from, and the column stays
		// fixed from here on.
		lockedPrefix = path;
		lockedCol = true;
	}
}
