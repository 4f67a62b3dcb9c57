/*
 * Walks up the AWT parent chain of a component to find the first enclosing RootPaneContainer.
 */
package ch.abacus.lib.swing.util;

import java.awt.Component;

import javax.annotation.Nullable;
import javax.swing.RootPaneContainer;

/**
 * Static helpers for Swing component hierarchies.
 */
public final class ComponentUtil {

    private ComponentUtil() {
    }

    /**
     * The nearest root pane container (frame, dialog, window, internal frame, ...) that holds the
     * component, the component itself if it is one, or null if it is not in such a container.
     */
    @Nullable
    public static RootPaneContainer findRootPaneContainer(@Nullable Component component) {
        // Starts at the component itself, so a frame passed in is returned as is; a null argument
        // skips the loop and yields null.
        for (Component c = component; c != null; c = c.getParent()) {
            if (c instanceof RootPaneContainer) {
                return (RootPaneContainer) c;
            }
        }
        return null;
    }
}
