// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.border;

import java.awt.Insets;

/**
 * Reads the insets of a border's creation arguments.
 */
final class BorderArguments {

    private BorderArguments() {
    }

    /**
     * An {@link Insets} at the index, or four numbers top, left, bottom, right from it; else none.
     */
    static Insets insets(Object[] arguments, int index) {
        if (arguments == null || arguments.length <= index) {
            return new Insets(0, 0, 0, 0);
        }
        if (arguments[index] instanceof Insets) {
            return (Insets) arguments[index];
        }
        int[] v = new int[4];
        for (int i = 0; i < 4 && index + i < arguments.length; i++) {
            if (arguments[index + i] instanceof Number) {
                v[i] = ((Number) arguments[index + i]).intValue();
            }
        }
        return new Insets(v[0], v[1], v[2], v[3]);
    }
}
