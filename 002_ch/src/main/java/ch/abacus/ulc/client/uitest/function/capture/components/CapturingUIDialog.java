/*
 * Tells the session's script capturer that the dialog is closing, with the window event, before
 * the inherited close handling runs.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UIDialog;

import java.awt.event.WindowEvent;

/** Capture a close operation of an {@link UIDialog}.
 */
public class CapturingUIDialog extends UIDialog {

  @Override
  public void windowClosing(WindowEvent _e) {
    ScriptCapturer.capturer(getSession()).window(this).closing(_e);
    super.windowClosing(_e);
  }

}
