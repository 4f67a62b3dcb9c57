// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table cell renderer of a {@link JTableTree} that hands on to a {@link TableTreeCellRenderer}
 * with the node of the row.
 */
public class TableTreeCellRendererAdapter implements TableCellRenderer {

    private final TableTreeCellRenderer fAdaptee;
    private final JTableTree fTableTree;

    public TableTreeCellRendererAdapter(TableTreeCellRenderer adaptee, JTableTree tableTree) {
        fAdaptee = adaptee;
        fTableTree = tableTree;
    }

    public TableTreeCellRenderer getAdaptee() {
        return fAdaptee;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        TreePath path = fTableTree.getPathForRow(row);
        Object node = path == null ? null : path.getLastPathComponent();
        boolean leaf = node == null || fTableTree.getModel().isLeaf(node);
        boolean expanded = path != null && fTableTree.getBasicTree().isExpanded(path);
        return fAdaptee.getTableTreeCellRendererComponent(fTableTree, value, isSelected, hasFocus, expanded, leaf, node, row,
                column);
    }
}
