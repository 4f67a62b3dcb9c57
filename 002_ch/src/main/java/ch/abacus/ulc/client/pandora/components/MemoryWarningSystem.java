/*
 * Watches heap usage through the platform memory MXBeans and notifies registered listeners when a
 * heap pool passes its usage threshold. The constructor hooks a JMX notification listener onto the
 * memory MXBean. attach then sets the threshold and registers the built-in heap-dump listener, so
 * nothing happens until attach follows construction. Notifications flow to notificationListener,
 * which fans the current pool usage out to the listeners collection. detach undoes both
 * registrations. The watched pool is a static field shared by all instances.
 */
package ch.abacus.ulc.client.pandora.components;

import ch.abacus.java.OSUtil;
import ch.abacus.ulc.client.pandora.UIAFireDesigner;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Random;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

class MemoryWarningSystem
{

    /**
     * Every notification type except threshold-exceeded is ignored. Used and max are read from the
     * shared pool when the notification is handled, not taken from the notification itself.
     */
    private NotificationListener notificationListener = new NotificationListener()
    {
        @Override
        public void handleNotification(Notification notification, Object handBack)
        {
            if (notification.getType().equals(MemoryNotificationInfo.MEMORY_THRESHOLD_EXCEEDED)) {
                long maxMemory = tenuredGenPool.getUsage().getMax();
                long usedMemory = tenuredGenPool.getUsage().getUsed();
                for (Listener listener : listeners) {
                    listener.memoryUsageLow("", usedMemory, maxMemory);
                }
            }
        }
    };

    public static interface Listener
    {
        public void memoryUsageLow(Object handBack, long usedMemory, long maxMemory);
    }

    // Properties

    private final Collection<Listener> listeners = new ArrayList<>();
    /**
     * Built-in listener that writes a heap dump only when OSUtil.isWindows() is true and at most
     * once every ten seconds. lastAction holds the time of the previous dump and starts at 0, so
     * the first qualifying call always dumps.
     */
    private Listener listener = new Listener()
    {
        private long lastAction = 0;

        @Override
        public void memoryUsageLow(Object handback, long usedMemory, long maxMemory)
        {
            if (OSUtil.isWindows() && (System.currentTimeMillis() - lastAction) > 10 * 1000) {
                Calendar date = Calendar.getInstance();
                // The time fields, the time in milliseconds and a Random's toString are combined so that
                // repeated dumps get different names.
                String fileName = (date.get(Calendar.YEAR) - 1900) + "." + date.get(Calendar.MONTH) + "." + date.get(Calendar.DATE) + "." + date.get(Calendar.HOUR_OF_DAY) + "." + date.get(Calendar.MINUTE) + "." + date.get(Calendar.SECOND) + "."
                        + date.getTimeInMillis() + "."
                        + new Random(System.currentTimeMillis());
                // The leading slash places the dump at the file-system root, and the logged
                // messages show the resolved absolute path.
                File heapDump = new File("/" + fileName + ".dump");
                UIAFireDesigner.logInfoMessage(MemoryWarningSystem.class, "Dumping heap to " + heapDump.getAbsolutePath());
                HeapDumper.dumpHeap(heapDump.getAbsolutePath(), false);
                UIAFireDesigner.logInfoMessage(MemoryWarningSystem.class, "Heap dumped to " + heapDump.getAbsolutePath());
                // Stamped after the dump completes, so the ten-second gap counts from the end of
                // the previous dump.
                lastAction = System.currentTimeMillis();
            }
        }
    };

    // Helper methods

    public void attach()
    {
        // Sets the threshold to 10 MiB (10,485,760 bytes) below the pool maximum. For example, a
        // 512 MiB maximum gives a threshold of 502 MiB.
        setUsageThreshold(1024 * 1024 * 10);
        addListener(listener);
    }

    public void detach()
    {
        this.removeListener(listener);
        MemoryMXBean mbean = ManagementFactory.getMemoryMXBean();
        NotificationEmitter emitter = (NotificationEmitter) mbean;
        try {
            emitter.removeNotificationListener(notificationListener, null, "");
        }
        catch (ListenerNotFoundException e) {
            e.printStackTrace();
        }
    }

    public MemoryWarningSystem(Object handBack)
    {
        MemoryMXBean mbean = ManagementFactory.getMemoryMXBean();
        NotificationEmitter emitter = (NotificationEmitter) mbean;
        emitter.addNotificationListener(notificationListener, null, handBack);
    }

    public boolean addListener(Listener listener)
    {
        return listeners.add(listener);
    }

    public boolean removeListener(Listener listener)
    {
        return listeners.remove(listener);
    }

    /**
     * Resolved once, at class initialisation. If no pool qualifies, the AssertionError from
     * findTenuredGenPool surfaces as an ExceptionInInitializerError on first use of the class.
     */
    private static final MemoryPoolMXBean tenuredGenPool = findTenuredGenPool();

    public static void setUsageThreshold(long minMem)
    {
        tenuredGenPool.setUsageThreshold(tenuredGenPool.getUsage().getMax() - minMem);
    }

    private static MemoryPoolMXBean findTenuredGenPool()
    {
        // Takes the first heap pool that supports usage thresholds, in the order the platform
        // lists them, and treats that pool as the tenured space.
        for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans()) {
            // I don't know whether this approach is better, or whether
            // we should rather check for the pool name or heap size
            if (pool.getType() == MemoryType.HEAP && pool.isUsageThresholdSupported()) {
                return pool;
            }
        }
        throw new AssertionError("Could not find tenured space");
    }
}
