/*
 * Base for view choosers. The final methods run the inherited focus and type handling, or the
 * subclass's chooseValue, then return this so calls can be chained.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IViewChooser;

import com.ulcjava.testframework.operator.ULCComponentOperator;

abstract class ViewChooserImpl extends ComponentImpl implements IViewChooser {

	public ViewChooserImpl(ULCComponentOperator _operator) {
		super(_operator);
	}

	@Override
	public final IViewChooser focus(IInteraction _how) {
		super.focus(_how);
		return this;
	}

	@Override
	public final IViewChooser type(IInteraction _key) {
		super.type(_key);
		return this;
	}

	@Override
	public final IViewChooser chooseView(Object _value) {
		chooseValue(_value);
		return this;
	}

	/**
	 * Receives the value from chooseView unchanged.
	 */
	protected abstract void chooseValue(Object value);
}
