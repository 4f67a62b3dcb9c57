// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.jemmy;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.netbeans.jemmy.operators.JTreeOperator;

import com.ulcjava.base.client.UITreeModelAdapter;

/**
 * A Jemmy {@link JTreeOperator} that knows the ULC proxies behind the component: whether the nodes of
 * paths are known on the client ({@link #isLoaded}) and fetching them from the server ({@link #load}).
 * A tree whose model is no ULC model adapter has all its nodes.
 */
public class ExtendedJTreeOperator extends JTreeOperator {

    public ExtendedJTreeOperator(JTree component) {
        super(component);
    }

    public boolean isLoaded(TreePath[] paths) {
        TreeModel model = getModel();
        if (!(model instanceof UITreeModelAdapter)) {
            return true;
        }
        UITreeModelAdapter adapter = (UITreeModelAdapter) model;
        for (TreePath path : paths) {
            if (!adapter.isValueValid(adapter.getDescriptionForNode(path.getLastPathComponent()))) {
                return false;
            }
        }
        return true;
    }

    /** Fetches the nodes of the paths; returns when the server has sent them. */
    public void load(TreePath[] paths) {
        TreeModel model = getModel();
        if (!(model instanceof UITreeModelAdapter)) {
            return;
        }
        UITreeModelAdapter adapter = (UITreeModelAdapter) model;
        int[][] descriptions = new int[paths.length][];
        for (int i = 0; i < paths.length; i++) {
            descriptions[i] = adapter.getDescriptionForNode(paths[i].getLastPathComponent());
        }
        adapter.requestData(descriptions);
    }
}
