// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * A text field; Enter sends the text and reports an "action" event.
 */
public class UITextField extends UITextComponent implements ActionListener {

    /**
     * The Swing text field.
     */
    public static class BasicTextField extends JTextField {

        private static final long serialVersionUID = 1L;

        private final UITextField fTextField;

        public BasicTextField(UITextField textField) {
            fTextField = textField;
        }

        public UITextField getUITextField() {
            return fTextField;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicTextField field = new BasicTextField(this);
        prepareBasicComponent(field);
        return field;
    }

    /**
     * Hooks the proxy to a text field it creates: Enter reports an action.
     */
    protected void prepareBasicComponent(JTextComponent component) {
        if (component instanceof JTextField) {
            ((JTextField) component).removeActionListener(this);
            ((JTextField) component).addActionListener(this);
        }
    }

    public JTextField getBasicTextField() {
        return (JTextField) getBasicObject();
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        flushDirtyData();
        fireActionPerformedULC(event.getActionCommand(), event.getModifiers());
    }
}
