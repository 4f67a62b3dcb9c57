/*
 * Reports the outcome of a client file chooser task to the session's script capturer: on success
 * it records the chosen result, on failure it records a rejection.
 */
package ch.abacus.ulc.client.uitest.function.capture.components;

import ch.abacus.ulc.client.uitest.function.capture.ScriptCapturer;

import com.ulcjava.base.client.UIChooseClientFileTask;

/** Capture a client-side file chooser dialog.
 */
public class CapturingUIChooseClientFileTask extends UIChooseClientFileTask {

  @Override
  protected void sendSuccessful(Object[] _result) {
    // The result array is handed over as is, before it is sent on.
    ScriptCapturer.capturer(getSession()).fileChooser().select(_result);
    super.sendSuccessful(_result);
  }

  @Override
  protected void sendFailed(int _reason, String _description) {
    // The failure reason code and description are recorded unchanged.
    ScriptCapturer.capturer(getSession()).fileChooser().reject(_reason, _description);
    super.sendFailed(_reason, _description);
  }

}
