// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JEditorPaneOperator}. */
public class ULCEditorPaneOperator extends ULCTextComponentOperator {

    public ULCEditorPaneOperator(JEditorPaneOperator operator) {
        super(operator);
    }

    public JEditorPaneOperator getJemmyJEditorPaneOperator() {
        return (JEditorPaneOperator) getJemmyOperator();
    }
}
