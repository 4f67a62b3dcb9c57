// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.dnd;

/**
 * Whether a drag started in this client is running.
 */
public final class DnDContext {

    private static volatile boolean sDragInProgress;

    private DnDContext() {
    }

    public static boolean isDragInProgress() {
        return sDragInProgress;
    }

    public static void setDragInProgress(boolean dragInProgress) {
        sDragInProgress = dragInProgress;
    }
}
