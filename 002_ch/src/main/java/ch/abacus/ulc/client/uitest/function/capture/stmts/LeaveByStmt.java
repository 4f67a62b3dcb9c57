/*
 * Records leaving a component by an interaction, emitted as ".type(interaction)" and returning the
 * same ref. Its sameInteraction rules compare only interaction ids, never receivers.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

public final class LeaveByStmt extends LeaveStmt implements IImpliesFocus {
  private Object interaction;
  public LeaveByStmt(Ref _ref, Object _interaction) {
    super(_ref, ReplayTypeInfo.IComponent, _ref, ".type(", _interaction, ")");
    interaction = _interaction;
  }
  public Object interaction() { return interaction; }

  static {
    Folds.sameInteraction.add(new SameTypedFolder<LeaveByStmt>(LeaveByStmt.class) {
      @Override
      protected void rewrite_(LeaveByStmt _a, LeaveByStmt _b, IFolder.IActions _actions) {
        // Of two LeaveByStmts from one interaction, the first is kept.
        if( _a.interactionId() == _b.interactionId() )
          _actions.foldInto(_a);
      }
    });
    Folds.sameInteraction.add(new TypedFolder<LeaveByStmt, LeaveToStmt>(LeaveByStmt.class, LeaveToStmt.class) {
      @Override
      protected void rewrite_(LeaveByStmt _a, LeaveToStmt _b, IFolder.IActions _actions) {
        // A LeaveByStmt followed by a LeaveToStmt from the same interaction keeps the LeaveToStmt,
        // whatever their receivers.
        if( _a.interactionId() == _b.interactionId() )
          _actions.foldInto(_b);
      }
    });
  }
  @Override
  public String toString() {
    return receiver() + ".leaveBy(" + interaction() + ") @ " + interactionId();
  }
}
