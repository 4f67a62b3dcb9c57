// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import org.netbeans.jemmy.operators.*;
import com.ulcjava.testframework.jemmy.ExtendedJTableOperator;

/** Facade of a Jemmy {@link JTableOperator}. */
public class ULCTableOperator extends ULCComponentOperator {

    public ULCTableOperator(ExtendedJTableOperator operator) {
        super(operator);
    }

    public ExtendedJTableOperator getJemmyJTableOperator() {
        return (ExtendedJTableOperator) getJemmyOperator();
    }

    public com.ulcjava.base.client.UITable getUITable() {
        return (com.ulcjava.base.client.UITable) getUIComponent();
    }

    public int getSelectedRow() {
        return getJemmyJTableOperator().getSelectedRow();
    }

    public int getSelectedColumn() {
        return getJemmyJTableOperator().getSelectedColumn();
    }

    public boolean isEditing() {
        return getJemmyJTableOperator().isEditing();
    }

    public int getEditingColumn() {
        return getJemmyJTableOperator().getEditingColumn();
    }

    public java.awt.Point getPointToClick(int row, int column) {
        return getJemmyJTableOperator().getPointToClick(row, column);
    }

    /** The operator of the container the table sits in (its scroll pane when it has one). */
    public ContainerOperator getJemmyContainerOperator() {
        java.awt.Container parent = getSource().getParent();
        if (parent instanceof javax.swing.JViewport && parent.getParent() != null) {
            parent = parent.getParent();
        }
        return new ContainerOperator(parent);
    }

    public void clickForEdit(int row, int column) {
        getJemmyJTableOperator().clickForEdit(row, column);
    }

    public void clickOnCell(int row, int column, int clickCount) {
        getJemmyJTableOperator().clickOnCell(row, column, clickCount);
    }

    public void clickOnCell(int row, int column, int clickCount, int mouseButton) {
        getJemmyJTableOperator().clickOnCell(row, column, clickCount, mouseButton);
    }
}
