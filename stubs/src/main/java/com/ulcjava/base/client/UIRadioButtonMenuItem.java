// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.event.ActionEvent;

import javax.swing.JRadioButtonMenuItem;

/**
 * A menu item with a radio mark; choosing it updates the server's "selected" state and reports an
 * "action" event.
 */
public class UIRadioButtonMenuItem extends UIMenuItem {

    /**
     * The Swing radio button menu item.
     */
    public static class BasicRadioButtonMenuItem extends JRadioButtonMenuItem {

        private static final long serialVersionUID = 1L;

        private final UIRadioButtonMenuItem fMenuItem;

        public BasicRadioButtonMenuItem(UIRadioButtonMenuItem menuItem) {
            fMenuItem = menuItem;
        }

        public UIRadioButtonMenuItem getUIRadioButtonMenuItem() {
            return fMenuItem;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicRadioButtonMenuItem item = new BasicRadioButtonMenuItem(this);
        setText(item, arguments);
        return item;
    }

    /**
     * Puts the item into a group (null takes it out of its group).
     */
    public void setGroup(UIButtonGroup group) {
        if (group != null) {
            group.getBasicButtonGroup().add(getBasicMenuItem());
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        updateStateULC("selected", getBasicMenuItem().isSelected());
        super.actionPerformed(event);
    }
}
