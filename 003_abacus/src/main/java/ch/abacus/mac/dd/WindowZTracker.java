/*
 * Keeps a most-recently-used list of windows, fed by an AWT listener that the constructor
 * registers for window and window-focus events, so a caller can ask which window lies under a
 * screen point. A showing window that opens, activates or gains focus moves to the front, and a
 * close only prunes dead entries. topContentPane searches that list front to back, then tries the
 * active window, then Window.getWindows() order, and passes the hit, or null, to
 * MacDDSwingUtils.toContentPane.
 */
package ch.abacus.mac.dd;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

final class WindowZTracker implements AWTEventListener {

    /**
     * Upper bound on tracked windows; touch drops the least recent entries beyond it.
     */
    private static final int MAX_MRU = 64;

    /**
     * The front is the most recently touched window. Weak references let a closed window be
     * collected while it is still listed.
     */
    private final Deque<WeakReference<Window>> mru = new ArrayDeque<>();
    private final ReferenceQueue<Window> queue = new ReferenceQueue<>();

    WindowZTracker() {
        Toolkit.getDefaultToolkit().addAWTEventListener(this,
            AWTEvent.WINDOW_EVENT_MASK | AWTEvent.WINDOW_FOCUS_EVENT_MASK);
    }

    private void touch(Window w) {
        compact();
        // Removing any earlier entry for the same window keeps each window listed at most once
        // before it moves to the front.
        mru.removeIf(r -> Objects.equals(r.get(), w));
        mru.addFirst(new WeakReference<>(w, queue));
        while (mru.size() > MAX_MRU) {
            mru.removeLast();
        }
    }

    private void compact() {
        // Drops entries whose window was collected or is no longer displayable, so lookups skip
        // them.
        mru.removeIf(this::isAlive);
    }

    // true for references to collected or no longer displayable windows
    private boolean isAlive(WeakReference<Window> r) {
        Window w = r.get();
        return w == null || !w.isDisplayable();
    }

    @Override
    public void eventDispatched(AWTEvent event) {
        if (!(event.getSource() instanceof Window w)) {
            return;
        }
        int id = event.getID();
        if (id == WindowEvent.WINDOW_ACTIVATED || id == WindowEvent.WINDOW_OPENED
            || id == WindowEvent.WINDOW_GAINED_FOCUS) {
            if (w.isShowing()) {
                touch(w);
            }
        } else if (id == WindowEvent.WINDOW_CLOSED) {
            compact();
        }
    }

    public Component topContentPane(Point screen) {
        compact();
        Window match = null;
        for (WeakReference<Window> r : mru) {
            Window w = r.get();
            if (w != null && w.isShowing() && w.getBounds().contains(screen)) {
                match = w;
                break;
            }
        }
        if (match == null) {
            Window active = KeyboardFocusManager
                .getCurrentKeyboardFocusManager().getActiveWindow();
            if (active != null && active.isShowing()
                && active.getBounds().contains(screen)) {
                match = active;
            }
        }
        if (match == null) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w.isDisplayable() && w.getBounds().contains(screen)) {
                    match = w;
                    break;
                }
            }
        }
        return MacDDSwingUtils.toContentPane(match);
    }
}
