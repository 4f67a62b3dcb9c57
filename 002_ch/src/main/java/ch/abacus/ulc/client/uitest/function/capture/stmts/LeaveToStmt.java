/*
 * Records moving focus to a component by an interaction, emitted as ".focus(interaction)".
 * Same-interaction pairs keep the later; in preRef, leaves with equal interactions across
 * receivers collapse into the last one, which remembers the receivers it replaced.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Fragment;
import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.SameTypedFolder;

import java.util.Set;

public final class LeaveToStmt extends LeaveStmt implements IImpliesFocus {
  /**
   * Receivers already folded into this statement, passed forward at each fold.
   */
  private final Set<Ref> foldedReceivers = New.set();
  private final Object interaction;
  private boolean locked = false;

  public LeaveToStmt(Ref _ref, Object _interaction) {
    super(_ref, ReplayTypeInfo.IComponent, _ref, ".focus(", _interaction, ")");
    interaction = _interaction;
  }

  static {
    Folds.sameInteraction.add(new SameTypedFolder<LeaveToStmt>(LeaveToStmt.class) {
      @Override protected void rewrite_(LeaveToStmt _a, LeaveToStmt _b, IFolder.IActions _actions) {
        if( _a.interactionId() == _b.interactionId() )
          _actions.foldInto(_b);
      }
    });
    Folds.preRef.add(new SameTypedFolder<LeaveToStmt>(LeaveToStmt.class) {
      @Override protected void rewrite_(LeaveToStmt _a, LeaveToStmt _b, IFolder.IActions _actions) {
        // Once locked, this statement never folds into a later one in preRef.
        if( _a.locked )
          return;
        if( Fragment.equals(_a.interaction(), _b.interaction()) ) {
          Ref aRef = _a.receiver().ref();
          Ref bRef = _b.receiver().ref();
          // E.g. A, B, C left by equal interactions: B collects {A}, C collects {A, B}; a
          // following leave from A finds A in C's set, so C is locked and both stay.
          if( aRef.equals(bRef)
            || _a.foldedReceivers.contains(bRef) ) {
            _a.locked = true;
            return;
          }
          _b.foldedReceivers.addAll(_a.foldedReceivers);
          _b.foldedReceivers.add(aRef);
          _actions.foldInto(_b);
        }
      }
    });
  }

  public final Object interaction() { return interaction; }
  @Override public String toString() {
    return receiver() + ".leaveTo(" + interaction() + ") @ " + interactionId();
  }
}
