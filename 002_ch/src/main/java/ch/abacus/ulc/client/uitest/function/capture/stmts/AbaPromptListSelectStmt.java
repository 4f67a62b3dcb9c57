/*
 * Selects on the prompt list; it returns nothing.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

public final class AbaPromptListSelectStmt extends AbaPromptListStmt {
  public AbaPromptListSelectStmt(final Object... _code) {
    super(null, _code);
  }
}
