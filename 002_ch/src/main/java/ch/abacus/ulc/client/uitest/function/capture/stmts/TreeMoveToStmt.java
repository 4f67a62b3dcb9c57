/*
 * Captures a moveTo on a tree. A Folds.preRef folder merges an earlier move into a later one on
 * the same receiver, unless the earlier move was already sent and the new path leaves its locked
 * subtree.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCaptureException;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;

import javax.swing.tree.TreePath;

public final class TreeMoveToStmt extends CapturedCall implements IImpliesFocus {
	static {
		Folds.preRef.add(new SameTypedFolder<TreeMoveToStmt>(TreeMoveToStmt.class) {
			@Override
			protected void rewrite_(TreeMoveToStmt _a, TreeMoveToStmt _b, IFolder.IActions _actions) {
				// The check runs on the earlier lock. If [root, A] was sent, a later move to
				// [root, A, B] folds, but a move to [root, C] stays separate.
				if (_a.receiver().equals(_b.receiver())
				    && (null == _a.lockedPrefix || _a.lockedPrefix.isDescendant(_b.path)))
				{
					// The earlier lock is inherited only when _b has not been sent itself.
					if (null == _b.lockedPrefix) {
						_b.lockedPrefix = _a.lockedPrefix;
					}
				    // replace subsumed this
					_actions.foldInto(_b);
				}
			}
		});
	}
	/**
	 * path is used only for the folding checks. pathExpr is what gets written into the generated
	 * code.
	 */
	private final TreePath path;
	private final Object pathExpr;
	private TreePath lockedPrefix;

	public TreeMoveToStmt(Ref _ref, TreePath _path, Object _pathExpr) {
		super(_ref, "ITree", _ref);
		path = _path;
		pathExpr = _pathExpr;
	}

	@Override
	protected void goesToServer() throws ScriptCaptureException {
		super.goesToServer();
		lockedPrefix = path;
	}

	@Override
	protected void writeTo(ISourceCodeWriter _writer) throws ScriptCaptureException {
		_writer.write(".moveTo(", pathExpr, ")");
	}
}
