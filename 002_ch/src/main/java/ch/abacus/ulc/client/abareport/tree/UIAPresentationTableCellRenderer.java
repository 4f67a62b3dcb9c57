/*
 * Table cell renderer that wraps matches of a search text in string cell values in an HTML
 * highlight before the inherited renderer draws them.
 */
package ch.abacus.ulc.client.abareport.tree;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.grid.renderer.ClientDefaultAbacusTableCellRenderer;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.JTable;

public class UIAPresentationTableCellRenderer extends ClientDefaultAbacusTableCellRenderer {
  private String highlightText;
  private String highlightTextHtml;

  public void setHighlightText(@Nullable String text) {
    highlightText = text;
    // The escaped form is kept alongside the plain text because HTML cell values are matched
    // against it; null or empty text turns highlighting off.
    highlightTextHtml = text != null ? StringUtil.toXHTML(text) : null;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    value = PresentationRendererUtil.highlightValue(value, highlightText, highlightTextHtml);
    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
}
