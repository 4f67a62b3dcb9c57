/*
 * A two-column table model with empty column names whose cells can never be edited.
 */
package ch.abacus.ulc.client.suggestion;

import javax.swing.table.DefaultTableModel;

final class TableModel extends DefaultTableModel {
  TableModel() {
    super(new Object[0][], new Object[] { "", "" });
  }

  @Override public boolean isCellEditable(int row, int column) {
    return false;
  }
}
