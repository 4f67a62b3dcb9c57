/*
 * Forwards type and typeNew to the ITextEdit returned by resolve() on each call; focus goes
 * through the superclass and its result is cast back to ITextEdit.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;

class TextEditProxy extends TextComponentProxy implements ITextEdit
{
  public TextEditProxy(Ref ref)
  {
    super(ref);
  }

  private ITextEdit delegate()
  {
    return (ITextEdit) super.resolve();
  }

  @Override
  public ITextEdit focus(IInteraction how)
  {
    return (ITextEdit) super.focus(how);
  }

  @Override
  public ITextEdit type(IInteraction key)
  {
    return delegate().type(key);
  }

  @Override
  public ITextEdit typeNew(Object text)
  {
    return delegate().typeNew(text);
  }
}
