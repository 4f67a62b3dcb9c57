/*
 * Wraps another table cell renderer and recolors selected cells by focus state. When the table
 * neither has focus nor is editing, selected cells get the grid color as background and the normal
 * foreground. Otherwise they get the table's original selection colors, captured on the first
 * render. Each time the table's focus state flips, the affected area is repainted so every
 * selected cell takes the new colors.
 */
package ch.abacus.ulc.client.tabletree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ProxyFocusTableTreeCellRenderer implements TableCellRenderer {

    /**
     * Must be set through setOriginal before the first render; every cell is delegated to it.
     */
    private TableCellRenderer original;

    /**
     * Compared against table.hasFocus() on each render to detect a change of focus.
     */
    private boolean lastKnownFocusState = false;


    private Color originalSelectionBackground;

    private Color originalSelectionForeground;

    public void setOriginal(TableCellRenderer original) {
        this.original = original;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Captured once, before this renderer overwrites the table's selection colors, so later
        // restores use the initial values.
        if (originalSelectionBackground == null) {
            originalSelectionBackground = table.getSelectionBackground();
            originalSelectionForeground = table.getSelectionForeground();
        }
        if (isSelected) {
            // The table's own selection colors are swapped before delegating, so the delegate
            // reads the matching colors.
            if (!table.hasFocus() && !table.isEditing()) {
                table.setSelectionForeground(table.getForeground());
                table.setSelectionBackground(table.getGridColor());
            } else {
                table.setSelectionForeground(originalSelectionForeground);
                table.setSelectionBackground(originalSelectionBackground);
            }
        }
        Component originalComp = original.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (isSelected) {
            if (!table.hasFocus() && !table.isEditing()) {
                // Applied again to the returned component, so it carries these colors whatever the
                // delegate set.
                originalComp.setBackground(table.getGridColor());
                originalComp.setForeground(table.getForeground());
            } else {
                originalComp.setBackground(table.getSelectionBackground());
                originalComp.setForeground(table.getSelectionForeground());
            }
        }

        if (table.hasFocus() != lastKnownFocusState) {
            lastKnownFocusState = table.hasFocus();
            // With several selected rows the whole table is repainted; otherwise only the selected
            // row's strip.
            if (table.getSelectedRows().length > 1) {
                table.repaint();
            } else {
                Rectangle firstRect = table.getCellRect(table.getSelectedRow(), 0, true);
                Rectangle lastRect = table.getCellRect(table.getSelectedRow(), table.getColumnCount() - 1, true);
                // Width runs from the first cell's left edge to the last cell's right edge; e.g.
                // first x 0, last x 300, width 100 gives 400.
                table.repaint((int) firstRect.getX(), (int) firstRect.getY(),
                        (int) (lastRect.getX() + lastRect.getWidth() - firstRect.getX()), (int) firstRect.getHeight());
            }
        }
        return originalComp;
    }


}
