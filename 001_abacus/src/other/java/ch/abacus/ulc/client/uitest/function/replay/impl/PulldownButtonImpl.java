/*
 * Replays a pulldown button by treating the first child component of its ULC operator as the
 * action button that receives the clicks.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import com.ulcjava.testframework.operator.ULCAbstractButtonOperator;
import com.ulcjava.testframework.operator.ULCComponentOperator;

final class PulldownButtonImpl extends ActionButtonImpl {

    public PulldownButtonImpl(ULCComponentOperator _operator) {
        super((ULCAbstractButtonOperator) (Object) _operator.getComponent(0));
    }

}
