/*
 * A ".trigger()" call with no returned ref on a receiver of caller-given type, implying focus.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

public final class GenericTriggerStmt extends CapturedCall implements IImpliesFocus {
  public GenericTriggerStmt(Ref _ref, String _type) {
    super(_ref, _type, null, ".trigger()");
  }
}
