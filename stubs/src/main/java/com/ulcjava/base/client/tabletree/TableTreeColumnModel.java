// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import javax.swing.table.DefaultTableColumnModel;

/**
 * The columns of a {@link JTableTree}; all of them are {@link TableTreeColumn}s.
 */
public class TableTreeColumnModel extends DefaultTableColumnModel {

    private static final long serialVersionUID = 1L;

    @Override
    public TableTreeColumn getColumn(int columnIndex) {
        return (TableTreeColumn) super.getColumn(columnIndex);
    }
}
