/*
 * Records each check box action with the session's script capturer, then lets the normal check box
 * handling run.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UICheckBox;

import java.awt.event.ActionEvent;

/** Capture actions on an {@link UICheckBox}.
 */
public class CapturingUICheckBox extends UICheckBox {

  @Override
  public void actionPerformed(ActionEvent _event) {
    // The event is passed on unchanged, so the capturer sees the same source and command.
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
    super.actionPerformed(_event);
  }

}
