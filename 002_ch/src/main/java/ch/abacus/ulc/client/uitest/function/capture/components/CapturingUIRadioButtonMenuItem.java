/*
 * Records each action on a radio button menu item with the session's script capturer, then lets
 * the inherited handling run.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UIRadioButtonMenuItem;

import java.awt.event.ActionEvent;

/** Capture actions on an {@link UIRadioButtonMenuItem}.
 */
public class CapturingUIRadioButtonMenuItem extends UIRadioButtonMenuItem {

  @Override
  public void actionPerformed(ActionEvent _event) {
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
    super.actionPerformed(_event);
  }

}
