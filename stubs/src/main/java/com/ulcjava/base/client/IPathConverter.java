// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.tree.TreePath;

/**
 * Converts between tree nodes and the descriptions (index paths) client and server use for them.
 */
public interface IPathConverter {

    int[] getDescriptionForNode(Object node);

    TreePath getPathForDescription(int[] description);
}
