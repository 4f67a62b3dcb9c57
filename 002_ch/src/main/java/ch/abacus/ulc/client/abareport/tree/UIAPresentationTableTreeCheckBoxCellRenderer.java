/*
 * Check-box tree column renderer that applies the same search-text highlighting to string values
 * before the inherited check-box renderer draws the cell.
 */
package ch.abacus.ulc.client.abareport.tree;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.gridtree.renderer.ClientTreeColumnCheckBoxRenderer;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.JTable;

public class UIAPresentationTableTreeCheckBoxCellRenderer extends ClientTreeColumnCheckBoxRenderer {
  private String highlightText;
  private String highlightTextHtml;

  public void setHighlightText(@Nullable String text) {
    highlightText = text;
    highlightTextHtml = text != null ? StringUtil.toXHTML(text) : null;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // Non-string values, such as a check state, pass through unchanged, so only textual cells
    // receive HTML.
    value = PresentationRendererUtil.highlightValue(value, highlightText, highlightTextHtml);
    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
  }
}
