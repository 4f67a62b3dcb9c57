/*
 * Records text edits as TextEditTypeNewStmt statements carrying the whole new text, and an action
 * as pressing Enter. changing records the value handed in, which must be a String or null; changed
 * records the text the component shows now.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.stmts.TextEditTypeNewStmt;

import com.ulcjava.base.client.UITextComponent;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

class UITextComponentCapturer extends AbstractComponentCapturer implements IScriptCapturer.IChangeable,
	IScriptCapturer.IActionPerformer {
	
	private final UITextComponent comp;
	
	public UITextComponentCapturer(ScriptCapturer _script, UITextComponent _comp) {
		super(_script);
		comp = _comp;
	}
	
	@Override
	public void changing(Object _newValue) {
		recordChangeTo((String) _newValue);
	}
	
	@Override
	public void changed() {
		recordChangeTo(comp.getBasicTextComponent().getText());
	}
	
	private void recordChangeTo(String _text) {
		call(new TextEditTypeNewStmt(reference(comp), _text));
	}
	
	@Override
	public void actionPerformed(ActionEvent _event) {
		callType(comp, KeyEvent.VK_ENTER, 0);
	}
	
	
}
