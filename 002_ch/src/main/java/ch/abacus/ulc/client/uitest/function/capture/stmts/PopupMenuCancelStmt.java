/*
 * Records cancelling a popup menu as ".cancel()" on an IPopupMenu receiver, returning no ref and
 * implying focus.
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

public final class PopupMenuCancelStmt extends CapturedCall implements IImpliesFocus {
  public PopupMenuCancelStmt(Ref _compRef) {
    super(_compRef, ReplayTypeInfo.IPopupMenu, null, ".cancel()");
  }
}
