/*
 * Renders table header cells as labels. It supports multiline text, theme-specific styling and an
 * optional icon chosen by ID. parseMultiline turns plain text containing newlines into aligned
 * HTML, and the cell renderer in this package reuses it. renderHeader styles the given label from
 * the table header and the current theme. For plain multiline text, it then hands the label and
 * the split lines to NewClientMultilineTableHeaderRenderer. The list, tree and table-tree
 * renderers only convert the value and top-align the label, so the lines start at the top.
 */
package ch.abacus.ulc.client.grid.renderer;

import ch.abacus.icons.IconID;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.ThemeID;

import com.ulcjava.base.client.UILabel;
import com.ulcjava.base.client.tabletree.JTableTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;

public class ClientDefaultAbacusTableHeaderCellRenderer extends UILabel {
    
    /**
     * When set, getTableCellRendererComponent shows this icon instead of the label's own icon.
     */
    private IconID mIconID;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object data, boolean isSelected, boolean hasFocus, int row, int column) {
    	return renderHeader((JLabel)this.getBasicLabel(), table, data, this.getHorizontalAlignment(), hasFocus, mIconID, this.getIcon());
    }
    
    public void forceParentRepaint() {
    	// Nothing to do
    }

    public static Component renderHeader(JLabel headerRenderer, JTable table, 
    		Object data, int horizontalAlignment,
    		boolean hasFocus, IconID iconId, Icon icon ) {

        // The raw value is kept because data is replaced by its HTML form, and the final newline
        // check needs the original text.
        Object dataOriginal = data;
        data = parseMultiline(data, horizontalAlignment);

        Icon sortIcon = icon;

        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                Color fgColor = null;
                Color bgColor = null;
                // Focus colours come from UIManager. When there is no focus, or no colour is
                // defined, the header's own colours are used.
                if (hasFocus) {
                    fgColor = UIManager.getColor("TableHeader.focusCellForeground");
                    bgColor = UIManager.getColor("TableHeader.focusCellBackground");
                }
                if (fgColor == null) {
                    fgColor = header.getForeground();
                }
                if (bgColor == null) {
                    bgColor = header.getBackground();
                }
                headerRenderer.setForeground(fgColor);
                headerRenderer.setBackground(bgColor);
                headerRenderer.setFont(header.getFont());
            }
        }

        headerRenderer.setText((data == null) ? "" : data.toString());
       
        // An explicit icon ID takes precedence over the passed icon.
        headerRenderer.setIcon((iconId != null) ? UIUtilities.getIconByID(iconId) : sortIcon);
        

        // This border is applied only in the classic branch below; the themed branches set their
        // own padding instead.
        Border border = null;
        if (hasFocus) {
            border = UIManager.getBorder("TableHeader.focusCellBorder");
        }
        if (border == null) {
            border = UIManager.getBorder("TableHeader.cellBorder");
        }
        
        // The Cloud theme shows upper-cased, transparent, top-aligned text with fixed padding.
        if (UIALookAndFeelHelper.currentThemeID() == ThemeID.Cloud) {
        	headerRenderer.setText((data == null) ? "" : data.toString().toUpperCase());
            headerRenderer.setOpaque(false);
            
            headerRenderer.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
            headerRenderer.setVerticalAlignment(SwingConstants.TOP);

            // Once a preferred size is set, this check fails on later calls, so the extra 3 pixels
            // are added only once per label.
            if (!headerRenderer.isPreferredSizeSet()) {
            	headerRenderer.setPreferredSize(new Dimension(headerRenderer.getPreferredSize().width, headerRenderer.getPreferredSize().height + 3));
            }
        } else if (UIALookAndFeelHelper.currentThemeProperties().isUseModernPaint()) {
            headerRenderer.setOpaque(false);
            headerRenderer.setBorder(new EmptyBorder(0, 2, 0, 2));
            headerRenderer.setVerticalAlignment(SwingConstants.TOP);

            if (!headerRenderer.isPreferredSizeSet()) {
            	headerRenderer.setPreferredSize(new Dimension(headerRenderer.getPreferredSize().width, headerRenderer.getPreferredSize().height + 3));
            }

        } else {
        	headerRenderer.setBorder(border);
        }
        
        
        // Only plain text with a newline and no "<html>" goes to the multiline header renderer.
        // For example, "Qty\nTotal" is passed as the array {"Qty", "Total"}.
        if (dataOriginal instanceof String && ((String)dataOriginal).indexOf("\n")>-1 && ((String)dataOriginal).indexOf("<html>")==-1) {
            String[] newValue = ((String)dataOriginal).split("\n");
            return new NewClientMultilineTableHeaderRenderer().getTableCellRendererComponent(headerRenderer, table, newValue);
        } else {
            return headerRenderer;
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object data, int index, boolean isSelected, boolean cellHasFocus) {
        // The value is converted first so the base renderer receives the HTML; the label is then
        // top-aligned so its lines start at the top.
        data = parseMultiline(data, this.getHorizontalAlignment());

        JLabel result = (JLabel) super.getListCellRendererComponent(list, data, index, isSelected, cellHasFocus);
        result.setVerticalAlignment(SwingConstants.TOP);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object data, boolean isSelected, boolean isExpanded, boolean leaf, int row, boolean hasFocus) {
        data = parseMultiline(data, this.getHorizontalAlignment());

        JLabel result = (JLabel) super.getTreeCellRendererComponent(tree, data, isSelected, isExpanded, leaf, row, hasFocus);
        result.setVerticalAlignment(SwingConstants.TOP);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableTreeCellRendererComponent(JTableTree table, Object data, boolean isSelected, boolean isExpanded, boolean leaf, boolean hasFocus, Object elementAtCurrentStage,
                                                       int currentStage, int row) {
        data = parseMultiline(data, this.getHorizontalAlignment());

        JLabel result = (JLabel) super.getTableTreeCellRendererComponent(table, data, isSelected, isExpanded, leaf, hasFocus, elementAtCurrentStage, currentStage, row);
        result.setVerticalAlignment(SwingConstants.TOP);
        return result;
    }

    /**
     * Returns any value unchanged unless it is a String with a newline and no "<html>".
     */
    public static Object parseMultiline(Object data, int horizontalAlignment) {

        if (data instanceof String && ((String)data).indexOf("\n")>-1 && ((String)data).indexOf("<html>")<0 ) {
            String align;
            // Any alignment other than RIGHT or CENTER, such as LEADING or TRAILING, falls back to
            // left.
            switch (horizontalAlignment) {
            case SwingConstants.RIGHT:  align = "right";  break;
            case SwingConstants.CENTER: align = "center"; break;
            default:                    align = "left";   break;
            }

            // Angle brackets and spaces are escaped before newlines become <br>, so the text shows
            // literally and runs of spaces stay. For example, "a b\nc" with CENTER gives <html>
            // <div align="center">a&nbsp;b<br>c</div></html>.
            data = "<html> <div align=\""+align+"\">" + 
                ((String)data).replaceAll("<", "&lt;").replaceAll(" ", "&nbsp;").replaceAll(">", "&gt;").replaceAll("\n", "<br>") +
                "</div></html>";
        }
        return data;
    }

    /**
     * Returns null unless setIconID supplied an ID; null means the label's own icon is shown.
     */
    public IconID getIconID() {
        return mIconID;
    }

    public void setIconID(IconID _mIconID) {
        this.mIconID = _mIconID;
    }

}
