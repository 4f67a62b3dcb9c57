/*
 * Folder chooser dialog that records the user's confirm or cancel through the session's script
 * capturer, and during replay registers a responder that plays back the scripted choice. Both user
 * handlers end the capture suppression started by show().
 */
package ch.abacus.ulc.client.filechooser.directory;

import ch.abacus.ulc.client.filechooser.UIAPathChooserDialog;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.IFolderChooserResponder;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

final public class UIAFolderChooserDialog extends UIAPathChooserDialog {
	public void wasConfirmed(String path) {
		AbaScriptCapturer.forceCapturer(getSession()).abaFolderChooser(this).select(path);
	    AbaScriptCapturer.stopSuppressing(getSession());
	}

	public void wasCancelled() {
		AbaScriptCapturer.forceCapturer(getSession()).abaFolderChooser(this).cancel();
	    AbaScriptCapturer.stopSuppressing(getSession());
	}

	protected void waitForScriptAction() {
		// Instead of showing the dialog, a responder is pushed; its select records the path,
		// resolves it to an existing client file (null if absent) and passes both via invokeULC to
		// scriptSelected.
		ScriptReplayingState.pushResponder("UIAFolderChooserDialog", new IFolderChooserResponder() {
			public void select(String path) {
				// write reference to model
				AbaScriptCapturer.capturer(getSession()).abaFolderChooser(UIAFolderChooserDialog.this).select(path);
				// read reference from model and resume
				final ClientFileContainer clientPath= clientFileIfExists(path);
				invokeULC("scriptSelected", new Object[] {path, clientPath});
			}
			public void cancel() {
				// write reference to model
				AbaScriptCapturer.capturer(getSession()).abaFolderChooser(UIAFolderChooserDialog.this).cancel();
				// resume
				invokeULC("scriptCancelled");
			}
		});
	}
}
