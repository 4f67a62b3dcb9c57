/*
 * Renders list items as an opaque label showing each value's text and, when an icon list is given,
 * the icon at the same index. The selected item is drawn white on blue.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class DynamicCellRenderer extends JLabel implements ListCellRenderer {

    List<Icon> icons = null;

    /**
     * Constructor for DynamicCellRenderer.
     */
    public DynamicCellRenderer() {
        super();
        setOpaque(true);
    }

    /**
     * Constructor for DynamicCellRenderer.
     */
    public DynamicCellRenderer(List<Icon> iconlist) {
        super();
        setOpaque(true);
        icons = iconlist;
    }

    /**
     * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

        // Set the icon of this renderer.
        if (icons != null && index < icons.size()) {
            // Index -1, which a combo box uses for its display area, keeps the icon from the
            // previous call; an index beyond the icon list also leaves the icon unchanged.
            if (index != -1) {
                setIcon(icons.get(index));
            }
        }

        if (value != null) {
            String sName = value.toString();

            // A blank name becomes a single space, so the label keeps the height of a line of text
            // instead of collapsing.
            if (sName.trim().length() == 0) {
                sName = " ";
            }

            setText(sName);

            setBackground(isSelected ? Color.blue : Color.white);
            setForeground(isSelected ? Color.white : Color.black);
        } else {
            // A null value clears the text but keeps the colours from the previous call.
            setText("");
        }

        return this;
    }

    public void setIconList(ArrayList<Icon> icons) {
        this.icons = icons;
    }
}
