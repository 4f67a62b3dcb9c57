package ch.abacus.ulc.client.expression;

import java.awt.event.FocusEvent;

import javax.swing.UIManager;
import javax.swing.text.DefaultCaret;

/**
 * Extension of the DefaultCaret class that preserves the visible selection
 * even when the text component is not focused.
 */
class SelectionPreservingCaret extends DefaultCaret
{
   private static SelectionPreservingCaret mLastCaret;
   private FocusEvent mLastFocusEvent;

   public SelectionPreservingCaret()
   {
      // 500 ms is used unless the look and feel supplies an Integer blink rate.
      int blinkRate = 500;
      Object value = UIManager.get("TextArea.caretBlinkRate");

      if (value != null && value instanceof Integer)
      {
         blinkRate = (Integer) value;
      }

      setBlinkRate(blinkRate);
   }

   /**
    * This implementation hides the last caret that lost focus,
    * if it is not this one.
    */
   @Override
   public void focusGained(FocusEvent _event)
   {
      super.focusGained(_event);

      if (mLastCaret != null && mLastCaret != this)
      {
         mLastCaret.hide();
      }
   }

   /**
    * This implementation hides the cursor, but keeps this caret as visible one.
    */
   @Override
   public void focusLost(FocusEvent _event)
   {
      // Only hide the cursor, do not call superclass method as that would hide the selection
      setVisible(false);
      // The event is kept so the deferred super.focusLost can be replayed later with it.
      mLastCaret = this;
      mLastFocusEvent = _event;
   }

   /**
    * Applies the deferred focus loss, if this caret is the last one that lost focus.
    */
   private void hide()
   {
      // Only acts between this caret's focusLost and the deferred call; otherwise it does nothing.
      if (mLastCaret == this)
      {
         // Not necessary to call setVisible(false) here, super.focusLost() does so
         super.focusLost(mLastFocusEvent);
         // Cleared so a second call does not replay the same focus loss.
         mLastCaret = null;
         mLastFocusEvent = null;
      }
   }
}
