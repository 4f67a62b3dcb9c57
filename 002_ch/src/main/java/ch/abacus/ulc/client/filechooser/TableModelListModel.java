/*
 * Presents one column of a TableModel as a list: the size is the table's row count, and element i
 * is the cell at row i in the data column. It neither copies the data nor listens to the table, so
 * callers must report changes. Both setters report a whole-list change with bounds -1, and
 * fireListRowUpdated reports one row, for example index 4 as the range 4 to 4.
 */
package ch.abacus.ulc.client.filechooser;

import javax.swing.AbstractListModel;
import javax.swing.table.TableModel;

/**
 * ListModel which backups a TableModel.
 */
public class TableModelListModel extends AbstractListModel {
    private TableModel mTableModel;
    private int mDataColumn;

    public TableModelListModel(TableModel tableModel, int dataColumn) {
        mTableModel = tableModel;
        mDataColumn = dataColumn;
    }

    public TableModel getTableModel() {
        return mTableModel;
    }

    public void setTableModel(TableModel tableModel) {
        this.mTableModel = tableModel;
        fireContentsChanged(this, -1, -1);
    }

    public int getDataColumn() {
        return mDataColumn;
    }

    public void setDataColumn(int dataColumn) {
        this.mDataColumn = dataColumn;
        fireContentsChanged(this, -1, -1);
    }

    public int getSize() {
        return mTableModel.getRowCount();
    }

    /**
     * The index is passed straight to the table as a row number, so it must lie between 0 and
     * getSize() - 1.
     */
    public Object getElementAt(int index) {
        return mTableModel.getValueAt(index, mDataColumn);
    }

    /**
     * Notifies all listeners that a specified row
     * has changed. It is notified as an updated contents.
     */
    public void fireListRowUpdated(int index) {
        fireContentsChanged(this, index, index);
    }
}
