// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;
import com.ulcjava.testframework.jemmy.ExtendedJTreeOperator;

/** Facade of a Jemmy {@link JTreeOperator}. */
public class ULCTreeOperator extends ULCComponentOperator {

    public ULCTreeOperator(ExtendedJTreeOperator operator) {
        super(operator);
    }

    public ExtendedJTreeOperator getJemmyJTreeOperator() {
        return (ExtendedJTreeOperator) getJemmyOperator();
    }

    public com.ulcjava.base.client.UITree getUITree() {
        return (com.ulcjava.base.client.UITree) getUIComponent();
    }

    public javax.swing.tree.TreePath getSelectionPath() {
        return getJemmyJTreeOperator().getSelectionPath();
    }

    public void clickOnPath(javax.swing.tree.TreePath path) {
        getJemmyJTreeOperator().clickOnPath(path);
    }

    public void clickOnPath(javax.swing.tree.TreePath path, int clickCount) {
        getJemmyJTreeOperator().clickOnPath(path, clickCount);
    }

    public java.awt.Point getPointToClick(javax.swing.tree.TreePath path) {
        return getJemmyJTreeOperator().getPointToClick(path);
    }

    public boolean isEditing() {
        return getJemmyJTreeOperator().isEditing();
    }

    public void clickForEdit(javax.swing.tree.TreePath path) {
        getJemmyJTreeOperator().clickForEdit(path);
    }
}
