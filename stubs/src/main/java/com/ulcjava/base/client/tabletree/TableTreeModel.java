// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes have a value in each column; one column shows the tree.
 */
public interface TableTreeModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    Class<?> getColumnClass(int column);

    /** The model index of the column that shows the tree. */
    int getTreeColumn();

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);

    void addTableTreeModelListener(TableTreeModelListener listener);

    void removeTableTreeModelListener(TableTreeModelListener listener);
}
