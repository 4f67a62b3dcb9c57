/*
 * Reports value changes of the text area to the session's script capturer through a changed
 * listener registered at construction.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UITextArea;
import com.ulcjava.base.client.util.IChangedListener;

/** Capture changes on the value property of an {@link UITextArea}.
 */
public class CapturingUITextArea extends UITextArea {

  public CapturingUITextArea() {
    super();
    // The listener is added in the constructor, so changes are captured from the start; the
    // session is read at each change, not at registration.
    this.addHasChangedListener(new IChangedListener() {

      @Override
      public void changed() {
        ScriptCapturer.capturer(getSession()).changeable(CapturingUITextArea.this).changed();
      }
    });
  }

}
