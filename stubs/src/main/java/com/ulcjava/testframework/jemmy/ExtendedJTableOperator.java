// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.jemmy;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.netbeans.jemmy.operators.JTableOperator;

import com.ulcjava.base.client.UITableModelAdapter;

/**
 * A Jemmy {@link JTableOperator} that knows the ULC proxies behind the component: whether the cells of
 * a range are known on the client ({@link #isLoaded}) and asking the server for them ({@link #load}).
 * Rows and columns are view indices. A table whose model is no ULC model adapter has all its cells.
 */
public class ExtendedJTableOperator extends JTableOperator {

    public ExtendedJTableOperator(JTable component) {
        super(component);
    }

    public boolean isLoaded(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        JTable table = (JTable) getSource();
        TableModel model = table.getModel();
        if (!(model instanceof UITableModelAdapter)) {
            return true;
        }
        UITableModelAdapter adapter = (UITableModelAdapter) model;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                if (!adapter.isValueUpToDate(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Asks for the cells of the range that are not known; they come with the next round trip. */
    public void load(int firstRow, int lastRow, int firstColumn, int lastColumn) {
        JTable table = (JTable) getSource();
        TableModel model = table.getModel();
        if (!(model instanceof UITableModelAdapter)) {
            return;
        }
        UITableModelAdapter adapter = (UITableModelAdapter) model;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                int modelRow = table.convertRowIndexToModel(row);
                int modelColumn = table.convertColumnIndexToModel(column);
                if (!adapter.isValueUpToDate(modelRow, modelColumn)) {
                    adapter.getValueAt(modelRow, modelColumn);
                }
            }
        }
    }
}
