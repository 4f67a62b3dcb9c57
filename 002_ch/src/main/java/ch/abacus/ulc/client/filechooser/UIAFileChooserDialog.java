/*
 * Client half of a file chooser dialog. It records the user's confirm or cancel through the script
 * capturer. During script replay it registers a responder that records the replayed action and
 * forwards it to the server.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.IFileChooserResponder;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import java.util.Map;

public final class UIAFileChooserDialog extends UIAPathChooserDialog {

    public void wasConfirmed(final String filterName, final String[] paths, final Map<String, Object> accessoryProperties) {
		// The forced capturer is used for live user actions, and suppression is lifted after
		// recording.
		AbaScriptCapturer.forceCapturer(getSession()).abaFileChooser(UIAFileChooserDialog.this).select(filterName, accessoryProperties, paths);
    	AbaScriptCapturer.stopSuppressing(getSession());
	}

	@Override
	public void wasCancelled() {
		AbaScriptCapturer.forceCapturer(getSession()).abaFileChooser(UIAFileChooserDialog.this).cancel();
    	AbaScriptCapturer.stopSuppressing(getSession());
	}

	@Override
	protected void waitForScriptAction() {
		// The replayed paths go to the server together with a matching array of client containers
		// built by clientFileIfExists, in the same order.
		ScriptReplayingState.pushResponder("UIAFileChooserDialog", new IFileChooserResponder() {

			@Override
			public void select(final String filterName, final Map<String, Object> accessoryProperties, final String... pathsAndFiles) {
				AbaScriptCapturer.capturer(getSession()).abaFileChooser(UIAFileChooserDialog.this).select(filterName, accessoryProperties, pathsAndFiles);
				final ClientFileContainer[] clientFiles = new ClientFileContainer[pathsAndFiles.length];
				for  (int i = 0; i < pathsAndFiles.length; i++) {
					clientFiles[i] = UIAPathChooserDialog.clientFileIfExists(pathsAndFiles[i]);
				}
				invokeULC("scriptSelected", new Object[] { filterName, accessoryProperties, pathsAndFiles, clientFiles });
			}

			@Override
			public void cancel() {
				AbaScriptCapturer.capturer(getSession()).abaFileChooser(UIAFileChooserDialog.this).cancel();
				invokeULC("scriptCancelled");
			}

		});
	}
}
