/*
 * Records the outcome of a file chooser dialog by passing the chosen filter, accessory properties
 * and paths, or a cancel, to the script capturer, which builds the statements.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.filechooser.UIAFileChooserDialog;

import java.util.Map;

/**
 * Base capturer for ALL {@link UIAFileChooserDialog}s.
 *  
 *
 */
public class AbaFileChooserDialogCapturer extends UIWindowCapturer implements IAbaScriptCapturer.IAFileChooser {

	public AbaFileChooserDialogCapturer(ScriptCapturer _script, UIAFileChooserDialog _dialog) {
		super(_script, _dialog);
	}

	@Override
	public void select(String _filterName, Map<String, Object> _accessoryProperties, String... _pathsAndFiles) {
		script().recordFileChooserSelect(_filterName, _accessoryProperties, _pathsAndFiles);
	}

	@Override
	public void cancel() {
		script().recordFileChooserCancel();
	}
}
