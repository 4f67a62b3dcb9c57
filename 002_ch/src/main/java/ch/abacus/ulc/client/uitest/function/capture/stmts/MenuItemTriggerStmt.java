/*
 * Records triggering a menu item as ".trigger()" on an IMenuItem receiver, returning no ref and
 * implying focus.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

public final class MenuItemTriggerStmt extends CapturedCall implements IImpliesFocus {

  public MenuItemTriggerStmt(Ref _ref) {
    super(_ref, ReplayTypeInfo.IMenuItem, null, ".trigger()");
  }
}
