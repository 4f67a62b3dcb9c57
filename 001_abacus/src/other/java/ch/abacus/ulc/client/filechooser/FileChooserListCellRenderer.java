/*
 * Renders list cells whose values are ImageIcons, using one reused opaque JLabel that shows the
 * icon and its description. Selected cells get the list's selection foreground, the selection
 * background when focused or the inactive caption color otherwise, and the selected border.
 * Unselected cells get an empty border with the same insets, so text does not shift when the
 * selection changes. Until setSelectedBorder is called, both borders are null.
 */
package ch.abacus.ulc.client.filechooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class FileChooserListCellRenderer implements ListCellRenderer
{
  private JLabel component;

  /**
   * unselectedBorder is only derived inside setSelectedBorder and always mirrors the insets of
   * selectedBorder.
   */
  private Border selectedBorder = null, unselectedBorder;

  private Color backgroundColor = null;

  public FileChooserListCellRenderer()
  {
    component = new JLabel();
    component.setOpaque(true);
  }

  public void setSelectedBorder(Border selectedBorder)
  {
    this.selectedBorder = selectedBorder;

    if (selectedBorder == null) {
      unselectedBorder = BorderFactory.createEmptyBorder(0, 0, 0, 0);
    }
    else {
      // Insets are measured against the label: a border with insets 1, 2, 1, 2 yields an empty
      // border of 1, 2, 1, 2.
      Insets insets = selectedBorder.getBorderInsets(component);
      unselectedBorder = BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right);
    }
  }

  /**
   * Stores a background for unselected cells instead of painting the label, and also fixes the
   * text to left alignment.
   */
  public void setBackground(Color bgColor)
  {
    backgroundColor = bgColor;
    component.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
  }

  @Override
  public Component getListCellRendererComponent(JList thelist, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    // The value must be an ImageIcon; any other type fails the cast.
    ImageIcon image = (ImageIcon) value;
    component.setText(image.getDescription());
    component.setIcon(image);

    if (isSelected) {
      component.setForeground(thelist.getSelectionForeground());
      if (cellHasFocus)
        component.setBackground(thelist.getSelectionBackground());
      else
        component.setBackground(UIManager.getColor("inactiveCaption"));
      component.setBorder(selectedBorder);
    }
    else {
      component.setForeground(thelist.getForeground());
      // Without an override set, unselected cells take the list's own background.
      if (backgroundColor != null)
        component.setBackground(backgroundColor);
      else
        component.setBackground(thelist.getBackground());
      component.setBorder(unselectedBorder);
    }

    return component;
  }
}
