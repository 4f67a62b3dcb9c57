// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

/**
 * A top-level window. The server adds its content as children and shows or hides it
 * (setVisible); closing it on the client reports a "window" event "windowClosing" and leaves the
 * decision to the server.
 */
public class UIWindow extends UIContainer implements WindowListener {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new JWindow();
    }

    public Window getBasicWindow() {
        return (Window) getBasicObject();
    }

    public JRootPane getBasicRootPane() {
        Object w = getBasicObject();
        return w instanceof RootPaneContainer ? ((RootPaneContainer) w).getRootPane() : null;
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicWindow().removeWindowListener(this);
        getBasicWindow().addWindowListener(this);
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Shows the window, packed to its preferred size when it has no size yet.
     */
    protected void show() {
        Window w = getBasicWindow();
        if (w.getWidth() == 0 || w.getHeight() == 0) {
            w.pack();
        }
        w.setVisible(true);
    }

    protected void hide() {
        getBasicWindow().setVisible(false);
    }

    public void toFront() {
        getBasicWindow().toFront();
    }

    public void toBack() {
        getBasicWindow().toBack();
    }

    public void pack() {
        getBasicWindow().pack();
    }

    /**
     * Centers the window on the given component (on the screen for null).
     */
    public void setLocationRelativeTo(UIComponent component) {
        Component c = component == null ? null : component.getBasicComponent();
        getBasicWindow().setLocationRelativeTo(c);
    }

    @Override
    public void dispose() {
        Window w = getBasicWindow();
        if (SwingUtilities.isEventDispatchThread()) {
            w.dispose();
        } else {
            SwingUtilities.invokeLater(w::dispose);
        }
        super.dispose();
    }

    // ---- window events

    @Override
    public void windowClosing(WindowEvent event) {
        fireEventULC("window", "windowClosing", new Object[0]);
    }

    @Override
    public void windowOpened(WindowEvent event) {
    }

    @Override
    public void windowClosed(WindowEvent event) {
    }

    @Override
    public void windowIconified(WindowEvent event) {
    }

    @Override
    public void windowDeiconified(WindowEvent event) {
    }

    @Override
    public void windowActivated(WindowEvent event) {
    }

    @Override
    public void windowDeactivated(WindowEvent event) {
    }
}
