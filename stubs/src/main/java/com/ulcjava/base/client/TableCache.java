// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.event.TableModelEvent;

/**
 * Values of table cells known on the client, by row and model column. As a server table model
 * listener it follows the server's changes: inserted rows move the rows below down, deleted rows
 * are dropped and the rows below move up, updated rows (or the whole table) are forgotten so they
 * are fetched again.
 */
public class TableCache implements IServerTableModelListener {

    private final TreeMap<Integer, Map<Integer, Object>> fRows = new TreeMap<>();

    public TableCache() {
    }

    public Object getValueAt(int row, int column) {
        Map<Integer, Object> r = fRows.get(row);
        return r == null ? null : r.get(column);
    }

    public void setValueAt(Object value, int row, int column) {
        fRows.computeIfAbsent(row, k -> new HashMap<>()).put(column, value);
    }

    /** Whether a value (null included) is known for the cell. */
    public boolean contains(int row, int column) {
        Map<Integer, Object> r = fRows.get(row);
        return r != null && r.containsKey(column);
    }

    public void clear() {
        fRows.clear();
    }

    /** Forgets the rows from first to last (inclusive). */
    public void removeRows(int first, int last) {
        fRows.subMap(first, true, last, true).clear();
    }

    /** Moves the rows from first on by delta. */
    private void shiftRows(int first, int delta) {
        // a copy: the tree map reuses its entry objects when it removes nodes
        Map<Integer, Map<Integer, Object>> moved = new TreeMap<>(fRows.tailMap(first, true));
        fRows.tailMap(first, true).clear();
        for (Map.Entry<Integer, Map<Integer, Object>> e : moved.entrySet()) {
            fRows.put(e.getKey() + delta, e.getValue());
        }
    }

    @Override
    public void serverTableChanged(TableModelEvent event) {
        int first = event.getFirstRow();
        int last = event.getLastRow();
        if (first == TableModelEvent.HEADER_ROW || first < 0) {
            clear();
            return;
        }
        switch (event.getType()) {
            case TableModelEvent.INSERT:
                shiftRows(first, last - first + 1);
                break;
            case TableModelEvent.DELETE:
                removeRows(first, last);
                shiftRows(last + 1, -(last - first + 1));
                break;
            default:
                if (last == Integer.MAX_VALUE) {
                    fRows.tailMap(first, true).clear();
                } else if (event.getColumn() == TableModelEvent.ALL_COLUMNS) {
                    removeRows(first, last);
                } else {
                    for (Map<Integer, Object> r : fRows.subMap(first, true, last, true).values()) {
                        r.remove(event.getColumn());
                    }
                }
        }
    }
}
