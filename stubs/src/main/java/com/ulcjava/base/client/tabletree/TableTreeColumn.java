// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.tabletree;

import javax.swing.table.TableColumn;

/**
 * A column of a {@link JTableTree}.
 */
public class TableTreeColumn extends TableColumn {

    private static final long serialVersionUID = 1L;

    public TableTreeColumn() {
    }

    public TableTreeColumn(int modelIndex) {
        super(modelIndex);
    }
}
