// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.tabletree.TableTreeColumnModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;

/**
 * The client half of a server table column model; its basic object is the Swing column model. The
 * server adds, removes and moves {@link UITableColumn}s; a column the user moves is reported as
 * dirty data (state "columns": the columns in view order).
 */
public class UITableColumnModel extends UIProxy {

    private final List<UITableColumn> fColumns = new ArrayList<>();

    /**
     * Follows the columns the user moves and sends their new order.
     */
    public static class ColumnOrderHandler implements TableColumnModelListener, IDirtyDataOwner {
        private final UITableColumnModel fModel;

        public ColumnOrderHandler(UITableColumnModel model) {
            fModel = model;
        }

        public UISession getSession() {
            return fModel.getSession();
        }

        @Override
        public void columnMoved(TableColumnModelEvent event) {
            if (!getSession().isHandlingRequest()) {
                getSession().addDirtyDataOwner(this);
            }
            handleColumnMoved(event.getFromIndex(), event.getToIndex());
        }

        /** Keeps the column list in the view order. */
        public void handleColumnMoved(int fromIndex, int toIndex) {
            List<UITableColumn> columns = fModel.fColumns;
            if (fromIndex == toIndex || fromIndex < 0 || fromIndex >= columns.size() || toIndex < 0
                    || toIndex >= columns.size()) {
                return;
            }
            columns.add(toIndex, columns.remove(fromIndex));
        }

        @Override
        public void flushDirtyData() {
            fModel.updateStateULC("columns", new ArrayList<Object>(fModel.fColumns));
        }

        @Override
        public void columnAdded(TableColumnModelEvent e) {
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e) {
        }

        @Override
        public void columnMarginChanged(ChangeEvent e) {
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e) {
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        TableTreeColumnModel model = new TableTreeColumnModel();
        model.addColumnModelListener(createColumnOrderHandler());
        return model;
    }

    protected ColumnOrderHandler createColumnOrderHandler() {
        return new ColumnOrderHandler(this);
    }

    public TableTreeColumnModel getBasicTableColumnModel() {
        return (TableTreeColumnModel) getBasicObject();
    }

    // ---- state set by the server

    public void addColumn(UITableColumn column) {
        fColumns.add(column);
        getBasicTableColumnModel().addColumn(column.getBasicTableColumn());
    }

    public void removeColumn(UITableColumn column) {
        int index = fColumns.indexOf(column);
        if (index >= 0) {
            fColumns.remove(index);
            getBasicTableColumnModel().removeColumn(column.getBasicTableColumn());
        }
    }

    public void moveColumn(int fromIndex, int toIndex) {
        getBasicTableColumnModel().moveColumn(fromIndex, toIndex);
    }

    public void setColumnMargin(int margin) {
        getBasicTableColumnModel().setColumnMargin(margin);
    }

    public void setColumnSelectionAllowed(boolean allowed) {
        getBasicTableColumnModel().setColumnSelectionAllowed(allowed);
    }

    public void setSelectionModel(UIListSelectionModel selectionModel) {
        getBasicTableColumnModel().setSelectionModel(selectionModel);
    }

    // ---- columns in view order

    public int getColumnCount() {
        return fColumns.size();
    }

    public UITableColumn getColumn(int index) {
        return fColumns.get(index);
    }

    /** The proxy of a Swing column of this model, or null. */
    public UITableColumn getColumn(TableColumn column) {
        for (UITableColumn c : fColumns) {
            if (c.getBasicObject() == column) {
                return c;
            }
        }
        return null;
    }
}
