// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches key and mouse input on components and tells its listeners when a user interaction (a
 * key or mouse button held) starts and ends.
 */
public class UserInteractionMonitor implements KeyListener, MouseListener, MouseMotionListener, FocusListener {

    private final List<IUserInteractionListener> fListeners = new CopyOnWriteArrayList<>();
    private int fPressed;

    public UserInteractionMonitor() {
    }

    public void addMonitoredComponent(Component component) {
        if (component != null) {
            component.addKeyListener(this);
            component.addMouseListener(this);
            component.addMouseMotionListener(this);
            component.addFocusListener(this);
        }
    }

    public void removeMonitoredComponent(Component component) {
        if (component != null) {
            component.removeKeyListener(this);
            component.removeMouseListener(this);
            component.removeMouseMotionListener(this);
            component.removeFocusListener(this);
        }
    }

    public void addUserInteractionListener(IUserInteractionListener listener) {
        fListeners.add(listener);
    }

    public void removeUserInteractionListener(IUserInteractionListener listener) {
        fListeners.remove(listener);
    }

    private void pressed() {
        if (fPressed++ == 0) {
            for (IUserInteractionListener l : fListeners) {
                l.userInteractionStarted();
            }
        }
    }

    private void released() {
        if (fPressed > 0 && --fPressed == 0) {
            for (IUserInteractionListener l : fListeners) {
                l.userInteractionEnded();
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        pressed();
    }

    @Override
    public void keyReleased(KeyEvent e) {
        released();
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressed();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        released();
    }

    @Override
    public void mouseClicked(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mouseDragged(MouseEvent e) {
    }

    @Override
    public void mouseMoved(MouseEvent e) {
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
        while (fPressed > 0) {
            released();
        }
    }
}
