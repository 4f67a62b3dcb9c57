/*
 * Describes multi-level table header groups as a tree whose leaves are view column indices.
 * getColumnGroups walks the tree depth first to find the chain of groups above one column. getSize
 * turns a group into a paint size from the table's current column widths and the header renderer.
 * setColumnMargin pushes one margin value down every nested group so that all widths use it.
 */
package ch.abacus.ulc.client.grid.util;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * A header group over several columns: its elements are view column indices (Integer) or nested
 * groups. The header paints the group's value above the columns it spans.
 */
public class ColumnGroup {
  private final Object headerValue;
  /**
   * Holds Integer column indices and nested groups in the order they were added; add drops nulls,
   * and both traversals ignore any other type.
   */
  private final Vector<Object> elements = new Vector<Object>();
  private TableCellRenderer headerRenderer;
  private int margin = 0;

  public ColumnGroup(String text) {
    this.headerValue = text;
  }

  /**
   * @param obj a view column index (Integer) or a nested ColumnGroup
   */
  public void add(Object obj) {
    if (obj != null) {
      elements.addElement(obj);
    }
  }

  /**
   * The groups from this one down to the innermost that holds the column, outermost first, added
   * to g; null when the column is not in this group.
   */
  public Vector getColumnGroups(int columnIndex, Vector g) {
    // This group goes into the caller's vector before the search, so a hit returns the whole
    // chain; for column 3 inside B inside A, A returns [A, B].
    g.addElement(this);
    if (elements.contains(Integer.valueOf(columnIndex))) {
      return g;
    }
    Enumeration<Object> e = elements.elements();
    while (e.hasMoreElements()) {
      Object obj = e.nextElement();
      if (obj instanceof ColumnGroup) {
        // Each child gets its own copy, so a failed branch leaves no entries behind for the next
        // sibling.
        Vector groups = ((ColumnGroup) obj).getColumnGroups(columnIndex, (Vector) g.clone());
        if (groups != null) {
          return groups;
        }
      }
    }
    return null;
  }

  public TableCellRenderer getHeaderRenderer() {
    return headerRenderer;
  }

  public Object getHeaderValue() {
    return headerValue;
  }

  /**
   * Width: the widths of the columns in the group plus one margin each; height: the preferred
   * height of the group value in the header renderer.
   */
  public Dimension getSize(JTable table) {
    int height = 0;
    JTableHeader header = table.getTableHeader();
    TableCellRenderer renderer = headerRenderer;
    if (renderer == null && header != null) {
      renderer = header.getDefaultRenderer();
    }
    if (renderer != null) {
      // Row and column are -1 because the group value is not a cell; only the component's
      // preferred height is used.
      Component comp = renderer.getTableCellRendererComponent(table, getHeaderValue(), false, false, -1, -1);
      height = comp.getPreferredSize().height;
    }
    int width = 0;
    Enumeration<Object> e = elements.elements();
    while (e.hasMoreElements()) {
      Object obj = e.nextElement();
      if (obj instanceof Integer) {
        int index = ((Integer) obj).intValue();
        // Indices outside the column model are skipped and add no width; with column widths 80 and
        // 100 and margin 1, the group is 182 wide.
        if (index >= 0 && index < table.getColumnModel().getColumnCount()) {
          width += table.getColumnModel().getColumn(index).getWidth() + margin;
        }
      } else if (obj instanceof ColumnGroup) {
        width += ((ColumnGroup) obj).getSize(table).width;
      }
    }
    return new Dimension(width, height);
  }

  public void setColumnMargin(int margin) {
    this.margin = margin;
    Enumeration<Object> e = elements.elements();
    while (e.hasMoreElements()) {
      Object obj = e.nextElement();
      if (obj instanceof ColumnGroup) {
        ((ColumnGroup) obj).setColumnMargin(margin);
      }
    }
  }
}
