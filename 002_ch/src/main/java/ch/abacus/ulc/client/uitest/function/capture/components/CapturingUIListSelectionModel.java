/*
 * Reports each selection change on a list selection model to the session's script capturer before
 * the inherited notification.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UIListSelectionModel;

/** Capture a change in selection on an {@link UIListSelectionModel}.
 */
public class CapturingUIListSelectionModel extends UIListSelectionModel {

  @Override
  protected void fireListSelectionChangedULC(int _rangeStart, int _rangeEnd) {
    // The range arguments are not recorded; the capturer is only told that the model changed.
    ScriptCapturer.capturer(getSession()).changeable(this).changed();
    super.fireListSelectionChangedULC(_rangeStart, _rangeEnd);
  }

}
