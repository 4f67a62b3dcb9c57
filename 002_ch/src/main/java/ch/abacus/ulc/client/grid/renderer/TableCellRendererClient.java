/*
 * Forwards every render call unchanged to the wrapped renderer, so each cell's look comes entirely
 * from it.
 */
package ch.abacus.ulc.client.grid.renderer;

import com.ulcjava.base.client.UIAbstractTable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer the table keeps on the client for a column (set by the server or taken from the
 * column); it paints with the original renderer, which {@link #getOriginal()} hands out to the
 * callers that unwrap it.
 */
public class TableCellRendererClient implements TableCellRenderer {
  private final TableCellRenderer original;
  private final UIAbstractTable table;

  public TableCellRendererClient(TableCellRenderer original, UIAbstractTable table) {
    this.original = original;
    this.table = table;
  }

  /**
   * Returns the wrapped renderer itself, not this wrapper, for callers that need the real one.
   */
  public TableCellRenderer getOriginal() {
    return original;
  }

  @Override
  public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return original.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
  }
}
