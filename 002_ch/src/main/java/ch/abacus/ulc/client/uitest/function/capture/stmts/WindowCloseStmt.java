/*
 * Represents a captured close of a window as a fixed statement text that also implies focus, with
 * no folding rules.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

/**
 * Captured window.close() call.
 */
public final class WindowCloseStmt extends CapturedCall implements IImpliesFocus {
	public WindowCloseStmt(Ref _ref) {
		super(_ref, "IWindow", _ref, ".close()");
    }
}
