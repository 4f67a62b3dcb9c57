/*
 * Wraps a menu item operator as a menu element; triggering pushes the item directly through that
 * operator, with no menu path search.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IMenuElement;

import com.ulcjava.testframework.operator.ULCMenuItemOperator;

final class MenuElementImpl extends ElementImpl implements IMenuElement {
	public MenuElementImpl(ULCMenuItemOperator _operator) {
		super(_operator);
	}

	@Override
    public ULCMenuItemOperator operator() {
		return (ULCMenuItemOperator) super.operator();
	}

	@Override
    public void trigger() {
		operator().push();
	}
}
