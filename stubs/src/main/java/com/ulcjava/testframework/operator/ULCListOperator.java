// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;
import com.ulcjava.testframework.jemmy.ExtendedJListOperator;

/** Facade of a Jemmy {@link JListOperator}. */
public class ULCListOperator extends ULCComponentOperator {

    public ULCListOperator(ExtendedJListOperator operator) {
        super(operator);
    }

    public ExtendedJListOperator getJemmyJListOperator() {
        return (ExtendedJListOperator) getJemmyOperator();
    }

    public void selectItem(int index) {
        getJemmyJListOperator().selectItem(index);
    }

    public void selectItems(int[] indices) {
        getJemmyJListOperator().selectItems(indices);
    }

    public int getSelectedIndex() {
        return getJemmyJListOperator().getSelectedIndex();
    }

    public java.awt.Point getClickPoint(int index) {
        return getJemmyJListOperator().getClickPoint(index);
    }

    public void setVerification(boolean verification) {
        getJemmyJListOperator().setVerification(verification);
    }

    public boolean getVerification() {
        return getJemmyJListOperator().getVerification();
    }

    public Object clickOnItem(int index, int clickCount) {
        return getJemmyJListOperator().clickOnItem(index, clickCount);
    }
}
