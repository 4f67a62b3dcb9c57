/*
 * Text area that passes each has-changed notification to the session's script capturer, so its
 * edits are recorded while a script is being captured.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UITextArea;
import com.ulcjava.base.client.util.IChangedListener;

public class CapturingUITextArea extends UITextArea {

  public CapturingUITextArea() {
    // forward issued text events to the script capturer
    addHasChangedListener(new IChangedListener() {

      public void changed() {
        ScriptCapturer.capturer(getSession()).changeable(CapturingUITextArea.this).changed();
      }
    });
  }
}
