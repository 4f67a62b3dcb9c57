// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * A scroll pane; the children the server adds become its viewport view, headers or scroll bars.
 */
public class UIScrollPane extends UIContainer {

    public static final String VIEW_PORT_VIEW = "VIEW_PORT_VIEW";
    public static final String COLUMN_HEADER_VIEW = "COLUMN_HEADER_VIEW";
    public static final String ROW_HEADER_VIEW = "ROW_HEADER_VIEW";
    public static final String HORIZONTAL_SCROLLBAR = "HORIZONTAL_SCROLLBAR";
    public static final String VERTICAL_SCROLLBAR = "VERTICAL_SCROLLBAR";

    /**
     * The Swing scroll pane.
     */
    public static class BasicScrollPane extends JScrollPane {

        private static final long serialVersionUID = 1L;

        private final UIScrollPane fPane;

        public BasicScrollPane(UIScrollPane pane) {
            fPane = pane;
        }

        public UIScrollPane getUIScrollPane() {
            return fPane;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicScrollPane(this);
    }

    public BasicScrollPane getBasicScrollPane() {
        return (BasicScrollPane) getBasicObject();
    }

    /**
     * The constraints name the place of the child: "VIEW_PORT_VIEW" (also without constraints),
     * "COLUMN_HEADER_VIEW", "ROW_HEADER_VIEW", "HORIZONTAL_SCROLLBAR", "VERTICAL_SCROLLBAR" or a
     * corner key of {@link JScrollPane}.
     */
    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {
        BasicScrollPane pane = getBasicScrollPane();
        Component c = component.getBasicComponent();
        String place = constraints == null ? VIEW_PORT_VIEW : String.valueOf(constraints);
        switch (place) {
            case VIEW_PORT_VIEW:
                pane.setViewportView(c);
                break;
            case COLUMN_HEADER_VIEW:
                pane.setColumnHeaderView(c);
                break;
            case ROW_HEADER_VIEW:
                pane.setRowHeaderView(c);
                break;
            case HORIZONTAL_SCROLLBAR:
                if (c instanceof JScrollBar) {
                    pane.setHorizontalScrollBar((JScrollBar) c);
                }
                break;
            case VERTICAL_SCROLLBAR:
                if (c instanceof JScrollBar) {
                    pane.setVerticalScrollBar((JScrollBar) c);
                }
                break;
            default:
                pane.setCorner(place, c);
        }
    }

    @Override
    protected void removeComponent(UIComponent component) {
        if (getBasicScrollPane().getViewport().getView() == component.getBasicComponent()) {
            getBasicScrollPane().setViewportView(null);
        } else {
            super.removeComponent(component);
        }
    }
}
