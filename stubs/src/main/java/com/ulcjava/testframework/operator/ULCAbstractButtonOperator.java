// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link AbstractButtonOperator}. */
public class ULCAbstractButtonOperator extends ULCComponentOperator {

    public ULCAbstractButtonOperator(AbstractButtonOperator operator) {
        super(operator);
    }

    public AbstractButtonOperator getJemmyAbstractButtonOperator() {
        return (AbstractButtonOperator) getJemmyOperator();
    }

    public static AWTOperator[] findComponents(AWTContainerOperator container, IComponentChooser chooser) {
        return Finder.operators(Finder.find(Finder.source(container), chooser, javax.swing.AbstractButton.class));
    }

    public static ULCAbstractButtonOperator waitComponent(AWTContainerOperator container, IComponentChooser chooser, int index) {
        return (ULCAbstractButtonOperator) toFacadeObject(Finder.waitFor(Finder.source(container), chooser, index, javax.swing.AbstractButton.class));
    }

    public void push() {
        getJemmyAbstractButtonOperator().push();
    }

    public void changeSelection(Boolean selected) {
        if (selected == null || getJemmyAbstractButtonOperator().isSelected() != selected.booleanValue()) {
            getJemmyAbstractButtonOperator().push();
        }
    }
}
