// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JSplitPane;

/**
 * A split pane; created with its orientation ({@link JSplitPane} constants). The server sets the
 * two components; a moved divider updates the server's "dividerLocation".
 */
public class UISplitPane extends UIContainer {

    /**
     * The Swing split pane.
     */
    public static class BasicSplitPane extends JSplitPane {

        private static final long serialVersionUID = 1L;

        private final UISplitPane fPane;

        public BasicSplitPane(UISplitPane pane, int orientation) {
            super(orientation);
            fPane = pane;
        }

        public UISplitPane getUISplitPane() {
            return fPane;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        int orientation = arguments != null && arguments.length > 0 && arguments[0] instanceof Number
                ? ((Number) arguments[0]).intValue() : JSplitPane.HORIZONTAL_SPLIT;
        BasicSplitPane pane = new BasicSplitPane(this, orientation);
        pane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, e -> {
            if (!isHandlingServerRequest()) {
                updateStateULC("dividerLocation", pane.getDividerLocation());
            }
        });
        return pane;
    }

    public BasicSplitPane getBasicSplitPane() {
        return (BasicSplitPane) getBasicObject();
    }

    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {
        Object position = constraints;
        if (position == null) {
            position = getBasicSplitPane().getLeftComponent() == null ? JSplitPane.LEFT : JSplitPane.RIGHT;
        }
        getBasicSplitPane().add(component.getBasicComponent(), position);
    }
}
