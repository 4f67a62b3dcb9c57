// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A progress bar; the server sets its range and value. It also renders table cells holding a
 * number as a bar.
 */
public class UIProgressBar extends UIComponent {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new JProgressBar();
    }

    public JProgressBar getBasicProgressBar() {
        return (JProgressBar) getBasicObject();
    }

    public TableCellRenderer getTableCellRenderer() {
        return new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                JProgressBar bar = getBasicProgressBar();
                bar.setValue(value instanceof Number ? ((Number) value).intValue() : bar.getMinimum());
                return bar;
            }
        };
    }
}
