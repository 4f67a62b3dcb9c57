/*
 * Acts as the AWT system event queue and can hold back key input. While the external switch is on,
 * key events from the next key press onward are wrapped in ContainerEvents and stored instead of
 * dispatched. Once the switch is off they are replayed in order: each posted ContainerEvent is
 * removed and run when it comes back through dispatchEvent, and that run posts the next one. A
 * mouse click ends the holding and starts the replay, while an Escape press discards everything
 * held. On Windows it also drops long runs of WInputMethod invocation events.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.OpenAccessByReflection;
import ch.abacus.ulc.client.transfer.UIATransfer;
import ch.abacus.ulc.client.uitest.HookableFilteringEventQueue;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.util.AbstractTextFieldEditorComponent;

import com.ulcjava.base.client.FilteringEventQueue;
import com.ulcjava.base.client.UIComponent;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.InvocationEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

@OpenAccessByReflection({
        "java.desktop/java.awt",
        "java.desktop/java.awt.event"
})
public class AbacusEventFilterQueue extends HookableFilteringEventQueue {

    private final static Logger LOG = Logger.getLogger(AbacusEventFilterQueue.class.getName());

    /**
     * Whether repeated WInputMethod invocation events are dropped (Windows only, on by default).
     */
    private static final boolean FIX_WINPUT;

    final static Method mDispatchedMethod;
    // Reflective handle on InputEvent's private when field, used by postQueuedEvent to restamp an
    // event before reposting it.
    final static Field mWhen;

    // Internal flag used only from dispatchEvent. It is set by the first key press while the
    // external switch is on and cleared only when a ContainerEvent dispatch finds the list empty,
    // so keys keep queueing until the backlog has drained.
    private boolean mQueueing;
    // Held key events in arrival order; every access synchronizes on the list itself.
    private final List<ContainerEvent> mQueuedEvents = New.arrayList();
    // External switch, set by setQueueEvents and cleared by postQueuedEvents; kept in an
    // AtomicBoolean so those static entry points need no lock.
    private final AtomicBoolean mQueueingExtern = new AtomicBoolean();
    // Number of consecutive WInputMethod invocation events; any other event resets it to zero.
    private int invocationEventCountByWInputMethod;

    static {
        // A missing member throws from class initialization, so the class cannot be loaded at all.
        try {
          mDispatchedMethod = AWTEvent.class.getDeclaredMethod("dispatched");
          mDispatchedMethod.setAccessible(true);
        } catch (NoSuchMethodException e) {
          throw new RuntimeException("AWTEvent.dispatched method not found!", e);
        }

        try {
          mWhen = InputEvent.class.getDeclaredField("when");
          mWhen.setAccessible(true);
        } catch (NoSuchFieldException e) {
          throw new RuntimeException("InputEvent.when field not found!", e);
        }

        // On Windows the workaround is on unless the property ch.abacus.fixWInput is set to
        // something other than true; on other systems it is always off.
        FIX_WINPUT = OSUtil.isWindows() && "true".equals(System.getProperty("ch.abacus.fixWInput", "true"));
        if (FIX_WINPUT) {
          LOG.info("WInputMethod Workaround Active");
        }
    }

    public static void setQueueEvents() {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("setQueueEvents");
        } else if (LOG.isLoggable(Level.FINER)) {
            LOG.finer("setQueueEvents\n" + ExceptionUtil.stackTraceFromHere());
        }
        ((AbacusEventFilterQueue)Toolkit.getDefaultToolkit().getSystemEventQueue()).setQueueing();
    }

    private void setQueueing() {
        mQueueingExtern.set(true);
    }

    private void resetQueueing() {
        mQueueingExtern.set(false);
    }

    @Override
    protected void dispatchEvent(AWTEvent event) {
        if (FIX_WINPUT) {
          // Example: eleven WInputMethod events in a row pass while the count goes from 0 to 11.
          // The twelfth and every later one is dropped without counting, until another event
          // resets the count.
          if ((InvocationEvent.INVOCATION_DEFAULT == event.getID()
              && event.paramString().startsWith("INVOCATION_DEFAULT,runnable=sun.awt.windows.WInputMethod$"))) {
            if (invocationEventCountByWInputMethod > 10) {
              LOG.info("Stop WInputMethod Spam ; Bug introduced with JDK-8184016 and fixed by JDK-8183504");
              return;
            }
            invocationEventCountByWInputMethod++;
          } else {
            invocationEventCountByWInputMethod = 0;
          }
        }

        // Read once, so every branch of this dispatch sees the same switch value.
        boolean isQueueing = mQueueingExtern.get();

        if (event instanceof KeyEvent) {
            KeyEvent keyEvent = (KeyEvent) event;
            // Only a key press starts internal queueing; a release or typed event arriving first
            // while the switch is on is still dispatched normally.
            if (isQueueing && event.getID() == KeyEvent.KEY_PRESSED) {
                mQueueing = true;
            }
            if (mQueueing) {
                queueKeyEvent(keyEvent);
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("DISPATCH Normal CurrentFocus: " + objectToString(event.getSource()) + " => " + event.paramString());
                }
                checkReleaseTransfer(keyEvent);
                super.dispatchEvent(event);
                // After a normal dispatch the backlog resumes only if the external switch is off.
                ensureContinuePosting();
            }
        } else if (event instanceof ContainerEvent) {
            // While the switch is on, a ContainerEvent is swallowed without being removed, so it
            // stays at the head of the list and postNextEvent posts it again later.
            if (!isQueueing) {
                ContainerEvent ce = null;
                synchronized (mQueuedEvents) {
                    // An empty list ends internal queueing, so the next key events go straight to
                    // dispatch.
                    if (mQueuedEvents.isEmpty()) {
                        mQueueing = false;
                    } else {
                        ce = mQueuedEvents.remove(0);
                    }
                }
                if (ce != null) {
                    // Each replayed event posts its successor, so the backlog is replayed one
                    // event per dispatch, in arrival order.
                    ce.dispatch();
                    postNextEvent();
                }
            }
        } else if (event instanceof MouseEvent) {
            if (OSUtil.isMac() && "sun.awt.dnd.SunDropTargetEvent".equals(event.getClass().getName())) {
                InputBlockerUtil.postAfterUnblock(event);
            }
            super.dispatchEvent(event);
            // A completed click turns the external switch off and starts replaying any held keys.
            if (event.getID() == MouseEvent.MOUSE_CLICKED) {
                postQueuedEvents();
            }
        } else {
            super.dispatchEvent(event);
            ensureContinuePosting();
        }
    }

    @Override
    protected void handleIgnoredEvent(AWTEvent event) {
        // Ignored events are logged only while UISessionWithBaggage reports a movie playing or
        // recording; otherwise they vanish silently.
        if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
            LOG.severe("Ignored event: " + event);
        }
    }
    
    private void ensureContinuePosting() {
        if (!mQueueingExtern.get()) {
            postNextEvent();
        }
    }

    private void queueKeyEvent(KeyEvent keyEvent) {
        synchronized (mQueuedEvents) {
            mQueuedEvents.add(ContainerEvent.create(keyEvent));

            // Stop queues and post queued events when ESC pressed
            if (keyEvent.getID() == KeyEvent.KEY_PRESSED && keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Clearing drops the Escape press together with every earlier held key, so none is
                // replayed; postQueuedEvents then only turns the switch off.
                mQueuedEvents.clear();
                postQueuedEvents();
            }
        }
    }

    private void postNextEvent() {
        ContainerEvent ce = null;
        synchronized (mQueuedEvents) {
            if (!mQueuedEvents.isEmpty()) {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("postNextEvent " + mQueuedEvents.size() + " events waiting");
                }
                // The head is only peeked here; it is removed when the posted event comes back
                // through the ContainerEvent branch of dispatchEvent.
                ce = mQueuedEvents.get(0);
            }
        }
        if (ce != null) {
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(ce);
        }
    }

    private void doPostQueuedEvents() {
        if (LOG.isLoggable(Level.FINE)) {
            LOG.fine("doPostQueuedEvents");
        } else if (LOG.isLoggable(Level.FINER)) {
            LOG.finer("doPostQueuedEvents \n" + ExceptionUtil.stackTraceFromHere());
        }
        // The switch must be off before posting, or the ContainerEvent branch would swallow the
        // replayed event.
        resetQueueing();
        postNextEvent();
    }

    public static void postQueuedEvents() {
        EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
        if (eventQueue instanceof AbacusEventFilterQueue) {
            ((AbacusEventFilterQueue) eventQueue).doPostQueuedEvents();
        } else {
            // Only warns, so calling this under a different queue leaves held keys untouched.
            LOG.warning("SystemEventQueue (" + eventQueue.getClass().getName() + ") is not an " + AbacusEventFilterQueue.class.getSimpleName());
        }
    }

    public static String objectToString(Object o) {
        if (o == null) {
            return "null";
        } else if (o instanceof UIAFrame.AbaBasicFrame) {
            return "AbaBasicFrame@" + System.identityHashCode(o);
        } else if (o instanceof AbstractTextFieldEditorComponent) {
            AbstractTextFieldEditorComponent a = (AbstractTextFieldEditorComponent) o;
            String s = "Unknown";
            UIComponent ui = a.getUIComponent();
            if (ui instanceof UIAEntry) {
                // A UIAEntry contributes its caption text; any other component shows Unknown.
                s = ((UIAEntry) ui).getBasicEntryPanel().getCaptionLabel().getText();
            }
            return "TextField@" + System.identityHashCode(o) + " '" + s + "': " + a.getText();
        } else {
            return o.getClass().getName() + " " + System.identityHashCode(o);
        }
    }

    public static void install() {
        // Must run before the ULC event queue is created for this class to become the system
        // queue.
        FilteringEventQueue.setEventQueueClass(AbacusEventFilterQueue.class);
    }

    private static void checkReleaseTransfer(@Nonnull final KeyEvent event) {
        // Requires Ctrl as the only modifier, so Ctrl+Shift+C does not invalidate clipboard tasks.
        if (KeyEvent.KEY_PRESSED == event.getID() && KeyEvent.VK_C == event.getKeyCode() && InputEvent.CTRL_MASK == event.getModifiers()) {
          UIATransfer.invalidateClipboardTasksIfNecessary(false);
        }
    }

    static void postQueuedEvent(@Nonnull AWTEvent event) {
        try {
            // Restamps the event with the current time, so the reposted input carries its repost
            // time rather than its original one.
            mWhen.set(event, System.currentTimeMillis());
        } catch (IllegalAccessException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine(">>> POST: '" + eventToString(event) + "' <<<\n     " + objectToString(event.getSource()));
        }
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
    }

    @Nonnull
    private static String eventToString(@Nonnull AWTEvent event) {
        return event.paramString() + "   @" + System.identityHashCode(event);
    }

}
