package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.FormattedTextEditTypeNewStmt;

final class AbaHtmlEditorCapturer extends AbstractComponentCapturer implements IAbaScriptCapturer.IAStyledTextEditor {
	private final UIAHtmlEditor editor;

	public AbaHtmlEditorCapturer(ScriptCapturer _script, UIAHtmlEditor _editor) {
		super(_script);
		editor = _editor;
	}

	/**
	 * Note that in RTF mode we need to sanitize the string to be inserted by {@link StringUtil#escapeJavaString(String)},
	 * inclusive containment with "".
	 */
	@Override
	public void changing(Object _newValue) {
		// In RTF mode (not showing HTML) the value must be a String, since it is cast and escaped.
		// In HTML mode it is passed on unchanged.
		boolean isRTF = !editor.isShowingHTML();
		if(isRTF) {
			_newValue = escapeRTF((String)_newValue);
		}
		Ref ref = reference(editor);
		call(new FormattedTextEditTypeNewStmt(ref, "IAStyledTextEditor", _newValue.toString(), isRTF));
	} 
	
	@Override
	public void changed() {
		// Text was updated incl. confirmation.
	}
	
	@Override
	public boolean recordKeyInteraction(int _keyCode, int _modifiers) {
		return true;
	}
	
	@Override
	public void modeChanged(Object _mode) {
		// ENHANCE Flush adjacent mode changes capturing or ignore too rapid changes
        Ref ref = reference(editor);
        // Each mode change is recorded as its own changeMode call, with _mode inserted as given.
        call(new MethodCall(ref, "IAStyledTextEditor", ref, ".changeMode(", _mode, ")"));
	}
	
	/**
	 * @param _value
	 * @return _value escaped for embedding literally in RTF strings, including quotes
	 */
	private static String escapeRTF(String _value) {
		// The surrounding quotes are added here, so callers pass the unquoted text.
		return '\"' + StringUtil.escapeJavaString(_value) + '\"';
	}
}
