// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JScrollPaneOperator}. */
public class ULCScrollPaneOperator extends ULCComponentOperator {

    public ULCScrollPaneOperator(JScrollPaneOperator operator) {
        super(operator);
    }

    public JScrollPaneOperator getJemmyJScrollPaneOperator() {
        return (JScrollPaneOperator) getJemmyOperator();
    }

    public void scrollToTop() {
        getJemmyJScrollPaneOperator().scrollToTop();
    }

    public void scrollToBottom() {
        getJemmyJScrollPaneOperator().scrollToBottom();
    }
}
