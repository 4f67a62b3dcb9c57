// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The event queue the client runs on: it drops input events for windows of a session that blocks
 * its input (see {@link InputBlocker}) and hands them to {@link #handleIgnoredEvent(AWTEvent)}.
 * {@link #ensureIsInstalled()} pushes an instance of the configured class onto the system queue.
 */
public class FilteringEventQueue extends EventQueue {

    private static final Logger LOG = Logger.getLogger(FilteringEventQueue.class.getName());

    private static volatile Class<? extends FilteringEventQueue> sEventQueueClass = FilteringEventQueue.class;

    public FilteringEventQueue() {
    }

    public static Class<? extends FilteringEventQueue> getEventQueueClass() {
        return sEventQueueClass;
    }

    public static void setEventQueueClass(Class<? extends FilteringEventQueue> eventQueueClass) {
        sEventQueueClass = eventQueueClass;
    }

    /**
     * Installs an instance of the configured class unless the system queue is one already.
     */
    public static synchronized void ensureIsInstalled() {
        EventQueue current = Toolkit.getDefaultToolkit().getSystemEventQueue();
        if (sEventQueueClass.isInstance(current)) {
            return;
        }
        try {
            current.push(sEventQueueClass.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            LOG.log(Level.SEVERE, "cannot install " + sEventQueueClass, e);
        }
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        if (event instanceof InputEvent && InputBlocker.isBlocked(event.getSource())) {
            handleIgnoredEvent(event);
            return;
        }
        super.dispatchEvent(event);
    }

    @Override
    public void postEvent(AWTEvent event) {
        super.postEvent(event);
    }

    /**
     * Told about each input event that was dropped.
     */
    protected void handleIgnoredEvent(AWTEvent event) {
    }
}
