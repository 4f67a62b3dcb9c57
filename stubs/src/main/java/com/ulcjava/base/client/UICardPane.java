// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.CardLayout;
import java.awt.Component;

/**
 * A pane that shows one of its children at a time (CardLayout); a child's constraints are its
 * card name, the server selects a card by name.
 */
public class UICardPane extends UIContainer {

    private String fSelectedName;

    /**
     * The Swing panel with the CardLayout.
     */
    public static class BasicCardPane extends BasicPanel {

        private static final long serialVersionUID = 1L;

        public BasicCardPane(UICardPane pane) {
            super(pane);
            setLayout(new CardLayout());
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicCardPane(this);
    }

    public BasicCardPane getBasicCardPane() {
        return (BasicCardPane) getBasicObject();
    }

    @Override
    protected Object convertConstraints(Object constraints) {
        return constraints == null ? String.valueOf(getConstraintsByComponent().size()) : String.valueOf(constraints);
    }

    @Override
    protected void addComponent(UIComponent component, Object constraints, int index) {
        super.addComponent(component, constraints, index);
        if (fSelectedName != null) {
            ((CardLayout) getBasicCardPane().getLayout()).show(getBasicCardPane(), fSelectedName);
        }
    }

    public void setSelectedName(String name) {
        fSelectedName = name;
        if (name != null) {
            ((CardLayout) getBasicCardPane().getLayout()).show(getBasicCardPane(), name);
        }
    }

    public String getSelectedName() {
        return fSelectedName;
    }

    /**
     * Shows the given child's card.
     */
    public void setSelectedComponent(UIComponent component) {
        Object name = getConstraintsByComponent().get(component);
        if (name != null) {
            setSelectedName(String.valueOf(name));
        } else if (component != null) {
            Component c = component.getBasicComponent();
            for (Component child : getBasicCardPane().getComponents()) {
                child.setVisible(child == c);
            }
        }
    }
}
