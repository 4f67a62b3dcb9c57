package ch.abacus.ulc.client.tabletree.renderer;

import ch.abacus.ulc.client.tabletree.UIATableTree;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer the table tree keeps on the client for a column and node level (set by the server);
 * it paints with the original renderer, which {@link #getOriginal()} hands out to the
 * callers that unwrap it.
 */
public class TableTreeCellRendererClient implements TableCellRenderer {
  private final TableCellRenderer original;
  private final UIATableTree table;

  public TableTreeCellRendererClient(TableCellRenderer original, UIATableTree table) {
    this.original = original;
    this.table = table;
  }

  public TableCellRenderer getOriginal() {
    return original;
  }

  @Override
  public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return original.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
  }
}
