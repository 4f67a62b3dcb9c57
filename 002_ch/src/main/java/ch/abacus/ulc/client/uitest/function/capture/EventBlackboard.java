package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import com.ulcjava.base.client.UISession;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.EventListener;

/**
 * Singleton board to access latest events while recording
 * 
 */
public class EventBlackboard {
   /** The singleton instance of this board */
   @Reviewed(value = "CR-ATK-183")
   private static final EventBlackboard INSTANCE = new EventBlackboard();

   /**
    * Abstract dummy base class for
    * {@link UnscriptedInteractionListener#unscriptedInteractionEncountered(AWTEvent)}
    * 
    */
   public static abstract class UnscriptedInteractionListener implements EventListener {
      
      /**
       * Called when an interaction is encountered that was not
       * claimed as scripted
       * @param _event an event signaling the actual interaction
       */
      protected abstract void unscriptedInteractionEncountered(AWTEvent _event);
      
   }

   /**
    * Starts at 0 and is incremented for each interaction, so the first one has id 1. Statements
    * compare against it to tell whether they stem from the latest interaction.
    */
   private long lastInteractionId = 0;
   private AWTEvent lastInteraction;
   private Component focusOwnerAtInteraction;
   private Component permanentFocusOwnerAtInteraction;
   private Ref focusOwnerAtInteractionRef;
   private Window focusedWindowAtInteraction;
   private boolean lastInteractionHasTriggeredAction;
   private boolean lastInteractionHasBeenScripted;
   private UnscriptedInteractionListener unscriptedInteractionListener;
   private Referencer referencer;

   /** @return the singleton instance of this board */
   public static EventBlackboard get() {
      return INSTANCE;
   }

   /**
    * Set a listener that will be informed, when an unscripted
    * interaction is encountered
    * @param _unscriptedInteractionListener a listener that will be informed,
    * when an unscripted interaction is encountered 
    */
   public void setUnscriptedInteractionListener(final UnscriptedInteractionListener _unscriptedInteractionListener) {
     // Only one listener is held; setting a new one replaces the old, and null turns notifications
     // off.
     unscriptedInteractionListener = _unscriptedInteractionListener;
  }
   
   private void fireUnscriptedInteraction(final AWTEvent _event) {
     if (null != unscriptedInteractionListener) {
      unscriptedInteractionListener.unscriptedInteractionEncountered(_event);
     }
   }

   /**
    * Dummy base class for getting Ref inside the blackboard, avoiding
    * a dependency from the script capturer
    * 
    */
   public static abstract class Referencer {
      
      /**
       * @param _component a component that needs a receiver
       * @return a reference to the component
       */
      protected abstract Ref reference(Component _component);
      
   }

   /**
    * @param _referencer a referencer for components we need a reference to
    */
   public void setReferencer(final Referencer _referencer) {
      // Without a referencer, focusOwnerAtInteractionRef is not updated while some component has
      // focus.
      this.referencer = _referencer;
   }
   
   /** @return the id of the last interaction */
   public long lastInteractionId() {
      return this.lastInteractionId;
   }

   /** @return the last interaction seen signaled by an event */
   public AWTEvent lastInteraction() {
      return this.lastInteraction;
   }

   /** @return the focus-owner, as the last interaction changed focus */
   public Component focusOwnerAtInteraction() {
      return focusOwnerAtInteraction;
   }

   /** @return the permanent focus-owner, as the last interaction changed focus */
   public Component permanentFocusOwnerAtInteraction() {
      return permanentFocusOwnerAtInteraction;
   }

   /** @return the focus-owner reference */
   public Ref focusOwnerAtInteractionRef() {
      return focusOwnerAtInteractionRef;
   }

   /** @return the owning focused window at interaction */
   public Window focusedWindowAtInteraction() {
      return focusedWindowAtInteraction;
   }

   /** for not-scripted interactions: did the interaction trigger action */
   public boolean lastInteractionHasTriggeredAction() {
      return lastInteractionHasTriggeredAction;
   }

   /** notification that the last interaction triggered an action */
   public void actionTriggered() {
      lastInteractionHasTriggeredAction = true;
   }

   /** notification that the last interaction has been scripted */
   public void scripted() {
      lastInteractionHasBeenScripted = true;
   }

   /**
    * Called for each application event.
    * Window closing, key press, mouse and Jemmy invocation events
    * are recorded as interactions.
    * @param _event an event, signaling an interaction
    */
   public void record(final AWTEvent _event) {
      // Only these input events count as interactions; key releases, key-typed events and mouse
      // moves are ignored. A single click gives three interactions (pressed, released, clicked),
      // each with its own id.
      switch(_event.getID()) {
      case WindowEvent.WINDOW_CLOSING:
      case KeyEvent.KEY_PRESSED:
      case MouseEvent.MOUSE_CLICKED:
      case MouseEvent.MOUSE_PRESSED:
      case MouseEvent.MOUSE_RELEASED:
         recordInteraction(_event);
         break;
      default:
         // Matched by class name only, so any event class whose name contains this text is
         // recorded.
         if(_event.getClass().getName().contains("QueueTool$JemmyInvocationEvent")) {
            recordInteraction(_event);
         }
         break;
      }
   }

   private void recordInteraction(final AWTEvent _event) {
      final UISession session = UISession.currentSession();
      // Events arriving while the session is handling a request are dropped without changing any
      // state.
      if(null != session && session.isHandlingRequest()) {
         return;
      }
      // The previous interaction is reported as unscripted only when a newer one replaces it, so
      // the last interaction of a recording is never reported here.
      if(null != lastInteraction && !lastInteractionHasBeenScripted) {
         fireUnscriptedInteraction(lastInteraction);
      }
      // Flags are reset before the new event is stored, so later actionTriggered and scripted
      // calls apply to this interaction.
      lastInteractionHasTriggeredAction = false;
      lastInteractionHasBeenScripted = false;
      this.lastInteraction = _event;
      this.lastInteractionId++;

      // Focus is captured once, at recording time; later focus changes do not update these fields.
      final KeyboardFocusManager mgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
      focusOwnerAtInteraction = mgr.getFocusOwner();
      permanentFocusOwnerAtInteraction = mgr.getPermanentFocusOwner();
      focusedWindowAtInteraction = mgr.getFocusedWindow();
      // Falls back to the permanent focus owner when there is no current focus owner.
      final Component focused = null != focusOwnerAtInteraction ? focusOwnerAtInteraction
         : permanentFocusOwnerAtInteraction;
      if(null == focused) {
         focusOwnerAtInteractionRef = null;
      } else if(null != referencer) {
         focusOwnerAtInteractionRef = referencer.reference(focused);
      }
   }
}
