// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * A proxy that can render the cells of tables, trees, lists and table trees.
 */
public interface IRendererComponent {

    TableCellRenderer getTableCellRenderer();

    TreeCellRenderer getTreeCellRenderer();

    @SuppressWarnings("rawtypes")
    ListCellRenderer getListCellRenderer();

    TableTreeCellRenderer getTableTreeCellRenderer();
}
