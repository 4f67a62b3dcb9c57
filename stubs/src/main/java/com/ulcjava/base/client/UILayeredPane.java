// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.JLayeredPane;

/**
 * A pane that stacks its children in layers; a child's constraints are its layer (an integer).
 * The children are placed by their bounds.
 */
public class UILayeredPane extends UIContainer {

    /**
     * The Swing layered pane.
     */
    public static class BasicLayeredPane extends JLayeredPane {

        private static final long serialVersionUID = 1L;

        private final UILayeredPane fPane;

        public BasicLayeredPane(UILayeredPane pane) {
            fPane = pane;
        }

        public UILayeredPane getUILayeredPane() {
            return fPane;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicLayeredPane(this);
    }

    public JLayeredPane getBasicLayeredPane() {
        return (JLayeredPane) getBasicObject();
    }

    @Override
    protected Object convertConstraints(Object constraints) {
        return constraints instanceof Number ? Integer.valueOf(((Number) constraints).intValue()) : JLayeredPane.DEFAULT_LAYER;
    }

    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {
        getBasicLayeredPane().add(component.getBasicComponent(), constraints, index);
    }

    /**
     * Moves a child to another layer.
     */
    public void setLayer(UIComponent component, int layer) {
        getBasicLayeredPane().setLayer(component.getBasicComponent(), layer);
        getBasicLayeredPane().repaint();
    }
}
