/*
 * Ranges-select dialog that cooperates with script capture and replay. When it can be simplified
 * for an AbaMovie and the user is interacting, it asks for confirmation if capturing, then shows
 * and blocks its window. When not interacting, it does not show at all and pushes a responder that
 * records the scripted accept or cancel and reports it to the ULC side. Otherwise it shows
 * normally, and user confirm or cancel is recorded as editor-dialog events.
 */
package ch.abacus.ulc.client.prl.dialog;

import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.IEditorDialogResponder;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

public final class UIAPRLRangesSelectDialog extends UIAPRLDialogBase
{

	@Override
	protected void show()
	{
		if(canBeSimplifiedForAbaMovie(this)) // AbaScriptPlayer/Recorder
		{
			if(ScriptReplayingState.interacting())
			{
				if(AbaScriptCapturer.hasCapturer(getSession()))
				{
					invokeULC("scriptNeedsConfirmation");
				}
				super.show();
				// Blocking comes after super.show(), once the basic window is displayed.
				AbaScriptCapturer.blockWindow(getSession(), getBasicWindow());
			}
			else
			{
				// No window is shown on this path; the pushed responder stands in for the user.
				if(canBeSimplifiedForAbaMovie(this)) waitForScriptAction();
			}
		}
		else
		{
			super.show();
		}
	}

	/**
	 * Called when the user confirms the editor dialog.
	 * 
	 * @param value
	 *            The edited value
	 */
	public void wasConfirmed(String value)
	{
		AbaScriptCapturer.forceCapturer(getSession())
			.abaEditorDialog(this)
			.accept(value);
	}

	/**
	 * Called when dialog selection was cancelled
	 */
	@Override
	public void wasCancelled()
	{
		AbaScriptCapturer.forceCapturer(getSession())
			.abaEditorDialog(this)
			.cancel();
	}

	private void waitForScriptAction()
	{
		ScriptReplayingState.pushResponder(new IEditorDialogResponder()
		{
			@Override
			public void accept(String value)
			{
				// The step is recorded on the capturer first, and only then is the ULC side told
				// that the script accepted.
				AbaScriptCapturer.capturer(getSession())
					.abaEditorDialog(UIAPRLRangesSelectDialog.this)
					.accept(value);
				invokeULC("scriptAccepted", new Object[]{value});
			}

			@Override
			public void cancel()
			{
				AbaScriptCapturer.capturer(getSession())
					.abaEditorDialog(UIAPRLRangesSelectDialog.this)
					.cancel();
				invokeULC("scriptCancelled");
			}
		});
	}

}
