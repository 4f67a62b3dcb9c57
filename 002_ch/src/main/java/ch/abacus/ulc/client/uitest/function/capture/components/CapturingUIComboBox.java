/*
 * Treats each combo box action as a value change and tells the capturer the component changed,
 * rather than recording an action.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UIComboBox;

import java.awt.event.ActionEvent;

/** Capture the change in selection on an {@link UIComboBox}.
 */
public class CapturingUIComboBox extends UIComboBox {

  @Override
  public void actionPerformed(ActionEvent _event) {
    // The event is not given to the capturer, only the component.
    ScriptCapturer.capturer(getSession()).changeable(this).changed();
    super.actionPerformed(_event);
  }

}
