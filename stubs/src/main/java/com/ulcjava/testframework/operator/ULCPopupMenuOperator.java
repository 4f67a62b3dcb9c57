// Stand-in for the ULC test framework, written from the project's callers (only the members they call).
package com.ulcjava.testframework.operator;

import java.awt.Component;
import java.awt.Window;
import java.util.List;

import javax.swing.JPopupMenu;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.*;

/** Facade of a Jemmy {@link JPopupMenuOperator}. */
public class ULCPopupMenuOperator extends ULCComponentOperator {

    public ULCPopupMenuOperator(JPopupMenuOperator operator) {
        super(operator);
    }

    public JPopupMenuOperator getJemmyJPopupMenuOperator() {
        return (JPopupMenuOperator) getJemmyOperator();
    }

    /** Opens the menus the choosers name one after the other and pushes the last item. */
    public ULCMenuItemOperator pushMenu(ComponentChooser[] choosers) {
        return (ULCMenuItemOperator) toFacadeObject(getJemmyJPopupMenuOperator().pushMenu(choosers));
    }

    /** Opens the component's popup menu with a popup-trigger click in its middle. */
    public static ULCPopupMenuOperator callPopup(AWTComponentOperator invoker) {
        return new ULCPopupMenuOperator(new JPopupMenuOperator(JPopupMenuOperator.callPopup(invoker.getSource())));
    }

    /** Opens the component's popup menu with a popup-trigger click at (x, y) of the component. */
    public static ULCPopupMenuOperator callPopup(AWTComponentOperator invoker, int x, int y) {
        return new ULCPopupMenuOperator(new JPopupMenuOperator(
                JPopupMenuOperator.callPopup(invoker.getJemmyComponentOperator(), x, y)));
    }

    /** The first showing popup menu below the container (or in its popup windows) the chooser accepts, or null. */
    public static ULCPopupMenuOperator findULCPopupMenu(AWTContainerOperator container, IComponentChooser chooser) {
        List<Component> found = Finder.find(Finder.source(container), chooser, JPopupMenu.class);
        return found.isEmpty() ? null : new ULCPopupMenuOperator(new JPopupMenuOperator((JPopupMenu) found.get(0)));
    }

    /** The first showing window that holds a popup menu the chooser accepts (its own window when heavyweight), or null. */
    public static AWTWindowOperator findULCPopupWindow(IComponentChooser chooser) {
        for (Component popup : Finder.find(null, chooser, JPopupMenu.class)) {
            Window window = javax.swing.SwingUtilities.getWindowAncestor(popup);
            if (window != null) {
                return (AWTWindowOperator) toFacadeObject(window);
            }
        }
        return null;
    }
}
