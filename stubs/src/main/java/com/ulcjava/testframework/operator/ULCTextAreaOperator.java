// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JTextAreaOperator}. */
public class ULCTextAreaOperator extends ULCTextComponentOperator {

    public ULCTextAreaOperator(JTextAreaOperator operator) {
        super(operator);
    }

    public JTextAreaOperator getJemmyJTextAreaOperator() {
        return (JTextAreaOperator) getJemmyOperator();
    }
}
