// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JComboBoxOperator}. */
public class ULCComboBoxOperator extends ULCComponentOperator {

    public ULCComboBoxOperator(JComboBoxOperator operator) {
        super(operator);
    }

    public JComboBoxOperator getJemmyJComboBoxOperator() {
        return (JComboBoxOperator) getJemmyOperator();
    }

    public void selectItem(int index) {
        getJemmyJComboBoxOperator().selectItem(index);
    }

    public boolean isEditable() {
        return getJemmyJComboBoxOperator().isEditable();
    }
}
