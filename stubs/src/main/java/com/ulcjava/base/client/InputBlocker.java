// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * Tracks which sessions block the input of their windows; a session blocks while a round trip is
 * on its way. {@link FilteringEventQueue} drops input events to blocked windows.
 */
public final class InputBlocker {

    private static final Map<UISession, List<IBlockedSessionListener>> sListeners = new WeakHashMap<>();
    private static final Map<UISession, Boolean> sBlocked = new WeakHashMap<>();

    private InputBlocker() {
    }

    public static synchronized boolean isBlockedSession(UISession session) {
        return Boolean.TRUE.equals(sBlocked.get(session));
    }

    /**
     * @param notifyIfBlocking when the session blocks already, the listener is told at once
     */
    public static void addBlockedSessionListener(UISession session, IBlockedSessionListener listener, boolean notifyIfBlocking) {
        boolean blocked;
        synchronized (InputBlocker.class) {
            sListeners.computeIfAbsent(session, s -> new CopyOnWriteArrayList<>()).add(listener);
            blocked = isBlockedSession(session);
        }
        if (notifyIfBlocking && blocked) {
            listener.sessionIsBlocking();
        }
    }

    public static synchronized void removeBlockedSessionListener(UISession session, IBlockedSessionListener listener) {
        List<IBlockedSessionListener> list = sListeners.get(session);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Called by the session when it starts and ends a round trip.
     */
    static void setBlocked(UISession session, boolean blocked) {
        List<IBlockedSessionListener> list;
        synchronized (InputBlocker.class) {
            if (blocked == isBlockedSession(session)) {
                return;
            }
            sBlocked.put(session, blocked);
            List<IBlockedSessionListener> l = sListeners.get(session);
            list = l == null ? new ArrayList<>() : new ArrayList<>(l);
        }
        for (IBlockedSessionListener listener : list) {
            if (blocked) {
                listener.sessionIsBlocking();
            } else {
                listener.sessionUnblocked();
            }
        }
    }

    /**
     * The root panes of the session's windows.
     */
    public static List<JRootPane> getRootPanesToBlock(UISession session) {
        List<JRootPane> result = new ArrayList<>();
        for (Object c : session.getRegistry().getAll()) {
            if (c instanceof UIProxy) {
                Object basic = ((UIProxy) c).getBasicObjectIfCreated();
                if (basic instanceof Window && basic instanceof RootPaneContainer) {
                    result.add(((RootPaneContainer) basic).getRootPane());
                }
            }
        }
        return result;
    }

    /**
     * Whether an event source lies in a window of a blocked session.
     */
    static boolean isBlocked(Object source) {
        if (!(source instanceof Component)) {
            return false;
        }
        Component root = SwingUtilities.getRoot((Component) source);
        for (UISession session : UISession.getActiveSessions()) {
            if (isBlockedSession(session)) {
                for (JRootPane pane : getRootPanesToBlock(session)) {
                    if (SwingUtilities.getRoot(pane) == root) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
