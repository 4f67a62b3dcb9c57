/*
 * Records the cancelling of a popup menu as a cancel statement on the popup's reference. On the
 * first cancel of a popup that is not yet known, the popup is identified within the container of
 * the component that invoked it. Its reference is then learned with the invoker's IComponent
 * reference as the chooser, so later calls find it already known.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.codegen.RefUse;
import ch.abacus.ulc.client.uitest.function.capture.stmts.NamedProxyRef;
import ch.abacus.ulc.client.uitest.function.capture.stmts.PopupMenuCancelStmt;

import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.shared.ICallable;

import java.awt.Component;

import javax.swing.event.PopupMenuEvent;

public final class UIPopupMenuCapturer extends AbstractComponentCapturer implements IScriptCapturer.IPopupMenu {

  private final UIPopupMenu popup;

  public UIPopupMenuCapturer(ScriptCapturer _script, UIPopupMenu _popup) {
    super(_script);
    popup = _popup;
  }

  @Override
  public void canceling(PopupMenuEvent _event) {
    Ref itemRef = identifier().knownRef(popup);
    if (null == itemRef) {
      // The Swing invoker is mapped back to its ULC callable, so it can be referenced and its
      // container found.
      Component invoker = popup.getBasicPopupMenu().getInvoker();
      ICallable ulcComp = CallableResolver.callableOf(invoker);

      Ref compRef = identifier().reference(ulcComp);

      IReferenceIdentifier.ContainerRef contRef = identifier().referenceContainerOf(ulcComp);
      IReferenceIdentifier.Identity id = identifier().identify(popup, contRef);
      itemRef = new NamedProxyRef(popup, id.identifier, New.asArray(new RefUse[] { compRef.as("IComponent") }));
      identifier().learnRef(popup, itemRef);
    }

    call(new PopupMenuCancelStmt(reference(popup)));
  }
}
