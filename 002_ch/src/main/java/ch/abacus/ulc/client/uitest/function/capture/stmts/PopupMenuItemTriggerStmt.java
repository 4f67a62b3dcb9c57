/*
 * Records triggering a popup menu item through a component: the component ref is the IComponent
 * receiver and the item ref becomes an IPopupMenuItem argument to ".popupMenu().trigger(...)".
 */
package ch.abacus.ulc.client.uitest.function.capture.stmts;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;

public final class PopupMenuItemTriggerStmt extends CapturedCall implements IImpliesFocus {
  public PopupMenuItemTriggerStmt(Ref _compRef, Ref _itemRef) {
    super(_compRef, ReplayTypeInfo.IComponent, null, ".popupMenu().trigger(", new RefUse(_itemRef, ReplayTypeInfo.IPopupMenuItem), ")");
  }
}
