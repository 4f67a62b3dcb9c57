// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import java.awt.Component;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.QueueTool;

import com.ulcjava.base.client.UITableTree;
import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeTable;
import com.ulcjava.testframework.jemmy.ExtendedJTableOperator;
import com.ulcjava.testframework.jemmy.ExtendedJTreeOperator;

/**
 * Facade of the operators of a table tree: the Jemmy table operator of its basic table (the rows the
 * user sees and clicks) and a Jemmy tree operator of its basic tree (the paths).
 */
public class ULCTableTreeOperator extends ULCTableOperator {

    public ULCTableTreeOperator(ExtendedJTableOperator operator) {
        super(operator);
    }

    /** The table tree the basic table belongs to. */
    public JTableTree getTableTree() {
        Component table = getSource();
        if (table instanceof TableTreeTable) {
            return ((TableTreeTable) table).getTableTree();
        }
        return (JTableTree) SwingUtilities.getAncestorOfClass(JTableTree.class, table);
    }

    @Override
    protected Component getBasicObjectForRegistry() {
        return getTableTree();
    }

    public UITableTree getUITableTree() {
        return (UITableTree) getUIComponent();
    }

    public ExtendedJTreeOperator getJemmyJTreeOperator() {
        return new ExtendedJTreeOperator(getTableTree().getBasicTree());
    }

    public int getRowForPath(final TreePath path) {
        return (Integer) new QueueTool().invokeSmoothly(new QueueTool.QueueAction("getRowForPath") {
            @Override
            public Object launch() {
                return getTableTree().getRowForPath(path);
            }
        });
    }

    /** Expands the path directly (no mouse), as the program would. */
    public void doExpandPath(final TreePath path) {
        new QueueTool().invokeSmoothly(new QueueTool.QueueAction("expandPath") {
            @Override
            public Object launch() {
                getTableTree().expandPath(path);
                return null;
            }
        });
    }

    /** Collapses the path directly (no mouse), as the program would. */
    public void doCollapsePath(final TreePath path) {
        new QueueTool().invokeSmoothly(new QueueTool.QueueAction("collapsePath") {
            @Override
            public Object launch() {
                getTableTree().collapsePath(path);
                return null;
            }
        });
    }
}
