/*
 * Proxy label bound to a Ref: each action calls resolve and forwards to the resulting IALabel.
 * Unlike the implementation, focus and type return the delegate's result rather than this proxy,
 * so chained calls continue on the resolved component.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IALabel;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ITextComponent;

final class LabelProxy extends TextComponentProxy implements ITextComponent, IALabel {
	LabelProxy(Ref _ref) {
		super(_ref);
	}

	private IALabel delegate() {
		return (IALabel) super.resolve();
	}

	@Override
	public void doubleClick() {
		delegate().doubleClick();
	}

	@Override
	public void rightClick() {
		delegate().rightClick();
	}

	@Override
	public void rightDoubleClick() {
		delegate().rightDoubleClick();
	}

	@Override
	public void trigger() {
		delegate().trigger();
	}

	@Override
	public IALabel type(IInteraction _key) {
		return delegate().type(_key);
	}

	@Override
	public IALabel focus(IInteraction _how) {
		return delegate().focus(_how);
	}
}
