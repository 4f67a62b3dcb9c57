/*
 * Renders each list row as a horizontal strip of equally weighted opaque labels, one per column. A
 * row value may be a List with no more elements than there are labels, or a string of the form
 * "[a,b,c]". The string is split on commas into exactly the configured number of columns, and any
 * further commas stay inside the last column. Each label's preferred width is the widest text of
 * that column over every row of the list model. Rows alternate between the list background and a
 * zebra colour unless selected. Values the renderer cannot handle return the panel unchanged, so
 * it keeps showing whatever was set last.
 */
package ch.abacus.ulc.client.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;

public class QuickSearchListCellRenderer extends JPanel
  implements ListCellRenderer
{
  private ArrayList<JLabel> labels;
  private int mNbCols;
  /**
   * Colour for odd rows, read once from the look-and-feel defaults when the renderer is created.
   */
  private Color zebraColor = UIManager.getLookAndFeelDefaults().getColor("GridTable.background2");

  public QuickSearchListCellRenderer(int nbCols)
  {
    mNbCols = nbCols;

    this.labels = new ArrayList<JLabel>();
    GridBagLayout gbl = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();

    setLayout(gbl);
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 1.0D;
    gbc.weighty = 1.0D;
    // Every label gets the same constraints with weight 1 in both directions, so extra space is
    // shared equally between columns.
    for (int iCol = 0; iCol < nbCols; iCol++)
    {
      JLabel label = new JLabel();
      label.setOpaque(true);
      this.labels.add(label);
      gbl.setConstraints(label, gbc);
      add(label);
    }
  }

  /**
   * Scans the whole model on each call, measuring column col of every row with a scratch label
   * plus 5 pixels. The first row that is not a List, or that lacks that column, ends the scan and
   * the maximum found so far is returned.
   */
  private int getMaxColWidth(JList list, int col)
  {
    int max = 0;
    ListModel lm = list.getModel();
    JLabel lbl = new JLabel();

    int n = lm.getSize();
    for (int iRow = 0; iRow < n; iRow++)
      try
      {
        lbl.setText(((java.util.List<?>)list.getModel().getElementAt(iRow)).get(col).toString());
        int colWidth = lbl.getPreferredSize().width + 5;
        if (colWidth > max)
          max = colWidth;
      }
    catch (Exception e)
    {
      break;
    }

    return max;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    if (value == null)
      return this;
    java.util.List<Object> data;
    if ((value instanceof java.util.List))
    {
      // A list with more elements than labels is not drawn; a shorter list leaves the remaining
      // labels blank.
      if (((java.util.List)value).size() > this.labels.size())
        return this;
      data = (java.util.List)value;
    }
    else
    {
      if (!(value instanceof java.lang.String))
        return this;
      String sValue = (String)value;
      if ((!sValue.startsWith("[")) || (!sValue.endsWith("]")))
        return this;
      sValue = sValue.substring(1, sValue.length() - 1);
      data = new ArrayList<Object>();
      // The loop takes the text before each of the first mNbCols - 1 commas, and the rest becomes
      // the last column. For example, "[1,Foo,Bar, baz]" with three columns gives "1", "Foo" and
      // "Bar, baz". Parts are not trimmed, and too few commas rejects the value.
      for (int i = 1; i < mNbCols; i++)
      {
        int iPos = sValue.indexOf(",");
        if (iPos == -1)
          return this;
        data.add(sValue.substring(0, iPos));
        sValue = sValue.substring(iPos + 1);
      }
      data.add(sValue);
    }
    int contentWidth = 0;
    int nCols = this.labels.size();
    for (int iCol = 0; iCol < nCols; iCol++)
    {
      JLabel label = this.labels.get(iCol);
      label.setText(iCol < data.size() ? data.get(iCol).toString() : "");
      contentWidth += getMaxColWidth(list, iCol);
       // Height is the list font's line height plus 2, and width comes from the full-model scan,
       // so all rows line up column by column.
       label.setPreferredSize(new Dimension(getMaxColWidth(list, iCol), list.getFontMetrics(list.getFont()).getHeight() + 2));

      if (isSelected)
      {
        label.setBackground(list.getSelectionBackground());
        label.setForeground(list.getSelectionForeground());
      }
      else
      {
		// Even indexes use the list background and odd ones the zebra colour.
		label.setBackground(index % 2 == 0 ? list.getBackground() : zebraColor);
        label.setForeground(list.getForeground());
      }
    }
    setEnabled(list.isEnabled());
    setFont(list.getFont());
    return this;
  }
}
