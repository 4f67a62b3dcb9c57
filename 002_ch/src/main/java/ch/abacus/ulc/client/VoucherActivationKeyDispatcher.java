/*
 * Global key dispatcher that turns an F6 press into a start or stop of the active
 * UIAVoucherReader. When a reader is active, the event is consumed and not delivered further;
 * otherwise F6 passes through untouched. A reader with a positive active time is stopped on the
 * event dispatch thread after that many milliseconds. register installs one instance process-wide.
 */
package ch.abacus.ulc.client;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.annotation.concurrent.GuardedBy;
import javax.swing.SwingUtilities;

public final class VoucherActivationKeyDispatcher implements KeyEventDispatcher {

  /**
   * Guarded by the class monitor through the synchronized register method, so repeated calls never
   * add a second dispatcher.
   */
  @GuardedBy("VoucherActivationKeyDispatcher.class")
  private static boolean mRegistered;

  private VoucherActivationKeyDispatcher() {
  }

  public static boolean isTriggerKeyEvent(KeyEvent e) {
    return e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_F6;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent e) {
    if (isTriggerKeyEvent(e)) {
      UIAVoucherReader vkd = UIAVoucherReader.getActiveVoucherKeyDispatcher();
      if (vkd != null) {
        // A running reader is stopped only when it is configured to stop on a second press;
        // otherwise each press starts it again.
        if (vkd.isStopOnStart() && vkd.isStarted()) {
          vkd.stop();
        } else {
          final long activeTimeMS = vkd.getActiveTimeMS();
          vkd.start();
          // The stop is posted from the finally block, so it runs whether the sleep completes or
          // is interrupted. The daemon flag keeps the timer from holding the JVM open.
          if (activeTimeMS > 0) {
            Thread timer = new Thread(new Runnable() {
              @Override
              public void run() {
                try {
                  Thread.sleep(activeTimeMS);
                } catch (InterruptedException e) {
                  return;
                } finally {
                  SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                      vkd.stop();
                    }
                  });
                }
              }
            });
            timer.setDaemon(true);
            timer.start();
          }
        }
        e.consume();
        return true;
      }
    }
    return false;
  }

  public static synchronized void register() {
    if (!mRegistered) {
      mRegistered = true;
      KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new VoucherActivationKeyDispatcher());
    }
  }

}
