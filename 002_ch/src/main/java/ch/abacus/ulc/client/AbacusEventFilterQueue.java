/*
 * Buffers keystrokes while outside code has set a queueing flag, then replays them one at a time
 * once the flag is cleared. setQueueEvents raises the shared flag. From the next key press on, key
 * events are wrapped in ContainerEvents and held in a list instead of being dispatched.
 * postQueuedEvents, or a mouse click, clears the flag and posts a ContainerEvent as a token; each
 * token that arrives dispatches the list head and posts the next one. The queue also drops runs of
 * Windows input-method invocation events, filters some macOS mouse events and ends clipboard
 * transfers on Ctrl+C.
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

/**
 * Extends {@link HookableFilteringEventQueue}, which is intended to pump an extra hook between Events dispatch.<br/>
 * Features:<ul>
 * <li>Postpones arbitrary{@link #postQueuedEvents() ContainerEvents}</li>
 * <li>{@link #handleIgnoredEvent(AWTEvent) Logs events} that get ignored and not forwarded to components</li>
 * <li>Release {@link UIATransfer} during keyboard shortcut Ctrl+C</li>
 * </ul>
 */
@OpenAccessByReflection({"java.desktop/java.awt", "java.desktop/java.awt.event"})
public class AbacusEventFilterQueue extends HookableFilteringEventQueue {
  private static final Logger LOG = Logger.getLogger(AbacusEventFilterQueue.class.getName());

  // On by default on Windows; only setting the property ch.abacus.fixWInput to a value other than
  // "true" turns the input-method filter off.
  private static final boolean FIX_WINPUT = OSUtil.isWindows() && "true".equals(System.getProperty("ch.abacus.fixWInput", "true"));

  // Reflective handles opened at class load; mWhen is written by postQueuedEvent.
  final static Method mDispatchedMethod;
  final static Field mWhen;

  static {
    // If either member is missing, the RuntimeException makes class initialization fail.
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
    if (FIX_WINPUT) {
      LOG.info("WInputMethod Workaround Active");
    }
  }

  // Latched by the first key press seen while the external flag is set; while true every key event
  // is buffered, and only a token that finds the list empty clears it.
  private boolean mQueueing;
  // Buffered key events, oldest first; every access is synchronized on the list itself.
  private final List<ContainerEvent> mQueuedEvents = New.arrayList();
  // Set by setQueueEvents and cleared by doPostQueuedEvents; while set, arriving tokens are
  // ignored and no new token is posted.
  private final AtomicBoolean mQueueingExtern = new AtomicBoolean();
  // Counts consecutive WInputMethod invocation events; any other event resets it to 0.
  private int invocationEventCountByWInputMethod;

  public static void setQueueEvents() {
    if (LOG.isLoggable(Level.FINE)) {
      LOG.fine("setQueueEvents");
    } else if (LOG.isLoggable(Level.FINER)) {
      LOG.finer("setQueueEvents" + "\n" + ExceptionUtil.stackTraceFromHere());
    }
    EventQueue systemEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    if (systemEventQueue instanceof AbacusEventFilterQueue abacusEventFilterQueue) {
      abacusEventFilterQueue.setQueueing();
    } else {
      LOG.warning("wrong event filter queue set");
    }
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
      // Trace: the first eleven consecutive matching events are dispatched and raise the count to
      // 11; from the twelfth on, each is dropped until a different event resets the count.
      if (InvocationEvent.INVOCATION_DEFAULT == event.getID()
          && event.paramString().startsWith("INVOCATION_DEFAULT,runnable=sun.awt.windows.WInputMethod$")) {
        if (invocationEventCountByWInputMethod > 10) {
          LOG.info("Stop WInputMethod Spam ; Bug introduced with JDK-8184016 and fixed by JDK-8183504");
          return;
        }
        invocationEventCountByWInputMethod++;
      } else {
        invocationEventCountByWInputMethod = 0;
      }
    }

    // Read once so every branch below sees the same value for this event.
    boolean isQueueing = mQueueingExtern.get();
    if (event instanceof KeyEvent keyEvent) {
      // Only a key press starts buffering, so the release of a key pressed before the flag was set
      // still dispatches normally.
      if (isQueueing && event.getID() == KeyEvent.KEY_PRESSED) {
        mQueueing = true;
      }
      if (mQueueing) {
        queueKeyEvent(keyEvent);
      } else {
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine("DISPATCH Normal" + " CurrentFocus: " + objectToString(event.getSource()) + " => " + event.paramString());
        }
        checkReleaseTransfer(keyEvent);
        super.dispatchEvent(event);
        ensureContinuePosting();
      }
    } else if (event instanceof ContainerEvent) {
      // Tokens are ignored while the flag is set; the token itself is never dispatched, it only
      // triggers dispatch of whatever sits at the list head.
      if (!isQueueing) {
        ContainerEvent ce = null;
        synchronized (mQueuedEvents) {
          if (mQueuedEvents.isEmpty()) {
            mQueueing = false;
          } else {
            // Removed under the lock and dispatched after the lock is released.
            ce = mQueuedEvents.remove(0);
          }
        }
        if (ce != null) {
          ce.dispatch();
          // Posts a token for the new head, if any; when the list is now empty nothing is posted
          // and mQueueing stays set until a later token finds the list empty.
          postNextEvent();
        }
      }
    } else if (event instanceof MouseEvent) {
      // On macOS, drop-target events are handed to InputBlockerUtil and still reach the normal
      // dispatch below; drags with no modifier flags are discarded.
      if (OSUtil.isMac()) {
        if ("sun.awt.dnd.SunDropTargetEvent".equals(event.getClass().getName())) {
          // Drop events are deferred until input is unblocked
          InputBlockerUtil.postAfterUnblock(event);
        } else if (event.getID() == MouseEvent.MOUSE_DRAGGED && ((MouseEvent) event).getModifiers() == 0) {
          return;
        }
      }
      super.dispatchEvent(event);
      // A completed click clears the external flag and starts replaying the buffered keys.
      if (event.getID() == MouseEvent.MOUSE_CLICKED) {
        postQueuedEvents();
      }
    } else {
      super.dispatchEvent(event);
      ensureContinuePosting();
    }
  }

  /** Log if being intended for e2e test support */
  protected void handleIgnoredEvent(AWTEvent event) {
    // Logs only during AbaMovie recording or playback; otherwise ignored events pass silently.
    if (UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
      LOG.severe("Ignored event: " + event);
    }
  }

  private void ensureContinuePosting() {
    if (!mQueueingExtern.get()) {
      postNextEvent();
    }
  }

  // An Escape press discards everything buffered, including itself, and clears the flag; the
  // nested postQueuedEvents reenters the same monitor, which Java locks allow.
  private void queueKeyEvent(KeyEvent keyEvent) {
    synchronized (mQueuedEvents) {
      mQueuedEvents.add(ContainerEvent.create(keyEvent));
      if (keyEvent.getID() == KeyEvent.KEY_PRESSED && keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
        mQueuedEvents.clear();
        postQueuedEvents();
      }
    }
  }

  // Each call posts one token for the current head without removing it; removal happens only when
  // a token is dispatched.
  private void postNextEvent() {
    ContainerEvent ce = null;
    synchronized (mQueuedEvents) {
      if (!mQueuedEvents.isEmpty()) {
        if (LOG.isLoggable(Level.FINE)) {
          LOG.fine("postNextEvent " + mQueuedEvents.size() + " events waiting");
        }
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
      LOG.finer("doPostQueuedEvents" + " \n" + ExceptionUtil.stackTraceFromHere());
    }
    resetQueueing();
    postNextEvent();
  }

  // Acts only when the installed system queue is this class; otherwise it just logs a warning.
  public static void postQueuedEvents() {
    EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    if (eventQueue instanceof AbacusEventFilterQueue abacusEventFilterQueue) {
      abacusEventFilterQueue.doPostQueuedEvents();
    } else {
      LOG.warning("SystemEventQueue (" + eventQueue.getClass().getName() + ") is not an "
          + AbacusEventFilterQueue.class.getSimpleName());
    }
  }

  // Builds a short log label: frames by identity hash, text fields with their entry caption
  // ('Unknown' outside a UIAEntry) and current text, anything else by class name and identity
  // hash.
  public static String objectToString(Object o) {
    if (o == null) {
      return "null";
    }
    if (o instanceof UIAFrame.AbaBasicFrame) {
      return "AbaBasicFrame@" + System.identityHashCode(o);
    }
    if (o instanceof AbstractTextFieldEditorComponent textField) {

      String s = "Unknown";
      UIComponent ui = ((AbstractTextFieldEditorComponent) o).getUIComponent();
      if (ui instanceof UIAEntry) {
        s = ((UIAEntry) ui).getBasicEntryPanel().getCaptionLabel().getText();
      }
      return "TextField@" + System.identityHashCode(o) + " '" + s + "': " + textField.getText();
    }
    return o.getClass().getName() + " " + System.identityHashCode(o);
  }

  // Registers this class as the event queue class for FilteringEventQueue.
  public static void install() {
    FilteringEventQueue.setEventQueueClass(AbacusEventFilterQueue.class);
  }

  /**
   * to terminate transfer upload (both drop and copy) on Ctrl+C
   */
  private static void checkReleaseTransfer(@Nonnull KeyEvent event) {
    if (KeyEvent.KEY_PRESSED == event.getID() && KeyEvent.VK_C == event.getKeyCode()) {
      // Modifiers must equal CTRL_MASK exactly, so Ctrl+Shift+C or Ctrl+Alt+C does not invalidate
      // clipboard tasks.
      if (InputEvent.CTRL_MASK == event.getModifiers()) {
        UIATransfer.invalidateClipboardTasksIfNecessary(false);
      }
    }
  }

  // Overwrites the event's when field with the current time through reflection before posting, so
  // a replayed event carries its replay time.
  static void postQueuedEvent(@Nonnull AWTEvent event) {
    try {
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
    return event.paramString() + "   " + "@" + System.identityHashCode(event);
  }
}
