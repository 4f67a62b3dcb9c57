package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.UIAButton;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Stmt;

import java.awt.event.ActionEvent;

/**
 * No stmt will be created for any user activity on the popup (tape).
 */
final class AbaCatalogTapeCapturer extends AbstractComponentCapturer 
	implements IScriptCapturer.IActionPerformer {
	
	public AbaCatalogTapeCapturer(ScriptCapturer _script, UIAButton _item) {
		super(_script);
	}
	
	/**
	 * A no-op here keeps every statement from this capturer out of the script.
	 */
	@Override
	protected void handleOrCall(Stmt _stmt) {
		// do nothing
	};

	@Override
	public void actionPerformed(ActionEvent _event) {
		// do nothing
	}

}
