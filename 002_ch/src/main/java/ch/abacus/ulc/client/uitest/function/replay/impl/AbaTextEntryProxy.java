/*
 * Stands in for a text entry named by a Ref, resolving the real entry through AbaEntryProxy on
 * each call and forwarding to it. Only focus goes through the base proxy's own handling, with its
 * result cast back to IATextEntry.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IATextEntry;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

final class AbaTextEntryProxy extends AbaEntryProxy implements IATextEntry {
	public AbaTextEntryProxy(Ref _ref) {
		super(_ref);
	}

	/**
	 * Resolved again on every call; the proxy keeps no instance of its own.
	 */
	private IATextEntry delegate() {
		return (IATextEntry) super.resolve();
	}

	@Override
	public IATextEntry focus(IInteraction _how) {
		return (IATextEntry) super.focus(_how);
	}

	@Override
	public IATextEntry type(IInteraction _key) {
		return delegate().type(_key);
	}

	@Override
	public IATextEntry findNearest() {
		return delegate().findNearest();
	}

	@Override
	public IATextEntry browsePrior() {
		return delegate().browsePrior();
	}

	@Override
	public IATextEntry browseNext() {
		return delegate().browseNext();
	}

	@Override
	public String getText() {
		return delegate().getText();
	}

	@Override
	public IATextEntry typeNew(Object _text) {
		return delegate().typeNew(_text);
	}

	@Override
	public IATextEntry quickSearchSelect(IInteraction _how, Object... _value) {
		return delegate().quickSearchSelect(_how, _value);
	}

}
