/*
 * Records each button action with the session's script capturer, then lets the normal button
 * handling run.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UIButton;

import java.awt.event.ActionEvent;

/** Capture actions on an {@link UIButton}.
 */
public class CapturingUIButton extends UIButton {

  @Override
  public void actionPerformed(ActionEvent _event) {
    // Recording first puts the captured step ahead of anything the inherited handler triggers.
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
    super.actionPerformed(_event);
  }

}
