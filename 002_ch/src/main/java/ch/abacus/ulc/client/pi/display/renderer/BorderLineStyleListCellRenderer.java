/*
 * Shows each border line style choice in a list as a sample line with no text, drawn by a
 * BorderLineStyle border at a fixed preferred size of 100 by 15.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.lib.print.fire.PdfBorderLineStyle;
import ch.abacus.ulc.shared.StringPropertyEntry;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class BorderLineStyleListCellRenderer extends DynamicCellRenderer implements ListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {

        // Clears any child components before the label is reused for the next item.
        removeAll();

        BorderLineStyle bls = null;
        // A value that is not a StringPropertyEntry is looked up with an empty style string.
        String transProp = "";

        if (value instanceof StringPropertyEntry) {
            transProp = String.valueOf(((StringPropertyEntry) value).getProperty());
        }
        bls = new BorderLineStyle(PdfBorderLineStyle.fromString(transProp));

        // The line colour follows the selection: white on blue when selected, black on white
        // otherwise. A null value keeps the colours from the previous item.
        if (value != null) {
            if (isSelected) {
                if (bls != null) {
                    bls.setColor(Color.WHITE);
                }
                setBackground(Color.blue);
                setForeground(Color.white);
            } else {
                if (bls != null) {
                    bls.setColor(Color.BLACK);
                }
                setBackground(Color.white);
                setForeground(Color.black);
            }
        }

        if (bls != null) {
            bls.setyDistance(7);
            setBorder(bls);
        }

        // only the border line is shown, no text
        setText("");

        setPreferredSize(new Dimension(100, 15));

        return this;
    }
}
