// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * A change of a {@link TableTreeModel}: the path of the node concerned and the indices of its
 * children that changed (null: the node itself).
 */
public class TableTreeModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final TreePath fNode;
    private final int[] fChildIndices;

    public TableTreeModelEvent(Object source, TreePath node, int[] childIndices) {
        super(source);
        fNode = node;
        fChildIndices = childIndices;
    }

    /** The path of the node concerned. */
    public TreePath getNode() {
        return fNode;
    }

    public TreePath getPath() {
        return fNode;
    }

    public int[] getChildIndices() {
        return fChildIndices;
    }
}
