/*
 * Paints a placeholder for values not yet received, using the default renderer with the value
 * dropped.
 */
package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.ulc.client.grid.UIATable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell whose value the server has not sent yet: empty, in the colours of the table.
 */
public class PendingTableCellRenderer extends DefaultTableCellRenderer {
  private static final long serialVersionUID = 1L;

  private final UIATable table;

  public PendingTableCellRenderer(UIATable table) {
    this.table = table;
  }

  @Override
  public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Passing null as the value makes the cell show no text; without a JTable argument, the
    // UIATable's basic table supplies the font and colours.
    return super.getTableCellRendererComponent(jTable != null ? jTable : table.getBasicTable(), null, isSelected, hasFocus, row, column);
  }
}
