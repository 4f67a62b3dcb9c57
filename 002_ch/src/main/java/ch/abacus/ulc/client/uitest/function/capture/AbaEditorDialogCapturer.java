/*
 * Window capturer for an editor dialog that passes accept, with its value, and cancel on to the
 * script as dedicated recordings.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import com.ulcjava.base.client.UIDialog;

public class AbaEditorDialogCapturer extends UIWindowCapturer implements IAbaScriptCapturer.IAEditorDialog {
	
	public AbaEditorDialogCapturer(ScriptCapturer _script, UIDialog _dialog) {
		super(_script, _dialog);
	}
	
	@Override
	public void accept(String _value) {
		script().recordEditorDialogAccept(_value);
	}
	
	@Override
	public void cancel() {
		script().recordEditorDialogCancel();
	}
	
}
