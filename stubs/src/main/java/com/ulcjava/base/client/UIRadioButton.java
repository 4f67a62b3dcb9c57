// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JRadioButton;

/**
 * A radio button; created with its text.
 */
public class UIRadioButton extends UIToggleButton {

    /**
     * The Swing radio button.
     */
    public static class BasicRadioButton extends JRadioButton {

        private static final long serialVersionUID = 1L;

        private final UIRadioButton fRadioButton;

        public BasicRadioButton(UIRadioButton radioButton) {
            fRadioButton = radioButton;
        }

        public UIRadioButton getUIRadioButton() {
            return fRadioButton;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicRadioButton button = new BasicRadioButton(this);
        if (arguments != null && arguments.length > 0 && arguments[0] instanceof String) {
            button.setText((String) arguments[0]);
        }
        return button;
    }

    public BasicRadioButton getBasicRadioButton() {
        return (BasicRadioButton) getBasicObject();
    }
}
