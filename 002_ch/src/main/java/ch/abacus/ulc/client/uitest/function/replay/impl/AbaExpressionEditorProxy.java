/*
 * Forwards expression-editor calls to the element its reference resolves to. type and focus go
 * through ComponentProxy instead, and their results are only cast to this interface so calls can
 * be chained.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAExpressionEditor;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

class AbaExpressionEditorProxy extends ComponentProxy implements IAExpressionEditor {

  AbaExpressionEditorProxy(Ref _ref) {
    super(_ref);
  }

  private IAExpressionEditor delegate() {
    return (IAExpressionEditor) super.resolve();
  }

  @Override
  public IAExpressionEditor typeNew(Object _text) {
    return delegate().typeNew(_text);
  }

  @Override
  public IAExpressionEditor type(IInteraction _key) {
    return (IAExpressionEditor) super.type(_key);
  }

  @Override
  public IAExpressionEditor focus(IInteraction _how) {
    return (IAExpressionEditor) super.focus(_how);
  }

  @Override
  public final String getText() {
    return delegate().getText();
  }

}
