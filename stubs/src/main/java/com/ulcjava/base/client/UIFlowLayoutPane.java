// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.FlowLayout;

/**
 * A pane with a FlowLayout; created with the alignment and the gaps ({alignment, hgap, vgap},
 * each optional).
 */
public class UIFlowLayoutPane extends UIContainer {

    /**
     * The Swing panel with the FlowLayout.
     */
    public static class BasicFlowLayoutPane extends BasicPanel {

        private static final long serialVersionUID = 1L;

        public BasicFlowLayoutPane(UIFlowLayoutPane pane) {
            super(pane);
            setLayout(new FlowLayout());
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        BasicFlowLayoutPane pane = new BasicFlowLayoutPane(this);
        FlowLayout layout = (FlowLayout) pane.getLayout();
        if (arguments != null) {
            if (arguments.length > 0 && arguments[0] instanceof Number) {
                layout.setAlignment(((Number) arguments[0]).intValue());
            }
            if (arguments.length > 1 && arguments[1] instanceof Number) {
                layout.setHgap(((Number) arguments[1]).intValue());
            }
            if (arguments.length > 2 && arguments[2] instanceof Number) {
                layout.setVgap(((Number) arguments[2]).intValue());
            }
        }
        return pane;
    }

    public BasicFlowLayoutPane getBasicFlowLayoutPane() {
        return (BasicFlowLayoutPane) getBasicObject();
    }

    private FlowLayout layout() {
        return (FlowLayout) getBasicContainer().getLayout();
    }

    public void setAlignment(int alignment) {
        layout().setAlignment(alignment);
        redrawPanel();
    }

    public void setHgap(int gap) {
        layout().setHgap(gap);
        redrawPanel();
    }

    public void setVgap(int gap) {
        layout().setVgap(gap);
        redrawPanel();
    }

    /**
     * Lays the children out again and repaints the pane.
     */
    public void redrawPanel() {
        revalidate();
    }
}
