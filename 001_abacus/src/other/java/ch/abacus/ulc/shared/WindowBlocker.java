package ch.abacus.ulc.shared;

import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.TestOnly;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.HashSet;

import javax.annotation.Nullable;

/**
 * Blocks a window together with its visible owned windows, starting from the nearest frame or modal owner.
 * A blocking window, if given, is excluded from blocking.
 *
 * Call {@link #release(boolean)} to unblock the windows again.
 */
public class WindowBlocker implements WindowListener {

  // the new block logic is always used on mac; elsewhere it is used unless the old one is forced
  @TestOnly
  public final static boolean FORCE_OLD_WINDOWS_IMPL =
      Boolean.parseBoolean(System.getProperty("ch.abacus.WindowBlocker.old", "false"));

  /**
   * Shared by all blockers and also used as their lock, so every read and change must synchronize
   * on it.
   */
  private static final RefSet<Window> mGlobalBlockedWindows = new RefSet<Window>();

  private HashSet<Window> mWindowsToBeBlocked;
  private final Window mBlockedWindow;
  /**
   * Can be null. If set, it is excluded from blocking and brought to front when a blocked window gets activated.
   */
  private final Window mBlockingWindow;

  /**
   * Collect all windows which are needed for this WindowBlocker to be created
   *
   * @param _Window has to be not null
   * @param _BlockingWindow can be null
   *
   * @return the windows to be blocked
   */
  private static HashSet<Window> computeAllWindowsToBeBlocked(final Window _Window,
      @Nullable final Window _BlockingWindow) {
    final HashSet<Window> windowsToBeBlocked = new HashSet<Window>();

    // Walk up the owners until a frame or a modal window is reached
    Window owner = _Window;
    // Stops at a Frame, a modal Dialog, or a ModalWindowInterface that is showing modally. A
    // ModalWindowInterface that is not showing modally is passed over even if it is a modal
    // Dialog.
    while (!(owner instanceof Frame) && owner.getOwner() != null) {
      if (owner instanceof ModalWindowInterface) {
        if (((ModalWindowInterface)owner).isShowingModal()) {
          break;
        }
      } else if (owner instanceof Dialog && //
          ((Dialog)owner).isModal()) {
        break;
      }
      owner = owner.getOwner();
    }
    // The starting owner is always added. Owned windows, and their owned windows, are added only
    // while visible.
    addWindowAndOwnedWindows(owner, windowsToBeBlocked);

    if (_BlockingWindow != null) {
      // Only the blocking window itself is removed; any of its visible owned windows that were
      // collected stay blocked.
      windowsToBeBlocked.remove(_BlockingWindow);
    }
    return windowsToBeBlocked;
  }

  private static void addWindowAndOwnedWindows(Window _Window, HashSet<Window> _WindowsToBeBlocked) {
    _WindowsToBeBlocked.add(_Window);
    Window[] ownedWindows = _Window.getOwnedWindows();
    for (Window ownedWindow : ownedWindows) {
      if (ownedWindow.isVisible()) {
        addWindowAndOwnedWindows(ownedWindow, _WindowsToBeBlocked);
      }
    }
  }

  /**
   *
   * @param _Window has to be not null
   * @param _BlockingWindow can be null
   */
  public WindowBlocker(final Window _Window, @Nullable final Window _BlockingWindow) {
    mBlockedWindow = _Window;
    mBlockingWindow = _BlockingWindow;
  }

  public void block() {
    synchronized (mGlobalBlockedWindows) {
      mWindowsToBeBlocked = computeAllWindowsToBeBlocked(mBlockedWindow, mBlockingWindow);
      // Only the first block on this window disables anything; a later block on the same window
      // only records its window set.
      if (mGlobalBlockedWindows.add(mBlockedWindow)) {
        // first block on this window
        for (final Window window : mWindowsToBeBlocked) {
          // The new logic keeps windows focusable and listens for activation so the blocking
          // window can be raised. The old logic makes the windows non-focusable instead.
          if (isNewBlockLogic()) {
            window.setEnabled(false);
            window.addWindowListener(this);
          } else {
            window.setFocusableWindowState(false);
            window.setEnabled(false);
          }
          mGlobalBlockedWindows.add(window);
        }
      }
    }
  }

  /**
   * Release window
   * Nothing happens if there were no initial block
   * @param avoidToFront if true, the blocked window is not brought to front after release
   */
  public void release(boolean avoidToFront) {
    synchronized (mGlobalBlockedWindows) {
      // let's check whether block was done
      if (mWindowsToBeBlocked == null) {
        return;
      }
      if (mGlobalBlockedWindows.removeRefCount(mBlockedWindow) > 1) {
        // window is still blocked by another blocker, only this blocker's listener goes now
        if (isNewBlockLogic()) {
          for (Window window : mWindowsToBeBlocked) {
            window.removeWindowListener(this);
          }
        }
        return;
      }
      // let's release windows
      for (Window window : mWindowsToBeBlocked) {
        // A window is re-enabled only once no blocker still holds it. The order mirrors block(),
        // so the listener is gone before the window is enabled.
        if (mGlobalBlockedWindows.removeRefCount(window) == 0) {
          if (isNewBlockLogic()) {
            window.removeWindowListener(this);
            window.setEnabled(true);
          } else {
            window.setEnabled(true);
            window.setFocusableWindowState(true);
          }
        }
      }
      mWindowsToBeBlocked = null;
    }
    // This runs outside the lock, and only after a full release; the early returns above skip it.
    if (!avoidToFront) {
      // bring blocked window in front of other blocked windows
      mBlockedWindow.toFront();
    }
  }

  /**
   * @param w the window to check
   *
   * @return true if this window is currently blocked by any alive WindowBlocker
   */
  public static boolean isWindowBlocked(final Window w) {
    synchronized (mGlobalBlockedWindows) {
      return mGlobalBlockedWindows.contains(w);
    }
  }

  @Override
  public void windowOpened(final WindowEvent e) {}

  @Override
  public void windowClosing(final WindowEvent e) {}

  @Override
  public void windowClosed(final WindowEvent e) {}

  @Override
  public void windowIconified(final WindowEvent e) {}

  @Override
  public void windowDeiconified(final WindowEvent e) {}

  @Override
  public void windowActivated(final WindowEvent e) {
    // keep the blocking window in front when a blocked window gets activated
    if (mBlockingWindow != null) {
      mBlockingWindow.toFront();
      mBlockingWindow.requestFocus();
    }
  }

  @Override
  public void windowDeactivated(final WindowEvent e) {}

  private static boolean isNewBlockLogic() {
    if (OSUtil.isMac()) {
      return true;
    }
    if (FORCE_OLD_WINDOWS_IMPL) {
      return false;
    }
    return true;
  }

}
