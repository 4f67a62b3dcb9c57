// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JCheckBoxOperator}. */
public class ULCCheckBoxOperator extends ULCToggleButtonOperator {

    public ULCCheckBoxOperator(JCheckBoxOperator operator) {
        super(operator);
    }

    public JCheckBoxOperator getJemmyJCheckBoxOperator() {
        return (JCheckBoxOperator) getJemmyOperator();
    }
}
