/*
 * Turns a date picked in a date picker panel into a recorded script line: the panel is resolved to
 * a reference, and a select call with the date as a constant is appended through call.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.UIADatePickerPanel;
import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Capturer for {@link UIADatePickerPanel}: a chosen date is recorded as a call of the replay
 * date picker's select.
 */
final class AbaDatePickerCapturer extends AbstractComponentCapturer implements IAbaScriptCapturer.IADatePicker {

  @Nonnull
  private final UIADatePickerPanel picker;

  AbaDatePickerCapturer(@Nonnull ScriptCapturer script, @Nonnull UIADatePickerPanel picker) {
    super(script);
    this.picker = picker;
  }

  @Override
  public void selected(@Nullable Date date) {
    Ref ref = reference(picker);
    call(new MethodCall(ref, "IADatePicker", ref, ".select(", cst(date, null, true), ")"));
  }
}
