// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.shared.internal.Anything;

/**
 * Drag or drop data of table cells: the table, the rows and columns (view indices) and their text.
 */
public class DnDTableData extends DnDData {

    private final UIProxy fTable;
    private final int[] fRows;
    private final int[] fColumns;

    public DnDTableData(UIProxy table, int[] rows, int[] columns, String textualRepresentation) {
        super(textualRepresentation);
        fTable = table;
        fRows = rows;
        fColumns = columns;
    }

    public int[] getRows() {
        return fRows;
    }

    public int[] getColumns() {
        return fColumns;
    }

    @Override
    public Anything toAnything() {
        Anything result = super.toAnything();
        result.put("componentOid", fTable.getId());
        result.put("rows", fRows);
        result.put("columns", fColumns);
        return result;
    }
}
