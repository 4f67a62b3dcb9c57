// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.GridLayout;

/**
 * A pane with a GridLayout; created with {rows, columns, hgap, vgap} (each optional).
 */
public class UIGridLayoutPane extends UIContainer {

    /**
     * The Swing panel with the GridLayout.
     */
    public static class BasicGridLayoutPane extends BasicPanel {

        private static final long serialVersionUID = 1L;

        public BasicGridLayoutPane(UIGridLayoutPane pane, int rows, int columns, int hgap, int vgap) {
            super(pane);
            setLayout(new GridLayout(rows, columns, hgap, vgap));
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        int[] v = {1, 0, 0, 0};
        for (int i = 0; arguments != null && i < arguments.length && i < v.length; i++) {
            if (arguments[i] instanceof Number) {
                v[i] = ((Number) arguments[i]).intValue();
            }
        }
        if (v[0] == 0 && v[1] == 0) {
            v[0] = 1;
        }
        return new BasicGridLayoutPane(this, v[0], v[1], v[2], v[3]);
    }

    @Override
    public BasicGridLayoutPane getBasicComponent() {
        return getBasicGridLayoutPane();
    }

    public BasicGridLayoutPane getBasicGridLayoutPane() {
        return (BasicGridLayoutPane) getBasicObject();
    }

    private GridLayout layout() {
        return (GridLayout) getBasicContainer().getLayout();
    }

    public void setRows(int rows) {
        layout().setRows(rows);
        revalidate();
    }

    public void setColumns(int columns) {
        layout().setColumns(columns);
        revalidate();
    }

    public void setHgap(int gap) {
        layout().setHgap(gap);
        revalidate();
    }

    public void setVgap(int gap) {
        layout().setVgap(gap);
        revalidate();
    }
}
