/*
 * Text field that passes text changes and action events to the session's script capturer, so both
 * are recorded while a script is being captured.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UITextField;
import com.ulcjava.base.client.util.IChangedListener;

import java.awt.event.ActionEvent;

/**
 * capturing {@link com.ulcjava.base.client.UITextField}
 */
public class CapturingUITextField extends UITextField {

  public CapturingUITextField() {
    super();
    // forward issued text events to the script capturer
    addHasChangedListener(new IChangedListener() {

      public void changed() {
        ScriptCapturer.capturer(getSession()).changeable(CapturingUITextField.this).changed();
      }
    });
  }

  /**
   * The capturer's action performer is told of the event before the superclass handles it, so
   * capture sees the action ahead of the normal ULC processing.
   */
  @Override
  public void actionPerformed(final ActionEvent _event) {
    // start the action performer
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);

    super.actionPerformed(_event);
  }
}
