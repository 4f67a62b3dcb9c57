/*
 * Base for value choosers that select by text: choose passes value.toString() to the subclass's
 * select and returns this. Focus and typing go to ComponentImpl and return this. Multi-value
 * choosing, chooseAndVerify and toggling are final and throw UnsupportedOperationException, while
 * trigger also throws but can be overridden.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;

import com.ulcjava.testframework.operator.ULCComponentOperator;

import javax.annotation.Nonnull;

abstract class AbstractAbaRangeSelectionImpl extends ComponentImpl implements IValueChooser {
	
	AbstractAbaRangeSelectionImpl(@Nonnull final ULCComponentOperator operator) {
		super(operator);
	}

	@Override
	@Nonnull
	public IValueChooser choose(@Nonnull Object value) {
		// A null value fails here with a NullPointerException, which the @Nonnull parameter rules
		// out.
		select(value.toString());
		return this;
	}

	@Override
	@Nonnull
	public final IValueChooser chooseAndVerify(@Nonnull Object value) {
		throw new UnsupportedOperationException();
	}

	@Override
	@Nonnull
	public final IValueChooser choose(Object... values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void trigger() {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void testOnly_toggle() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Receives the string form of the chosen value and carries out the selection in the concrete
	 * component.
	 */
	protected abstract void select(String value);
	
	// //////////////////////////// IFocusable ///////////////////////////////

	@Override
	@Nonnull
	public IValueChooser focus(IInteraction how) {
		super.focus(how);
		return this;
	}

	// //////////////////////////// ITypingTarget ///////////////////////////////

	@Override
	@Nonnull
	public final IValueChooser type(IInteraction key) {
		super.type(key);
		return this;
	}
	
}
