/*
 * Replays input into an expression pane by calling ULC methods on its UI component rather than by
 * synthesising key presses.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAExpressionEditor;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.Component;
import java.awt.Container;

class AbaExpressionPaneImpl extends ComponentImpl implements IAExpressionEditor {

  AbaExpressionPaneImpl(ULCComponentOperator _operator) {
    super(_operator);
  }

  /**
   * Focuses the pane first, then on the event thread sends the whole text as the sole argument of
   * the "replayUser" invocation, inside a test command so the test framework runs it.
   */
  @Override
  public IAExpressionEditor typeNew(final Object _text) {
    focus();
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      protected void proceed() throws Throwable {
        AbaOperatorUtil.awt(new Runnable() {

          @Override
          public void run() {
            ((ULCComponentOperator) operator()).getUIComponent().invokeULC(1, "replayUser", new Object[] { _text });
          }
        });
      }
    });
    return this;
  }

  @Override
  public final String getText() {
    return null;
  }

  @Override
  public IAExpressionEditor type(IInteraction _key) {
    return (IAExpressionEditor) super.type(_key);
  }

  @Override
  public IAExpressionEditor focus(IInteraction _how) {
    return (IAExpressionEditor) super.focus(_how);
  }

  /**
   * Widens the focus check: the pane also counts as focused when the focus owner is any
   * descendant. The cast assumes the pane's own component is a Container.
   */
  @Override
  protected final boolean considerFocusedIfFocusIs(Component _focusedComp, Component _ownComp) {
    if (super.considerFocusedIfFocusIs(_focusedComp, _ownComp)) {
      return true;
    }
    return ((Container) _ownComp).isAncestorOf(_focusedComp);
  }

}
