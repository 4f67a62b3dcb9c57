/*
 * Reports each tab selection change to the session's script capturer as a component change before
 * the inherited notification.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UITabbedPane;

/** Capture changes in selection on an {@link UITabbedPane}.
 */
public class CapturingUITabbedPane extends UITabbedPane {

  @Override
  protected void fireSelectionChangedULC() {
    ScriptCapturer.capturer(getSession()).changeable(this).changed();
    super.fireSelectionChangedULC();
  }
  
}
