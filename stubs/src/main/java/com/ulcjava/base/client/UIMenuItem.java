// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JMenuItem;

/**
 * A menu item; created with its text. Choosing it reports an "action" event.
 */
public class UIMenuItem extends UIAbstractButton {

    /**
     * The Swing menu item.
     */
    public static class BasicMenuItem extends JMenuItem {

        private static final long serialVersionUID = 1L;

        private final UIMenuItem fMenuItem;

        public BasicMenuItem(UIMenuItem menuItem) {
            fMenuItem = menuItem;
        }

        public UIMenuItem getUIMenuItem() {
            return fMenuItem;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicMenuItem item = new BasicMenuItem(this);
        setText(item, arguments);
        return item;
    }

    static void setText(JMenuItem item, Object[] arguments) {
        if (arguments != null && arguments.length > 0 && arguments[0] instanceof String) {
            item.setText((String) arguments[0]);
        }
    }

    public JMenuItem getBasicMenuItem() {
        return (JMenuItem) getBasicObject();
    }
}
