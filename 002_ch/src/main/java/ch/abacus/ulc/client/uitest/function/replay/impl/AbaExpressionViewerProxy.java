/*
 * Proxy for an expression viewer that reuses the editor proxy's forwarding and adds trigger, which
 * resolves the reference and calls trigger on the live element. The other overrides only narrow
 * return types, so the resolved element must implement IAExpressionViewer for the casts to hold.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAExpressionViewer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

final class AbaExpressionViewerProxy extends AbaExpressionEditorProxy implements IAExpressionViewer {

  AbaExpressionViewerProxy(Ref _ref) {
    super(_ref);
  }

  private IAExpressionViewer delegate() {
    return (IAExpressionViewer) super.resolve();
  }

  @Override
  public IAExpressionViewer typeNew(Object _text) {
    return (IAExpressionViewer) super.typeNew(_text);
  }

  @Override
  public IAExpressionViewer type(IInteraction _key) {
    return (IAExpressionViewer) super.type(_key);
  }

  @Override
  public IAExpressionViewer focus(IInteraction _how) {
    return (IAExpressionViewer) super.focus(_how);
  }

  @Override
  public void trigger() {
    delegate().trigger();
  }

}
