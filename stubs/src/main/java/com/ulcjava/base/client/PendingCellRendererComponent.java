// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell whose renderer the server has not sent yet: empty, in the table's colours.
 */
public class PendingCellRendererComponent extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    @Override
    protected void setValue(Object value) {
        super.setValue(null);
    }
}
