/*
 * Runs at most one supplied task, once, across all threads; the first non-null task to claim the
 * flag runs.
 */
package ch.abacus.java;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public final class Once {
    private final AtomicBoolean mDone = new AtomicBoolean();

    public boolean run(@Nullable Runnable run) {
        // Null is checked first, so a null task never uses up the flag.
        if (run != null && mDone.compareAndSet(false, true)) {
            run.run();
            return true;
        }
        return false;
    }
}
