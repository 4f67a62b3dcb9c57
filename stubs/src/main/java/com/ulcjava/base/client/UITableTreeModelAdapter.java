// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.tabletree.TableTreeModel;
import com.ulcjava.base.client.tabletree.TableTreeModelEvent;
import com.ulcjava.base.client.tabletree.TableTreeModelListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.tree.TreePath;

/**
 * The client half of a server table tree model: a {@link UITreeModelAdapter} whose nodes have a
 * value in each column. {@link #setData} takes for each node the list of its column values, its
 * child count and (optionally) the list of its editable flags. The server reports changes with
 * tableTreeNodesChanged/Inserted/Removed, tableTreeNodeStructureChanged and
 * tableTreeStructureChanged; an edited cell goes back with "setValueAt" [value, description,
 * column]. See ulc-protocol.md.
 */
public class UITableTreeModelAdapter extends UITreeModelAdapter implements TableTreeModel {

    private int fColumnCount;
    private int fTreeColumn;
    private final List<TableTreeModelListener> fTableTreeListeners = new CopyOnWriteArrayList<>();

    // ---- state set by the server

    public void setColumnCount(int columnCount) {
        fColumnCount = Math.max(0, columnCount);
        TableTreeModelEvent e = new TableTreeModelEvent(this, getPath(getNode(null)), null);
        for (TableTreeModelListener l : fTableTreeListeners) {
            l.tableTreeStructureChanged(e);
        }
    }

    public void setTreeColumn(int treeColumn) {
        fTreeColumn = treeColumn;
    }

    @Override
    public void setData(int[][] descriptions, List values, int[] childCounts, List editables) {
        super.setData(descriptions, values, childCounts, editables);
    }

    @Override
    protected Object[] toValues(Object value) {
        Object[] values = toArray(value);
        return values == null ? new Object[0] : values;
    }

    public void tableTreeNodesChanged(int[] parentDescription, int[] childIndices) {
        treeNodesChanged(parentDescription, childIndices);
    }

    public void tableTreeNodesInserted(int[] parentDescription, int[] childIndices) {
        treeNodesInserted(parentDescription, childIndices);
    }

    public void tableTreeNodesRemoved(int[] parentDescription, int[] childIndices) {
        treeNodesRemoved(parentDescription, childIndices);
    }

    public void tableTreeNodeStructureChanged(int[] description) {
        treeStructureChanged(description);
    }

    public void tableTreeStructureChanged() {
        treeStructureChanged(new int[0]);
    }

    // ---- TableTreeModel

    @Override
    public int getColumnCount() {
        return fColumnCount;
    }

    @Override
    public String getColumnName(int column) {
        return "";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    @Override
    public int getTreeColumn() {
        return fTreeColumn;
    }

    /** The value of the cell; null (and asked for) while the node is not known. */
    @Override
    public Object getValueAt(Object node, int column) {
        return getNodeValue((Node) node, column);
    }

    @Override
    public Object getValueForNode(Object node) {
        return getNodeValue((Node) node, fTreeColumn);
    }

    /** Whether the data of the node the description names are known. */
    public boolean isValueAtValid(int[] description, int column) {
        Node node = getNode(description);
        return node != null && isLoaded(node);
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return Boolean.TRUE.equals(getNodeEditable((Node) node, column));
    }

    /** Keeps the edited value and sends it to the server. */
    @Override
    public void setValueAt(Object value, Object node, int column) {
        Node n = (Node) node;
        setNodeValue(n, column, value);
        invokeULC("setValueAt", new Object[] {value, getDescriptionForNode(n), column});
        nodeChanged(n);
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        setValueAt(newValue, path.getLastPathComponent(), fTreeColumn);
    }

    @Override
    public void addTableTreeModelListener(TableTreeModelListener listener) {
        fTableTreeListeners.add(listener);
    }

    @Override
    public void removeTableTreeModelListener(TableTreeModelListener listener) {
        fTableTreeListeners.remove(listener);
    }

    // ---- events: the tree hears first, then the table

    @Override
    protected void fireNodesChanged(Node parent, int[] childIndices) {
        super.fireNodesChanged(parent, childIndices);
        TableTreeModelEvent e = new TableTreeModelEvent(this, getPath(parent), childIndices);
        for (TableTreeModelListener l : fTableTreeListeners) {
            l.tableTreeNodesChanged(e);
        }
    }

    @Override
    protected void fireNodesInserted(Node parent, int[] childIndices) {
        super.fireNodesInserted(parent, childIndices);
        TableTreeModelEvent e = new TableTreeModelEvent(this, getPath(parent), childIndices);
        for (TableTreeModelListener l : fTableTreeListeners) {
            l.tableTreeNodesInserted(e);
        }
    }

    @Override
    protected void fireNodesRemoved(Node parent, int[] childIndices, Object[] children) {
        super.fireNodesRemoved(parent, childIndices, children);
        TableTreeModelEvent e = new TableTreeModelEvent(this, getPath(parent), childIndices);
        for (TableTreeModelListener l : fTableTreeListeners) {
            l.tableTreeNodesRemoved(e);
        }
    }

    @Override
    protected void nodeStructureChanged(Node node) {
        super.nodeStructureChanged(node);
        TableTreeModelEvent e = new TableTreeModelEvent(this, getPath(node), null);
        for (TableTreeModelListener l : fTableTreeListeners) {
            if (getPath(node).getPathCount() == 1) {
                l.tableTreeStructureChanged(e);
            } else {
                l.tableTreeNodeStructureChanged(e);
            }
        }
    }
}
