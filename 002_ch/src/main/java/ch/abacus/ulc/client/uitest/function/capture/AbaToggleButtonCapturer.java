package ch.abacus.ulc.client.uitest.function.capture;

import com.ulcjava.base.client.UIToggleButton;

/**
 * Custom "idiom" recorder for state changes of toggle buttons, driven by
 * implementing {@link IScriptCapturer.IChangeable}
 * 
 */
final class AbaToggleButtonCapturer extends UIToggleButtonCapturer implements IScriptCapturer.IChangeable {
   /**
    * Constructor
    * @param _script
    *           the script capturer for the whole test case
    * @param _toggleButton
    *           the toggle button being captured
    */
   public AbaToggleButtonCapturer(final ScriptCapturer _script, final UIToggleButton _toggleButton) {
      super(_script, _toggleButton);
   }

   @Override
   public void changing(final Object _newValue) {
      // The new value must be a Boolean; any other type throws ClassCastException.
      changingTo((Boolean)_newValue);
   }

   /**
    * The whole state change is recorded in changing, so there is nothing left to do here.
    */
   @Override
   public void changed() {
      // no-op
   }
}
