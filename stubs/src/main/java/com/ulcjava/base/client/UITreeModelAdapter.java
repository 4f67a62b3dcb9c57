// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.internal.Anything;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The client half of a server tree model. A node is named by its description, the child indices
 * from the root down (the root is the empty description). The client knows the nodes the server
 * sent ({@link #setData}: value and child count of each); a node not yet known shows empty and is
 * asked for in the next round trip ("requestData" [int[][] descriptions]). The server reports its
 * changes with treeNodesChanged/Inserted/Removed and treeStructureChanged. An edited node goes
 * back with "valueForPathChanged" [description, value]. See ulc-protocol.md.
 */
public class UITreeModelAdapter extends UIProxy implements TreeModel, IPathConverter, IPendingRequestsOwner {

    /** A node of the client tree. */
    protected static final class Node {
        private final Node fParent;
        /** null while the child count is not known. */
        private List<Node> fChildren;
        /** null while the node's data are not known. */
        private Object[] fValues;
        private Object[] fEditables;
        private boolean fRequested;

        Node(Node parent) {
            fParent = parent;
        }

        Object value(int index) {
            return fValues == null || index < 0 || index >= fValues.length ? null : fValues[index];
        }

        @Override
        public String toString() {
            Object v = value(0);
            return v == null ? "" : v.toString();
        }
    }

    private Node fRoot = new Node(null);
    private final Set<Node> fPending = new LinkedHashSet<>();
    private final EventListenerList fListeners = new EventListenerList();

    // ---- state set by the server

    /**
     * Data of nodes: for each description its value ({@link #toValues}) and its child count
     * (negative: unknown). A node whose child count changes gets new, unknown children.
     */
    public void setData(int[][] descriptions, List values, int[] childCounts) {
        setData(descriptions, values, childCounts, null);
    }

    protected void setData(int[][] descriptions, List values, int[] childCounts, List editables) {
        for (int i = 0; i < descriptions.length; i++) {
            Node node = getNode(descriptions[i]);
            if (node == null) {
                continue;
            }
            node.fRequested = false;
            fPending.remove(node);
            node.fValues = toValues(values == null || i >= values.size() ? null : values.get(i));
            if (editables != null && i < editables.size()) {
                node.fEditables = toArray(editables.get(i));
            }
            int count = childCounts == null || i >= childCounts.length ? -1 : childCounts[i];
            if (count >= 0 && (node.fChildren == null || node.fChildren.size() != count)) {
                node.fChildren = new ArrayList<>(count);
                for (int c = 0; c < count; c++) {
                    node.fChildren.add(new Node(node));
                }
                nodeStructureChanged(node);
            } else {
                nodeChanged(node);
            }
        }
    }

    /** The node value the server sent; subclasses keep several values a node. */
    protected Object[] toValues(Object value) {
        return new Object[] {value};
    }

    protected static Object[] toArray(Object value) {
        if (value instanceof List) {
            return ((List<?>) value).toArray();
        }
        if (value instanceof Object[]) {
            return (Object[]) value;
        }
        return value == null ? null : new Object[] {value};
    }

    /** The values of children of the node are forgotten (no indices: the node's own value). */
    public void treeNodesChanged(int[] parentDescription, int[] childIndices) {
        Node parent = getNode(parentDescription);
        if (parent == null) {
            return;
        }
        if (childIndices == null || childIndices.length == 0 || parent.fChildren == null) {
            parent.fValues = null;
            nodeChanged(parent);
            return;
        }
        for (int index : childIndices) {
            if (index >= 0 && index < parent.fChildren.size()) {
                parent.fChildren.get(index).fValues = null;
            }
        }
        fireNodesChanged(parent, childIndices);
    }

    /** New, unknown children at the indices (ascending). */
    public void treeNodesInserted(int[] parentDescription, int[] childIndices) {
        Node parent = getNode(parentDescription);
        if (parent == null || parent.fChildren == null) {
            return;
        }
        for (int index : childIndices) {
            parent.fChildren.add(Math.min(Math.max(0, index), parent.fChildren.size()), new Node(parent));
        }
        fireNodesInserted(parent, childIndices);
    }

    /** Children removed at the indices (ascending). */
    public void treeNodesRemoved(int[] parentDescription, int[] childIndices) {
        Node parent = getNode(parentDescription);
        if (parent == null || parent.fChildren == null) {
            return;
        }
        List<Node> removed = new ArrayList<>();
        for (int index : childIndices) {
            removed.add(index >= 0 && index < parent.fChildren.size() ? parent.fChildren.get(index) : null);
        }
        for (int i = childIndices.length - 1; i >= 0; i--) {
            if (removed.get(i) != null) {
                parent.fChildren.remove(childIndices[i]);
                fPending.remove(removed.get(i));
            }
        }
        fireNodesRemoved(parent, childIndices, removed.toArray());
    }

    /** The node and everything below it are unknown again (the empty description: the whole tree). */
    public void treeStructureChanged(int[] description) {
        Node node = getNode(description);
        if (node == null) {
            return;
        }
        if (node == fRoot) {
            fRoot = new Node(null);
            fPending.clear();
            node = fRoot;
        } else {
            node.fChildren = null;
            node.fValues = null;
            node.fRequested = false;
        }
        nodeStructureChanged(node);
    }

    // ---- nodes and descriptions

    protected Node getNode(int[] description) {
        Node node = fRoot;
        if (description == null) {
            return node;
        }
        for (int index : description) {
            if (node.fChildren == null || index < 0 || index >= node.fChildren.size()) {
                return null;
            }
            node = node.fChildren.get(index);
        }
        return node;
    }

    @Override
    public int[] getDescriptionForNode(Object node) {
        List<Integer> indices = new ArrayList<>();
        Node n = (Node) node;
        while (n != null && n.fParent != null) {
            indices.add(0, n.fParent.fChildren.indexOf(n));
            n = n.fParent;
        }
        int[] result = new int[indices.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = indices.get(i);
        }
        return result;
    }

    @Override
    public TreePath getPathForDescription(int[] description) {
        Node node = getNode(description);
        return node == null ? null : getPath(node);
    }

    protected TreePath getPath(Node node) {
        List<Object> nodes = new ArrayList<>();
        for (Node n = node; n != null; n = n.fParent) {
            nodes.add(0, n);
        }
        return new TreePath(nodes.toArray());
    }

    /** Whether the data of the node the description names are known. */
    public boolean isValueValid(int[] description) {
        Node node = getNode(description);
        return node != null && node.fValues != null;
    }

    /** The value of the node; null (and asked for) while not known. */
    public Object getValueForNode(Object node) {
        Node n = (Node) node;
        if (n.fValues == null) {
            request(n);
        }
        return n.value(0);
    }

    /** Fetches the data of the nodes and returns when the server has sent them. */
    public void requestData(int[][] descriptions) {
        UISession session = getSession();
        if (session != null && descriptions != null && descriptions.length > 0) {
            session.sendBlocking(getId(), "requestData", new Anything(new Object[] {descriptions}));
        }
    }

    protected void request(Node node) {
        if (node.fRequested || !fPending.add(node)) {
            return;
        }
        if (fPending.size() == 1) {
            UISession session = getSession();
            if (session != null) {
                session.addPendingRequestsOwner(this);
            }
        }
    }

    protected boolean isLoaded(Node node) {
        return node.fValues != null;
    }

    protected Object getNodeValue(Node node, int index) {
        if (node.fValues == null) {
            request(node);
        }
        return node.value(index);
    }

    protected void setNodeValue(Node node, int index, Object value) {
        if (node.fValues == null) {
            node.fValues = new Object[index + 1];
        } else if (node.fValues.length <= index) {
            node.fValues = java.util.Arrays.copyOf(node.fValues, index + 1);
        }
        node.fValues[index] = value;
    }

    protected Object getNodeEditable(Node node, int index) {
        return node.fEditables == null || index < 0 || index >= node.fEditables.length ? null : node.fEditables[index];
    }

    /** Sends "requestData" [int[][] descriptions] for the nodes asked for since the last round trip. */
    @Override
    public void addPendingRequests() {
        if (fPending.isEmpty()) {
            return;
        }
        List<int[]> descriptions = new ArrayList<>();
        for (Node node : fPending) {
            node.fRequested = true;
            descriptions.add(getDescriptionForNode(node));
        }
        fPending.clear();
        invokeULC("requestData", new Object[] {descriptions.toArray(new int[0][])});
    }

    // ---- TreeModel

    @Override
    public Object getRoot() {
        return fRoot;
    }

    @Override
    public Object getChild(Object parent, int index) {
        Node p = (Node) parent;
        return p.fChildren == null || index < 0 || index >= p.fChildren.size() ? null : p.fChildren.get(index);
    }

    @Override
    public int getChildCount(Object parent) {
        Node p = (Node) parent;
        if (p.fChildren == null) {
            request(p);
            return 0;
        }
        return p.fChildren.size();
    }

    @Override
    public boolean isLeaf(Object node) {
        Node n = (Node) node;
        if (n.fChildren == null) {
            request(n);
            return false;
        }
        return n.fChildren.isEmpty();
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        Node p = (Node) parent;
        return p == null || p.fChildren == null ? -1 : p.fChildren.indexOf(child);
    }

    /** An edited node: kept and sent to the server. */
    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        Node node = (Node) path.getLastPathComponent();
        setNodeValue(node, 0, newValue);
        invokeULC("valueForPathChanged", new Object[] {getDescriptionForNode(node), newValue});
        nodeChanged(node);
    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
        fListeners.add(TreeModelListener.class, l);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        fListeners.remove(TreeModelListener.class, l);
    }

    // ---- events

    protected void nodeChanged(Node node) {
        if (node.fParent == null) {
            fireNodesChanged(node, null);
        } else {
            fireNodesChanged(node.fParent, new int[] {node.fParent.fChildren.indexOf(node)});
        }
    }

    protected void fireNodesChanged(Node parent, int[] childIndices) {
        TreeModelEvent e = event(parent, childIndices, null);
        for (TreeModelListener l : listeners()) {
            l.treeNodesChanged(e);
        }
    }

    protected void fireNodesInserted(Node parent, int[] childIndices) {
        TreeModelEvent e = event(parent, childIndices, null);
        for (TreeModelListener l : listeners()) {
            l.treeNodesInserted(e);
        }
    }

    protected void fireNodesRemoved(Node parent, int[] childIndices, Object[] children) {
        TreeModelEvent e = new TreeModelEvent(this, getPath(parent), childIndices, children);
        for (TreeModelListener l : listeners()) {
            l.treeNodesRemoved(e);
        }
    }

    protected void nodeStructureChanged(Node node) {
        TreeModelEvent e = new TreeModelEvent(this, getPath(node));
        for (TreeModelListener l : listeners()) {
            l.treeStructureChanged(e);
        }
    }

    private TreeModelEvent event(Node parent, int[] childIndices, Object[] children) {
        if (childIndices == null) {
            return new TreeModelEvent(this, getPath(parent), null, null);
        }
        Object[] c = children;
        if (c == null) {
            c = new Object[childIndices.length];
            for (int i = 0; i < c.length; i++) {
                c[i] = getChild(parent, childIndices[i]);
            }
        }
        return new TreeModelEvent(this, getPath(parent), childIndices, c);
    }

    private TreeModelListener[] listeners() {
        TreeModelListener[] l = fListeners.getListeners(TreeModelListener.class);
        TreeModelListener[] reversed = new TreeModelListener[l.length];
        for (int i = 0; i < l.length; i++) {
            reversed[i] = l[l.length - 1 - i];
        }
        return reversed;
    }
}
