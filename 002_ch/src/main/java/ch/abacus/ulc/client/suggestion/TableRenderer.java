/*
 * Relies on DefaultTableCellRenderer for the text, colours and selection, then sets the single
 * border given at construction on each cell.
 */
package ch.abacus.ulc.client.suggestion;

import java.awt.Component;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell of the suggestion table as text with a fixed border (the cell padding).
 */
final class TableRenderer extends DefaultTableCellRenderer {
  private static final long serialVersionUID = 1L;

  @Nonnull private final Border border;

  TableRenderer(@Nonnull Border border) {
    this.border = border;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    // Called first because the default renderer sets its own focus or empty border on every call,
    // which would otherwise replace the padding.
    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    ((JComponent) c).setBorder(border);
    return c;
  }
}
