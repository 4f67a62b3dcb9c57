/*
 * Reuses BasicComboBoxEditor's text-field editor; UIResource marks it as supplied by the look and
 * feel.
 */
package ch.abacus.cloud;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class CloudComboBoxEditor extends BasicComboBoxEditor {

    public CloudComboBoxEditor(JComboBox comboBox) {
    }

    public static class UIResource extends CloudComboBoxEditor implements javax.swing.plaf.UIResource {

        public UIResource(JComboBox comboBox) {
            super(comboBox);
        }
    }
}
