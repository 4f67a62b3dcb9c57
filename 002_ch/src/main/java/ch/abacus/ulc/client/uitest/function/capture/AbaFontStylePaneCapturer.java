/*
 * Records changes of the caret location in a font style pane as a call to setLocationInfo on the
 * pane, with the five arguments written as constants.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.UIAFontStylePane;
import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

final class AbaFontStylePaneCapturer extends AbstractComponentCapturer implements IAbaScriptCapturer.IAFontStylePane {
	private final UIAFontStylePane comp;

	AbaFontStylePaneCapturer(ScriptCapturer _script, UIAFontStylePane _pane) {
		super(_script);
		comp = _pane;
	}

	@Override
	public void locationInfoChanging (int advanceMode, int currentCaretPos, int clickCount, boolean isShiftDown, boolean isControlDown) {
		Ref ref = reference(comp);
		
		// The literal ", " and ")" pieces sit between the cst-wrapped values, so the generated
		// call keeps the same argument order as this method's parameters.
		call(new MethodCall(ref, "IAFontStylePane", ref, ".setLocationInfo(", 
				cst(advanceMode), ", ",
				cst(currentCaretPos), ", ",
				cst(clickCount), ", ",
				cst(isShiftDown), ", ",
				cst(isControlDown), ")"));
	}
}
