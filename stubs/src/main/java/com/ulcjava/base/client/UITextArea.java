// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JTextArea;

/**
 * A multi-line text area.
 */
public class UITextArea extends UITextComponent {

    /**
     * The Swing text area.
     */
    public static class BasicTextArea extends JTextArea {

        private static final long serialVersionUID = 1L;

        private final UITextArea fTextArea;

        public BasicTextArea(UITextArea textArea) {
            fTextArea = textArea;
        }

        public UITextArea getUITextArea() {
            return fTextArea;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicTextArea(this);
    }

    public BasicTextArea getBasicTextArea() {
        return (BasicTextArea) getBasicObject();
    }
}
