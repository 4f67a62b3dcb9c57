/*
 * List-row cell layout: the content starts at the leading edge, with the text after the icon and
 * vertically centered; leading and trailing follow component orientation.
 */
package ch.abacus.ulc.client.filechooser;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FileChooserListCellRenderer extends FileChooserBaseListCellRenderer {
    protected void setupAlignments() {
        JLabel component = getComponent();
        component.setHorizontalAlignment(SwingConstants.LEADING);
        component.setHorizontalTextPosition(SwingConstants.TRAILING);
        component.setVerticalTextPosition(SwingConstants.CENTER);
    }
}
