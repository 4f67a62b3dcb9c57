// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * The table of a {@link JTableTree}: one row a visible tree row. The tree column is painted by
 * the {@link TreeColumnCellRenderer}; a press on its handle area goes to the tree (expands or
 * collapses the node).
 */
public class TableTreeTable extends JTable {

    private static final long serialVersionUID = 1L;

    private final JTableTree fTableTree;
    private final TableTreeTree fTree;
    private TableTreeModel fTableTreeModel;
    private final TreeColumnCellRenderer fTreeColumnCellRenderer;
    private boolean fIgnoreDrags;

    public TableTreeTable(JTableTree tableTree, TableTreeModel model, TableTreeTree tree) {
        super();
        fTableTree = tableTree;
        fTree = tree;
        setAutoCreateColumnsFromModel(false);
        fTreeColumnCellRenderer = createTreeColumnCellRenderer();
        setModel(model);
    }

    @Override
    protected TableColumnModel createDefaultColumnModel() {
        return new TableTreeColumnModel();
    }

    protected TreeColumnCellRenderer createTreeColumnCellRenderer() {
        return new TreeColumnCellRenderer(fTree);
    }

    public JTableTree getTableTree() {
        return fTableTree;
    }

    public TableTreeTree getTree() {
        return fTree;
    }

    public TableTreeModel getTableTreeModel() {
        return fTableTreeModel;
    }

    /**
     * Takes the table tree model; subclasses install the table model that shows its rows.
     */
    public void setModel(TableTreeModel model) {
        fTableTreeModel = model;
    }

    protected boolean isTreeColumn(int viewColumn) {
        return fTableTreeModel != null && viewColumn >= 0 && viewColumn < getColumnCount()
                && convertColumnIndexToModel(viewColumn) == fTableTreeModel.getTreeColumn();
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = getCellValueRenderer(row, column);
        if (fTreeColumnCellRenderer != null && isTreeColumn(column)) {
            fTreeColumnCellRenderer.setTableCellRenderer(renderer);
            return fTreeColumnCellRenderer;
        }
        return renderer;
    }

    /** The renderer of the cell's value (in the tree column it is shown right of the handle). */
    protected TableCellRenderer getCellValueRenderer(int row, int column) {
        return super.getCellRenderer(row, column);
    }

    @Override
    protected void processMouseEvent(MouseEvent event) {
        if (event.getID() == MouseEvent.MOUSE_RELEASED) {
            fIgnoreDrags = false;
        }
        int column = columnAtPoint(event.getPoint());
        int row = rowAtPoint(event.getPoint());
        if (fTree != null && row >= 0 && isTreeColumn(column)) {
            Rectangle cell = getCellRect(row, column, false);
            int offset = fTree.getTableCellOffset(row);
            if (event.getX() < cell.x + offset) {
                fTree.setRowHeight(getRowHeight(row));
                Rectangle treeRow = fTree.getRowBounds(row);
                if (treeRow != null) {
                    fTree.dispatchEvent(new MouseEvent(fTree, event.getID(), event.getWhen(), event.getModifiers(),
                            event.getX() - cell.x, treeRow.y + event.getY() - cell.y, event.getClickCount(),
                            event.isPopupTrigger()));
                    if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                        fIgnoreDrags = true;
                    }
                    return;
                }
            }
        }
        super.processMouseEvent(event);
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent event) {
        if (fIgnoreDrags && event.getID() == MouseEvent.MOUSE_DRAGGED) {
            return;
        }
        super.processMouseMotionEvent(event);
    }
}
