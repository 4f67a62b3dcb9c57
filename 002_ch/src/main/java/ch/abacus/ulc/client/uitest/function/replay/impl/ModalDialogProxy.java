/*
 * Modal dialog proxy whose resolver ignores the reference and builds a new modal operator through
 * newModalOperator each time it resolves or lists; cancel resolves and forwards the call.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.New;
import ch.abacus.ulc.client.uitest.function.replay.IModalDialog;

import com.ulcjava.testframework.operator.AWTOperator;

abstract class ModalDialogProxy extends ElementProxy implements IModalDialog {
	ModalDialogProxy(AWTOperator _operator) {
		super(new Ref.Fixed(_operator));
	}

	/**
	 * An instance field, not a static one, because it calls the subclass's newModalOperator.
	 * findAll always returns a single-element array.
	 */
	private final Ref.Resolver	RESOLVER	= new Ref.Resolver() {
											@Override
                                            protected AWTOperator resolve(Ref.AbstractChoice _ref) {
												return newModalOperator();
											}

											@Override
                                            protected AWTOperator[] findAll(Ref.AbstractChoice _ref, AWTOperator _alreadyFound) {
												return New.asArray(newModalOperator());
											}
										};

	@Override
    protected Ref.Resolver resolver() {
		return RESOLVER;
	}

	abstract protected AWTOperator newModalOperator();

	@Override
    public void cancel() {
		((IModalDialog) super.resolve()).cancel();
	}
}
