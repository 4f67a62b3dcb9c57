// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.border;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * A line border; created with its colour and thickness (default black, 1).
 */
public class UILineBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        Color color = arguments != null && arguments.length > 0 && arguments[0] instanceof Color ? (Color) arguments[0] : Color.BLACK;
        int thickness = arguments != null && arguments.length > 1 && arguments[1] instanceof Number
                ? ((Number) arguments[1]).intValue() : 1;
        return BorderFactory.createLineBorder(color, thickness);
    }
}
