/*
 * Measures how long tasks wait on the Swing event queue and forcibly stops the event thread when
 * it appears stuck in one Windows input-method call. init schedules a periodic job that queues a
 * timestamped probe through invokeLater. Each probe records its delay in AWT_TIMES and decrements
 * TIMER_COUNTER, which counts probes queued but not yet run. Once more than five delays exist, the
 * job averages and clears them. If that average exceeds the threshold or three probes are pending,
 * it checks the event thread's top stack frame.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.LongArray;
import ch.abacus.java.PropertiesUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.TimeKeeperNano;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * Watchdog Timer to Kill the AWT Thread in Specific Cases.
 */
@Reviewed("dp")
public class AwtCheckThread_JDK_8305479 {

    private static final Logger LOG = Logger.getLogger(AwtCheckThread_JDK_8305479.class.getSimpleName());

    /**
     * Probe delays in nanoseconds, shared between the event thread and the periodic job and
     * guarded by synchronizing on this array.
     */
    private static final LongArray AWT_TIMES = new LongArray();

    private static final int CHECK_INTERVAL_MS = PropertiesUtil.getPropertyInt(System.getProperties(), "ch.abacus.awt.check.interval", 300); // 300ms

    private static final AtomicBoolean INIT_STATE = new AtomicBoolean();

    /**
     * Counts probes queued but not yet run; the job resets it to zero whenever it averages, so
     * stale probes then drive it below zero.
     */
    private static final AtomicInteger TIMER_COUNTER = new AtomicInteger();

    /**
     * spin up periodic AWT thread available check
     */
    public static void init() {
        // The flag flips on the first call regardless of the property, so if checking is disabled
        // then, later calls start nothing either.
        if (INIT_STATE.compareAndSet(false, true) && PropertiesUtil.getPropertyBool(System.getProperties(), "ch.abacus.awt.check")) {
            PeriodicTaskExecutor.global().repeatWithPause(CHECK_INTERVAL_MS, () -> {
                TimeKeeperNano timeKeeper = new TimeKeeperNano();
                TIMER_COUNTER.incrementAndGet();
                SwingUtilities.invokeLater(() -> {
                    long age = timeKeeper.getAge();
                    synchronized (AWT_TIMES) {
                        AWT_TIMES.add(age);
                        TIMER_COUNTER.decrementAndGet();
                    }
                });

                long avg;
                synchronized (AWT_TIMES) {
                    // Averaging waits for at least six samples; until then avg stays -1, which
                    // never exceeds the threshold, so only the pending-probe count can trigger.
                    if (AWT_TIMES.size() > 5) {
                        avg = AWT_TIMES.avgLong();
                        AWT_TIMES.clear();
                        TIMER_COUNTER.set(0);
                    } else {
                        avg = -1;
                    }
                }
                if (avg != -1) {
                    System.out.println("AVG: " + avg + "ns");
                }
                /* threshold in ns */
                if (avg > PropertiesUtil.getPropertyLong(System.getProperties(), "ch.abacus.awt.check.threshold", 10_000_000L) || TIMER_COUNTER.get() >= 3) {
                    Thread thread = ThreadUtil.getAWTEventThread();
                    if (thread != null) {
                        StackTraceElement[] stackTraceElements = thread.getStackTrace();
                        if (stackTraceElements.length > 0) {
                            StackTraceElement stackTraceElement = stackTraceElements[0];
                            // Only the top frame is compared, so a slow event thread busy anywhere
                            // else is left running.
                            if (stackTraceElement.getClassName().equals("sun.awt.windows.WInputMethod") && stackTraceElement.getMethodName().equals("openCandidateWindow")) {
                                LOG.warning("Stopping AWT-Thread due JDK-8305479 Bug !!!");
                                //noinspection deprecation
                                thread.interrupt(); // wakeup or not running thread
                                //noinspection deprecation
                                thread.stop();
                            }
                        }
                    }
                }
            });
        }
    }
}
