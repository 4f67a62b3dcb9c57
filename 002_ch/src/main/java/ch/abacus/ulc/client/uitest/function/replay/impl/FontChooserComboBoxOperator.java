/*
 * Jemmy operator for the font chooser combo box. It selects a font by setting the combo box's
 * selected item to the font name inside runMapping, so the change goes through Jemmy's mapping. It
 * keeps a typed reference to the combo box for that call.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.util.FontChooserComboBox;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.operators.JComboBoxOperator;

/**
 * Operator for the font chooser combo box.
 */
final class FontChooserComboBoxOperator extends JComboBoxOperator {

    @Nonnull
    private final FontChooserComboBox comboBox;

    FontChooserComboBoxOperator(@Nonnull FontChooserComboBox comboBox) {
        super(comboBox);
        this.comboBox = comboBox;
    }

    void selectFont(@Nonnull final String fontName) {
        runMapping(new MapVoidAction("Select font " + fontName) {

            @Override
            public void map() throws Exception {
                comboBox.setSelectedItem(fontName);
            }
        });
    }
}
