/*
 * Records each value reported while a color chooser changes as a choose statement on the chooser's
 * reference. The changed notification is not supported and throws.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.UIAColorChooser;
import ch.abacus.ulc.client.uitest.function.capture.stmts.ValueChooserFoldingChooseStmt;

final class AbaColorChooserCapturer extends AbstractComponentCapturer
	implements IScriptCapturer.IChangeable {
	
	private final UIAColorChooser comp;
	
	AbaColorChooserCapturer(ScriptCapturer _script, UIAColorChooser _chooser) {
		super(_script);
		comp = _chooser;
	}
	
	@Override
	public void changing(Object _newValue) {
		call(new ValueChooserFoldingChooseStmt(reference(comp), _newValue));
	}
	
	@Override
	public void changed() {
		// Only changing records anything, so a call to changed is rejected with
		// UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}
	
}
