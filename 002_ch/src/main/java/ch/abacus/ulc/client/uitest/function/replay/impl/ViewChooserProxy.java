/*
 * Forwards view-chooser calls to the object its Ref resolves to, cast to IViewChooser. focus
 * instead goes through the inherited ComponentProxy focus and casts the value that comes back.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.IViewChooser;

class ViewChooserProxy extends ComponentProxy implements IViewChooser {

	public ViewChooserProxy(Ref _ref) {
		super(_ref);
	}

	private IViewChooser delegate() {
		return (IViewChooser) resolve();
	}

	@Override
	public IViewChooser focus(IInteraction _how) {
		return (IViewChooser) super.focus(_how);
	}

	@Override
	public IViewChooser type(IInteraction _key) {
		return delegate().type(_key);
	}

	@Override
	public IViewChooser chooseView(Object _value) {
		return delegate().chooseView(_value);
	}

}
