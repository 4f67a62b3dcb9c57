// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * The client half of a server table model. It knows the row and column count the server set and
 * caches the cells the server sent. A cell not yet known reads as null; its row is asked for in
 * the next round trip ("requestData" [firstRow, lastRow], one request a range of rows) and the
 * server answers with {@link #setData}. The server reports its changes with {@link #tableChanged};
 * an edited cell goes back with "setValueAt" [value, row, column]. See ulc-protocol.md.
 */
public class UITableModelAdapter extends UIProxy implements TableModel, IPendingRequestsOwner {

    private int fRowCount;
    private int fColumnCount;
    private final TableCache fValues = new TableCache();
    private final TableCache fEditables = new TableCache();
    private final TreeSet<Integer> fPendingRows = new TreeSet<>();
    private final Set<Integer> fRequestedRows = new HashSet<>();
    private final EventListenerList fListeners = new EventListenerList();
    private final List<IServerTableModelListener> fServerListeners = new CopyOnWriteArrayList<>();

    public UITableModelAdapter() {
        addServerTableModelListener(fValues);
        addServerTableModelListener(fEditables);
    }

    // ---- state set by the server

    public void setRowCount(int rowCount) {
        fRowCount = Math.max(0, rowCount);
        fValues.clear();
        fEditables.clear();
        fPendingRows.clear();
        fRequestedRows.clear();
        fireTableChanged(new TableModelEvent(this));
    }

    public void setColumnCount(int columnCount) {
        fColumnCount = Math.max(0, columnCount);
        fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
    }

    /**
     * Cells from the server. {@code range} holds pairs of first and last row (inclusive);
     * {@code data} one entry a row of all ranges in order, each a list (or array) of the values of
     * {@code columns} (model indices); {@code editables} the same shape of Booleans, or null.
     */
    public void setData(int[] range, int[] columns, List data, List editables) {
        int index = 0;
        for (int r = 0; r + 1 < range.length; r += 2) {
            for (int row = range[r]; row <= range[r + 1]; row++, index++) {
                Object[] values = data == null || index >= data.size() ? new Object[0] : toArray(data.get(index));
                Object[] edit = editables == null || index >= editables.size() ? null : toArray(editables.get(index));
                for (int c = 0; c < columns.length; c++) {
                    fValues.setValueAt(c < values.length ? values[c] : null, row, columns[c]);
                    if (edit != null && c < edit.length) {
                        fEditables.setValueAt(Boolean.TRUE.equals(edit[c]), row, columns[c]);
                    }
                }
                fRequestedRows.remove(row);
            }
            if (range[r] <= range[r + 1]) {
                fireTableChanged(new TableModelEvent(this, range[r], range[r + 1]));
            }
        }
    }

    /**
     * A change of the server model (the values of a {@link TableModelEvent}); the new row and
     * column count go along (negative: unchanged). The server table model listeners hear of it
     * first (the caches follow), then the table.
     */
    public void tableChanged(int firstRow, int lastRow, int column, int type, int rowCount, int columnCount) {
        if (rowCount >= 0) {
            fRowCount = rowCount;
        }
        if (columnCount >= 0) {
            fColumnCount = columnCount;
        }
        TableModelEvent event = new TableModelEvent(this, firstRow, lastRow, column, type);
        fPendingRows.clear();
        fRequestedRows.clear();
        for (IServerTableModelListener l : fServerListeners) {
            l.serverTableChanged(event);
        }
        fireTableChanged(event);
    }

    private static Object[] toArray(Object value) {
        if (value instanceof List) {
            return ((List<?>) value).toArray();
        }
        if (value instanceof Object[]) {
            return (Object[]) value;
        }
        if (value != null && value.getClass().isArray()) {
            int n = java.lang.reflect.Array.getLength(value);
            Object[] result = new Object[n];
            for (int i = 0; i < n; i++) {
                result[i] = java.lang.reflect.Array.get(value, i);
            }
            return result;
        }
        return new Object[] {value};
    }

    // ---- server table model listeners

    public void addServerTableModelListener(IServerTableModelListener listener) {
        fServerListeners.add(listener);
    }

    public void removeServerTableModelListener(IServerTableModelListener listener) {
        fServerListeners.remove(listener);
    }

    // ---- TableModel

    @Override
    public int getRowCount() {
        return fRowCount;
    }

    @Override
    public int getColumnCount() {
        return fColumnCount;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return "";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return Object.class;
    }

    /**
     * The cached value; an unknown cell reads as null and is asked for.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (fValues.contains(rowIndex, columnIndex)) {
            return fValues.getValueAt(rowIndex, columnIndex);
        }
        requestRow(rowIndex);
        return null;
    }

    /** Whether the server's value of the cell is known. */
    public boolean isValueUpToDate(int rowIndex, int columnIndex) {
        return fValues.contains(rowIndex, columnIndex);
    }

    /** Editable as the server sent it; a cell without that flag is not editable. */
    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return Boolean.TRUE.equals(fEditables.getValueAt(rowIndex, columnIndex));
    }

    /** Keeps the edited value and sends it to the server. */
    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        fValues.setValueAt(value, rowIndex, columnIndex);
        invokeULC("setValueAt", new Object[] {value, rowIndex, columnIndex});
        fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        fListeners.add(TableModelListener.class, l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        fListeners.remove(TableModelListener.class, l);
    }

    public void fireTableChanged(TableModelEvent event) {
        TableModelListener[] listeners = fListeners.getListeners(TableModelListener.class);
        for (int i = listeners.length - 1; i >= 0; i--) {
            listeners[i].tableChanged(event);
        }
    }

    // ---- lazy loading

    private void requestRow(int row) {
        if (row < 0 || row >= fRowCount || fRequestedRows.contains(row) || !fPendingRows.add(row)) {
            return;
        }
        if (fPendingRows.size() == 1) {
            UISession session = getSession();
            if (session != null) {
                session.addPendingRequestsOwner(this);
            }
        }
    }

    /**
     * Sends "requestData" [firstRow, lastRow] for each range of rows asked for since the last
     * round trip.
     */
    @Override
    public void addPendingRequests() {
        List<int[]> ranges = new ArrayList<>();
        for (int row : fPendingRows) {
            int[] last = ranges.isEmpty() ? null : ranges.get(ranges.size() - 1);
            if (last != null && last[1] + 1 == row) {
                last[1] = row;
            } else {
                ranges.add(new int[] {row, row});
            }
        }
        fRequestedRows.addAll(fPendingRows);
        fPendingRows.clear();
        for (int[] range : ranges) {
            invokeULC("requestData", new Object[] {range[0], range[1]});
        }
    }
}
