/*
 * Copies an EntryPanel into a non-interactive renderer that tables, table trees, trees and lists
 * can use to draw cell values. The constructor takes over appearance and state, marks the editor
 * as a renderer, and lays out. Only then does it ask EntryRendererFactory for the renderer
 * component, because the factory reads these settings. Each callback feeds the value into that
 * component, sets the editor's tooltip and returns the component. The table path also unwraps
 * server objects, applies string case and decimal shifting, sets the enabled state and icon, and
 * caps the combo box height.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.EntryPanel;
import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.shared.serialization.AbaULCObject;

import com.ulcjava.base.client.tabletree.JTableTree;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class EntryRendererPanel extends EntryPanel implements TableCellRenderer, TableTreeCellRenderer,
TreeCellRenderer, ListCellRenderer {

  private IUAEntryRendererComponent mRendererComponent;

  public EntryRendererPanel(EntryPanel panel) {
    super(panel);
    setBackground(panel.getBackground());
    setForeground(panel.getForeground());
    setState(panel.getState());
    setBorder(panel.getBorder());
    getEditorComponent().setIsRendererEditor(true);
    getEntryLayoutManager().setEditorHorizontalAlignment(getEditorComponent().getDataType().getHorizontalAlignment());
    layoutComponents();
    // Must come before setEnabled below, because the override dereferences mRendererComponent.
    mRendererComponent = EntryRendererFactory.getRenderer(this);
    setEnabled(panel.isEnabled());
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // When the renderer is a separate check box or label, it gets the same enabled state; when it
    // is this panel, super has already applied it.
    if (mRendererComponent.getComponent() != this) {
      mRendererComponent.getComponent().setEnabled(enabled);
    }
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {

    if (value instanceof AbaULCObject) {
      // Wrapped values are unwrapped to their plain value before any formatting.
      value = ((AbaULCObject) value).getValue();
    }

    UIADataType dt = getEditorComponent().getDataType();
    if (value instanceof String && dt instanceof UIAStringDataType) {
      // Applies the string type's case mode, e.g. "abc" in Uppercase mode renders as "ABC"; other
      // modes leave the text unchanged.
      switch (((UIAStringDataType) dt).getMode()) {
        case Uppercase:
          value = ((String) value).toUpperCase();
          break;
        case Lowercase:
          value = ((String) value).toLowerCase();
          break;
        default:
          break;
      }
    }

    if (dt instanceof UIAAbaNumberDataType && value instanceof BigDecimal) {
      int shiftDecPlaces = ((UIAAbaNumberDataType) dt).getShiftDecPlaces();
      BigDecimal numberValue = (BigDecimal) value;
      // Numbers are shifted by the type's decimal places, e.g. 12345 with a shift of 2 renders as
      // 123.45.
      value = numberValue.movePointLeft(shiftDecPlaces);
    }

    mRendererComponent.setValue(value);
    mRendererComponent.setToolTipText(getEditorComponent().getToolTipText());
    // Read-only entries draw their component disabled; every other state draws it enabled.
    mRendererComponent.getComponent().setEnabled(getState() != UIAEntry.State.Readonly);

    if (getEditorComponent() instanceof AbstractTextFieldEditorComponent) {
      mRendererComponent.setIcon(((AbstractTextFieldEditorComponent) getEditorComponent()).getEditorIcon());
    }

    if (mRendererComponent.getComponent() instanceof JComboBox && //
        table instanceof UIATable.AbaBasicTable && //
        ((UIATable.AbaBasicTable) table).isMultilineTable()) {

      JComboBox combo = (JComboBox) mRendererComponent.getComponent();
      // In multiline tables the combo box's maximum height is capped at the row height, e.g. a
      // maximum of 30 with rows of 20 becomes 20, while the width is kept.
      combo.setMaximumSize(new Dimension((int) combo.getMaximumSize().getWidth(), (int) Math.min(combo.getMaximumSize()
          .getHeight(), table.getRowHeight())));
    }

    return mRendererComponent.getComponent();
  }

  public Component getTableTreeCellRendererComponent(JTableTree tableTree,
      Object value, boolean selected, boolean hasFocus, boolean expanded, boolean leaf, Object node, int row, int column) {

    // Unlike the table path, no case mode or decimal shift is applied here.
    if (value instanceof AbaULCObject) {
      mRendererComponent.setValue(((AbaULCObject) value).getValue());
    } else {
      mRendererComponent.setValue(value);
    }
    mRendererComponent.setToolTipText(getEditorComponent().getToolTipText());

    return mRendererComponent.getComponent();
  }

  @Override
  public Component getTreeCellRendererComponent(final JTree tree, Object value, final boolean selected,
      final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {

    // Values pass straight through, with no unwrapping, case mode or decimal shift.
    mRendererComponent.setValue(value);
    mRendererComponent.setToolTipText(getEditorComponent().getToolTipText());

    return mRendererComponent.getComponent();
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
      boolean cellHasFocus) {

    mRendererComponent.setValue(value);
    mRendererComponent.setToolTipText(getEditorComponent().getToolTipText());

    return mRendererComponent.getComponent();
  }

  // repaints and property change events are suppressed for the renderer
  @Override
  public void repaint(long tm, int x, int y, int width, int height) {
  }

  @Override
  public void repaint(Rectangle r) {
  }

  @Override
  public void repaint() {
  }

  @Override
  public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) {
  }

}
