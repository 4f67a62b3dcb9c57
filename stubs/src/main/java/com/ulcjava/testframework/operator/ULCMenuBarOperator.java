// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JMenuBarOperator}. */
public class ULCMenuBarOperator extends ULCComponentOperator {

    public ULCMenuBarOperator(JMenuBarOperator operator) {
        super(operator);
    }

    public JMenuBarOperator getJemmyJMenuBarOperator() {
        return (JMenuBarOperator) getJemmyOperator();
    }

    /** Opens the menus the choosers name one after the other and pushes the last item. */
    public ULCMenuItemOperator pushMenu(ComponentChooser[] choosers) {
        return (ULCMenuItemOperator) toFacadeObject(getJemmyJMenuBarOperator().pushMenu(choosers));
    }
}
