/*
 * Base for text component wrappers that narrows the return type of focus and type to
 * ITextComponent so calls can be chained; both do the inherited work and return this.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextComponent;

import com.ulcjava.testframework.operator.ULCComponentOperator;

abstract class TextComponentImpl extends ComponentImpl implements ITextComponent
{
  public TextComponentImpl(ULCComponentOperator operator)
  {
    super(operator);
  }

  @Override
  public ITextComponent focus(IInteraction how)
  {
    super.focus(how);
    return this;
  }

  @Override
  public ITextComponent type(IInteraction key)
  {
    super.type(key);
    return this;
  }
}
