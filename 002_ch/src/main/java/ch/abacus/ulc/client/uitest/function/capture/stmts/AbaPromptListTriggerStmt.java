/*
 * A prompt-list call that returns PROMPTLIST again, so later prompt-list calls can follow it.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

public final class AbaPromptListTriggerStmt extends AbaPromptListStmt {
  public AbaPromptListTriggerStmt(final Object... _code) {
    super(AbaPromptListRef.PROMPTLIST, _code);
  }
}
