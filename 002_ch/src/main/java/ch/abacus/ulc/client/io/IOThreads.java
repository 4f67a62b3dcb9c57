/*
 * Shared pool of five threads for client I/O work. Each task runs with "_" and its id appended to
 * the thread's name, and any Throwable it throws is logged instead of being lost in the discarded
 * Future.
 */
package ch.abacus.ulc.client.io;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.concurrent.DefaultThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public class IOThreads {

    private static final Logger LOG = Logger.getLogger(IOThreads.class.getSimpleName());
    private static final ExecutorService mThreadPool = Executors.newFixedThreadPool(5,
            new DefaultThreadFactory("ClientIOThreads", true));

    @RestrictedTo({
        "ch.abacus.ulc.client.browser.NativesLoader",
        "ch.abacus.ulc.client.browser.NativesLoaderV7",
        "ch.abacus.ulc.client.io.UIAClientFileExtractFromZip",
        "ch.abacus.ulc.client.io.UIAClientFileLoad",
        "ch.abacus.ulc.client.io.UIAClientFileStore",
        "ch.abacus.ulc.client.UIAClipboard"
    })
    public static void submit(@Nonnull String id, @Nonnull Runnable runnable) {
        // The Future returned by submit is dropped, so the catch below is the only place a task's
        // failure shows up.
        mThreadPool.submit(() -> {
            Thread currentThread = Thread.currentThread();
            String nameBackup = currentThread.getName();
            currentThread.setName(nameBackup + "_" + id);
            try {
                runnable.run();
            } catch (Throwable t) {
                LOG.severe(id + "\n" + ExceptionUtil.stackTrace(t));
            } finally {
                // Pool threads are reused, so the name must be restored; otherwise a thread would
                // end up named like "T_a_b" after tasks "a" and "b".
                currentThread.setName(nameBackup);
            }
        });
    }
}
