/*
 * Renders table cells in a word-wrapping MultilineTextArea and holds the render step shared with
 * FixableMultilineTableCellComponent: the row height first, then the text and colours. It supplies
 * only a table renderer and returns null for tree, list and table tree renderers.
 */
package ch.abacus.ulc.client.grid.renderer.util;

import ch.abacus.ulc.client.UIATextArea;
import ch.abacus.ulc.client.grid.UIATable;
import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.grid.renderer.ClientDefaultAbacusTableCellRenderer;

import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer of grid cells with wrapped text over several lines: the text area takes the width of
 * the cell and the row grows to the height of its lines.
 */
public class MultilineTableCellComponent extends UIATextArea implements IRendererComponent, TableCellRenderer {

  @Override
  protected Object createBasicObject(Object[] init) {
    // Wrapping at word boundaries lets the text fill the cell width and flow onto more lines,
    // which the row height must then hold.
    MultilineTextArea area = new MultilineTextArea();
    area.setLineWrap(true);
    area.setWrapStyleWord(true);
    return area;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return render((MultilineTextArea) getBasicTextArea(), table, value, isSelected, row, column);
  }

  /**
   * Grows the row of the cell to the height of the value's lines and shows the value in comp, in
   * the table's colours; shared with {@link FixableMultilineTableCellComponent}.
   */
  static <T extends JComponent & MultilineBasicObjectInterface> T render(T comp, JTable table, Object value, boolean isSelected, int row, int column) {
    // Only an AbaBasicTable has its row grown; other tables paint the text in their current row
    // height. The wanted height is asked for with the value and comp, before comp gets the text.
    if (table instanceof UIATable.AbaBasicTable) {
      int heightWanted = UIATableHelper.getRowHeight(value, row, column, table, comp);
      ClientDefaultAbacusTableCellRenderer.adjustRowHeight((UIATable.AbaBasicTable) table, row, column, heightWanted);
    }
    // comp must be a JComponent for font and colours and a MultilineBasicObjectInterface for
    // setValidText; a null value shows as empty text.
    comp.setValidText(value == null ? "" : value.toString());
    comp.setFont(table.getFont());
    comp.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
    comp.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
    return comp;
  }

  @Override
  public TableCellRenderer getTableCellRenderer() {
    return this;
  }

  @Override
  public TreeCellRenderer getTreeCellRenderer() {
    return null;
  }

  @Override
  public ListCellRenderer getListCellRenderer() {
    return null;
  }

  @Override
  public TableTreeCellRenderer getTableTreeCellRenderer() {
    return null;
  }

  /**
   * The text area of the cell; its text is set without going to the server.
   */
  public class MultilineTextArea extends AbaBasicTextArea implements MultilineBasicObjectInterface {
    private static final long serialVersionUID = 1L;

    @Override
    public void setValidText(String s) {
      setText(s);
    }
  }
}
