// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import com.ulcjava.base.shared.internal.Anything;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Map;

/**
 * A pane with a GridBagLayout. A child's constraints come as {@link GridBagConstraints} or as a
 * map of the constraint field names (gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor,
 * fill, insets, ipadx, ipady).
 */
public class UIGridBagLayoutPane extends UIContainer {

    /**
     * The Swing panel with the GridBagLayout.
     */
    public static class BasicGridBagLayoutPane extends BasicPanel {

        private static final long serialVersionUID = 1L;

        public BasicGridBagLayoutPane(UIGridBagLayoutPane pane) {
            super(pane);
            setLayout(new GridBagLayout());
        }
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new BasicGridBagLayoutPane(this);
    }

    public BasicGridBagLayoutPane getBasicGridBagLayoutPane() {
        return (BasicGridBagLayoutPane) getBasicObject();
    }

    @Override
    protected Object convertConstraints(Object constraints) {
        if (constraints instanceof Anything) {
            constraints = ((Anything) constraints).toObject();
        }
        if (!(constraints instanceof Map)) {
            return constraints instanceof GridBagConstraints ? constraints : new GridBagConstraints();
        }
        Map<?, ?> m = (Map<?, ?>) constraints;
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = intValue(m.get("gridx"), c.gridx);
        c.gridy = intValue(m.get("gridy"), c.gridy);
        c.gridwidth = intValue(m.get("gridwidth"), c.gridwidth);
        c.gridheight = intValue(m.get("gridheight"), c.gridheight);
        c.anchor = intValue(m.get("anchor"), c.anchor);
        c.fill = intValue(m.get("fill"), c.fill);
        c.ipadx = intValue(m.get("ipadx"), c.ipadx);
        c.ipady = intValue(m.get("ipady"), c.ipady);
        if (m.get("weightx") instanceof Number) {
            c.weightx = ((Number) m.get("weightx")).doubleValue();
        }
        if (m.get("weighty") instanceof Number) {
            c.weighty = ((Number) m.get("weighty")).doubleValue();
        }
        if (m.get("insets") instanceof Insets) {
            c.insets = (Insets) m.get("insets");
        }
        return c;
    }

    private static int intValue(Object value, int defaultValue) {
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}
