// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

public final class AWTUtilities {

    private AWTUtilities() {
    }

    /**
     * Runs on the event dispatch thread and waits; an interrupt is kept as the thread's flag, a
     * failure of the runnable is thrown again.
     */
    public static void invokeAndWaitWithoutInterruptedException(Runnable runnable) {
        if (EventQueue.isDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(runnable);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        }
    }
}
