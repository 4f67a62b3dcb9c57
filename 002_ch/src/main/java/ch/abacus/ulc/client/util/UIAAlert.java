/*
 * Client proxy for a JAAlert window that ULC configures through setters and then shows. Alerts are
 * shared per id in a static map, so several proxies with the same id drive one window.
 * createBasicObject reuses or registers that window, and close removes it from the map and
 * disposes it. The setters only store values; show copies them onto the window, shows or hides a
 * countdown clock, decides whether stopping the last session exits the process, and arms a
 * callback that disposes every other window once the time runs out.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.lib.awt.AWTUtil;
import ch.abacus.lib.awt.TimerUtil;
import ch.abacus.lib.swing.alert.JAAlert;

import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.awt.Window;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class UIAAlert extends UIProxy {
   private static final Logger LOG = Logger.getLogger(UIAAlert.class.getSimpleName());

   /**
    * Shared by all proxies and keyed by alert id; the same window is reused for an id until close
    * removes it.
    */
   private static final ConcurrentHashMap<String, JAAlert> mAlertMap = new ConcurrentHashMap<>();
   private String mTitle;
   private String mMessage;
   /**
    * -1 means no deadline, in which case show hides the clock instead of starting it.
    */
   private long mWhen = -1;
   private long mNow;
   private boolean mShowSystemExitButtonOnTimeElapsed;
   private String mAlertId;
   private String mRemainingTimeString;

   @Override
   protected Object createBasicObject(Object[] pArguments) {
      // Argument 0 is the alert id and argument 1 the prefix text for the remaining-time display.
      mAlertId = (String)pArguments[0];
      JAAlert alert = mAlertMap.get(mAlertId);

      if (alert == null) {
         alert = new JAAlert(mAlertId, "");
         // one alert is shared per id; another thread may have registered one in the meantime
         mAlertMap.putIfAbsent(mAlertId, alert);
         alert = mAlertMap.get(mAlertId); // we might not get the same instance as if we had exclusive access to the map, but any instance we take is okay
      }

      mRemainingTimeString = (String)pArguments[1];
      return alert;
   }

   private JAAlert getBasicAlert() {
      return (JAAlert)getBasicObject();
   }

   @SuppressWarnings("boxing")
   public void show() {
      JAAlert alert = getBasicAlert();

      LOG.warning(mAlertId + "\nWhen: " + mWhen + "\nNow: " + mNow + "\nTitle: " + mTitle + "\nMessage: " + mMessage);
      alert.setTitle(mTitle);
      alert.setMessage(mMessage);
      // The clock runs from mNow to mWhen, both taken as epoch milliseconds by the Date
      // constructor.
      if (mWhen != -1)
         alert.showClock(new Date(mNow), new Date(mWhen));
      else
         alert.hideClock();
      alert.setShowSystemExitButtonOnTimeElapsed(mShowSystemExitButtonOnTimeElapsed);
      alert.setProgressPrefix(mRemainingTimeString);

      // When the time has elapsed, dispose the root windows of all other windows after a short delay
      alert.setTimeElapsedRunnable(() -> TimerUtil.runDelayed(1000, () -> {
         final Set<Window> rootWindows = new HashSet<>();
         // Collecting roots in a set disposes each root once even when several windows share it;
         // only the alert itself is excluded from the scan.
         for (Window w : Window.getWindows()) {
            if (w != alert) {
               rootWindows.add(AWTUtil.getRootWindow(w));
            }
         }
         for (Window rootWindow : rootWindows) {
            rootWindow.dispose();
         }
      }));

      // When the exit button is offered, stopping the last session no longer exits the process;
      // otherwise it does.
      if (mShowSystemExitButtonOnTimeElapsed) {
         UISession.setExitOnLastSessionStop(false);
      } else {
         UISession.setExitOnLastSessionStop(true);
      }

      // The first show packs, positions and opens the window; if it is already visible, it is only
      // repacked so the new text fits, without being moved.
      if (!alert.isVisible()) {
         alert.pack();
         alert.initLocation();
         alert.setVisible(true);
      } else {
         alert.pack();
      }
   }

   public void close() {
      LOG.warning("close " + mAlertId);
      // After removal a later proxy with this id creates a fresh alert, and a second close finds
      // nothing and does nothing.
      JAAlert alert = mAlertMap.remove(mAlertId);

      if (alert != null) {
         alert.setVisible(false);
         alert.dispose();
      }

   }

   public void setTitle(String pTitle) {
      mTitle = pTitle;
   }

   public void setMessage(String pMessage) {
      mMessage = pMessage;
   }

   public void setWhen(long pWhen) {
      mWhen = pWhen;
   }

   public void setNow(long pNow) {
      mNow = pNow;
   }

   public void setShowSystemExitButtonOnTimeElapsed(boolean pBool) {
      mShowSystemExitButtonOnTimeElapsed = pBool;
   }
}
