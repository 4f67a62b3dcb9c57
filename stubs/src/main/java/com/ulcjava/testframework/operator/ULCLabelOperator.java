// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JLabelOperator}. */
public class ULCLabelOperator extends ULCComponentOperator {

    public ULCLabelOperator(JLabelOperator operator) {
        super(operator);
    }

    public JLabelOperator getJemmyJLabelOperator() {
        return (JLabelOperator) getJemmyOperator();
    }

    public String getText() {
        return getJemmyJLabelOperator().getText();
    }

    public void clickMouse() {
        getJemmyJLabelOperator().clickMouse();
    }

    public void clickMouse(int clickCount) {
        getJemmyJLabelOperator().clickMouse(clickCount);
    }

    public void clickMouse(int x, int y) {
        getJemmyJLabelOperator().clickMouse(x, y, 1);
    }
}
