// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import javax.swing.BoxLayout;

/**
 * A pane with a BoxLayout along the axis the server creates it with ({@link BoxLayout} axis).
 */
public class UIBoxLayoutPane extends UIContainer {

    /**
     * The Swing panel with the BoxLayout.
     */
    public static class BasicBoxLayoutPane extends BasicPanel {

        private static final long serialVersionUID = 1L;

        public BasicBoxLayoutPane(UIBoxLayoutPane pane, int axis) {
            super(pane);
            setLayout(new BoxLayout(this, axis));
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        int axis = arguments != null && arguments.length > 0 && arguments[0] instanceof Number
                ? ((Number) arguments[0]).intValue() : BoxLayout.X_AXIS;
        return new BasicBoxLayoutPane(this, axis);
    }

    public BasicBoxLayoutPane getBasicBoxLayoutPane() {
        return (BasicBoxLayoutPane) getBasicObject();
    }
}
