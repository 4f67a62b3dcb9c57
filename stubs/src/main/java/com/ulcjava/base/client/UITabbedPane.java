// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.internal.Anything;

import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

/**
 * A tabbed pane; each child the server adds is a tab, its constraints the tab title. A selection
 * made on the client updates the server's "selectedIndex" and reports a "selection" event.
 */
public class UITabbedPane extends UIContainer {

    /**
     * The Swing tabbed pane. It follows the visibility of its tab components: a tab whose
     * component is hidden or shown is laid out again.
     */
    public static class BasicTabbedPane extends JTabbedPane implements ComponentListener {

        private static final long serialVersionUID = 1L;

        private final UITabbedPane fPane;

        public BasicTabbedPane(UITabbedPane pane) {
            fPane = pane;
        }

        public UITabbedPane getUITabbedPane() {
            return fPane;
        }

        @Override
        public void insertTab(String title, Icon icon, Component component, String tip, int index) {
            super.insertTab(title, icon, component, tip, index);
            if (component != null) {
                component.removeComponentListener(this);
                component.addComponentListener(this);
            }
        }

        @Override
        public void removeTabAt(int index) {
            Component c = getComponentAt(index);
            if (c != null) {
                c.removeComponentListener(this);
            }
            super.removeTabAt(index);
        }

        @Override
        public void componentShown(ComponentEvent event) {
            revalidate();
            repaint();
        }

        @Override
        public void componentHidden(ComponentEvent event) {
            revalidate();
            repaint();
        }

        @Override
        public void componentResized(ComponentEvent event) {
        }

        @Override
        public void componentMoved(ComponentEvent event) {
        }
    }

    private boolean fSettingSelection;

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicTabbedPane(this);
    }

    public BasicTabbedPane getBasicTabbedPane() {
        return (BasicTabbedPane) getBasicObject();
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getBasicTabbedPane().addChangeListener(e -> {
            if (!fSettingSelection && !isHandlingServerRequest()) {
                fireSelectionChangedULC();
            }
        });
    }

    /**
     * Tells the server the tab the user selected.
     */
    protected void fireSelectionChangedULC() {
        int index = getBasicTabbedPane().getSelectedIndex();
        updateStateULC("selectedIndex", index);
        fireEventULC("selection", "selectionChanged", new Object[] {index});
    }

    /**
     * The constraints are the tab title, or a map of the tab's "title", "toolTipText", "icon",
     * "enabled", "mnemonic" and "displayedMnemonicIndex".
     */
    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {
        BasicTabbedPane pane = getBasicTabbedPane();
        Map<?, ?> tab = constraints instanceof Anything ? ((Anything) constraints).toMap()
                : constraints instanceof Map ? (Map<?, ?>) constraints : null;
        String title = tab != null ? (String) tab.get("title") : constraints == null ? "" : String.valueOf(constraints);
        int at = index < 0 || index > pane.getTabCount() ? pane.getTabCount() : index;
        runWithoutEvents(() -> pane.insertTab(title, null, component.getBasicComponent(), null, at));
        if (tab != null) {
            Object icon = tab.get("icon");
            if (icon instanceof UIIcon) {
                pane.setIconAt(at, ((UIIcon) icon).getBasicIcon());
            }
            if (tab.get("toolTipText") != null) {
                pane.setToolTipTextAt(at, String.valueOf(tab.get("toolTipText")));
            }
            if (tab.get("enabled") instanceof Boolean) {
                pane.setEnabledAt(at, (Boolean) tab.get("enabled"));
            }
            if (tab.get("mnemonic") instanceof Number) {
                pane.setMnemonicAt(at, ((Number) tab.get("mnemonic")).intValue());
            }
            if (tab.get("displayedMnemonicIndex") instanceof Number) {
                pane.setDisplayedMnemonicIndexAt(at, ((Number) tab.get("displayedMnemonicIndex")).intValue());
            }
        }
    }

    @Override
    protected void removeComponent(UIComponent component) {
        runWithoutEvents(() -> getBasicTabbedPane().remove(component.getBasicComponent()));
    }

    private void runWithoutEvents(Runnable r) {
        boolean old = fSettingSelection;
        fSettingSelection = true;
        try {
            r.run();
        } finally {
            fSettingSelection = old;
        }
    }

    public void setSelectedIndex(int index) {
        runWithoutEvents(() -> getBasicTabbedPane().setSelectedIndex(index));
    }

    public void removeTabAt(int index) {
        runWithoutEvents(() -> getBasicTabbedPane().removeTabAt(index));
    }
}
