/*
 * Shows the range select dialog in one of three ways: as a normal dialog when it cannot be
 * simplified, as a blocked window during interactive replay, or not at all while a replay
 * responder waits for the script to accept or cancel. Confirmations and cancellations go to the
 * script capturer as editor dialog events.
 */
package ch.abacus.ulc.client.prl.dialog;

import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.IEditorDialogResponder;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

/**
 * Client side implementation for the short version of a range select dialog.
 */
public final class UIAPRLRangesSelectDialog extends UIAPRLDialogBase {

  @Override
  protected void show() {
    if ( canBeSimplifiedForAbaMovie(this) ) {
      if ( ScriptReplayingState.interacting() ) {
        if ( AbaScriptCapturer.hasCapturer(getSession())) {
          invokeULC("scriptNeedsConfirmation"); //$NON-NLS-1$
        }
        super.show();
        AbaScriptCapturer.blockWindow(getSession(), getBasicWindow());
      }
      else if ( canBeSimplifiedForAbaMovie(this) ) {
        // The dialog is not shown on this path; the pushed responder stands in for it until replay
        // accepts or cancels.
        waitForScriptAction();
      }
    } else {
      super.show();
    }
  }

  public void wasConfirmed(final String _range) {
    AbaScriptCapturer.forceCapturer(getSession()).abaEditorDialog(this).accept(_range);
  }

  @Override
  public void wasCancelled() {
    AbaScriptCapturer.forceCapturer(getSession()).abaEditorDialog(this).cancel();
  }

  private void waitForScriptAction() {
    // Each responder action first records the event with the capturer and then informs the
    // server-side peer, passing the accepted range value where there is one.
    ScriptReplayingState.pushResponder("UIAPRLRangesSelectDialog", new IEditorDialogResponder(){
      @Override
      public void accept(final String _value) {
        AbaScriptCapturer.capturer(getSession()).abaEditorDialog(UIAPRLRangesSelectDialog.this).accept(_value);
        invokeULC("scriptAccepted", new Object[]{_value});
      }

      @Override
      public void cancel() {
        AbaScriptCapturer.capturer(getSession()).abaEditorDialog(UIAPRLRangesSelectDialog.this).cancel();
        invokeULC("scriptCancelled"); //$NON-NLS-1$
      }
    });
  }

}
