/*
 * Positions a window relative to its parent window or to the screen it is on, then clamps the
 * result into that screen's bounds. adjustPosition computes a target point for the chosen Position
 * mode and hands it to setLocation, which moves the point inside the screen before applying it.
 */
package ch.abacus.lib.awt;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JOptionPane;

public class WindowUtil {

    public static void adjustPosition(@Nonnull Window window, @Nonnull Position mode) {
        // Uses the window's parent as the reference window; a null parent is resolved in the
        // three-argument overload.
        adjustPosition((Window)window.getParent(), window, mode);
    }

    public static void adjustPosition(@Nullable Window parentWindow, @Nonnull Window window, @Nonnull Position mode) {

        if (parentWindow == null) {
            // getFrameForComponent returns the window's Frame ancestor, or the shared root frame
            // when there is none; the root frame is not a real parent, so it is treated as none.
            parentWindow = JOptionPane.getFrameForComponent(window);
            if (parentWindow == JOptionPane.getRootFrame())
                parentWindow = null;
        }

        // Without a parent every mode, None included, becomes ScreenCenter, so the window is moved
        // even when None was asked for.
        if (parentWindow == null)
            mode = Position.ScreenCenter;

        Point position = new Point(0, 0);
        // Bounds of the screen device the window's graphics configuration belongs to.
        final Rectangle screenBounds = window.getGraphicsConfiguration().getBounds();
        final Dimension windowSize = window.getSize();

        switch (mode) {
            case ScreenCenter:
                // Example: screen at 0,0 sized 1920x1080 and a window 800x600 give 560,240.
                position.x = screenBounds.x + (screenBounds.width - windowSize.width) / 2;
                position.y = screenBounds.y + (screenBounds.height - windowSize.height) / 2;
                setLocation(window, position, screenBounds, windowSize);
                break;
            case ScreenBottomLeft:
                position.x = screenBounds.x;
                // Places the window's bottom edge 40 pixels above the screen's bottom edge.
                position.y = screenBounds.y + screenBounds.height - windowSize.height - 40;
                setLocation(window, position, screenBounds, windowSize);
                break;
            case Cascading:
                // offset from the parent window
                position = parentWindow.getLocation();
                // Shifts 21 pixels right and down from the parent's top-left corner.
                position.x += 21;
                position.y += 21;
                setLocation(window, position, screenBounds, windowSize);
                break;
            case None:
                break;
            case ParentCenter:
            default:
                final Rectangle windowRect = parentWindow.getBounds();
                // Example: parent at 100,100 sized 400x300 and window 600x400 give 0,50, then
                // clamped to the screen.
                position.x = windowRect.x + (windowRect.width - windowSize.width) / 2;
                position.y = windowRect.y + (windowRect.height - windowSize.height) / 2;
                setLocation(window, position, screenBounds, windowSize);
                break;
        }
    }

    /**
     * Changes the passed Point in place before applying it. Left and top are clamped first, then
     * right and bottom, then left and top again, so a window larger than the screen ends pinned to
     * the top-left edge.
     */
    public static void setLocation(@Nonnull Window window, @Nonnull Point position, @Nonnull Rectangle screenBounds, @Nonnull Dimension windowSize) {
        if (position.x < screenBounds.x)
            position.x = screenBounds.x;

        if (position.y < screenBounds.y)
            position.y = screenBounds.y;

        // The test uses the window's current width but the adjustment uses windowSize, which
        // matches when windowSize came from window.getSize().
        if (position.x + window.getWidth() > screenBounds.x + screenBounds.width )
            position.x = screenBounds.x + screenBounds.width  - windowSize.width;

        if (position.y + window.getHeight() > screenBounds.y + screenBounds.height)
            position.y = screenBounds.y + screenBounds.height - windowSize.height;

        // Example: screen width 1920, window width 2000, x 100: the right clamp gives -80, and
        // this clamp sets it back to 0.
        if (position.x < screenBounds.x)
            position.x = screenBounds.x;

        if (position.y < screenBounds.y)
            position.y = screenBounds.y;

        window.setLocation(position);

    }

    public enum Position {
        /**
         * Does not modify location
         */
        None,
        /**
         * Centers the window on its parent window.
         */
        ParentCenter,
        /**
         * Centers the window on the screen that the window is on.
         */
        ScreenCenter,
        /**
         * puts the new window at the top left of the old one (shifting it down and right)
         */
        Cascading,
        /**
         * puts the new window at the bottom left of the screen
         */
        ScreenBottomLeft
    }
}
