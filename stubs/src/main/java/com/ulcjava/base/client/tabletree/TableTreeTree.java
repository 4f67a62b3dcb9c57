// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * The tree of a {@link JTableTree}. It is not shown itself: it keeps the expansion state and the
 * rows, the table shows its rows, and the tree column paints the expand handles
 * ({@link #paintTreeHandleAndIcon}) left of {@link #getTableCellOffset(int)}.
 */
public class TableTreeTree extends JTree {

    private static final long serialVersionUID = 1L;

    public TableTreeTree(TableTreeModel model) {
        super(model);
        setFocusable(false);
        setShowsRootHandles(true);
    }

    /** Where the cell content of the row starts in the tree column (indent and handle left of it). */
    public int getTableCellOffset(int row) {
        Rectangle bounds = getRowBounds(row);
        return bounds == null ? 0 : bounds.x;
    }

    /**
     * Paints the expand or collapse handle of the row, vertically centred in the given height,
     * left of the cell offset.
     */
    public void paintTreeHandleAndIcon(Graphics graphics, int row, int height, Component rendererComponent) {
        TreePath path = getPathForRow(row);
        if (path == null || getModel() == null || getModel().isLeaf(path.getLastPathComponent())) {
            return;
        }
        if (!isRootVisible() && path.getPathCount() == 2 && !getShowsRootHandles()) {
            return;
        }
        Icon icon = UIManager.getIcon(isExpanded(row) ? "Tree.expandedIcon" : "Tree.collapsedIcon");
        if (icon == null) {
            return;
        }
        int offset = getTableCellOffset(row);
        Object indent = UIManager.get("Tree.rightChildIndent");
        int rightIndent = indent instanceof Integer ? (Integer) indent : 8;
        int x = Math.max(0, offset - rightIndent - icon.getIconWidth() / 2);
        int y = Math.max(0, (height - icon.getIconHeight()) / 2);
        icon.paintIcon(this, graphics, x, y);
    }
}
