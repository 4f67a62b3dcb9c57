/*
 * AWT event that wraps another event so it can be queued and handled later. dispatch sends the
 * wrapped event to the window holding keyboard focus, or to the wrapper's source if none is
 * focused. It then calls AbacusEventFilterQueue.mDispatchedMethod reflectively on that event, and
 * post hands the wrapped event back to AbacusEventFilterQueue.postQueuedEvent.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ExceptionUtil;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

class ContainerEvent extends AWTEvent {

    private static final int CONTAINER_EVENT_ID = 17777;

    /**
     * Logs under the event queue's logger name, so its FINE output appears with that queue's
     * messages.
     */
    private static final Logger LOG = Logger.getLogger(AbacusEventFilterQueue.class.getName());

    @Nonnull
    private final AWTEvent mOriginalEvent;

    private ContainerEvent(Object source, int id, @Nonnull AWTEvent orig) {
        super(source, id);
        mOriginalEvent = orig;
    }

    @Nonnull
    public static ContainerEvent create(@Nonnull AWTEvent orig) {
        return new ContainerEvent(orig.getSource(), CONTAINER_EVENT_ID, orig);
    }

    public void dispatch() {
        final Window source = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("DISPATCH Queued CurrentFocus: " + AbacusEventFilterQueue.objectToString(source) + "\n  " + mOriginalEvent.paramString());
        }
        final Object src = source != null ? source : getSource();
        // If neither the focused window nor the source is a Component, the event is dropped and
        // the reflective call is skipped.
        if (src instanceof Component) {
            ((Component) src).dispatchEvent(mOriginalEvent);
            try {
                AbacusEventFilterQueue.mDispatchedMethod.invoke(mOriginalEvent);
            } catch (IllegalAccessException | InvocationTargetException e) {
                // Reflection failures are rethrown as unchecked exceptions from dispatch.
                throw ExceptionUtil.toUnchecked(e);
            }
        }
    }

    public void post() {
        AbacusEventFilterQueue.postQueuedEvent(mOriginalEvent);
    }

}
