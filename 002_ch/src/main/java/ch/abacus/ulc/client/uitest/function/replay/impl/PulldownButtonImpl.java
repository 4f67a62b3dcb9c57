/*
 * Wraps a pulldown control as an action button, driving child 0 of the given operator through
 * ActionButtonImpl.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import javax.annotation.Nonnull;

final class PulldownButtonImpl extends ActionButtonImpl {

	PulldownButtonImpl(@Nonnull final ULCComponentOperator operator) {
		super((ULCAbstractButtonOperator) (Object) operator.getComponent(0));
	}

}
