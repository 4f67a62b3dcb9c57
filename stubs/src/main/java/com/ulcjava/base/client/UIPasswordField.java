// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

/**
 * A password field; Enter sends the text and reports an "action" event.
 */
public class UIPasswordField extends UITextComponent implements ActionListener {

    /**
     * The Swing password field.
     */
    public static class BasicPasswordField extends JPasswordField {

        private static final long serialVersionUID = 1L;

        private final UIPasswordField fPasswordField;

        public BasicPasswordField(UIPasswordField passwordField) {
            fPasswordField = passwordField;
        }

        public UIPasswordField getUIPasswordField() {
            return fPasswordField;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicPasswordField field = new BasicPasswordField(this);
        prepareBasicComponent(field);
        return field;
    }

    /**
     * Hooks the proxy to a password field it creates: Enter reports an action.
     */
    protected void prepareBasicComponent(JTextComponent component) {
        if (component instanceof JPasswordField) {
            ((JPasswordField) component).removeActionListener(this);
            ((JPasswordField) component).addActionListener(this);
        }
    }

    public JPasswordField getBasicPasswordField() {
        return (JPasswordField) getBasicObject();
    }

    @Override
    public String getText() {
        return new String(getBasicPasswordField().getPassword());
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        flushDirtyData();
        fireActionPerformedULC(event.getActionCommand(), event.getModifiers());
    }
}
