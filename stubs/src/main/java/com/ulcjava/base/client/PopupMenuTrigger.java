// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Supplier;

/**
 * The popup menu of a list, tree or table: kept here and shown by this listener on the component
 * that shows the items (also for menus that the owner picks by the mouse event without a menu set).
 */
class PopupMenuTrigger extends MouseAdapter {

    private final UIComponent fOwner;
    private UIPopupMenu fPopupMenu;
    private boolean fInstalled;

    PopupMenuTrigger(UIComponent owner) {
        fOwner = owner;
    }

    /** Listens to the component, once (asked for only until then; not yet while it is null). */
    void install(Supplier<? extends Component> component) {
        if (fInstalled || component.get() == null) {
            return;
        }
        fInstalled = true;
        component.get().addMouseListener(this);
    }

    UIPopupMenu getPopupMenu() {
        return fPopupMenu;
    }

    void setPopupMenu(UIPopupMenu popupMenu) {
        fPopupMenu = popupMenu;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        popup(fOwner, e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        popup(fOwner, e);
    }

    /** A popup trigger that nothing consumed yet shows the owner's popup menu. */
    static void popup(UIComponent owner, MouseEvent e) {
        if (e.isPopupTrigger() && !e.isConsumed()) {
            e.consume();
            owner.showPopupMenu(e);
        }
    }
}
