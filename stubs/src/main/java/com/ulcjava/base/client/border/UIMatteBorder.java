// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.border;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;

/**
 * A border of solid colour; created with its insets (an {@link Insets} or top, left, bottom,
 * right) followed by its colour.
 */
public class UIMatteBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        Insets i = BorderArguments.insets(arguments, 0);
        Color color = Color.BLACK;
        for (Object a : arguments == null ? new Object[0] : arguments) {
            if (a instanceof Color) {
                color = (Color) a;
            }
        }
        return BorderFactory.createMatteBorder(i.top, i.left, i.bottom, i.right, color);
    }
}
