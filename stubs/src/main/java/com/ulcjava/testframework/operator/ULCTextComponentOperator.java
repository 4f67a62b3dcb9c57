// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JTextComponentOperator}. */
public class ULCTextComponentOperator extends ULCComponentOperator {

    public ULCTextComponentOperator(JTextComponentOperator operator) {
        super(operator);
    }

    public JTextComponentOperator getJemmyJTextComponentOperator() {
        return (JTextComponentOperator) getJemmyOperator();
    }

    public String getText() {
        return getJemmyJTextComponentOperator().getText();
    }

    public void clearText() {
        getJemmyJTextComponentOperator().clearText();
    }

    public void typeText(String text) {
        getJemmyJTextComponentOperator().typeText(text);
    }

    public void typeKey(int keyCode, char keyChar, int modifiers) {
        getJemmyJTextComponentOperator().typeKey(keyCode, keyChar, modifiers);
    }
}
