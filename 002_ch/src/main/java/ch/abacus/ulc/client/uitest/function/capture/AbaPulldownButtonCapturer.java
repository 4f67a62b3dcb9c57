/*
 * Captures a pulldown button compound as if it were its main button, which is the first child of
 * the compound's basic container. All contained components map to this single capturer and are
 * referenced through the compound. Variable names are derived from the main button. Action events
 * are recorded only when they come from that main button.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import com.ulcjava.base.client.UIAbstractButton;
import com.ulcjava.base.client.UIContainer;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.shared.ICallable;

import java.awt.event.ActionEvent;

/**
 * Capturer for a pulldown button compound. Its first child is the main
 * button.
 */
final class AbaPulldownButtonCapturer extends AbstractButtonCapturer implements IScriptCapturer.ICompound {

  private final UIContainer comp;

  public AbaPulldownButtonCapturer(ScriptCapturer _script, UIContainer _comp) {
    super(_script, mainButtonOf(_comp));
    comp = _comp;
  }

  private static UIAbstractButton mainButtonOf(UIContainer _comp) {
    // Child 0 must exist and must resolve to a UIAbstractButton, or the lookup or the cast throws.
    return (UIAbstractButton) CallableResolver.callableOf(_comp.getBasicContainer().getComponent(0));
  }

  @Override
  public AbstractComponentCapturer capturerFor(UIProxy _contained, IScriptCapturer.CapturerProvider _base) {
    return this;
  }

  @Override
  public Ref refFor(IReferenceIdentifier _identifier, UIProxy _contained) {
    return _identifier.reference(comp);
  }

  @Override
  public ICallable improveVarNameVia() {
    return mainButtonOf(comp);
  }

  @Override
  public void actionPerformed(ActionEvent _event) {
    // Compares basic components, so an action whose source is any other child is dropped.
    if (_event.getSource() == comp.getBasicContainer().getComponent(0)) {
      super.actionPerformed(_event);
    }
  }
}
