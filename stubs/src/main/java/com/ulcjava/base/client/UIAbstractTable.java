// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.dnd.AbstractDragGestureListener;
import com.ulcjava.base.client.dnd.AbstractDragSourceListener;
import com.ulcjava.base.client.dnd.AbstractDropTargetListener;
import com.ulcjava.base.client.dnd.AbstractResetableIterator;
import com.ulcjava.base.client.dnd.DefaultDragGestureRecognizer;
import com.ulcjava.base.client.dnd.DefaultDragSourceListener;
import com.ulcjava.base.client.dnd.DnDTableData;
import com.ulcjava.base.client.dnd.DnDUtilities;
import com.ulcjava.base.client.dnd.DragImage;
import com.ulcjava.base.client.dnd.IDnDData;
import com.ulcjava.base.client.dnd.UITransferHandlerAdapter;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * What tables and table trees share: drag and drop (a drag carries the selected cells as
 * {@link DnDTableData}, a drop reports the cell under the pointer), the popup menu and the marker
 * renderer of columns whose cells get their renderers from the server.
 */
public abstract class UIAbstractTable extends UIComponent {

    /** Renderer of a column whose cell renderers the server sends cell by cell. */
    public static final TableCellRenderer SERVER_SIDE_RENDERER = new ServerSideRenderer();

    private UITransferHandlerAdapter fTransferHandlerAdapter;
    private DragGestureRecognizer fDragGestureRecognizer;
    private final PopupMenuTrigger fPopupMenuTrigger = new PopupMenuTrigger(this);

    /** The Swing table that shows the cells. */
    public abstract JTable getTable();

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        fPopupMenuTrigger.install(this::getTable);
    }

    // ---- popup menu

    /** The popup menu is kept and shown by this table's own {@link PopupMenuTrigger}. */
    @Override
    public void setComponentPopupMenu(UIPopupMenu popupMenu) {
        fPopupMenuTrigger.setPopupMenu(popupMenu);
        fPopupMenuTrigger.install(this::getTable);
    }

    @Override
    public UIPopupMenu getComponentPopupMenu() {
        return fPopupMenuTrigger.getPopupMenu();
    }

    @Override
    protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
        return fPopupMenuTrigger.getPopupMenu();
    }

    /** Called before the menu shows: a press outside the selection selects the cell under it. */
    @Override
    protected void prepareComponentForPopupMenu(UIPopupMenu menu, MouseEvent event) {
        JTable table = getTable();
        int row = table.rowAtPoint(event.getPoint());
        int column = table.columnAtPoint(event.getPoint());
        if (row >= 0 && column >= 0 && !table.isCellSelected(row, column)) {
            table.changeSelection(row, column, false, false);
        }
    }

    // ---- drag and drop

    /**
     * Drags start when the table's drag is enabled (and a transfer handler is set).
     */
    public void setDragEnabled(boolean enabled) {
        if (!enabled || !GraphicsEnvironment.isHeadless()) {
            getTable().setDragEnabled(enabled);
        }
    }

    /**
     * The server's transfer handler: the table becomes a drop target and a drag source with its
     * actions.
     */
    public void setTransferHandler(UITransferHandlerAdapter transferHandlerAdapter) {
        fTransferHandlerAdapter = transferHandlerAdapter;
        fDragGestureRecognizer = TransferHandlers.install(getTable(), transferHandlerAdapter,
                this::createDropTargetListener, this::createDragSourceListener, this::createDragGestureListener,
                this::createDragGestureRecognizer);
    }

    public UITransferHandlerAdapter getTransferHandlerAdapter() {
        return fTransferHandlerAdapter;
    }

    public DragGestureRecognizer getDragGestureRecognizer() {
        return fDragGestureRecognizer;
    }

    protected DragGestureRecognizer createDragGestureRecognizer(AbstractDragGestureListener dragGestureListener) {
        return new DefaultDragGestureRecognizer(DragSource.getDefaultDragSource(), getTable(),
                getTransferHandlerAdapter().getSourceActions(), dragGestureListener);
    }

    protected AbstractDragSourceListener createDragSourceListener() {
        return new DefaultDragSourceListener(getTransferHandlerAdapter().getSourceActions());
    }

    protected AbstractDragGestureListener createDragGestureListener(AbstractDragSourceListener dragSourceListener) {
        return new TableDragGestureListener(this, dragSourceListener);
    }

    protected AbstractDropTargetListener createDropTargetListener() {
        return new TableDropTargetListener(this, getTransferHandlerAdapter());
    }

    /** Whether the table's drag gesture recognizer takes the mouse event (the table drops it then). */
    protected boolean isBlockedByDragGestureRecognizer(MouseEvent event) {
        return TransferHandlers.isBlocking(fDragGestureRecognizer, event);
    }

    /**
     * The selected cells: the selected rows times the selected columns (all columns when columns
     * are not selected on their own).
     */
    protected static Cell[] getCellsForDragImage(JTable table) {
        int[] rows = table.getSelectedRows();
        int[] columns = selectedColumns(table);
        List<Cell> cells = new ArrayList<>();
        for (int row : rows) {
            for (int column : columns) {
                cells.add(new Cell(row, column));
            }
        }
        return cells.toArray(new Cell[0]);
    }

    static int[] selectedColumns(JTable table) {
        if (table.getColumnSelectionAllowed()) {
            return table.getSelectedColumns();
        }
        int[] all = new int[table.getColumnCount()];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        return all;
    }

    /**
     * The text of the cells: values separated by tabs, rows by new lines.
     */
    static String getText(JTable table, int[] rows, int[] columns) {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < rows.length; r++) {
            if (r > 0) {
                sb.append('\n');
            }
            for (int c = 0; c < columns.length; c++) {
                if (c > 0) {
                    sb.append('\t');
                }
                Object value = rows[r] < table.getRowCount() && columns[c] < table.getColumnCount()
                        ? table.getValueAt(rows[r], columns[c]) : null;
                sb.append(value == null ? "" : value);
            }
        }
        return sb.toString();
    }

    /** A cell by view row and view column. */
    public static class Cell {
        private final int fRow;
        private final int fColumn;

        public Cell(int row, int column) {
            fRow = row;
            fColumn = column;
        }

        public int getRow() {
            return fRow;
        }

        public int getColumn() {
            return fColumn;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).fRow == fRow && ((Cell) o).fColumn == fColumn;
        }

        @Override
        public int hashCode() {
            return Objects.hash(fRow, fColumn);
        }

        @Override
        public String toString() {
            return "[" + fRow + ", " + fColumn + "]";
        }
    }

    /**
     * The renderer components of the selected cells, each at its cell's bounds (for the drag image).
     */
    public static class TableCellRendererComponentIterator extends AbstractResetableIterator {
        private final JTable fTable;

        public TableCellRendererComponentIterator(UIAbstractTable table) {
            super(getCellsForDragImage(table.getTable()));
            fTable = table.getTable();
        }

        @Override
        protected Object calculateResult(Object parameter) {
            Cell cell = (Cell) parameter;
            TableCellRenderer renderer = fTable.getCellRenderer(cell.getRow(), cell.getColumn());
            Component c = fTable.prepareRenderer(renderer, cell.getRow(), cell.getColumn());
            c.setBounds(fTable.getCellRect(cell.getRow(), cell.getColumn(), false));
            return c;
        }
    }

    /**
     * Drags the selected cells of a table as {@link DnDTableData}.
     */
    public static class TableDragGestureListener extends AbstractDragGestureListener {
        private final UIAbstractTable fTable;

        public TableDragGestureListener(UIAbstractTable table, AbstractDragSourceListener dragSourceListener) {
            super(dragSourceListener, table.getSession());
            fTable = table;
        }

        @Override
        public boolean isDragEnabled() {
            return fTable.getTable().getDragEnabled();
        }

        @Override
        public boolean isDragPossibleAt(Point dragOrigin) {
            JTable table = fTable.getTable();
            return table.rowAtPoint(dragOrigin) >= 0 && table.columnAtPoint(dragOrigin) >= 0;
        }

        @Override
        public boolean isInSelection(Point dragOrigin) {
            JTable table = fTable.getTable();
            int row = table.rowAtPoint(dragOrigin);
            int column = table.columnAtPoint(dragOrigin);
            return row >= 0 && column >= 0 && table.isCellSelected(row, column);
        }

        @Override
        protected IDnDData createDragData() {
            JTable table = fTable.getTable();
            int[] rows = table.getSelectedRows();
            int[] columns = selectedColumns(table);
            if (rows.length == 0) {
                return null;
            }
            return new DnDTableData(fTable, rows, columns, getText(table, rows, columns));
        }

        @Override
        protected DragImage createDragImage(Point dragOrigin) {
            return DnDUtilities.createDragImage(dragOrigin, new TableCellRendererComponentIterator(fTable));
        }
    }

    /**
     * Drop target of a table: while dragging over it the cell under the pointer shows selected (the
     * table's selection is kept aside meanwhile); the drop data is the cell under the pointer.
     */
    public static class TableDropTargetListener extends AbstractDropTargetListener {
        private final UIAbstractTable fTable;
        private ListSelectionModel fRowSelectionModel;
        private ListSelectionModel fColumnSelectionModel;
        private final DefaultListSelectionModel fDropRowSelection = new DefaultListSelectionModel();
        private final DefaultListSelectionModel fDropColumnSelection = new DefaultListSelectionModel();

        public TableDropTargetListener(UIAbstractTable table, UITransferHandlerAdapter transferHandlerAdapter) {
            super(transferHandlerAdapter);
            fTable = table;
        }

        @Override
        protected void saveComponentState(Component component) {
            JTable table = fTable.getTable();
            if (fRowSelectionModel != null) {
                return;
            }
            fRowSelectionModel = table.getSelectionModel();
            fColumnSelectionModel = table.getColumnModel().getSelectionModel();
            fDropRowSelection.clearSelection();
            fDropColumnSelection.clearSelection();
            table.setSelectionModel(fDropRowSelection);
            table.getColumnModel().setSelectionModel(fDropColumnSelection);
        }

        @Override
        protected void restoreComponentState(Component component) {
            if (fRowSelectionModel == null) {
                return;
            }
            JTable table = fTable.getTable();
            table.setSelectionModel(fRowSelectionModel);
            table.getColumnModel().setSelectionModel(fColumnSelectionModel);
            fRowSelectionModel = null;
            fColumnSelectionModel = null;
        }

        @Override
        protected void restoreComponentStateForDrop(Component component) {
            restoreComponentState(component);
        }

        @Override
        protected void updateInsertionLocation(Component component, Point location) {
            JTable table = fTable.getTable();
            int row = table.rowAtPoint(location);
            int column = table.columnAtPoint(location);
            if (row < 0) {
                fDropRowSelection.clearSelection();
            } else {
                fDropRowSelection.setSelectionInterval(row, row);
            }
            if (column < 0) {
                fDropColumnSelection.clearSelection();
            } else {
                fDropColumnSelection.setSelectionInterval(column, column);
            }
        }

        @Override
        protected IDnDData createDropData(DropTargetDropEvent event) {
            JTable table = fTable.getTable();
            int row = table.rowAtPoint(event.getLocation());
            int column = table.columnAtPoint(event.getLocation());
            Object value = row >= 0 && column >= 0 ? table.getValueAt(row, column) : null;
            return new DnDTableData(fTable, new int[] {row}, new int[] {column}, value == null ? "" : value.toString());
        }
    }

    private static final class ServerSideRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;
    }
}
