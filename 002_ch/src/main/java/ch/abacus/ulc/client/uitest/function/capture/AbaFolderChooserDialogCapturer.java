/*
 * Records a folder chooser's chosen path or cancel by passing it on to the script capturer.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.filechooser.directory.UIAFolderChooserDialog;

final class AbaFolderChooserDialogCapturer extends UIWindowCapturer implements IAbaScriptCapturer.IAFolderChooser {

	AbaFolderChooserDialogCapturer(ScriptCapturer _script, UIAFolderChooserDialog _dialog) {
		super(_script, _dialog);
	}

	@Override
	public void select(String _path) {
		script().recordFolderChooserSelect(_path);
	}

	@Override
	public void cancel() {
		script().recordFolderChooserCancel();
	}
}
