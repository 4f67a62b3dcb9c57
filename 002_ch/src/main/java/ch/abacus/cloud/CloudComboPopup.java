/*
 * Restyles the basic combo popup through its two configuration hooks. Each hook calls super first,
 * so the basic setup is finished before the palette border and colours replace its values.
 */
package ch.abacus.cloud;

import ch.abacus.lib.awt.ColorPalette;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The popup list of a Cloud combo box: framed in the palette's popup border colour, the list in
 * the popup colours and the palette's selection colours.
 */
public class CloudComboPopup extends BasicComboPopup {

    public CloudComboPopup(JComboBox comboBox) {
        super(comboBox);
    }

    @Override
    protected void configurePopup() {
        super.configurePopup();
        // Set after super, so it replaces whatever border the basic setup put on the popup.
        setBorder(BorderFactory.createLineBorder(CloudUtilities.getColorPalette().getPopupBorder(), 1));
    }

    @Override
    protected void configureList() {
        super.configureList();
        // The palette is looked up when the list is configured and is not kept in this class.
        final ColorPalette palette = CloudUtilities.getColorPalette();
        list.setBackground(palette.getPopupBackground());
        list.setForeground(palette.getPopupText());
        list.setSelectionBackground(palette.getSelectionBackground());
        list.setSelectionForeground(palette.getSelectionText());
    }
}
