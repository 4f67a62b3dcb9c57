// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A proxy whose basic object holds child components. The server adds children with their layout
 * constraints and an optional index ({@link #addChildComponent}); the container puts their basic components
 * into its basic container ({@link #addComponent}).
 */
public class UIContainer extends UIComponent {

    private final Map<UIComponent, Object> fConstraintsByComponent = new LinkedHashMap<>();

    /**
     * The Swing panel of a container proxy.
     */
    public static class BasicPanel extends JPanel {

        private static final long serialVersionUID = 1L;

        private final UIContainer fContainer;

        public BasicPanel(UIContainer container) {
            super(null);
            fContainer = container;
        }

        public UIContainer getUIContainer() {
            return fContainer;
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicPanel(this);
    }

    public Container getBasicContainer() {
        return (Container) getBasicObject();
    }

    /**
     * The children with the constraints they were added with, in the order they were added.
     */
    public Map<UIComponent, Object> getConstraintsByComponent() {
        return fConstraintsByComponent;
    }

    public List<UIComponent> getUIComponents() {
        return new ArrayList<>(fConstraintsByComponent.keySet());
    }

    // ---- children, called by the server

    public void addChildComponent(UIComponent component) {
        addChildComponent(component, null, -1);
    }

    public void addChildComponent(UIComponent component, Object constraints) {
        addChildComponent(component, constraints, -1);
    }

    public void addChildComponent(UIComponent component, Object constraints, int index) {
        if (component == null) {
            return;
        }
        fConstraintsByComponent.put(component, constraints);
        addComponent(component, convertConstraints(constraints), index);
        revalidate();
    }

    public void removeChildComponent(UIComponent component) {
        if (component == null) {
            return;
        }
        fConstraintsByComponent.remove(component);
        removeComponent(component);
        revalidate();
    }

    public void removeAllChildComponents() {
        for (UIComponent c : new ArrayList<>(fConstraintsByComponent.keySet())) {
            fConstraintsByComponent.remove(c);
            removeComponent(c);
        }
        revalidate();
    }

    /**
     * Turns the constraints the server sent into what the layout of the basic container takes.
     */
    protected Object convertConstraints(Object constraints) {
        return constraints;
    }

    /**
     * Puts the child's basic component into the basic container (index -1 appends).
     */
    protected void addComponent(UIComponent component, Object constraints, int index) {
        getBasicContainer().add(component.getBasicComponent(), constraints, index);
    }

    protected void removeComponent(UIComponent component) {
        Component c = component.getBasicComponent();
        if (c != null && c.getParent() != null) {
            c.getParent().remove(c);
        }
    }

    protected void revalidate() {
        Container c = getBasicContainer();
        if (c instanceof JComponent) {
            ((JComponent) c).revalidate();
        } else if (c != null) {
            c.invalidate();
            c.validate();
        }
        if (c != null) {
            c.repaint();
        }
    }

    @Override
    public void dispose() {
        fConstraintsByComponent.clear();
        super.dispose();
    }
}
