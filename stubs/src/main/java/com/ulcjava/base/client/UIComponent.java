// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.client.border.UIAbstractBorder;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * A proxy whose basic object is an AWT/Swing component. The server sets its state by name
 * (visible, enabled, colours, font, bounds, sizes, tooltip, border, popup menu, keyboard actions);
 * the getters read the component.
 */
public class UIComponent extends UIProxy implements FocusListener {

    private boolean fInitializingState;
    private Color fPendingBackground;
    private UIPopupMenu fComponentPopupMenu;
    private MouseListener fPopupTrigger;
    private final Map<KeyStroke, String> fKeyboardActions = new HashMap<>();

    @Override
    public void init(Anything description) {
        fInitializingState = true;
        try {
            super.init(description);
        } finally {
            fInitializingState = false;
        }
    }

    @Override
    void stateRestored() {
        fInitializingState = false;
    }

    /**
     * True while the state of the description is restored (not in postInitializeState).
     */
    public boolean isInitializingState() {
        return fInitializingState;
    }

    /**
     * True while a change comes from the server (restoring the state or handling its requests), so
     * it is not reported back.
     */
    protected boolean isHandlingServerRequest() {
        UISession session = getSession();
        return isInitializingState() || (session != null && session.isHandlingRequest());
    }

    public Component getBasicComponent() {
        return (Component) getBasicObject();
    }

    /**
     * The component a border is put on (the component itself where it is a JComponent).
     */
    public JComponent getBasicComponentForBorder() {
        Component c = getBasicComponent();
        return c instanceof JComponent ? (JComponent) c : null;
    }

    private JComponent jComponent() {
        Component c = getBasicComponent();
        return c instanceof JComponent ? (JComponent) c : null;
    }

    // ---- state set by the server

    public void setVisible(boolean visible) {
        getBasicComponent().setVisible(visible);
    }

    public boolean isVisible() {
        return getBasicComponent().isVisible();
    }

    public void setEnabled(boolean enabled) {
        getBasicComponent().setEnabled(enabled);
    }

    public boolean isEnabled() {
        return getBasicComponent().isEnabled();
    }

    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    public void setFocusable(boolean focusable) {
        getBasicComponent().setFocusable(focusable);
    }

    public boolean hasFocus() {
        return getBasicComponent().hasFocus();
    }

    public void requestFocus() {
        getBasicComponent().requestFocus();
    }

    public void setBackground(Color color) {
        getBasicComponent().setBackground(color);
    }

    public void setBackgroundColor(Color color) {
        Component basic = (Component) getBasicObjectIfCreated();
        if (basic == null) {
            // called while the basic object is being created: set once it is there
            fPendingBackground = color;
        } else {
            basic.setBackground(color);
        }
    }

    @Override
    void basicObjectCreated() {
        // listens to its own component's focus, which also lets a component be traced back to its proxy
        if (getBasicObjectIfCreated() instanceof Component) {
            getBasicComponent().addFocusListener(this);
        }
        if (fPendingBackground != null) {
            getBasicComponent().setBackground(fPendingBackground);
            fPendingBackground = null;
        }
    }

    public Color getBackground() {
        return getBasicComponent().getBackground();
    }

    @Override
    public void focusGained(FocusEvent e) {
    }

    @Override
    public void focusLost(FocusEvent e) {
    }

    public void setForeground(Color color) {
        getBasicComponent().setForeground(color);
    }

    public void setForegroundColor(Color color) {
        getBasicComponent().setForeground(color);
    }

    public Color getForeground() {
        return getBasicComponent().getForeground();
    }

    public void setFont(Font font) {
        getBasicComponent().setFont(font);
    }

    public Font getFont() {
        return getBasicComponent().getFont();
    }

    public void setOpaque(boolean opaque) {
        JComponent c = jComponent();
        if (c != null) {
            c.setOpaque(opaque);
        }
    }

    public boolean isOpaque() {
        return getBasicComponent().isOpaque();
    }

    public void setName(String name) {
        getBasicComponent().setName(name);
    }

    public String getName() {
        return getBasicComponent().getName();
    }

    public void setToolTipText(String text) {
        JComponent c = jComponent();
        if (c != null) {
            c.setToolTipText(text);
        }
    }

    /**
     * A cursor by its {@link Cursor} type.
     */
    public void setCursor(int type) {
        getBasicComponent().setCursor(Cursor.getPredefinedCursor(type));
    }

    public void setBorder(UIAbstractBorder border) {
        JComponent c = getBasicComponentForBorder();
        if (c != null) {
            c.setBorder(border == null ? null : border.getBasicBorder());
        }
    }

    public void setPreferredSize(Dimension size) {
        getBasicComponent().setPreferredSize(size);
    }

    public Dimension getPreferredSize() {
        return getBasicComponent().getPreferredSize();
    }

    public void setMinimumSize(Dimension size) {
        getBasicComponent().setMinimumSize(size);
    }

    public Dimension getMinimumSize() {
        return getBasicComponent().getMinimumSize();
    }

    public void setMaximumSize(Dimension size) {
        getBasicComponent().setMaximumSize(size);
    }

    public Dimension getMaximumSize() {
        return getBasicComponent().getMaximumSize();
    }

    public void setSize(Dimension size) {
        getBasicComponent().setSize(size);
    }

    public void setSize(int width, int height) {
        getBasicComponent().setSize(width, height);
    }

    public Dimension getSize() {
        return getBasicComponent().getSize();
    }

    public void setLocation(Point location) {
        getBasicComponent().setLocation(location);
    }

    public void setLocation(int x, int y) {
        getBasicComponent().setLocation(x, y);
    }

    public void setBounds(Rectangle bounds) {
        getBasicComponent().setBounds(bounds);
    }

    public void setBounds(int x, int y, int width, int height) {
        getBasicComponent().setBounds(x, y, width, height);
    }

    public Rectangle getBounds() {
        return getBasicComponent().getBounds();
    }

    public int getX() {
        return getBasicComponent().getX();
    }

    public int getY() {
        return getBasicComponent().getY();
    }

    public int getWidth() {
        return getBasicComponent().getWidth();
    }

    public int getHeight() {
        return getBasicComponent().getHeight();
    }

    public boolean contains(Point point) {
        return getBasicComponent().contains(point);
    }

    // ---- popup menu: shown on the platform's popup trigger over the basic component

    public void setComponentPopupMenu(UIPopupMenu popupMenu) {
        fComponentPopupMenu = popupMenu;
        if (popupMenu != null && fPopupTrigger == null) {
            fPopupTrigger = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent event) {
                    if (event.isPopupTrigger()) {
                        showPopupMenu(event);
                    }
                }

                @Override
                public void mouseReleased(MouseEvent event) {
                    if (event.isPopupTrigger()) {
                        showPopupMenu(event);
                    }
                }
            };
            getBasicComponent().addMouseListener(fPopupTrigger);
        }
    }

    public UIPopupMenu getComponentPopupMenu() {
        return fComponentPopupMenu;
    }

    /**
     * The popup menu for a popup trigger (by default the one the server set).
     */
    protected UIPopupMenu getComponentPopupMenu(MouseEvent event) {
        return fComponentPopupMenu;
    }

    /**
     * Lets the component adapt itself (e.g. its selection) to the point of the popup trigger.
     */
    protected void prepareComponentForPopupMenu(UIPopupMenu popupMenu, MouseEvent event) {
    }

    protected void showPopupMenu(MouseEvent event) {
        UIPopupMenu popupMenu = getComponentPopupMenu(event);
        if (popupMenu != null) {
            prepareComponentForPopupMenu(popupMenu, event);
            popupMenu.getBasicPopupMenu().show(event.getComponent(), event.getX(), event.getY());
        }
    }

    // ---- keyboard actions: a registered key stroke reports a "keyboardAction" event

    public void addKeyboardAction(KeyStroke keyStroke, int condition) {
        JComponent c = jComponent();
        if (c == null || keyStroke == null) {
            return;
        }
        String key = "ulc.keyboardAction." + keyStroke;
        fKeyboardActions.put(keyStroke, key);
        c.getInputMap(condition).put(keyStroke, key);
        c.getActionMap().put(key, new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                fireKeyboardActionULC(keyStroke);
            }
        });
    }

    /**
     * Reports a registered key stroke the user typed as a "keyboardAction" event.
     */
    protected void fireKeyboardActionULC(KeyStroke keyStroke) {
        fireEventULC("keyboardAction", "keyboardActionPerformed", new Object[] {keyStroke});
    }

    public void removeKeyboardAction(KeyStroke keyStroke) {
        JComponent c = jComponent();
        String key = fKeyboardActions.remove(keyStroke);
        if (c == null || key == null) {
            return;
        }
        c.getActionMap().remove(key);
        for (int condition : new int[] {JComponent.WHEN_FOCUSED, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                JComponent.WHEN_IN_FOCUSED_WINDOW}) {
            c.getInputMap(condition).remove(keyStroke);
        }
    }

    // ---- events

    /**
     * An event the server listens to always, whether or not it registered for its type.
     */
    public void fireMandatoryEventULC(String listenerType, String eventName, Object[] args) {
        fireEventULC(listenerType, eventName, args);
    }

    // ---- mouse listeners of the basic component

    public MouseListener[] getMouseListeners() {
        return getBasicComponent().getMouseListeners();
    }

    public MouseMotionListener[] getMouseMotionListeners() {
        return getBasicComponent().getMouseMotionListeners();
    }

    public void removeMouseListener(MouseListener listener) {
        getBasicComponent().removeMouseListener(listener);
    }

    public void removeMouseMotionListener(MouseMotionListener listener) {
        getBasicComponent().removeMouseMotionListener(listener);
    }

    @Override
    public void dispose() {
        fKeyboardActions.clear();
        super.dispose();
    }
}
