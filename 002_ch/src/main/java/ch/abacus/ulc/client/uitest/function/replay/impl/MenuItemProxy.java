/*
 * A menu item known only by a chooser on a menu bar. Triggering delegates to the bar, which
 * searches for the item again on every call. as and identity throw UnsupportedOperationException,
 * invalid always returns false, and reset does nothing.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IElement;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;
import ch.abacus.ulc.client.uitest.function.replay.IMenuItem;

public class MenuItemProxy implements IMenuItem {
	private final IMenuBar		bar;
	private final IElementChooser	chooser;

	public MenuItemProxy(IMenuBar _bar, IElementChooser _chooser) {
		bar = _bar;
		chooser = _chooser;

	}

	@Override
    public void trigger() {
		bar.trigger(chooser);
	}

	// SHOULD NOT BE CALLED

	@Override
    public <T extends IElement> T as(Class<T> _class) {
		throw new UnsupportedOperationException();
	}

	@Override
    public Object identity() {
		throw new UnsupportedOperationException();
	}

	@Override
    public boolean invalid() {
		return false;
	}

	@Override
    public void reset() {
	}
}
