/*
 * Table-tree cell renderer that highlights matches of a search text in string values through
 * PresentationRendererUtil, then leaves drawing to the inherited tree renderer.
 */
package ch.abacus.ulc.client.abareport.tree;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.gridtree.renderer.ClientDefaultAbacusTableTreeCellRenderer;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.JTable;

public class UIAPresentationTableTreeCellRenderer extends ClientDefaultAbacusTableTreeCellRenderer {
  private String highlightText;
  private String highlightTextHtml;

  public void setHighlightText(@Nullable String text) {
    highlightText = text;
    // Both fields change together, since highlightValue expects the escaped text to be present
    // whenever the plain text is non-empty.
    highlightTextHtml = text != null ? StringUtil.toXHTML(text) : null;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    value = PresentationRendererUtil.highlightValue(value, highlightText, highlightTextHtml);
    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
}
