/*
 * Serves one AbaBasicTextPane both as the table cell renderer and, through the inner CellEditor,
 * as the table cell editor; it returns null for the tree, list and table tree variants. Rendering
 * goes through MultilineTableCellComponent.render, which grows the row. Editing loads the cell
 * value into the same pane and reads its text back as the edited value.
 */
package ch.abacus.ulc.client.grid.renderer.util;

import com.ulcjava.base.client.IEditorComponent;
import com.ulcjava.base.client.IRendererComponent;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.tabletree.TableTreeCellEditor;
import com.ulcjava.base.client.tabletree.TableTreeCellRenderer;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renderer and editor of grid cells with text over several lines in a text pane: the row grows to
 * the height of the lines.
 */
public class FixableMultilineTableCellComponent extends UIComponent implements IRendererComponent, IEditorComponent, TableCellRenderer {

  /**
   * A single editor per component, which always edits in the same pane the renderer paints with.
   */
  private final CellEditor cellEditor = new CellEditor();

  @Override
  protected Object createBasicObject(Object[] arguments) {
    return new AbaBasicTextPane();
  }

  /**
   * Casts the basic object, which createBasicObject makes as an AbaBasicTextPane.
   */
  public AbaBasicTextPane getBasicTextPane() {
    return (AbaBasicTextPane) getBasicObject();
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    return MultilineTableCellComponent.render(getBasicTextPane(), table, value, isSelected, row, column);
  }

  @Override
  public TableCellRenderer getTableCellRenderer() {
    return this;
  }

  @Override
  public TableCellEditor getTableCellEditor() {
    return cellEditor;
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

  @Override
  public TreeCellEditor getTreeCellEditor() {
    return null;
  }

  @Override
  public TableTreeCellEditor getTableTreeCellEditor() {
    return null;
  }

  /**
   * The text pane of the cell; its text is set without going to the server.
   */
  public class AbaBasicTextPane extends JTextPane implements MultilineBasicObjectInterface {
    private static final long serialVersionUID = 1L;

    @Override
    public void setValidText(String s) {
      setText(s);
    }
  }

  private class CellEditor extends AbstractCellEditor implements TableCellEditor {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      AbaBasicTextPane pane = getBasicTextPane();
      // A null value edits as empty text, so committing it gives the pane's text rather than null.
      pane.setValidText(value == null ? "" : value.toString());
      pane.setFont(table.getFont());
      // Editing always uses the table's normal colours, unlike the selection colours the renderer
      // uses for selected cells.
      pane.setBackground(table.getBackground());
      pane.setForeground(table.getForeground());
      return pane;
    }

    @Override
    public Object getCellEditorValue() {
      return getBasicTextPane().getText();
    }

    @Override
    public boolean isCellEditable(EventObject e) {
      return true;
    }
  }
}
