// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;

/**
 * A menu item with a check mark; choosing it updates the server's "selected" state and reports an
 * "action" event.
 */
public class UICheckBoxMenuItem extends UIMenuItem {

    /**
     * The Swing check box menu item.
     */
    public static class BasicCheckBoxMenuItem extends JCheckBoxMenuItem {

        private static final long serialVersionUID = 1L;

        private final UICheckBoxMenuItem fMenuItem;

        public BasicCheckBoxMenuItem(UICheckBoxMenuItem menuItem) {
            fMenuItem = menuItem;
        }

        public UICheckBoxMenuItem getUICheckBoxMenuItem() {
            return fMenuItem;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicCheckBoxMenuItem item = new BasicCheckBoxMenuItem(this);
        setText(item, arguments);
        return item;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        updateStateULC("selected", getBasicMenuItem().isSelected());
        super.actionPerformed(event);
    }
}
