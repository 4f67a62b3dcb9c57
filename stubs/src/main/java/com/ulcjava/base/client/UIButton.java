// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JButton;

/**
 * A push button; created with its text. A click reports an "action" event.
 */
public class UIButton extends UIAbstractButton {

    /**
     * The Swing button.
     */
    public static class BasicButton extends JButton {

        private static final long serialVersionUID = 1L;

        private final UIButton fButton;

        public BasicButton(UIButton button) {
            fButton = button;
        }

        public UIButton getUIButton() {
            return fButton;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicButton button = new BasicButton(this);
        if (arguments != null && arguments.length > 0 && arguments[0] instanceof String) {
            button.setText((String) arguments[0]);
        }
        return button;
    }

    public BasicButton getBasicButton() {
        return (BasicButton) getBasicObject();
    }
}
