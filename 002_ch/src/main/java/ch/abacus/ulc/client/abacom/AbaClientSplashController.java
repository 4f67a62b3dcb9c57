package ch.abacus.ulc.client.abacom;

import ch.abacus.java.LogUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.lib.awt.WindowUtil;
import ch.abacus.ulc.client.util.JavaConsole;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class AbaClientSplashController
{
   /**
    * Reacts only to the first non-console WINDOW_OPENED event, then unregisters itself. An opened
    * window may not be showing yet, so visibility is checked separately.
    */
   private static final AWTEventListener mFirstWindowListener = new AWTEventListener()
   {
      @Override
      public void eventDispatched(AWTEvent event)
      {
         if (event.getID() != WindowEvent.WINDOW_OPENED || !(event instanceof WindowEvent))
         {
            return;
         }

         Window window = ((WindowEvent)event).getWindow();

         if (window instanceof JavaConsole)
         {
            //Ignore the JavaConsole
            return;
         }

         //remove AWTEventListener ( We only want to wait for the firsts (possible visible) Window open event
         Toolkit.getDefaultToolkit().removeAWTEventListener(mFirstWindowListener);
         SwingUtilities.invokeLater(AbaClientSplashController::checkIfAnyWindowIsOpen);
      }
   };

   private static void checkIfAnyWindowIsOpen()
   {
      // Rechecks every 300 ms, on the executor's daemon thread, until a window other than
      // JavaConsole is showing. If none ever appears, polling never stops, but it keeps neither the
      // EDT nor the VM up.
      if (WindowUtil.isAnyWindowShowing(w -> !(w instanceof JavaConsole)))
      {
         SwingUtilities.invokeLater(AbaClientSplashController::sendEndSplash);
      }
      else
      {
         PeriodicTaskExecutor.global().onceAfter(300L, AbaClientSplashController::checkIfAnyWindowIsOpen);
      }
   }

   public static void sendEndSplash()
   {
      //Printing the closeToken to stdout signals that the splash-screen can be closed.
      final String splashStopProperty = System.getProperty("ch.abaclient.closeToken");

      if (!StringUtil.isEmpty(splashStopProperty))
      {
         // The leading newline puts the token on its own line even when earlier output did not end
         // with one.
         System.out.println("\n" + splashStopProperty);
         System.out.flush();
      }
      else
      {
         LogUtil.warning("missing closeToken for Splash");
      }
   }

   public static void installSplashListener()
   {
      // Added on the EDT. Calling this twice registers the same listener twice.
      SwingUtilities.invokeLater(() -> Toolkit.getDefaultToolkit().addAWTEventListener(mFirstWindowListener, AWTEvent.WINDOW_EVENT_MASK));
   }

   public static boolean isSplashListenerInstalled()
   {
      for (AWTEventListener ael : Toolkit.getDefaultToolkit().getAWTEventListeners())
      {
         if (ael == mFirstWindowListener
             || (ael instanceof AWTEventListenerProxy && ((AWTEventListenerProxy)ael).getListener() == mFirstWindowListener))
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Manual check: the console window is ignored, so the splash end is signalled only when the
    * message dialog appears.
    */
   public static void main(String[] args)
   {
      installSplashListener();
      JavaConsole.showConsole();
      ThreadUtil.sleepSeconds(5);
      JOptionPane.showMessageDialog(null, "We have a Window");
   }
}
