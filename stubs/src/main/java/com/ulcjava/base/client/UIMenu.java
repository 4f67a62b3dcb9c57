// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Component;

import javax.swing.JMenu;

/**
 * A menu; created with its text. The server adds its items (menu items, menus, separators) as
 * children.
 */
public class UIMenu extends UIMenuItem {

    /**
     * The Swing menu.
     */
    public static class BasicMenu extends JMenu {

        private static final long serialVersionUID = 1L;

        private final UIMenu fMenu;

        public BasicMenu(UIMenu menu) {
            fMenu = menu;
        }

        public UIMenu getUIMenu() {
            return fMenu;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicMenu menu = new BasicMenu(this);
        setText(menu, arguments);
        return menu;
    }

    public BasicMenu getBasicMenu() {
        return (BasicMenu) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // a menu opens its items; it reports no action of its own
        getBasicMenu().removeActionListener(this);
    }

    public void addChildComponent(UIComponent component) {
        addChildComponent(component, null, -1);
    }

    public void addChildComponent(UIComponent component, Object constraints, int index) {
        Component c = component.getBasicComponent();
        getBasicMenu().getPopupMenu().insert(c, index < 0 ? getBasicMenu().getMenuComponentCount() : index);
    }

    public void removeChildComponent(UIComponent component) {
        getBasicMenu().remove(component.getBasicComponent());
    }
}
