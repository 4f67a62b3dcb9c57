/*
 * Menu element found lazily through a Ref: each trigger resolves the reference to the concrete
 * menu element and forwards the call to it.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.replay.IMenuElement;

import com.ulcjava.testframework.operator.AWTOperator;
import com.ulcjava.testframework.operator.ULCMenuItemOperator;

class MenuElementProxy extends ElementProxy implements IMenuElement {
    public MenuElementProxy(Ref _ref) {
        super(_ref);
    }

    private IMenuElement delegate() {
        return (IMenuElement) resolve();
    }

    @Override
    protected Ref.Resolver resolver() {
        return RESOLVER;
    }

    @Reviewed("CR-ATK-183")
    private final static Ref.Resolver RESOLVER = new Ref.Resolver() {
        @Override
        protected AWTOperator resolve(Ref.AbstractChoice _ref) {
            return ULCMenuItemOperator.waitULCMenuItem(_ref.containerOperator(), _ref.chooser(), _ref.index());
        }

        @Override
        protected AWTOperator[] findAll(Ref.AbstractChoice _ref, AWTOperator _alreadyFound) {
            return ULCMenuItemOperator.findComponents(_ref.containerOperator(), _ref.chooser());
        }
    };

    @Override
    public void trigger() {
        delegate().trigger();
    }
}
