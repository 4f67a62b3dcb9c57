/*
 * Records both actions and value changes of a text field. Value changes go through a listener
 * added at construction, and actions through the overridden handler, each before normal handling.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UITextField;
import com.ulcjava.base.client.util.IChangedListener;

import java.awt.event.ActionEvent;

/** Capture actions and changes on the value property of an {@link UITextField}.
 */
public class CapturingUITextField extends UITextField {

  public CapturingUITextField() {
    super();
    // The session is read when a change fires, not when the listener is registered.
    this.addHasChangedListener(new IChangedListener() {

      @Override
      public void changed() {
        ScriptCapturer.capturer(getSession()).changeable(CapturingUITextField.this).changed();
      }
    });
  }

  @Override
  public void actionPerformed(ActionEvent _event) {
    // Capture runs before the inherited action handling, with the event unchanged.
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
    super.actionPerformed(_event);
  }

}
