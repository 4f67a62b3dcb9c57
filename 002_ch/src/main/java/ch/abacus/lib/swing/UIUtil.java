/*
 * Static helpers: one finds a combo box's popup through its UI, the other picks the screen
 * configuration that contains a point.
 */
package ch.abacus.lib.swing;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.accessibility.Accessible;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

/**
 * Static Swing helpers that need no component of the program.
 */
public final class UIUtil {

    /**
     * Private and empty, so the class cannot be instantiated.
     */
    private UIUtil() {
    }

    /**
     * The popup of a combo box. The Swing combo box UIs hand their popup out as the first
     * accessible child; a UI that does not gives null.
     */
    @Nullable
    public static ComboPopup getComboPopup(@Nonnull ComboBoxUI ui) {
        // Only the first accessible child is looked at; if it is missing or of another kind, the
        // instanceof test gives null.
        final Accessible child = ui.getAccessibleChild(null, 0);
        return child instanceof ComboPopup ? (ComboPopup) child : null;
    }

    /**
     * The configuration of the screen that contains the given point (in screen coordinates). When
     * no screen contains it, the given fallback is returned, or the default screen's when that is
     * null too.
     */
    @Nonnull
    public static GraphicsConfiguration getGraphicsConfigurationForLocation(@Nonnull Point location, @Nullable GraphicsConfiguration fallback) {
        final GraphicsEnvironment environment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        // Screens are checked in the order the environment lists them, and the first screen whose
        // bounds contain the point wins.
        for (GraphicsDevice device : environment.getScreenDevices()) {
            final GraphicsConfiguration configuration = device.getDefaultConfiguration();
            // Bounds are in virtual screen coordinates: with screens at x 0 to 1919 and 1920 to
            // 3839, the point (2000, 100) matches the second.
            if (configuration.getBounds().contains(location)) {
                return configuration;
            }
        }
        // This covers a point in a gap between screens or beyond every screen.
        return fallback != null ? fallback : environment.getDefaultScreenDevice().getDefaultConfiguration();
    }
}
