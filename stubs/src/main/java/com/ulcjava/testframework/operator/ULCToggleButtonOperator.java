// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JToggleButtonOperator}. */
public class ULCToggleButtonOperator extends ULCAbstractButtonOperator {

    public ULCToggleButtonOperator(JToggleButtonOperator operator) {
        super(operator);
    }

    public JToggleButtonOperator getJemmyJToggleButtonOperator() {
        return (JToggleButtonOperator) getJemmyOperator();
    }
}
