// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The client half of a server table; its basic object is a {@link BasicTable}. The server sets
 * the model ({@link UITableModelAdapter}), column model, selection model, header and the look;
 * cell renderer and editor components may come cell by cell
 * ({@link #setCellRendererComponents}, {@link #setCellEditorComponents}). A double click on a
 * cell is an action event when the server listens to "action".
 */
public class UITable extends UIAbstractTable {

    protected UITableHeader fTableHeader;
    private UITableModelAdapter fModel;
    private UITableColumnModel fColumnModel;
    private UIListSelectionModel fSelectionModel;
    private final TableCache fRendererComponents = new TableCache();
    private final TableCache fEditorComponents = new TableCache();
    private final Set<Integer> fServerEditorColumns = new HashSet<>();
    private UserInteractionMonitor fUserInteractionMonitor;

    /** The Swing table of a {@link UITable}. */
    public static class BasicTable extends JTable implements IPendingRequestsOwner {
        private static final long serialVersionUID = 1L;

        private final UITable fUITable;

        public BasicTable(UITable table) {
            super();
            fUITable = table;
            setAutoCreateColumnsFromModel(false);
        }

        public UITable getUITable() {
            return fUITable;
        }

        public UISession getSession() {
            return fUITable.getSession();
        }

        /**
         * A column whose renderers come from the server gets the renderer component sent for the
         * cell (a pending one while it is not known).
         */
        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            TableColumn tableColumn = getColumnModel().getColumn(column);
            if (fUITable != null && tableColumn.getCellRenderer() == SERVER_SIDE_RENDERER) {
                return fUITable.getCellRendererComponent(row, tableColumn.getModelIndex());
            }
            return super.getCellRenderer(row, column);
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            TableColumn tableColumn = getColumnModel().getColumn(column);
            if (fUITable != null && tableColumn.getCellEditor() == null
                    && fUITable.fServerEditorColumns.contains(tableColumn.getModelIndex())) {
                return fUITable.getCellEditorComponent(row, tableColumn.getModelIndex());
            }
            return super.getCellEditor(row, column);
        }

        /** The header renderer the server set for the column, else the header's default one. */
        public TableCellRenderer getHeaderRenderer(int column) {
            TableColumn tableColumn = getColumnModel().getColumn(column);
            if (tableColumn instanceof UITableColumn.BasicTableColumn
                    && ((UITableColumn.BasicTableColumn) tableColumn).getServerHeaderRenderer() != null) {
                return ((UITableColumn.BasicTableColumn) tableColumn).getServerHeaderRenderer();
            }
            return getTableHeader() != null ? getTableHeader().getDefaultRenderer() : null;
        }

        @Override
        protected void processMouseEvent(MouseEvent event) {
            if (fUITable != null && fUITable.isBlockedByDragGestureRecognizer(event)) {
                return;
            }
            super.processMouseEvent(event);
            if (fUITable != null && event.getID() == MouseEvent.MOUSE_CLICKED && event.getClickCount() == 2
                    && SwingUtilities.isLeftMouseButton(event) && !isEditing() && rowAtPoint(event.getPoint()) >= 0
                    && fUITable.isOptionalEventEnabled("action")) {
                fUITable.fireActionPerformedULC(null, event.getModifiers());
            }
        }

        @Override
        protected void processMouseMotionEvent(MouseEvent event) {
            if (fUITable != null && fUITable.isBlockedByDragGestureRecognizer(event)) {
                return;
            }
            super.processMouseMotionEvent(event);
        }

        /** Hands on to the model, which asks the server for the rows it misses. */
        @Override
        public void addPendingRequests() {
            if (getModel() instanceof IPendingRequestsOwner) {
                ((IPendingRequestsOwner) getModel()).addPendingRequests();
            }
        }

        /** The viewport the table is shown in, or null. */
        public JViewport getViewport() {
            Container parent = getParent();
            return parent instanceof JViewport ? (JViewport) parent : null;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicTable(this);
    }

    public BasicTable getBasicTable() {
        return (BasicTable) getBasicObject();
    }

    @Override
    public JTable getTable() {
        return getBasicTable();
    }

    // ---- models set by the server

    public UITableModelAdapter getModel() {
        return fModel;
    }

    public void setModel(UITableModelAdapter model) {
        if (fModel != null) {
            fModel.removeServerTableModelListener(fRendererComponents);
            fModel.removeServerTableModelListener(fEditorComponents);
        }
        fModel = model;
        fRendererComponents.clear();
        fEditorComponents.clear();
        if (model != null) {
            model.addServerTableModelListener(fRendererComponents);
            model.addServerTableModelListener(fEditorComponents);
            getBasicTable().setModel(model);
        }
    }

    public UITableColumnModel getColumnModel() {
        return fColumnModel;
    }

    public void setColumnModel(UITableColumnModel columnModel) {
        fColumnModel = columnModel;
        if (columnModel != null) {
            javax.swing.table.TableColumnModel model = columnModel.getBasicTableColumnModel();
            getBasicTable().setColumnModel(model);
            // the table registers last, so it is the first listener the model lists
            model.removeColumnModelListener(getBasicTable());
            model.addColumnModelListener(getBasicTable());
        }
    }

    public UIListSelectionModel getSelectionModel() {
        return fSelectionModel;
    }

    public void setSelectionModel(UIListSelectionModel selectionModel) {
        if (fUserInteractionMonitor != null && fSelectionModel != null) {
            fUserInteractionMonitor.removeUserInteractionListener(fSelectionModel);
        }
        fSelectionModel = selectionModel;
        if (selectionModel != null) {
            getBasicTable().setSelectionModel(selectionModel);
            if (fUserInteractionMonitor != null) {
                fUserInteractionMonitor.addUserInteractionListener(selectionModel);
            }
        }
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        fUserInteractionMonitor = createUserInteractionMonitor();
        if (fUserInteractionMonitor != null) {
            fUserInteractionMonitor.addMonitoredComponent(getBasicTable());
            if (fSelectionModel != null) {
                fUserInteractionMonitor.addUserInteractionListener(fSelectionModel);
            }
        }
    }

    /** Watches the user's input on the table; the selection model merges its events until the end. */
    protected UserInteractionMonitor createUserInteractionMonitor() {
        return new UserInteractionMonitor();
    }

    public UITableHeader getTableHeader() {
        return fTableHeader;
    }

    public void setTableHeader(UITableHeader tableHeader) {
        fTableHeader = tableHeader;
        BasicTable table = getBasicTable();
        table.setTableHeader(tableHeader == null ? null : tableHeader.getBasicTableHeader());
        if (tableHeader != null) {
            tableHeader.setTable(this);
        }
        JViewport viewport = table.getViewport();
        if (viewport != null && viewport.getParent() instanceof JScrollPane
                && ((JScrollPane) viewport.getParent()).getViewport() == viewport) {
            ((JScrollPane) viewport.getParent()).setColumnHeaderView(table.getTableHeader());
        }
    }

    /** The id of the column proxy shown at the view column. */
    public int getColumnOid(int viewColumn) {
        TableColumn column = getBasicTable().getColumnModel().getColumn(viewColumn);
        return column instanceof UITableColumn.BasicTableColumn
                ? ((UITableColumn.BasicTableColumn) column).getUITableColumn().getId() : -1;
    }

    // ---- renderer and editor components cell by cell

    /**
     * Renderer components of cells: {@code range} holds pairs of first and last row,
     * {@code columns} model indices, the list one entry a row (in range order), each a list of
     * {@link IRendererComponent}s of the columns. Those columns render cell by cell from then on.
     */
    public void setCellRendererComponents(int[] range, int[] columns, List rendererList) {
        store(fRendererComponents, range, columns, rendererList);
        for (int c : columns) {
            for (TableColumn column : columnsOfModelIndex(c)) {
                if (column.getCellRenderer() == null) {
                    column.setCellRenderer(SERVER_SIDE_RENDERER);
                }
            }
        }
        getBasicTable().repaint();
    }

    /** Editor components of cells, as {@link #setCellRendererComponents} ({@link IEditorComponent}s). */
    public void setCellEditorComponents(int[] range, int[] columns, List cellEditorList) {
        store(fEditorComponents, range, columns, cellEditorList);
        for (int c : columns) {
            fServerEditorColumns.add(c);
        }
    }

    private static void store(TableCache cache, int[] range, int[] columns, List list) {
        int index = 0;
        for (int r = 0; r + 1 < range.length; r += 2) {
            for (int row = range[r]; row <= range[r + 1]; row++, index++) {
                Object entry = list == null || index >= list.size() ? null : list.get(index);
                Object[] components = entry instanceof List ? ((List<?>) entry).toArray()
                        : entry instanceof Object[] ? (Object[]) entry : new Object[] {entry};
                for (int c = 0; c < columns.length; c++) {
                    cache.setValueAt(c < components.length ? components[c] : null, row, columns[c]);
                }
            }
        }
    }

    private java.util.List<TableColumn> columnsOfModelIndex(int modelIndex) {
        java.util.List<TableColumn> result = new java.util.ArrayList<>();
        javax.swing.table.TableColumnModel model = getBasicTable().getColumnModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            if (model.getColumn(i).getModelIndex() == modelIndex) {
                result.add(model.getColumn(i));
            }
        }
        return result;
    }

    TableCellRenderer getCellRendererComponent(int row, int modelColumn) {
        Object component = fRendererComponents.getValueAt(row, modelColumn);
        if (component instanceof IRendererComponent) {
            TableCellRenderer renderer = ((IRendererComponent) component).getTableCellRenderer();
            if (renderer != null) {
                return renderer;
            }
        }
        if (!fRendererComponents.contains(row, modelColumn)) {
            return PENDING_RENDERER;
        }
        return getBasicTable().getDefaultRenderer(Object.class);
    }

    TableCellEditor getCellEditorComponent(int row, int modelColumn) {
        Object component = fEditorComponents.getValueAt(row, modelColumn);
        if (component instanceof IEditorComponent) {
            TableCellEditor editor = ((IEditorComponent) component).getTableCellEditor();
            if (editor != null) {
                return editor;
            }
        }
        if (!fEditorComponents.contains(row, modelColumn)) {
            return new PendingCellEditorComponent();
        }
        return getBasicTable().getDefaultEditor(Object.class);
    }

    private static final PendingCellRendererComponent PENDING_RENDERER = new PendingCellRendererComponent();

    /** Scrolls the cell (view indices) into view. */
    public void scrollCellToVisible(int row, int column) {
        BasicTable table = getBasicTable();
        table.scrollRectToVisible(table.getCellRect(row, Math.max(0, column), true));
    }

    // ---- look set by the server

    public void setRowHeight(int rowHeight) {
        if (rowHeight > 0) {
            getBasicTable().setRowHeight(rowHeight);
        }
    }

    public void setRowMargin(int rowMargin) {
        getBasicTable().setRowMargin(rowMargin);
    }

    public void setGridColor(java.awt.Color color) {
        getBasicTable().setGridColor(color);
    }

    public void setShowHorizontalLines(boolean show) {
        getBasicTable().setShowHorizontalLines(show);
    }

    public void setShowVerticalLines(boolean show) {
        getBasicTable().setShowVerticalLines(show);
    }

    public void setSelectionBackground(java.awt.Color color) {
        getBasicTable().setSelectionBackground(color);
    }

    public void setSelectionForeground(java.awt.Color color) {
        getBasicTable().setSelectionForeground(color);
    }

    public void setAutoResizeMode(int mode) {
        getBasicTable().setAutoResizeMode(mode);
    }

    public void setRowSelectionAllowed(boolean allowed) {
        getBasicTable().setRowSelectionAllowed(allowed);
    }

    public void setColumnSelectionAllowed(boolean allowed) {
        getBasicTable().setColumnSelectionAllowed(allowed);
    }

    public void setCellSelectionEnabled(boolean enabled) {
        getBasicTable().setCellSelectionEnabled(enabled);
    }

    public void setFillsViewportHeight(boolean fills) {
        getBasicTable().setFillsViewportHeight(fills);
    }
}
