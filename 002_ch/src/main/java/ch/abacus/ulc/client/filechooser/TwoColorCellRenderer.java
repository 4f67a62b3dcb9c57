/*
 * Wraps a base cell renderer, by default a DefaultTableCellRenderer, to stripe unselected rows and
 * to show ImageIcon values as an icon with its description as text. Each call first lets the base
 * renderer configure its component, passing focus only when paintFocus is set. It then adjusts
 * that same component as a JLabel, first the icon and padding, then the background. Since the base
 * component is reused for every cell, each branch resets what the other sets.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.java.IntUtil;
import ch.abacus.ulc.client.Utilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for use in Table cells. Use this renderer if you
 * have a special rendering for each second row.
 */
public class TwoColorCellRenderer implements TableCellRenderer {
    /**
     * Background for rows where IntUtil.isOdd(row) holds, set through setEvenRowColor; null falls
     * back to the look-and-feel color, then to a fixed near-white.
     */
    private Color bg2 = null;
    private Color bg = null;
    private boolean paintFocus = true;
    protected TableCellRenderer baseRenderer;
    
    public TwoColorCellRenderer() {
        this(new DefaultTableCellRenderer());
    }

    public TwoColorCellRenderer(TableCellRenderer baseRender) {
        this.baseRenderer = baseRender;
    }
    
    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
     */
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        Component renderer = baseRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus && paintFocus, row, column);
        // Precondition: the base renderer must return a JLabel, as this cast sits outside the try
        // block.
        final JLabel label = ((JLabel)renderer);
        // to support image + text value
        if (value instanceof ImageIcon) {
            // Icon cells get a left padding of 8 pixels scaled by Utilities.scale.
            label.setBorder(BorderFactory.createEmptyBorder(0, Utilities.scale(8), 0, 0));
            try {
                final String description = ((ImageIcon)value).getDescription();
                label.setIcon((ImageIcon)value);
                label.setText(description);
                // With a description the icon sits left of the text; a null or empty description
                // leaves the icon alone and centred.
                if (description != null && !"".equals(description)) { 
                    label.setHorizontalAlignment(SwingConstants.LEFT);
                } else {
                    label.setHorizontalAlignment(SwingConstants.CENTER);
                }
            } catch (ClassCastException exc) {
                // ignored
            }
        } else {
            // The label is shared by all cells, so this clears padding and icon left by an icon cell; it
            // replaces whatever border the base renderer set.
            label.setBorder(null);
            label.setIcon(null);
        }

        // Selected rows keep the background the base renderer chose; row is the view index, so the
        // stripes follow the displayed order rather than model order.
        if (!isSelected && IntUtil.isOdd(row)) {
            Color background = bg2;
            if (background == null) {
                background = UIManager.getColor("Table.evenRowColor");
                if (background == null) background = new Color(255, 255, 254);
            }
            renderer.setBackground(background);
        } else if (!isSelected) {
            Color background = bg;
            if (background == null) {
                background = UIManager.getColor("Table.oddRowColor");
                if (background == null) background = new Color(240, 240, 255);
            }
            renderer.setBackground(background);
        }
        return renderer;
    }

    public void setOddRowColor(final Color bg) {
        this.bg = bg;
    }

    public void setEvenRowColor(final Color bg2) {
        this.bg2 = bg2;
    }

    public void setPaintFocus(final boolean paintFocus) {
        this.paintFocus = paintFocus;
    }

    public boolean isPaintFocus() {
        return paintFocus;
    }
}
