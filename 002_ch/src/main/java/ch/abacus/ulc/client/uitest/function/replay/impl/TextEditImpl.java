/*
 * Replays input into an editable text field through a ULC text component operator. typeNew
 * replaces the field's whole content: it focuses the field if needed, selects all existing text,
 * then either clears it or types the new value's string form over the selection.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;

import com.ulcjava.testframework.ProceedException;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCTextComponentOperator;

import javax.annotation.Nonnull;

class TextEditImpl extends ComponentImpl implements ITextEdit
{
  TextEditImpl(ULCTextComponentOperator operator)
  {
    super(operator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ULCTextComponentOperator operator()
  {
    return (ULCTextComponentOperator) super.operator();
  }

  @Nonnull
  @Override
  public ITextEdit focus(IInteraction how)
  {
    super.focus(how);
    return this;
  }

  @Nonnull
  @Override
  public ITextEdit type(IInteraction key)
  {
    super.type(key);
    return this;
  }

  @Override
  public String getText()
  {
    return operator().getText();
  }

  @Override
  public ITextEdit typeNew(Object text)
  {
    // The work is handed to stmt as a lambda, together with the reference, the interface name and
    // the text.
    stmt(ref(), "ITextEdit", () -> typeNewImpl(text), text);
    return this;
  }

  private void typeNewImpl(Object text)
  {
    focusIfNecessary();
    selectAll();

    // Null or an empty string clears the field instead of typing nothing over the selection.
    if (text == null || "".equals(text)) {
      operator().clearText();
    }
    else {
      operator().typeText(text.toString());
    }
  }


  void selectAll() throws ProceedException
  {
	    TestContext.getInstance().runVoidCommand(new TestCommand() {
	        public void proceed ()
	        {
	        	operator().getJemmyJTextComponentOperator().selectAll();
	        }
	    });
  }
}
