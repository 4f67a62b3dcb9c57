/*
 * Base for value-choosing components. Subclasses supply chooseValue, and the final methods here
 * handle focusing and return this so calls can be chained. focus and choose(Object) run their work
 * through stmt, passing the interface name and the argument. chooseAndVerify and choose(Object...)
 * call their steps directly.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IValueChooser;

import com.ulcjava.testframework.operator.ULCComponentOperator;

import javax.annotation.Nonnull;

abstract class ValueChooserImpl extends ComponentImpl implements IValueChooser {

	ValueChooserImpl(@Nonnull ULCComponentOperator operator) {
		super(operator);
	}

	@Override
	@Nonnull
	public final IValueChooser focus(IInteraction how) {
		stmt(ref(), "IValueChooser", () -> focusImpl(how), how);
		return this;
	}

	private void focusImpl(IInteraction how) {
		super.focus(how);
	}

	@Override
	@Nonnull
	public final IValueChooser type(IInteraction key) {
		super.type(key);
		return this;
	}

	/**
	 * Subclasses return false to skip the focus() call that beforeChoose makes before every choose
	 * variant.
	 */
	protected boolean requestFocusBeforeChoose() {
		return true;
	}

	private void beforeChoose() {
		if (requestFocusBeforeChoose())
			focus();
	}

	@Override
	@Nonnull
	public final IValueChooser choose(Object value) {
		stmt(ref(), "IValueChooser", () -> chooseImpl(value), value);
		return this;
	}

	private void chooseImpl(Object value) {
		beforeChoose();
		chooseValue(value, false);
	}

	@Override
	@Nonnull
	public IValueChooser chooseAndVerify(Object value) {
		beforeChoose();
		chooseValue(value, true);
		return this;
	}

	@Override
	@Nonnull
	public final IValueChooser choose(Object... values) {
		beforeChoose();
		chooseValues(values);
		return this;
	}

	protected abstract void chooseValue(Object value, boolean verify);

	/**
	 * Unless a subclass overrides this, choose(Object...) throws UnsupportedOperationException
	 * after beforeChoose has already focused the component.
	 */
	protected void chooseValues(Object[] values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void testOnly_toggle() {
		throw new UnsupportedOperationException();
	}
}
