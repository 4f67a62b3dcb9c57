/*
 * Proxy for a menu bar inside a container, with its own resolver. Resolving waits until the
 * container has a component that matches the reference's chooser and index. Finding all lists
 * every matching component. trigger resolves the proxy and passes the item chooser to the resolved
 * menu bar.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.replay.IElementChooser;
import ch.abacus.ulc.client.uitest.function.replay.IMenuBar;

import com.ulcjava.testframework.operator.AWTContainerOperator;
import com.ulcjava.testframework.operator.AWTOperator;

class AbaMenuBarProxy extends ContainerProxy implements IMenuBar {

    public AbaMenuBarProxy(Ref _ref) {
        super(_ref);
    }


    @Reviewed("CR-ATK-183")
    private static final Ref.Resolver RESOLVER = new Ref.Resolver() {
        @Override protected AWTOperator resolve(Ref.AbstractChoice _ref) {
            // Blocks until the component at the reference's index among the matches appears in the
            // container.
            return AWTContainerOperator.waitContainer(_ref.containerOperator(), _ref.chooser(), _ref.index());
        }

        @Override protected AWTOperator[] findAll(Ref.AbstractChoice _ref, AWTOperator _alreadyFound) {
            return AWTContainerOperator.findComponents(_ref.containerOperator(), _ref.chooser());
        }
    };


    @Override
    protected Ref.Resolver resolver() {
        // Replaces the inherited resolver, so this proxy uses the waiting lookup above.
        return RESOLVER;
    }
    
    
    private IMenuBar delegate() {
        return (IMenuBar)super.resolve();
    }
    
    
    @Override
    public void trigger(IElementChooser _itemChooser) {
        delegate().trigger(_itemChooser);
    }

}
