// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.net;

import java.util.concurrent.CompletableFuture;

/** The HTTP cache of an engine (responses are not kept, so clearing is done at once). */
public final class HttpCache {

    public CompletableFuture<Void> clear() {
        // Completes at once and clears nothing, while the library's future completes only after
        // the engine's cache has been cleared.
        return CompletableFuture.completedFuture(null);
    }

    /** Clears the disk cache, then runs the callback. */
    public void clearDiskCache(Runnable done) {
        clear().thenRun(done);
    }
}
