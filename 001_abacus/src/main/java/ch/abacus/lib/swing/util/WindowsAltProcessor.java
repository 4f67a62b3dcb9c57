/*
 * Watches every key event after normal dispatch. When an Alt press is followed by an Alt release
 * with no other key between and neither event consumed, it closes an open menu or else selects the
 * first menu of the source window's menu bar. init() registers one instance once with the current
 * KeyboardFocusManager, and mAltAlone carries the state from press to release. Events are never
 * consumed, because postProcessKeyEvent always returns false.
 */
package ch.abacus.lib.swing.util;

import ch.abacus.java.OSUtil;

import java.awt.Component;
import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * On Windows a press and release of the Alt key alone moves the focus to the menu bar (its first
 * menu is selected). The Windows look and feel does this itself; the program's own look and feel
 * does not, so {@link #init()} installs this behaviour for every window. Elsewhere it does nothing.
 */
public final class WindowsAltProcessor implements KeyEventPostProcessor {

    /**
     * Keeps init from registering a second processor; it is read and written only inside the
     * synchronized init.
     */
    private static boolean sInstalled;

    /** True from an Alt press until another key or the release. */
    private boolean mAltAlone;

    private WindowsAltProcessor() {
    }

    /**
     * Installs the processor once, on Windows only.
     */
    public static synchronized void init() {
        // Nothing is installed where OSUtil.isWindows() returns false.
        if (sInstalled || !OSUtil.isWindows()) {
            return;
        }
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(new WindowsAltProcessor());
        sInstalled = true;
    }

    @Override
    public boolean postProcessKeyEvent(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ALT) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                // A press that was already consumed does not arm the release.
                mAltAlone = !e.isConsumed();
            } else if (e.getID() == KeyEvent.KEY_RELEASED) {
                if (mAltAlone && !e.isConsumed()) {
                    selectFirstMenu(e.getComponent());
                }
                mAltAlone = false;
            }
        } else {
            // Any other key, for example the letter of an Alt shortcut, disarms the pending
            // release.
            mAltAlone = false;
        }
        return false;
    }

    private static void selectFirstMenu(Component source) {
        final MenuSelectionManager manager = MenuSelectionManager.defaultManager();
        if (manager.getSelectedPath().length > 0) {
            // a menu is open or selected: Alt leaves the menu bar
            manager.clearSelectedPath();
            return;
        }
        // The source may itself be a window; otherwise its window ancestor is used, and a null
        // anywhere along this chain ends the lookup without action.
        final Window window = source instanceof Window ? (Window) source : SwingUtilities.getWindowAncestor(source);
        final JRootPane rootPane = window == null ? null : SwingUtilities.getRootPane(window);
        final JMenuBar menuBar = rootPane == null ? null : rootPane.getJMenuBar();
        if (menuBar == null || menuBar.getMenuCount() == 0) {
            return;
        }
        final JMenu menu = menuBar.getMenu(0);
        // Only a visible and enabled first menu is selected; otherwise the release does nothing.
        if (menu != null && menu.isVisible() && menu.isEnabled()) {
            manager.setSelectedPath(new MenuElement[]{menuBar, menu});
        }
    }
}
