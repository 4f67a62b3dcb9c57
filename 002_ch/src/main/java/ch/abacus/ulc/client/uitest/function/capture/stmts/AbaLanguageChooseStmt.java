/*
 * Captures choosing a language on an IALanguageInput. After references are resolved, consecutive
 * choose calls on the same receiver collapse into the later one, so only the final choice appears
 * in the test.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedSameReceiverFolder;

/**
 * <code>_receiver.choose(_language)</code>
 */
public class AbaLanguageChooseStmt extends CapturedCall implements IImpliesFocus {

  static {
    Folds.postRef.add(new SameTypedSameReceiverFolder<AbaLanguageChooseStmt>(AbaLanguageChooseStmt.class) {
      @Override
      protected void fold(final AbaLanguageChooseStmt _a, final AbaLanguageChooseStmt _b, final IFolder.IActions _actions) {
        // The earlier choice is superseded; _b, the later statement, is kept.
        _actions.foldInto(_b);
      }
    });
  }

  public AbaLanguageChooseStmt(final Ref _ref, final Object _langRef) {
    // The input itself is returned, so later statements can go on using it.
    super(_ref, "IALanguageInput", _ref, ".choose(", _langRef, ")");
  }

}
