/*
 * Icon-preview cell layout: the icon and label are centered and the text sits below the icon, as
 * in a thumbnail grid.
 */
package ch.abacus.ulc.client.filechooser;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class FileChooserIconPreviewCellRenderer extends FileChooserBaseListCellRenderer {
    protected void setupAlignments() {
        JLabel component = getComponent();
        component.setHorizontalAlignment(SwingConstants.CENTER);
        component.setHorizontalTextPosition(SwingConstants.CENTER);
        component.setVerticalTextPosition(SwingConstants.BOTTOM);
    }
}
