/*
 * Forwards type and getText to the ITextComponent returned by resolve(), resolved anew on each
 * call, while focus runs through the superclass and its result is cast back to ITextComponent.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextComponent;

class TextComponentProxy extends ComponentProxy implements ITextComponent
{
  public TextComponentProxy(Ref ref)
  {
    super(ref);
  }

  private ITextComponent delegate()
  {
    return (ITextComponent) super.resolve();
  }

  @Override
  public ITextComponent focus(IInteraction how)
  {
    return (ITextComponent) super.focus(how);
  }

  @Override
  public ITextComponent type(IInteraction key)
  {
    return delegate().type(key);
  }

  @Override
  public String getText()
  {
    return delegate().getText();
  }
}
