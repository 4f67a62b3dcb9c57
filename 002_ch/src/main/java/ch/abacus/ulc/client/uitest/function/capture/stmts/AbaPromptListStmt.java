/*
 * Base for calls on the prompt list. The receiver is always PROMPTLIST and the receiver type
 * "IAPromptList"; only the returned reference and the code vary.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

/**
 * A call on the prompt list.
 */
public class AbaPromptListStmt extends MethodCall {
  public AbaPromptListStmt(final Ref returns, final Object... _code) {
    super(AbaPromptListRef.PROMPTLIST, "IAPromptList", returns, _code);
  }


}
