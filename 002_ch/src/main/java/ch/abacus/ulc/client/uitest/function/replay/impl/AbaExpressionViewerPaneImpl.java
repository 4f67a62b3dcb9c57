/*
 * Adds a trigger action to the expression pane replay and narrows the inherited chained return
 * types to IAExpressionViewer. trigger runs inside a test command on the event thread and calls
 * "replayShowExpressionDesigner" on the UI component with no arguments.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAExpressionViewer;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

final class AbaExpressionViewerPaneImpl extends AbaExpressionPaneImpl implements IAExpressionViewer {

  AbaExpressionViewerPaneImpl(ULCComponentOperator _operator) {
    super(_operator);
  }

  /**
   * The cast holds because the inherited typeNew returns this, and this class implements
   * IAExpressionViewer.
   */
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
    TestContext.getInstance().runVoidCommand(new TestCommand() {

      @Override
      protected void proceed() throws Throwable {
        AbaOperatorUtil.awt(new Runnable() {

          @Override
          public void run() {
            ((ULCComponentOperator) operator()).getUIComponent().invokeULC(1, "replayShowExpressionDesigner", new Object[] {});
          }
        });
      }
    });
  }

}
