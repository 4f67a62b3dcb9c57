/*
 * Records list actions fired toward the server with the capturer before they are sent on.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UIList;

/** Capture actions on an {@link UIList}.
 */
public class CapturingUIList extends UIList {

  @Override
  protected void fireActionPerformedULC(String _command, int _modifiers) {
    // This hook has no AWT event, so null is passed as the event.
    ScriptCapturer.capturer(getSession()).actionPerformer(this).actionPerformed(null);
    super.fireActionPerformedULC(_command, _modifiers);
  }
  
}
