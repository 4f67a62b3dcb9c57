/*
 * Stands in for a value chooser behind a Ref. Every call except focus resolves the reference,
 * casts it to IValueChooser and forwards, returning the delegate's result. focus uses the
 * inherited ComponentProxy focus and only narrows its return type.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;

import javax.annotation.Nonnull;

class ValueChooserProxy extends ComponentProxy implements IValueChooser {

	ValueChooserProxy(@Nonnull Ref ref) {
		super(ref);
	}

	/**
	 * Resolved on every call. A reference that is not an IValueChooser fails here with
	 * ClassCastException.
	 */
	@Nonnull
	private IValueChooser delegate() {
		return (IValueChooser) super.resolve();
	}

	@Override
	@Nonnull
	public IValueChooser focus(IInteraction how) {
		return (IValueChooser) super.focus(how);
	}

	@Override
	@Nonnull
	public IValueChooser type(IInteraction key) {
		return delegate().type(key);
	}

	@Override
	@Nonnull
	public IValueChooser choose(Object value) {
		return delegate().choose(value);
	}

	@Override
	@Nonnull
	public IValueChooser chooseAndVerify(Object value) {
		return delegate().chooseAndVerify(value);
	}

	@Override
	@Nonnull
	public IValueChooser choose(Object... values) {
		return delegate().choose(values);
	}

	@Override
	public void trigger() {
		delegate().trigger();
	}

	@Override
	public void testOnly_toggle() {
		delegate().testOnly_toggle();
	}
}
