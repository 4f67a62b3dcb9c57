/*
 * Tree cell renderer built on a label that strips the grey description color from selected rows
 * and highlights matches of a search text before the label renders the node.
 */
package ch.abacus.ulc.client.abareport.tree;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIALabel;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.JTree;

public class UIAPresentationTreeCellRenderer extends UIALabel {
  private String highlightText;
  private String highlightTextHtml;

  public void setHighlightText(@Nullable String text) {
    this.highlightText = text;
    highlightTextHtml = text != null ? StringUtil.toXHTML(text) : null;
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

    // Selected rows: drop the grey description color
    if (selected) {
      value = PresentationRendererUtil.removeDescriptionColor(value);
    }

    // Runs after the color removal so the highlight spans are inserted into the already stripped
    // HTML; a null search text leaves the value as it is.
    value = PresentationRendererUtil.highlightValue(value, highlightText, highlightTextHtml);

    return super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
  }

}
