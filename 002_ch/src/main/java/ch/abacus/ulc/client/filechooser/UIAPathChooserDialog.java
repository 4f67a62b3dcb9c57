/*
 * Shows a path chooser interactively, or during script replay defers to a subclass hook, and
 * resolves virtual paths to existing client files.
 */
package ch.abacus.ulc.client.filechooser;

import ch.abacus.java.io.ClientFileType;
import ch.abacus.java.io.VirtualFileId;
import ch.abacus.ulc.client.UIADialog;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayingState;

import java.io.File;

abstract public class UIAPathChooserDialog extends UIADialog {
	protected final void show() {
		if (ScriptReplayingState.interacting()) {
		    // Capturing is suppressed only if the session has a capturer; the dialog is shown
		    // either way.
		    if (AbaScriptCapturer.hasCapturer(getSession())) {
		    	AbaScriptCapturer.startSuppressing(getSession());
		    	abaMovieNeedsConfirmation();
		    }
			super.show();
		    AbaScriptCapturer.blockWindow(getSession(), getBasicWindow());
		}
		else
		    waitForScriptAction();
	}

	abstract protected void waitForScriptAction();
	
	protected static ClientFileContainer clientFileIfExists(String _virtualPath) {
		// Returns null when the path won't parse, has no client file type, or names a missing
		// file.
		final VirtualFileId fileId= VirtualFileId.parseSafe(_virtualPath);
		if (null == fileId)
			return null;
		if (null == ClientFileType.parseFromId(fileId))
			return null;
		final ClientFileContainer clientFile= ClientFileContainer.createFromId(fileId);
		final File file= clientFile.getFile();
		if (!file.exists())
			return null;
		return ClientFileContainer.createFromFile(file);
	}
}
