// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JPopupMenu;

/**
 * A popup menu; the server adds its items as children and shows it at an invoker, or puts it on a
 * component (setComponentPopupMenu) where the platform's popup trigger shows it.
 */
public class UIPopupMenu extends UIContainer {

    /**
     * The Swing popup menu.
     */
    public static class BasicPopupMenu extends JPopupMenu {

        private static final long serialVersionUID = 1L;

        private final UIPopupMenu fPopupMenu;

        public BasicPopupMenu(UIPopupMenu popupMenu) {
            fPopupMenu = popupMenu;
        }

        public UIPopupMenu getUIPopupMenu() {
            return fPopupMenu;
        }
    }

    /**
     * A separator between the items of a popup menu.
     */
    public static class UISeparator extends UIComponent {

        @Override
        protected Object createBasicObject(Object[] arguments) {
            return new JPopupMenu.Separator();
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicPopupMenu(this);
    }

    public BasicPopupMenu getBasicPopupMenu() {
        return (BasicPopupMenu) getBasicObject();
    }

    /**
     * Shows the menu at a point of the invoker.
     */
    public void show(UIComponent invoker, int x, int y) {
        getBasicPopupMenu().show(invoker.getBasicComponent(), x, y);
    }
}
