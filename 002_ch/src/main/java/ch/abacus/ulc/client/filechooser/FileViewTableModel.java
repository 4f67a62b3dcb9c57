/*
 * Read-only table model for the file view rows. Rows are FileInfo objects added with addFileInfo,
 * and clear replaces the list. Listeners hear nothing until updateModel sends one whole-table
 * change event, so callers fill the model first and then call updateModel. Columns are name, size,
 * date and an optional type column.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.shared.shell.FileImageIcon;

import java.io.File;
import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public class FileViewTableModel implements TableModel {

    private ArrayList<FileInfo> mTableData;
    private ArrayList<TableModelListener> mTableModelListeners;
    /**
     * When false, the column count is 3 and the description column is hidden, though getValueAt
     * still answers index 3.
     */
    private boolean mShowType = true;

    public FileViewTableModel(boolean showType) {
        mTableModelListeners = new ArrayList<TableModelListener>();
        mShowType = showType;
    }

    public void addTableModelListener(TableModelListener listener) {
        mTableModelListeners.add(listener);
    }

    public void removeTableModelListener(TableModelListener listener) {
        mTableModelListeners.remove(listener);
    }

    /**
     * JTable picks renderers by column class, so column 0 is declared as FileImageIcon for its
     * icon renderer.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == 0) {
            return FileImageIcon.class;
        } else if (columnIndex == 1)
            return Number.class;
        else
            return String.class;
    }

    public String getColumnName(int column) {
        switch (column) {
            case 0 :
                return "Name";
            case 1 :
                return "Size";
            case 2 :
                return "Date / Time";
            case 3 :
                return "Type";
            default :
                return "";
        }
    }

    public int getColumnCount() {
        int amount = 3;

        if (mShowType) {
            amount++;
        }

        return amount;
    }

    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        throw new IllegalArgumentException("Method setValueAt not supported");
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public int getRowCount() {
        return mTableData == null ? 0 : mTableData.size();
    }

    /**
     * Column -1 returns the whole FileInfo, so callers can reach the row object through the
     * TableModel interface. Other indices go to FileInfo.getValueAt. Rows must exist, as
     * getRowCount reports 0 while the list is null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return (columnIndex == -1) ? mTableData.get(rowIndex) : mTableData.get(rowIndex).getValueAt(columnIndex);
    }

    private void fireTableDataEvent(TableModelEvent event) {
        for (TableModelListener tableModelListener : mTableModelListeners) {
            tableModelListener.tableChanged(event);
        }
    }

    /**
     * Listeners are not notified; call updateModel afterwards.
     */
    public void clear() {
        mTableData = new ArrayList<FileInfo>();
    }

    public void addFileInfo(FileInfo fi) {
        if (mTableData == null) {
            mTableData = new ArrayList<FileInfo>();
        }
        mTableData.add(fi);
    }

    /**
     * An event built from only the source tells listeners that all rows may have changed, so views
     * refresh completely.
     */
    public void updateModel() {
        fireTableDataEvent(new TableModelEvent(this));
    }

    /**
     * Matches names ignoring case on Windows and exactly elsewhere. Returns the first match, or
     * null for a null name, an empty model or no match.
     */
    public FileInfo findByName(String name) {
        if ((name != null) && (mTableData != null)) {
            if (OSUtil.isWindows()) {
                for (FileInfo fi : mTableData) {
                    if (name.equalsIgnoreCase(fi.Name.getName())) {
                        return fi;
                    }
                }
            } else {
                for (FileInfo fi : mTableData) {
                    if (name.equals(fi.Name.getName())) {
                        return fi;
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Compares each row's file with File.equals; rows without a local file never match. Returns
     * the first index, or -1 for a null file or no match.
     */
    public int indexOf(File file) {
        if (file != null) {
            for (int i = 0; i < mTableData.size(); i++) {
                if (file.equals(mTableData.get(i).Name.getFile())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
