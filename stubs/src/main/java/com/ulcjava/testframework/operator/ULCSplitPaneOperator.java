// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JSplitPaneOperator}. */
public class ULCSplitPaneOperator extends ULCComponentOperator {

    public ULCSplitPaneOperator(JSplitPaneOperator operator) {
        super(operator);
    }

    public JSplitPaneOperator getJemmyJSplitPaneOperator() {
        return (JSplitPaneOperator) getJemmyOperator();
    }

    public void moveDivider(int location) {
        getJemmyJSplitPaneOperator().moveDivider(location);
    }
}
