// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import java.awt.Container;

import org.netbeans.jemmy.operators.ComponentOperator;

/** Facade of the operator of a container. */
public class AWTContainerOperator extends AWTComponentOperator {

    public AWTContainerOperator(ComponentOperator operator) {
        super(operator);
    }

    public static AWTOperator[] findComponents(AWTContainerOperator container, IComponentChooser chooser) {
        return Finder.operators(Finder.find(Finder.source(container), chooser, Container.class));
    }

    public static AWTContainerOperator waitContainer(AWTContainerOperator container, IComponentChooser chooser, int index) {
        return (AWTContainerOperator) toFacadeObject(Finder.waitFor(Finder.source(container), chooser, index, Container.class));
    }

    /** The operator of the container's child at the index. */
    public AWTComponentOperator getComponent(int index) {
        Container container = (Container) getSource();
        return (AWTComponentOperator) toFacadeObject(container.getComponent(index));
    }
}
