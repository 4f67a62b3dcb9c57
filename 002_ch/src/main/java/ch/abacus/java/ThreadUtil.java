/*
 * Static helpers around threads that share no state. The sleep methods all funnel into
 * sleep(long), which turns an interrupt into a false result while keeping the thread's interrupt
 * flag set, so callers and later blocking calls still see it. The dump methods build one text from
 * the ThreadMXBean snapshot and differ only in where they print it. Shutdown hooks can be removed
 * by class name through reflection on the JDK's internal hook registry. The AWT helper finds the
 * event dispatch thread without needing to run on it.
 */
package ch.abacus.java;

import java.awt.EventQueue;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Thread helpers: sleeping without checked exceptions, thread dumps, shutdown hooks.
 */
public final class ThreadUtil {

    private static final Logger LOG = Logger.getLogger(ThreadUtil.class.getName());

    /**
     * Pause used while polling the state of the user interface.
     */
    private static final long UI_SLEEP_MS = 100L;

    /**
     * Unchecked replacement of an InterruptedException. Whoever throws it restores the interrupt
     * flag first where that matters.
     */
    public static class InterruptedRuntimeException extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public InterruptedRuntimeException() {
            super("interrupted");
        }

        public InterruptedRuntimeException(@Nonnull InterruptedException cause) {
            super(cause.getMessage(), cause);
        }
    }

    private ThreadUtil() {
    }

    /**
     * Sleeps; an interrupt ends the sleep early and stays set on the thread.
     *
     * @return false if the sleep was interrupted
     */
    public static boolean sleep(long millis) {
        try {
            Thread.sleep(millis);
            return true;
        } catch (InterruptedException e) {
            // Re-setting the flag is needed because catching InterruptedException clears it;
            // without this, a caller's loop polling isInterrupted would never stop.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Like {@link #sleep(long)} for callers that do not look at the result: the interrupt flag
     * stays set, so a polling loop that checks it ends.
     */
    public static void sleepSafe(long millis) {
        sleep(millis);
    }

    /**
     * @return false if the sleep was interrupted
     */
    public static boolean sleepSeconds(int seconds) {
        // Multiplying by a long literal keeps the product from overflowing int: 3,000,000 seconds
        // would exceed Integer.MAX_VALUE as an int product.
        return sleep(seconds * 1000L);
    }

    /**
     * Short pause while waiting for the user interface to change.
     */
    public static boolean sleepUI() {
        return sleep(UI_SLEEP_MS);
    }

    /**
     * Sleeps a random time from minMillis to maxMillis, both included.
     *
     * @return false if the sleep was interrupted
     */
    public static boolean sleepRandomlyMS(int minMillis, int maxMillis) {
        // The bound is the width of the range plus one, so min 100 and max 150 gives nextInt(51),
        // a value from 0 to 50, and a sleep from 100 to 150. When max is below min, the bound
        // becomes 1, nextInt returns 0, and the sleep is exactly minMillis.
        return sleep(minMillis + ThreadLocalRandom.current().nextInt(Math.max(0, maxMillis - minMillis) + 1));
    }

    /**
     * @return the AWT event dispatch thread, null when none is running
     */
    @Nullable
    public static Thread getAWTEventThread() {
        if (EventQueue.isDispatchThread()) {
            return Thread.currentThread();
        }
        // Falls back to matching the thread name prefix; the set of threads has no defined order,
        // so if several match, any one of them may be returned.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("AWT-EventQueue")) {
                return t;
            }
        }
        return null;
    }

    /**
     * @return a dump of all threads with their states, locks and stacks
     */
    @Nonnull
    private static String getThreadDump() {
        StringBuilder sb = new StringBuilder();
        // Both flags ask for locked monitors and synchronizers, but only the lock the thread is
        // waiting on, its owner and the stack frames are written below.
        ThreadInfo[] infos = ManagementFactory.getThreadMXBean().dumpAllThreads(true, true);
        for (ThreadInfo ti : infos) {
            sb.append('"').append(ti.getThreadName()).append("\" #").append(ti.getThreadId())
                    .append(' ').append(ti.getThreadState());
            if (ti.getLockName() != null) {
                sb.append(" on ").append(ti.getLockName());
            }
            if (ti.getLockOwnerName() != null) {
                sb.append(" owned by \"").append(ti.getLockOwnerName()).append("\" #").append(ti.getLockOwnerId());
            }
            sb.append('\n');
            for (StackTraceElement ste : ti.getStackTrace()) {
                sb.append("\tat ").append(ste).append('\n');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Prints the thread dump to System.out.
     */
    public static void dumpThreads() {
        System.out.print(getThreadDump());
        System.out.flush();
    }

    /**
     * Writes the thread dump (UTF-8) to the stream, which stays open.
     */
    public static void dumpThreads(@Nonnull OutputStream out) {
        // The PrintStream is only flushed, never closed, which leaves the caller's stream open;
        // the flush is needed so the encoded text reaches out before return.
        PrintStream ps = new PrintStream(out, false, StandardCharsets.UTF_8);
        ps.print(getThreadDump());
        ps.flush();
    }

    /**
     * Removes the registered shutdown hook whose class has the given name. Needs java.lang opened
     * for reflection (see KnownAddOpens).
     *
     * @return the removed hook, null if there was none or the hooks cannot be reached
     */
    @Nullable
    public static Thread removeShutdownHookByClassName(@Nonnull String className) {
        try {
            // Looks up the JDK's internal registry class by name; if it is missing or its field
            // cannot be made accessible, the exception lands in the catch below and null is
            // returned.
            Class<?> hooksClass = Class.forName("java.lang.ApplicationShutdownHooks");
            Field field = hooksClass.getDeclaredField("hooks");
            field.setAccessible(true);
            Thread found = null;
            // Holds the class monitor, the one its static synchronized methods lock, so the hooks
            // map is not changed while it is iterated.
            synchronized (hooksClass) {
                Map<?, ?> hooks = (Map<?, ?>) field.get(null);
                if (hooks != null) {
                    for (Object hook : hooks.keySet()) {
                        if (hook.getClass().getName().equals(className)) {
                            found = (Thread) hook;
                            break;
                        }
                    }
                }
            }
            if (found != null) {
                // Removal goes through the public Runtime API after the lock is released; it
                // throws IllegalStateException once shutdown has begun, which the catch below
                // turns into null.
                Runtime.getRuntime().removeShutdownHook(found);
            }
            return found;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOG.fine("Cannot remove shutdown hook " + className + ": " + e);
            return null;
        }
    }
}
