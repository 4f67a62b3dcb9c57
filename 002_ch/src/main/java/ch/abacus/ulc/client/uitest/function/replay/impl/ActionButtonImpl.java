/*
 * Adapts a ULC button operator to IAction, so that focus and type return this element and calls
 * can be chained. trigger hands triggerImpl to the inherited stmt under the IAction simple name
 * and this element's ref, and the button is pushed from inside that statement.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAction;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;

import javax.annotation.Nonnull;

/** Default implementation of <code>IAction</code> backed by an <code>ULCAbstractButtonOperator</code>. */
class ActionButtonImpl extends ComponentImpl implements IAction {

  /**
   * Initialize the new <code>ActionButtonImpl</code> instance.
   *
   * @param operator the <code>ULCAbstractButtonOperator</code> backing the <code>IAction</code> implementation
   */
  ActionButtonImpl(@Nonnull ULCAbstractButtonOperator operator) {
    super(operator);
  }


  @Override
  public ULCAbstractButtonOperator operator() {
    // The constructor only accepts a ULCAbstractButtonOperator, so this cast holds as long as the
    // base returns the operator it was given.
    return (ULCAbstractButtonOperator) super.operator();
  }


  @Override
  @Nonnull
  public IAction focus(IInteraction how) {
    super.focus(how);
    return this;
  }


  @Override
  @Nonnull
  public IAction type(IInteraction key) {
    super.type(key);
    return this;
  }


  @Override
  public void trigger() {
    this.stmt(this.ref(), IAction.class.getSimpleName(), this::triggerImpl);
  }


  /**
   * Async work is awaited again inside the statement, and the button is focused before push.
   */
  private void triggerImpl() {
    this.waitForAsync();
    this.focus();
    this.operator().push();
  }

}
