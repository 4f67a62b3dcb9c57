// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import java.util.EventListener;

/**
 * Told of changes of a {@link TableTreeModel}.
 */
public interface TableTreeModelListener extends EventListener {

    /** The whole tree changed. */
    void tableTreeStructureChanged(TableTreeModelEvent event);

    /** The node and everything below it changed. */
    void tableTreeNodeStructureChanged(TableTreeModelEvent event);

    void tableTreeNodesInserted(TableTreeModelEvent event);

    void tableTreeNodesRemoved(TableTreeModelEvent event);

    /** Values of children of the node changed (no child indices: of the node itself). */
    void tableTreeNodesChanged(TableTreeModelEvent event);
}
