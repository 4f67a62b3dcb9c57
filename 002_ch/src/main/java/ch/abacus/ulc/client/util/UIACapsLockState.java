/*
 * A static block polls the toolkit's caps lock state every 300 ms into a shared volatile field and
 * pushes it to every registered instance. Each instance registers itself in postInitializeState
 * and takes the current value at once. It forwards only changes to the ULC side, on the event
 * thread.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.java.concurrent.Task;

import com.ulcjava.base.client.UIProxy;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

/**
 * Polls the client's caps lock state and reports changes to the ULC side.
 */
public class UIACapsLockState extends UIProxy {

   /**
    * Used as a set with null values; weak keys let an instance drop out once nothing else refers
    * to it.
    */
   private static final Map<UIACapsLockState, Object> GLOBAL_CAPS_LOCK_LISTENER = Collections.synchronizedMap(new WeakHashMap<UIACapsLockState, Object>());
   private static volatile boolean mGlobalCapsLockState;

   static {
      // Polling starts only if the first read succeeds; if the toolkit cannot report the key, no
      // task is scheduled and the shared state stays false.
      if (globalUpdateCapsLockState()) {
         PeriodicTaskExecutor.global().repeatWithPause(300, new Task() {

            @Override
            public void run() throws Exception {
               globalUpdateCapsLockState();
               // The keys are copied under the map's lock first, so registrations or weak removals
               // during the loop do not disturb the iteration.
               ArrayList<UIACapsLockState> lListeners = new ArrayList<>();
               lListeners.addAll(GLOBAL_CAPS_LOCK_LISTENER.keySet());
               for (UIACapsLockState capsLockState : lListeners) {
                  capsLockState.updateCapsLockState(mGlobalCapsLockState);
               }
            }
         });
      }
   }

   private boolean mCapsLock;

   private static boolean globalUpdateCapsLockState() {
      boolean newState;
      try {
         newState = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
         mGlobalCapsLockState = newState;
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   @Override
   protected void postInitializeState() {
      super.postInitializeState();
      // Registering before the first update means the next poll also reaches this instance.
      GLOBAL_CAPS_LOCK_LISTENER.put(this, null);
      updateCapsLockState(mGlobalCapsLockState);
   }

   public void updateCapsLockState(final boolean newCapsLockStateState) {
      // Only a differing state is forwarded; the field is updated and sent to ULC inside the
      // event-thread task.
      if (newCapsLockStateState != mCapsLock) {
         SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
               mCapsLock = newCapsLockStateState;
               updateStateULC("capsLock", mCapsLock);
            }
         });
      }
   }
}
