/*
 * Edits a string property through a plain text field; the cell editor's value is the field's
 * current text, read straight from the component.
 */
package ch.abacus.ulc.client.pi.display.editor.simple;

import ch.abacus.ulc.client.pi.display.editor.PiJTextField;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class StringSingleItemEditor extends BaseSingleItemEditor {

    /**
     * Create a plain text field editor
     */
    public StringSingleItemEditor() {
        super(new PiJTextField());
    }

    @Override
    protected void initialize(JComponent editor) {
        super.initialize(editor);
    }

    @Override
    public Object getCellEditorValue() {
        JTextField editor = (JTextField) getComponentEditor();

        return editor.getText();
    }

}
