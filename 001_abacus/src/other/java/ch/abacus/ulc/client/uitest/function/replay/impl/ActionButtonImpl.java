/*
 * Replays a button. focus and type reuse ComponentImpl but return IAction, and trigger waits until
 * the client is idle, focuses the button and then pushes it.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IAction;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;

class ActionButtonImpl extends ComponentImpl implements IAction {

	public ActionButtonImpl(ULCAbstractButtonOperator _operator) {
		super(_operator);
	}

	@Override
	public ULCAbstractButtonOperator operator() {
		return (ULCAbstractButtonOperator) super.operator();
	}

	@Override
	public IAction focus(IInteraction _how) {
		super.focus(_how);
		return this;
	}

	@Override
	public IAction type(IInteraction _key) {
		super.type(_key);
		return this;
	}

	@Override
	public void trigger() {
		// Waiting first keeps the push from landing while the client is still busy.
		waitForAsync();
		focus();
		operator().push();
	}
}
