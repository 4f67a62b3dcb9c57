package ch.abacus.lib.awt;

import ch.abacus.java.Acceptable;
import ch.abacus.java.ThreadUtil;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JOptionPane;

public class WindowUtil {

    public enum Position {
        None,
        /** Center over parent window. If parent is null ScreenCenter will be used. */
        ParentCenter,
        /** Center over screen. */
        ScreenCenter,
        /** Cascading by 21 pixel over parent window. If parent is null ScreenCenter will be used.  */
        Cascading,
        /** Left bottom over screen */
        ScreenBottomLeft
    }

    /**
     * Positions the window relative to its parent or the screen according to the given mode.
     */
    public static void adjustPosition(final @Nonnull Window window, final @Nonnull Position mode) {
        adjustPosition((Window)window.getParent(), window, mode);
    }

    /**
     * Positions the window relative to the parent window or the screen according to the given mode.
     */
    @SuppressWarnings({"SuspiciousNameCombination", "MagicConstant"})
    public static void adjustPosition(@Nullable Window parentWindow, final @Nonnull Window window, @Nonnull Position mode) {

        // Without a parent, the frame owning the window is used. If there is still none, the
        // window is centered on the screen, since Cascading and ParentCenter need a parent.
        if (parentWindow == null) {
            parentWindow = JOptionPane.getFrameForComponent(window);
            if (parentWindow == JOptionPane.getRootFrame()) {
                parentWindow = null;
            }
        }
        if (parentWindow == null) {
            mode = Position.ScreenCenter;
        }

        Point position = new Point(0, 0);

        // These are the bounds of the screen the window's graphics configuration belongs to, which
        // is not necessarily the primary screen.
        Rectangle screenBounds = window.getGraphicsConfiguration().getBounds();
        Dimension windowSize = window.getSize();

        switch (mode) {
            case ScreenCenter:
                // E.g. a 1920x1080 screen at 0,0 and an 800x600 window give 560,240.
                position.x = screenBounds.x + (screenBounds.width - windowSize.width) / 2;
                position.y = screenBounds.y + (screenBounds.height - windowSize.height) / 2;
                setLocation(window, position, screenBounds, windowSize);
                break;
            case ScreenBottomLeft:
                position.x = screenBounds.x;
                // The window is placed flush left, with its bottom edge 40 px above the screen's
                // bottom edge.
                position.y = screenBounds.y + screenBounds.height - windowSize.height - 40;
                setLocation(window, position, screenBounds, windowSize);
                break;
            case Cascading:
                position = parentWindow.getLocation();
                position.x += 21;
                position.y += 21;
                setLocation(window, position, screenBounds, windowSize);
                break;
            case None:
                break;
            // Covers ParentCenter; the window is centered over the parent's bounds, then clamped
            // to the screen.
            default: // ParentCenter
                final Rectangle windowRect = parentWindow.getBounds();
                position.x = windowRect.x + (windowRect.width - windowSize.width) / 2;
                position.y = windowRect.y + (windowRect.height - windowSize.height) / 2;
                setLocation(window, position, screenBounds, windowSize);
                break;
        }

    }

    /**
     * Clamps the given position into the screen and modifies the caller's Point. Left and top are
     * clamped again last, so a window larger than the screen ends at the top-left corner. E.g. a
     * 2000 px wide window on a 1920 px screen at x 0 goes to -80, then back to 0.
     */
    public static void setLocation(@Nonnull final Window window, @Nonnull final Point position, @Nonnull final Rectangle screenBounds,
                                   @Nonnull final Dimension windowSize) {
        if (position.x < screenBounds.x) {
            position.x = screenBounds.x;
        }

        if (position.y < screenBounds.y) {
            position.y = screenBounds.y;
        }

        if (position.x + window.getWidth() > screenBounds.x + screenBounds.width) {
            position.x = (screenBounds.x + screenBounds.width) - windowSize.width;
        }

        if (position.y + window.getHeight() > screenBounds.y + screenBounds.height) {
            position.y = (screenBounds.y + screenBounds.height) - windowSize.height;
        }

        if (position.x < screenBounds.x) {
            position.x = screenBounds.x;
        }

        if (position.y < screenBounds.y) {
            position.y = screenBounds.y;
        }

        window.setLocation(position);
    }

    public static boolean isAnyWindowShowing() {
        return isAnyWindowShowing(null);
    }

    /** @param acceptWindow acceptWindow or null = accept all */
    public static boolean isAnyWindowShowing(@Nullable Acceptable<Window> acceptWindow) {
        // Returns on the first accepted window that is showing; hidden windows are ignored.
        for (Window w : Window.getWindows()) {
            if (acceptWindow != null && !acceptWindow.accept(w)) {
                continue;
            }
            if (w.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Waits until a window is showing and then until no window is showing any more.
     */
    public static void waitForAllWindowsClosed() {
        // Blocks the calling thread and never returns if no window ever shows.
        while (!isAnyWindowShowing()) {
            ThreadUtil.sleepUI();
        }
        // The extra pause bridges the gap when one window closes and the next one opens right
        // after it.
        ThreadUtil.sleepUI(); //For just in case when a window gets closed and another window opens directly the next
        while (isAnyWindowShowing()) {
            ThreadUtil.sleepUI();
        }
    }

    /**
     * Accepts null; the title is added only for frames and dialogs.
     */
    public static String getInfo(Window w) {
        if (w == null) {
            return "Window: null";
        }
        String result = w.getClass().getName() + "(" + w.getName() + ")";
        if (w instanceof Frame) {
            return result + ": " + ((Frame)w).getTitle();
        } else if (w instanceof Dialog) {
            return result + ": " + ((Dialog)w).getTitle();
        } else {
            return result;
        }
    }

}
