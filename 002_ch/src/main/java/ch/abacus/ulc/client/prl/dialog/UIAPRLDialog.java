package ch.abacus.ulc.client.prl.dialog;

import ch.abacus.java.LogLevel;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.IAPromptListResponder;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Client side implementation of a simple PRL dialog.
 */
public class UIAPRLDialog extends UIAPRLDialogBase {

  @Override
  protected void show() {
    // The show message is logged only while an ABA movie is playing or being recorded.
    if ( UISessionWithBaggage.isAbaMoviePlayingOrRecording() ) {
      Logger.getLogger( UIAPRLDialog.class.getName() ).log( LogLevel.DEBUG_INFO, "Show PRL dialog" );
    }
    // While a script is being captured, confirmation is requested before the dialog is shown.
    if ( AbaScriptCapturer.hasCapturer(getSession())) {
      abaMovieNeedsConfirmation();
    }
    super.show();
    
    // This runs after the base show. When no script is interacting and the dialog can be
    // simplified, a responder is pushed so a replaying script can answer the dialog.
    if ( ! ScriptReplayingState.interacting() && canBeSimplifiedForAbaMovie(this) ) {
      waitForScriptAction();
    }
  }
  
  @Override
  protected void hide() {
    if ( UISessionWithBaggage.isAbaMoviePlayingOrRecording() ) {
      Logger.getLogger( UIAPRLDialog.class.getName() ).log( LogLevel.DEBUG_INFO, "Hide PRL dialog" );
    }
    super.hide();
  } 
  
  /**
   * Called when a selection has been confirmed.
   * 
   * @param _actionId
   *          the view, may be null.
   * @param _parameters
   *          the values of the confirmed row.
   */
  public void wasConfirmed( @Nullable final String _actionId, @Nonnull final Object[] _parameters ) {
    // Records the confirmed row with the session's script capturer as a selection under the given
    // action id, which may be null.
    AbaScriptCapturer.forceCapturer(getSession()).abaPromptList(this).select(_actionId, _parameters);
  }
  
  /**
   * Called when the dialog has been cancelled.
   */
  @Override
  public void wasCancelled() {
    AbaScriptCapturer.forceCapturer(getSession()).abaPromptList(this).cancel();
  }
  
  private void waitForScriptAction() {
    // The responder only exposes this dialog. Cancelling through it throws
    // UnsupportedOperationException.
    ScriptReplayingState.pushResponder("UIAPRLDialog", new IAPromptListResponder(){
      @Nonnull
      @Override
      public UIAPRLDialog dialog() {
        return UIAPRLDialog.this;
      }

      @Override
      public void cancel() {
        throw new UnsupportedOperationException();
      }
    });
  }

  /**
   * Called when a row has been selected in the list of prompts.
   * 
   * @param _parameters
   *          parmeter for the selected prompt.
   */
  public void wasRowSelected( @Nonnull final Object[] _parameters ) {
    AbaScriptCapturer.forceCapturer(getSession()).abaPromptList(this).selectOnly(_parameters);
  }

  /**
   * Called when a menu item in the menu bar has been selected.
   * 
   * @param _menuId
   *          the ID of the clicked menu item.
   */
  public void wasMenuItemTriggered( final int _menuId ) {
    AbaScriptCapturer.forceCapturer(getSession()).abaPromptList(this).menuItemTrigger(_menuId);
  }

  public void wasMenuItemTriggered( final String _actionId) {
    AbaScriptCapturer.forceCapturer(getSession()).abaPromptList(this).triggerAction(_actionId);
  }
  
  /**
   * Forwards the encoded trigger to the ULC side unchanged.
   */
  public void replayTrigger( final String _encoded ) {
    this.invokeULC( "replayTrigger", new Object[] { _encoded } );
  }

}
