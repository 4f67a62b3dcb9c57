/*
 * Records a click on a label, choosing the receiver type and the emitted call from the right-click
 * and double-click flags. Two rules join the sameInteraction chain: an action trigger followed by
 * a click on the same ref is absorbed when the click has an action registered, and the first click
 * of a double click is absorbed into the double-click statement.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.IFolder;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.TypedFolder;

public final class LabelClickStmt extends CapturedCall implements IImpliesFocus {
  private final boolean doubleClick;
  private final boolean actionRegistered;

  public LabelClickStmt(Ref _ref, boolean _rightClick, boolean _doubleClick, boolean _actionRegistered) {
    super(_ref, asReceiverType(_rightClick, _doubleClick), null, asCode(_rightClick, _doubleClick));
    doubleClick = _doubleClick;
    actionRegistered = _actionRegistered;
  }

  private static String asReceiverType(boolean _rightClick, boolean _doubleClick) {
    // Plain left clicks use IAction; right or double clicks use "IALabel".
    return _rightClick || _doubleClick ? "IALabel" : ReplayTypeInfo.IAction;
  }
  private static Object asCode(boolean _rightClick, boolean _doubleClick) {
    // Right and double gives ".rightDoubleClick()", right alone ".rightClick()", double alone
    // ".doubleClick()", neither ".trigger()".
    if( _rightClick ) {
      if( _doubleClick )
        return ".rightDoubleClick()";
      return ".rightClick()";
    } else {
      if( _doubleClick )
        return ".doubleClick()";
      return ".trigger()";
    }
  }

  static {
    Folds.sameInteraction.add(new TypedFolder<ActionTriggerStmt, LabelClickStmt>(ActionTriggerStmt.class, LabelClickStmt.class) {
      @Override
      protected void rewrite_(ActionTriggerStmt _a, LabelClickStmt _b, IFolder.IActions _actions) {
        if( _b.actionRegistered
          && _a.receiver().ref().equals(_b.receiver().ref()))
          _actions.foldInto(_b);
      }
    });

    Folds.sameInteraction.add(new TypedFolder<LabelClickStmt, LabelClickStmt>(LabelClickStmt.class, LabelClickStmt.class) {
      @Override
      protected void rewrite_(LabelClickStmt _a, LabelClickStmt _b, IFolder.IActions _actions) {
        // E.g. a click stamped 10 followed by a double click stamped 13 folds; one stamped 12 or
        // 14 does not.
        if( _b.doubleClick
          && _a.receiver().ref().equals(_b.receiver().ref())
          && _a.interactionId() == _b.interactionId() - 3) // interaction delta between the 1st and 2nd click of a double click
          _actions.foldInto(_b);
      }
    });
  }
}
