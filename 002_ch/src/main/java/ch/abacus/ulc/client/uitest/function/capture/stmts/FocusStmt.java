/*
 * Records an explicit focus of a component, emitted as ".focus(CLICK)" and returning the same ref,
 * and registers a preRef rule that drops redundant focus statements between equal receivers.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;

public final class FocusStmt extends CapturedCall implements IImpliesFocus {

  public FocusStmt(Ref _ref) {
    super(_ref, ReplayTypeInfo.IComponent, _ref, ".focus(CLICK)");
  }

  static {
    Folds.preRef.add(new IFolder() {
      @Override
      public void rewrite(Stmt _a, Stmt _b, IActions _actions) {
        if( !_a.receiver().equals(_b.receiver()) )
          return; // different receiver -> ignore

        if( _a instanceof FocusStmt && _b instanceof IImpliesFocus ) {
          // focus followed by a focus implying statement -> keep the latter
          _actions.foldInto(_b);
          return;
        }

        // Reached only when _a is not a FocusStmt, since a FocusStmt followed by another FocusStmt
        // is handled above and keeps the second.
        if( _a instanceof IImpliesFocus && _b instanceof FocusStmt ) {
          IImpliesFocus a = (IImpliesFocus)_a;
          FocusStmt b = (FocusStmt)_b;
          if( a.interactionId() == b.interactionId() )
            // focus caused by the same interaction -> ignore explicit focus
            _actions.foldInto(_a);
        }
      }
    });
  }

  @Override
  public String toString() {
    // Shows the focus as a click plus its id, e.g. "<receiver>.click() @ 42".
    return receiver() + ".click() @ " + interactionId();
  }
}
