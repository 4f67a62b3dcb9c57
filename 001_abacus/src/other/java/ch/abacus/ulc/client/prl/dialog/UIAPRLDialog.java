/*
 * Client side of the PRL dialog, tied to script capture and replay. show and hide log when an
 * AbaMovie is playing or recording. Before showing, show flags that a confirmation is needed if
 * the session has a capturer. After showing, when not interacting and the dialog can be
 * simplified, it pushes a responder for replay. The was* callbacks record each user action as a
 * prompt-list event on the session's capturer.
 */
package ch.abacus.ulc.client.prl.dialog;

import ch.abacus.java.LogLevel;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.IAPromptListResponder;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UIAPRLDialog extends UIAPRLDialogBase
{
	
	@Override
	protected void show()
	{
		if(UISessionWithBaggage.isAbaMoviePlayingOrRecording())
		{
			Logger.getLogger(UIAPRLDialog.class.getName()).log(LogLevel.DEBUG_INFO, "Show PRL dialog");
		}
		if(AbaScriptCapturer.hasCapturer(getSession()))
		{
			abaMovieNeedsConfirmation();
		}
		// The responder is pushed only after super.show(), so replay drives a dialog that is
		// already shown.
		super.show();
		if(!ScriptReplayingState.interacting() && canBeSimplifiedForAbaMovie(this)) waitForScriptAction();
	}

	@Override
	protected void hide()
	{
		if(UISessionWithBaggage.isAbaMoviePlayingOrRecording())
		{
			Logger.getLogger(UIAPRLDialog.class.getName()).log(LogLevel.DEBUG_INFO, "Hide PRL dialog");
		}
		super.hide();
	}

	public void wasConfirmed(@Nullable String view, @Nonnull Object[] rowValues)
	{
		AbaScriptCapturer.forceCapturer(getSession())
			.abaPromptList(this)
			.select(view, rowValues);
	}

	@Override
	public void wasCancelled()
	{
		AbaScriptCapturer.forceCapturer(getSession())
			.abaPromptList(this)
			.cancel();
	}

	private void waitForScriptAction()
	{
		// The responder exposes this dialog to the replay state; its cancel throws
		// UnsupportedOperationException, so cancelling through it is not supported.
		ScriptReplayingState.pushResponder(new IAPromptListResponder()
		{
			@Override
			@Nonnull
			public UIAPRLDialog dialog()
			{
				return UIAPRLDialog.this;
			}

			@Override
			public void cancel()
			{
				throw new UnsupportedOperationException();
			}
		});
	}

	public void wasRowSelected(@Nonnull Object[] rowValues)
	{
		AbaScriptCapturer.forceCapturer(getSession())
			.abaPromptList(this)
			.selectOnly(rowValues);
	}

	public void wasMenuItemTriggered(int itemId)
	{
		AbaScriptCapturer.forceCapturer(getSession())
			.abaPromptList(this)
			.menuItemTrigger(itemId);
	}

	/**
	 * The string-id overload records triggerAction, while the int overload records
	 * menuItemTrigger.
	 */
	public void wasMenuItemTriggered(String id)
	{
		AbaScriptCapturer.forceCapturer(getSession())
					.abaPromptList(this)
					.triggerAction(id);
	} 

	public void replayTrigger(String actionId)
	{
		// Sends the action id to the ULC side under the name "replayTrigger".
		invokeULC("replayTrigger", new Object[]{actionId});
	}

}
