/*
 * Cancels the prompt list; it returns nothing.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

public final class AbaPromptListCancelStmt extends AbaPromptListStmt {
    public AbaPromptListCancelStmt(final Object... _code) {
      super(null, _code);
    }
}
