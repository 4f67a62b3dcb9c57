// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import java.awt.Component;

/**
 * Renders a cell of a {@link JTableTree}.
 */
public interface TableTreeCellRenderer {

    Component getTableTreeCellRendererComponent(JTableTree tableTree, Object value, boolean selected, boolean hasFocus,
            boolean expanded, boolean leaf, Object node, int row, int column);
}
