/*
 * A value-chooser choose statement whose folding uses Folds.foldSimilar and not the parent's
 * equal-choice rule.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

public final class ValueChooserFoldingChooseStmt extends ValueChooserChooseStmt {
	static {
		Folds.preRef.add(Folds.foldSimilar(ValueChooserFoldingChooseStmt.class));
	}

	public ValueChooserFoldingChooseStmt(Ref _ref, Object _choice) {
		super(_ref, _choice);
	}
}
