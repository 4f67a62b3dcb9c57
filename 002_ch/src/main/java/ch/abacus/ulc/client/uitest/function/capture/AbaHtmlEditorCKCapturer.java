package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;
import ch.abacus.ulc.client.uitest.function.capture.stmts.FormattedTextEditTypeNewStmt;

import com.ulcjava.base.client.UIContainer;

/**
 * Records text changes in a styled text editor as one formatted-text typing statement per change.
 * Every key interaction is accepted for recording, and mode changes are not supported.
 */
final class AbaHtmlEditorCKCapturer extends AbstractCompoundCapturer implements IAbaScriptCapturer.IAStyledTextEditor {

	/* package */ AbaHtmlEditorCKCapturer(ScriptCapturer _script, UIContainer _comp) {
		super(_script, _comp);
	}

	@Override
	public void changing(Object _newValue) {
		Ref ref = reference(comp);
		// The final false flag is passed on every change, whatever the content; _newValue must be
		// non-null because its toString is used.
		call(new FormattedTextEditTypeNewStmt(ref, "IAStyledTextEditor", _newValue.toString(), false));
	} 
	
	@Override
	public void changed() {
		// Text was updated incl. confirmation.
	}
	
	@Override
	public boolean recordKeyInteraction(int _keyCode, int _modifiers) {
		// Returns true for every key code and modifier combination, so no key is filtered out
		// here.
		return true;
	}
	
	@Override
	public void modeChanged(Object _mode) {
        // Any mode change reaching this capturer throws an UnsupportedOperationException.
        throw new UnsupportedOperationException();
	}
}
