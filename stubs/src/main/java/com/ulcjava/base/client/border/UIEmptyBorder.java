// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.border;

import java.awt.Insets;

import javax.swing.BorderFactory;

/**
 * An empty border; created with its insets (an {@link Insets} or top, left, bottom, right).
 */
public class UIEmptyBorder extends UIAbstractBorder {

    @Override
    protected Object createBasicObject(Object[] arguments) {
        Insets i = BorderArguments.insets(arguments, 0);
        return BorderFactory.createEmptyBorder(i.top, i.left, i.bottom, i.right);
    }
}
