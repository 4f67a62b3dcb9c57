/*
 * Wraps a ULC text component for replay. It reads the component's text, and it replaces the
 * content by focusing, selecting all text, then either clearing it or typing the new value.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextEdit;

import com.ulcjava.testframework.ProceedException;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCTextComponentOperator;

class TextEditImpl extends ComponentImpl
implements ITextEdit
{
	TextEditImpl(ULCTextComponentOperator _operator) {
		super(_operator);
	}

	@Override
	public
	ULCTextComponentOperator operator() {
		return (ULCTextComponentOperator) super.operator();
	}

	@Override
	public
	ITextEdit focus(IInteraction _how) {
		super.focus(_how);
		return this;
	}

	@Override
	public
	ITextEdit type(IInteraction _key) {
		super.type(_key);
		return this;
	}

	@Override
	public
	String getText() {
		return operator().getText();
	}

	@Override
	public
	ITextEdit typeNew(Object _text) {
		// Selecting all text first makes the typed text replace the current content instead of
		// being inserted into it.
		focus();
		selectAll();
		// null or an empty string clears the field. Other values are typed from toString(), so
		// Integer 42 types "42".
		if (null==_text || "".equals(_text)) {
			operator().clearText();
		} else {
			operator().typeText(_text.toString());
		}
		return this;
	}

	/**
	 * Selects the whole text of the component.
	 */
	void selectAll()
    throws ProceedException
	{
		// The Jemmy selectAll runs inside a test command.
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			public
			void proceed() {
				operator().getJemmyJTextComponentOperator().selectAll();
			}
		});
	}
}
