/*
 * Shared base of the leave statements, constructible only from subclasses or this package. It adds
 * one sameInteraction rule: a TypeKeyStmt followed by a leave statement with the same interaction
 * id collapses into the leave statement.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

public abstract class LeaveStmt extends CapturedCall {
  protected LeaveStmt(Ref _receiver, String _receiverType, Ref _returns, Object ... _code) {
    super(_receiver, _receiverType, _returns, _code);
  }

  static {
    Folds.sameInteraction.add(new TypedFolder<TypeKeyStmt, LeaveStmt>(TypeKeyStmt.class, LeaveStmt.class) {
      @Override protected void rewrite_(TypeKeyStmt _a, LeaveStmt _b, IFolder.IActions _actions) {
        if( _a.interactionId() == _b.interactionId() )
          _actions.foldInto(_b);
      }
    });
  }
}
