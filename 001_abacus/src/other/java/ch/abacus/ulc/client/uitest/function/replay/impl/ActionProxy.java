/*
 * Stands in for a button located through a Ref. type and trigger call resolve() on each use and go
 * to the button it returns.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.replay.IAction;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;

import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;

class ActionProxy extends ComponentProxy implements IAction {

	public ActionProxy(Ref _ref) {
		super(_ref);
	}

	@Override
	protected Ref.Resolver resolver() {
		return ABSTRACT_BUTTON_RESOLVER;
	}

	@Reviewed("CR-ATK-183")
	private static final Ref.Resolver ABSTRACT_BUTTON_RESOLVER = new Ref.Resolver() {
		@Override
		protected AWTOperator resolve(Ref.AbstractChoice _ref) {
			return ULCAbstractButtonOperator.waitComponent(_ref.containerOperator(), _ref.chooser(), _ref.index());
		}
		@Override
		protected AWTOperator[] findAll(Ref.AbstractChoice _ref, AWTOperator _alreadyFound) {
			return ULCAbstractButtonOperator.findComponents(_ref.containerOperator(), _ref.chooser());
		}
	};

	private IAction delegate() {
		return (IAction) resolve();
	}

	@Override
	public IAction focus(IInteraction _how) {
		// focus goes through ComponentProxy instead of the resolved delegate; the cast narrows its
		// result to IAction.
		return (IAction) super.focus(_how);
	}

	@Override
	public IAction type(IInteraction _key) {
		return delegate().type(_key);
	}

	@Override
	public void trigger() {
		delegate().trigger();
	}
}
