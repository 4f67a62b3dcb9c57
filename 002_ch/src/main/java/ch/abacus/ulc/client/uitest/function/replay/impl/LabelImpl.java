/*
 * Replay wrapper for a ULC label: each text read or mouse action first calls waitForAsync, then
 * acts through the label operator. trigger is a left single click, doubleClick a left double
 * click, and the right variants use BUTTON3 with one or two clicks; focus and type return this to
 * keep the concrete type for chaining.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IALabel;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextComponent;

import com.ulcjava.testframework.operator.ULCLabelOperator;

import java.awt.event.MouseEvent;

final class LabelImpl extends TextComponentImpl implements ITextComponent, IALabel {

	LabelImpl(ULCLabelOperator _operator) {
		super(_operator);
	}

	@Override
	public ULCLabelOperator operator() {
		return (ULCLabelOperator) super.operator();
	}

	@Override
	public String getText() {
		waitForAsync();
		return operator().getText();
	}

	@Override
	public LabelImpl focus(IInteraction _how) {
		super.focus(_how);
		return this;
	}

	@Override
	public LabelImpl type(IInteraction _key) {
		super.type(_key);
		return this;
	}

	/**
	 * triggers the common action for this component (click for a button, return
	 * key for a text field, selection of a menu item...)
	 */
	@Override
	public void trigger() {
		waitForAsync();
		operator().clickMouse();
	}

	@Override
	public void doubleClick() {
		waitForAsync();
		operator().clickMouse(2);
	}

	@Override
	public void rightClick() {
		waitForAsync();
		operator().clickMouse(1, MouseEvent.BUTTON3_MASK);
	}

	@Override
	public void rightDoubleClick() {
		waitForAsync();
		operator().clickMouse(2, MouseEvent.BUTTON3_MASK);
	}
}
