// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JMenuItemOperator}. */
public class ULCMenuItemOperator extends ULCAbstractButtonOperator {

    public ULCMenuItemOperator(JMenuItemOperator operator) {
        super(operator);
    }

    public JMenuItemOperator getJemmyJMenuItemOperator() {
        return (JMenuItemOperator) getJemmyOperator();
    }

    public static AWTOperator[] findComponents(AWTContainerOperator container, IComponentChooser chooser) {
        return Finder.operators(Finder.find(Finder.source(container), chooser, javax.swing.JMenuItem.class));
    }

    public static ULCMenuItemOperator waitULCMenuItem(AWTContainerOperator container, IComponentChooser chooser, int index) {
        return (ULCMenuItemOperator) toFacadeObject(Finder.waitFor(Finder.source(container), chooser, index, javax.swing.JMenuItem.class));
    }
}
