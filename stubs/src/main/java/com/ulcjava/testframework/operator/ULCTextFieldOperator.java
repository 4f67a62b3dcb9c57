// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JTextFieldOperator}. */
public class ULCTextFieldOperator extends ULCTextComponentOperator {

    public ULCTextFieldOperator(JTextFieldOperator operator) {
        super(operator);
    }

    public JTextFieldOperator getJemmyJTextFieldOperator() {
        return (JTextFieldOperator) getJemmyOperator();
    }
}
