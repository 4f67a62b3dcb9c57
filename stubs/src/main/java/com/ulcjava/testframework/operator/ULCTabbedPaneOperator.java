// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;
import com.ulcjava.testframework.jemmy.ExtendedJTabbedPaneOperator;

/** Facade of a Jemmy {@link JTabbedPaneOperator}. */
public class ULCTabbedPaneOperator extends ULCComponentOperator {

    public ULCTabbedPaneOperator(ExtendedJTabbedPaneOperator operator) {
        super(operator);
    }

    public ExtendedJTabbedPaneOperator getJemmyJTabbedPaneOperator() {
        return (ExtendedJTabbedPaneOperator) getJemmyOperator();
    }

    public void selectPage(int index) {
        getJemmyJTabbedPaneOperator().selectPage(index);
    }

    public void selectPage(String title) {
        getJemmyJTabbedPaneOperator().selectPage(title);
    }
}
