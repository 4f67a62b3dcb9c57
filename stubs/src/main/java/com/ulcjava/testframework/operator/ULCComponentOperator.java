// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import java.awt.Component;

import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;
import com.ulcjava.testframework.TestContext;

import org.netbeans.jemmy.operators.ComponentOperator;
import org.netbeans.jemmy.operators.JComponentOperator;

/** Facade of the Jemmy operator of a Swing component that a ULC proxy holds. */
public class ULCComponentOperator extends AWTContainerOperator {

    public ULCComponentOperator(JComponentOperator operator) {
        super(operator);
    }

    protected ULCComponentOperator(ComponentOperator operator) {
        super(operator);
    }

    public JComponentOperator getJemmyJComponentOperator() {
        return (JComponentOperator) getJemmyOperator();
    }

    /** The component the proxy registered as its basic object (the source unless a subclass knows better). */
    protected Component getBasicObjectForRegistry() {
        return getSource();
    }

    /** The proxy whose basic object this operator's component is (null when no session knows it). */
    public UIComponent getUIComponent() {
        Component basic = getBasicObjectForRegistry();
        UISession session = TestContext.getInstance().getActiveSession();
        if (session != null) {
            ICallable proxy = session.getRegistry().findByBasicObject(basic);
            if (proxy instanceof UIComponent) {
                return (UIComponent) proxy;
            }
        }
        for (UISession other : UISession.getActiveSessions()) {
            ICallable proxy = other.getRegistry().findByBasicObject(basic);
            if (proxy instanceof UIComponent) {
                return (UIComponent) proxy;
            }
        }
        return null;
    }

    public static ULCComponentOperator waitULCComponent(AWTContainerOperator container, IComponentChooser chooser, int index) {
        return (ULCComponentOperator) toFacadeObject(Finder.waitFor(Finder.source(container), chooser, index, javax.swing.JComponent.class));
    }
}
