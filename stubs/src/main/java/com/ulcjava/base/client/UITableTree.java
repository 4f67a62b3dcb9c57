// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;
import com.ulcjava.base.client.tabletree.TableTreeCellRendererAdapter;
import com.ulcjava.base.client.tabletree.TableTreeModel;
import com.ulcjava.base.client.tabletree.TableTreeModelEvent;
import com.ulcjava.base.client.tabletree.TableTreeModelListener;
import com.ulcjava.base.client.tabletree.TableTreeTable;
import com.ulcjava.base.client.tabletree.TableTreeTree;
import com.ulcjava.base.shared.ICallable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JTable;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

/**
 * The client half of a server table tree; its basic object is a {@link BasicTableTree}. The
 * server sets the model ({@link UITableTreeModelAdapter}), the column model, the row selection
 * model, the header and the look; renderer and editor components may come node by node
 * ({@link #setCellRendererComponents}, {@link #setCellEditorComponents}).
 */
public class UITableTree extends UIAbstractTable {

    private UITableTreeModelAdapter fModel;
    private UITableColumnModel fColumnModel;
    private UIListSelectionModel fSelectionModel;
    private UITableHeader fTableHeader;
    private final Map<Object, Map<Integer, Object>> fRendererComponents = new WeakHashMap<>();
    private final Map<Object, Map<Integer, Object>> fEditorComponents = new WeakHashMap<>();
    private final Set<Integer> fServerEditorColumns = new HashSet<>();

    /** The Swing component of a {@link UITableTree}. */
    public static class BasicTableTree extends JTableTree implements IPendingRequestsOwner {
        private static final long serialVersionUID = 1L;

        private final UITableTree fUITableTree;

        public BasicTableTree(UITableTree tableTree) {
            super();
            fUITableTree = tableTree;
        }

        public UITableTree getUITableTree() {
            return fUITableTree;
        }

        @Override
        protected TableTreeTable createTableTreeTable(JTableTree tableTree, TableTreeModel model, TableTreeTree tree) {
            return new BasicTableTreeTable(this, tableTree, model, tree);
        }

        @Override
        public BasicTableTreeTable getBasicTable() {
            return (BasicTableTreeTable) super.getBasicTable();
        }

        /** Hands on to the model, which asks the server for the nodes it misses. */
        @Override
        public void addPendingRequests() {
            if (getModel() instanceof IPendingRequestsOwner) {
                ((IPendingRequestsOwner) getModel()).addPendingRequests();
            }
        }
    }

    /** The table of a {@link BasicTableTree}. */
    public static class BasicTableTreeTable extends TableTreeTable implements IPendingRequestsOwner {
        private static final long serialVersionUID = 1L;

        private final BasicTableTree fOwner;

        public BasicTableTreeTable(BasicTableTree owner, JTableTree tableTree, TableTreeModel model, TableTreeTree tree) {
            super(tableTree, model, tree);
            fOwner = owner;
        }

        public BasicTableTree getBasicTableTree() {
            return fOwner;
        }

        public UISession getSession() {
            return fOwner.getUITableTree().getSession();
        }

        /** Shows the model through a {@link TableModelAdapter} that follows the model and the tree. */
        @Override
        public void setModel(TableTreeModel model) {
            TableTreeTree tree = getTree();
            if (getModel() instanceof TableModelAdapter) {
                TableModelAdapter old = (TableModelAdapter) getModel();
                if (getTableTreeModel() != null) {
                    getTableTreeModel().removeTableTreeModelListener(old);
                }
                tree.removeTreeWillExpandListener(old);
                tree.removeTreeExpansionListener(old);
                tree.removePropertyChangeListener("rootVisible", old);
            }
            super.setModel(model);
            if (model == null) {
                return;
            }
            TableModelAdapter adapter = new TableModelAdapter(model);
            model.addTableTreeModelListener(adapter);
            tree.addTreeWillExpandListener(adapter);
            tree.addTreeExpansionListener(adapter);
            tree.addPropertyChangeListener("rootVisible", adapter);
            setModel(adapter);
        }

        @Override
        protected TableCellRenderer getCellValueRenderer(int row, int column) {
            TableColumn tableColumn = getColumnModel().getColumn(column);
            UITableTree owner = fOwner == null ? null : fOwner.getUITableTree();
            if (owner != null && tableColumn.getCellRenderer() == SERVER_SIDE_RENDERER) {
                return owner.getCellRendererComponent(getTree().getPathForRow(row), tableColumn.getModelIndex());
            }
            return super.getCellValueRenderer(row, column);
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            TableColumn tableColumn = getColumnModel().getColumn(column);
            UITableTree owner = fOwner == null ? null : fOwner.getUITableTree();
            if (owner != null && tableColumn.getCellEditor() == null
                    && owner.fServerEditorColumns.contains(tableColumn.getModelIndex())) {
                return owner.getCellEditorComponent(getTree().getPathForRow(row), tableColumn.getModelIndex());
            }
            return super.getCellEditor(row, column);
        }

        @Override
        protected void processMouseEvent(MouseEvent event) {
            if (fOwner != null && fOwner.getUITableTree().isBlockedByDragGestureRecognizer(event)) {
                return;
            }
            super.processMouseEvent(event);
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent event) {
            if (fOwner != null && fOwner.getUITableTree().isBlockedByDragGestureRecognizer(event)) {
                return;
            }
            super.processMouseMotionEvent(event);
        }

        @Override
        public void addPendingRequests() {
            fOwner.addPendingRequests();
        }

        /**
         * The table model of a table tree: one row a visible node of the tree. It follows the
         * model's changes and the tree's expansion.
         */
        public class TableModelAdapter extends AbstractTableModel
                implements TableTreeModelListener, TreeWillExpandListener, TreeExpansionListener, PropertyChangeListener {
            private static final long serialVersionUID = 1L;

            private final TableTreeModel fAdaptee;

            public TableModelAdapter(TableTreeModel adaptee) {
                fAdaptee = adaptee;
            }

            private Object nodeOfRow(int row) {
                TreePath path = getTree().getPathForRow(row);
                return path == null ? null : path.getLastPathComponent();
            }

            @Override
            public int getRowCount() {
                return getTree().getRowCount();
            }

            @Override
            public int getColumnCount() {
                return fAdaptee == null ? 0 : fAdaptee.getColumnCount();
            }

            @Override
            public String getColumnName(int column) {
                return fAdaptee == null ? "" : fAdaptee.getColumnName(column);
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return fAdaptee == null ? Object.class : fAdaptee.getColumnClass(column);
            }

            @Override
            public Object getValueAt(int row, int column) {
                Object node = nodeOfRow(row);
                return node == null || fAdaptee == null ? null : fAdaptee.getValueAt(node, column);
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                Object node = nodeOfRow(row);
                return node != null && fAdaptee != null && fAdaptee.isCellEditable(node, column);
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                Object node = nodeOfRow(row);
                if (node != null && fAdaptee != null) {
                    fAdaptee.setValueAt(value, node, column);
                }
            }

            @Override
            public void tableTreeStructureChanged(TableTreeModelEvent event) {
                fireTableStructureChanged();
            }

            @Override
            public void tableTreeNodeStructureChanged(TableTreeModelEvent event) {
                fireTableDataChanged();
            }

            @Override
            public void tableTreeNodesInserted(TableTreeModelEvent event) {
                fireTableDataChanged();
            }

            @Override
            public void tableTreeNodesRemoved(TableTreeModelEvent event) {
                fireTableDataChanged();
            }

            @Override
            public void tableTreeNodesChanged(TableTreeModelEvent event) {
                if (getRowCount() > 0) {
                    fireTableRowsUpdated(0, getRowCount() - 1);
                }
            }

            @Override
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
            }

            @Override
            public void treeExpanded(TreeExpansionEvent event) {
                expansionChanged();
            }

            @Override
            public void treeCollapsed(TreeExpansionEvent event) {
                expansionChanged();
            }

            private void expansionChanged() {
                if (isEditing()) {
                    getCellEditor().cancelCellEditing();
                }
                fireTableDataChanged();
            }

            @Override
            public void propertyChange(PropertyChangeEvent event) {
                fireTableDataChanged();
            }
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicTableTree(this);
    }

    public BasicTableTree getBasicTableTree() {
        return (BasicTableTree) getBasicObject();
    }

    @Override
    public JTable getTable() {
        return getBasicTableTree().getBasicTable();
    }

    // ---- state set by the server

    public UITableTreeModelAdapter getModel() {
        return fModel;
    }

    public void setModel(UITableTreeModelAdapter model) {
        fModel = model;
        fRendererComponents.clear();
        fEditorComponents.clear();
        getBasicTableTree().setModel(model);
    }

    public UITableColumnModel getColumnModel() {
        return fColumnModel;
    }

    public void setColumnModel(UITableColumnModel columnModel) {
        fColumnModel = columnModel;
        if (columnModel != null) {
            getBasicTableTree().setColumnModel(columnModel.getBasicTableColumnModel());
        }
    }

    public void setSelectionModel(UIListSelectionModel selectionModel) {
        fSelectionModel = selectionModel;
        if (selectionModel != null) {
            getTable().setSelectionModel(selectionModel);
        }
    }

    public UIListSelectionModel getSelectionModel() {
        return fSelectionModel;
    }

    public void setTableTreeHeader(UITableHeader tableHeader) {
        setTableHeader(tableHeader);
    }

    public void setTableHeader(UITableHeader tableHeader) {
        fTableHeader = tableHeader;
        getBasicTableTree().setTableHeader(tableHeader == null ? null : tableHeader.getBasicTableHeader());
        if (tableHeader != null) {
            tableHeader.setTable(this);
        }
    }

    public UITableHeader getTableHeader() {
        return fTableHeader;
    }

    public void setRootVisible(boolean rootVisible) {
        getBasicTableTree().setRootVisible(rootVisible);
    }

    public void setShowsRootHandles(boolean showsRootHandles) {
        getBasicTableTree().setShowsRootHandles(showsRootHandles);
    }

    public void setRowHeight(int rowHeight) {
        if (rowHeight > 0) {
            getTable().setRowHeight(rowHeight);
            getBasicTableTree().getBasicTree().setRowHeight(rowHeight);
        }
    }

    /** Expands the node the description names. */
    public void expandPath(int[] description) {
        TreePath path = fModel == null ? null : fModel.getPathForDescription(description);
        if (path != null) {
            getBasicTableTree().expandPath(path);
        }
    }

    /** Collapses the node the description names. */
    public void collapsePath(int[] description) {
        TreePath path = fModel == null ? null : fModel.getPathForDescription(description);
        if (path != null) {
            getBasicTableTree().collapsePath(path);
        }
    }

    /** The id of the column proxy shown at the view column. */
    public int getColumnOid(int viewColumn) {
        TableColumn column = getTable().getColumnModel().getColumn(viewColumn);
        return column instanceof UITableColumn.BasicTableColumn
                ? ((UITableColumn.BasicTableColumn) column).getUITableColumn().getId() : -1;
    }

    // ---- renderer and editor components node by node

    /**
     * Renderer components ({@link IRendererComponent}) of the column (by its id) for the nodes
     * the descriptions name; that column renders node by node from then on.
     */
    public void setCellRendererComponents(int columnOid, int[][] descriptions, List rendererList) {
        int modelIndex = store(fRendererComponents, columnOid, descriptions, rendererList);
        if (modelIndex >= 0) {
            for (int i = 0; i < getTable().getColumnCount(); i++) {
                TableColumn column = getTable().getColumnModel().getColumn(i);
                if (column.getModelIndex() == modelIndex && column.getCellRenderer() == null) {
                    column.setCellRenderer(SERVER_SIDE_RENDERER);
                }
            }
            getTable().repaint();
        }
    }

    /** Editor components ({@link IEditorComponent}) of the column for the nodes, as renderers. */
    public void setCellEditorComponents(int columnOid, int[][] descriptions, List cellEditorList) {
        int modelIndex = store(fEditorComponents, columnOid, descriptions, cellEditorList);
        if (modelIndex >= 0) {
            fServerEditorColumns.add(modelIndex);
        }
    }

    private int store(Map<Object, Map<Integer, Object>> cache, int columnOid, int[][] descriptions, List list) {
        ICallable column = getSession() == null ? null : getSession().getRegistry().find(columnOid);
        if (!(column instanceof UITableColumn) || fModel == null) {
            return -1;
        }
        int modelIndex = ((UITableColumn) column).getBasicTableColumn().getModelIndex();
        for (int i = 0; i < descriptions.length; i++) {
            TreePath path = fModel.getPathForDescription(descriptions[i]);
            if (path != null) {
                cache.computeIfAbsent(path.getLastPathComponent(), k -> new HashMap<>())
                        .put(modelIndex, list == null || i >= list.size() ? null : list.get(i));
            }
        }
        return modelIndex;
    }

    TableCellRenderer getCellRendererComponent(TreePath path, int modelColumn) {
        Map<Integer, Object> components = path == null ? null : fRendererComponents.get(path.getLastPathComponent());
        Object component = components == null ? null : components.get(modelColumn);
        if (component instanceof IRendererComponent) {
            TableTreeCellRenderer tableTreeRenderer = ((IRendererComponent) component).getTableTreeCellRenderer();
            if (tableTreeRenderer != null) {
                return new TableTreeCellRendererAdapter(tableTreeRenderer, getBasicTableTree());
            }
            TableCellRenderer renderer = ((IRendererComponent) component).getTableCellRenderer();
            if (renderer != null) {
                return renderer;
            }
        }
        if (components == null || !components.containsKey(modelColumn)) {
            return PENDING_RENDERER;
        }
        return getTable().getDefaultRenderer(Object.class);
    }

    TableCellEditor getCellEditorComponent(TreePath path, int modelColumn) {
        Map<Integer, Object> components = path == null ? null : fEditorComponents.get(path.getLastPathComponent());
        Object component = components == null ? null : components.get(modelColumn);
        if (component instanceof IEditorComponent) {
            TableCellEditor editor = ((IEditorComponent) component).getTableCellEditor();
            if (editor != null) {
                return editor;
            }
        }
        if (components == null || !components.containsKey(modelColumn)) {
            return new PendingCellEditorComponent();
        }
        return getTable().getDefaultEditor(Object.class);
    }

    private static final PendingCellRendererComponent PENDING_RENDERER = new PendingCellRendererComponent();
}
