/*
 * Records a captured trigger of an action component as a ".trigger()" call on an IAction receiver
 * with no returned ref. Its static initializer adds one rule to the preRef fold chain.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

public final class ActionTriggerStmt extends CapturedCall implements IImpliesFocus {

  public ActionTriggerStmt(Ref _ref) {
    super(_ref, ReplayTypeInfo.IAction, null, ".trigger()");
  }

  static {
    Folds.preRef.add(new TypedFolder<LeaveToStmt, ActionTriggerStmt>(LeaveToStmt.class, ActionTriggerStmt.class) {
      @Override
      protected void rewrite_(LeaveToStmt _a, ActionTriggerStmt _b, IFolder.IActions _actions) {
        // A LeaveToStmt followed by this trigger collapses into the trigger only when both have
        // the same interaction id and the same ref; refs are compared without the receiver type,
        // so a different declared type still matches.
        if( _a.interactionId() == _b.interactionId()
          && _a.receiver().ref().equals(_b.receiver().ref()) ) {
          _actions.foldInto(_b);
        }
      }
    });
  }
}
