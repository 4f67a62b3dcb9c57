/*
 * Folds two statements of the same class only when their receivers refer to the same ref, since
 * RefUse.equals ignores the use type; by default both fold into the second.
 */
package ch.abacus.ulc.client.uitest.function.capture.codegen;

public class SameTypedSameReceiverFolder<S extends Stmt> extends
		SameTypedFolder<S> {

	public SameTypedSameReceiverFolder(Class<S> _s) {
		super(_s);
	}

	@Override
	protected final void
			rewrite_(S _a, S _b, IFolder.IActions _actions) {
		if (_a.receiver().equals(_b.receiver())) {
			fold(_a, _b, _actions);
		}
	}

	protected void fold(S _a, S _b, IFolder.IActions _actions) {
		_actions.foldInto(_b);
	}

}
