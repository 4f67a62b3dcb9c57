/*
 * Shows a property value as plain text in a table cell: one opaque JLabel is made per renderer and
 * reused, and setValue writes the value's toString into it, with null shown as an empty label.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renderer for Strings.
 */
public class StringRenderer extends PropertyValueRenderer {
  protected JLabel label;

  public StringRenderer() {
    label = new JLabel();
    label.setOpaque(true);
  }

  @Override
  public void initialize(JComponent component, JTable table, boolean isSelected, boolean hasFocus, int row,
      int column) {
    super.initialize(component, table, isSelected, hasFocus, row, column);
  }

  @Override
  public JComponent getComponent() {
    return label;
  }

  @Override
  public void setValue(Object value) {
    label.setText(value == null ? "" : value.toString());
  }
}
