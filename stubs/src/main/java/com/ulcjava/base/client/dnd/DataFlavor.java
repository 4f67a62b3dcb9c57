// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

import com.ulcjava.base.client.UISession;

/**
 * The flavors a drag between components of this client carries.
 */
public final class DataFlavor {

    /** The {@link IDnDData} of the drag source. */
    public static final java.awt.datatransfer.DataFlavor DRAG_FLAVOR = create(IDnDData.class, "ULC drag data");

    /** The {@link IDnDData} of the drop target (set while dropping). */
    public static final java.awt.datatransfer.DataFlavor DROP_FLAVOR = create(IDnDData.class, "ULC drop data");

    /** The {@link UISession} of the drag source. */
    public static final java.awt.datatransfer.DataFlavor SESSION_FLAVOR = create(UISession.class, "ULC session");

    private DataFlavor() {
    }

    private static java.awt.datatransfer.DataFlavor create(Class<?> type, String name) {
        return new java.awt.datatransfer.DataFlavor(type, name);
    }
}
