// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.shared.internal;

public final class ArrayUtilities {

    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    private ArrayUtilities() {
    }
}
