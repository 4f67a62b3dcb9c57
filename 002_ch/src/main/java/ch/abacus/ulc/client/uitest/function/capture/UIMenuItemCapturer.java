/*
 * Records a menu item activation. actionPerformed climbs from the item's parent to the component
 * that opened the menu. It then records either a menu-bar trigger or a popup trigger, and finally
 * tells the event blackboard that an action was triggered. Item references are cached: on first
 * sight an item is identified within its window or container and learned, and later activations
 * reuse the known reference.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.MenuItemTriggerStmt;
import ch.abacus.ulc.client.uitest.function.capture.stmts.NamedProxyRef;
import ch.abacus.ulc.client.uitest.function.capture.stmts.PopupMenuItemTriggerStmt;

import com.ulcjava.base.client.UIMenuItem;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

final class UIMenuItemCapturer extends AbstractButtonCapturer {

  private final UIMenuItem item;

  public UIMenuItemCapturer(ScriptCapturer _script, UIMenuItem _item) {
    super(_script, _item);
    item = _item;
  }

  @Override
  public void actionPerformed(ActionEvent _event) {
    Container parent = item.getBasicMenuItem().getParent();
    Component invoker = getInvoker(parent);

    // A JMenu or JMenuBar at the top means the item lives in the menu bar; any other invoker is
    // treated as the component a popup was opened on.
    if (invoker instanceof JMenu || invoker instanceof JMenuBar) {
      handleMenuBarItem(invoker);
    } else {
      handlePopupItem(invoker);
    }

    EventBlackboard.get().actionTriggered();
  }

  private void handleMenuBarItem(Component invoker) {
    Ref itemRef = identifier().knownRef(item);
    if (null == itemRef) {
      Container cont = identifier().findContainerFor(invoker);
      if (null == cont) {
        // With no container found for the menu, the window that had focus at the time of the
        // interaction is used.
        cont = EventBlackboard.get().focusedWindowAtInteraction();
      }
      IReferenceIdentifier.ContainerRef wnd = identifier().reference(cont);
      IReferenceIdentifier.Identity id = identifier().identify(item, wnd);
      // The reference reaches the item through the window's menuBar() followed by the item's own
      // chooser.
      itemRef = new NamedProxyRef(item, id.identifier,
          New.asArray(wnd.ref.as("IWindow"), ".menuBar(), ", id.chooser));
      identifier().learnRef(item, itemRef);
    }

    call(new MenuItemTriggerStmt(itemRef));
  }

  private void handlePopupItem(Component invoker) {
    Component awtComp = invoker;
    ICallable ulcComp = CallableResolver.callableOf(awtComp);

    // The invoking component is referenced on every activation, even when the item is already
    // known, because the popup statement needs both references.
    Ref compRef = identifier().reference(ulcComp);

    Ref itemRef = identifier().knownRef(item);
    if (null == itemRef) {
      IReferenceIdentifier.ContainerRef contRef = identifier().referenceContainerOf(ulcComp);
      IReferenceIdentifier.Identity id = identifier().identify(item, contRef);
      itemRef = new NamedProxyRef(item, id.identifier, id.chooser);
      identifier().learnRef(item, itemRef);
    }

    call(new PopupMenuItemTriggerStmt(compRef, itemRef));
  }

  /**
   * Walks up through popup menus. A popup is replaced by its invoker, and when that invoker itself
   * sits in a popup (a submenu), the outer popup's invoker is taken instead. A JMenu inside a
   * popup steps to that popup. The loop stops at the first component that matches neither case,
   * such as a JMenu in a menu bar or the component a context menu was opened on.
   */
  private Component getInvoker(Container parent) {
    Component invoker = parent;
    while (true) {
      if (invoker instanceof JPopupMenu) {
        invoker = ((JPopupMenu) invoker).getInvoker();
        if (invoker.getParent() instanceof JPopupMenu) {
          invoker = ((JPopupMenu) invoker.getParent()).getInvoker();
        }
      } else if (invoker instanceof JMenu && invoker.getParent() instanceof JPopupMenu) {
        invoker = invoker.getParent();
      } else {
        break;
      }
    }
    return invoker;
  }
}
