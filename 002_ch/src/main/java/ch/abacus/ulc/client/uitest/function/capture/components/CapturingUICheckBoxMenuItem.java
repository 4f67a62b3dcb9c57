/*
 * Records each action on a check box menu item with the session's script capturer before the
 * inherited handling runs.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UICheckBoxMenuItem;

import java.awt.event.ActionEvent;

/** Capture actions on an {@link UICheckBoxMenuItem}.
 */
public class CapturingUICheckBoxMenuItem extends UICheckBoxMenuItem {

  @Override
  public void actionPerformed(ActionEvent _event) {
    // Capture precedes the inherited call, so the recorded step comes before any effects of the
    // menu item.
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(_event);
    super.actionPerformed(_event);
  }

}
