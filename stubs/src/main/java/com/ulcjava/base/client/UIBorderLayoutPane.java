// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.BorderLayout;

/**
 * A pane with a BorderLayout; the children's constraints are the BorderLayout positions
 * ("North", "Center", ...).
 */
public class UIBorderLayoutPane extends UIContainer {

    /**
     * The Swing panel with the BorderLayout.
     */
    public static class BasicBorderLayoutPane extends BasicPanel {

        private static final long serialVersionUID = 1L;

        public BasicBorderLayoutPane(UIBorderLayoutPane pane) {
            super(pane);
            setLayout(new BorderLayout());
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicBorderLayoutPane(this);
    }

    public BasicBorderLayoutPane getBasicBorderLayoutPane() {
        return (BasicBorderLayoutPane) getBasicObject();
    }

    private BorderLayout layout() {
        return (BorderLayout) getBasicContainer().getLayout();
    }

    public void setHgap(int gap) {
        layout().setHgap(gap);
        revalidate();
    }

    public void setVgap(int gap) {
        layout().setVgap(gap);
        revalidate();
    }

    @Override
    protected Object convertConstraints(Object constraints) {
        return constraints == null ? BorderLayout.CENTER : constraints;
    }
}
