/*
 * Captures a chooseView call on a view chooser. Until a statement is sent to the server, a later
 * choice on the same receiver replaces it. After it is sent, the locked flag keeps it in the
 * script.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.ISourceCodeWriter;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;

public final class ViewChooserChooseStmt extends CapturedCall {
	static {
		Folds.preRef.add(new SameTypedFolder<ViewChooserChooseStmt>(ViewChooserChooseStmt.class) {
			@Override
			protected void rewrite_(ViewChooserChooseStmt _a, ViewChooserChooseStmt _b, IFolder.IActions _actions) {
				// Only the earlier statement's lock matters, and a sent _b can still absorb an
				// unsent _a.
				if (!_a.locked) {
					if (_a.receiver().equals(_b.receiver())) {
						// replace subsumed this by _b
						_actions.foldInto(_b);
					}
				}
			}
		});
	}
	private final Object choice;
	/**
	 * Switches from false to true once, in goesToServer, and is never reset.
	 */
	private boolean locked = false;

	public ViewChooserChooseStmt(Ref _ref, Object _choice) {
		super(_ref, "IViewChooser", _ref);
		choice = _choice;
	}

	@Override
	protected void goesToServer() {
		super.goesToServer();
		// Set after super.goesToServer so the parent's handling runs first.
		locked = true;
	}

	@Override
	protected void writeTo(ISourceCodeWriter _writer) {
		_writer.write(".chooseView(", _writer.constant(choice), ")");
	}
}
