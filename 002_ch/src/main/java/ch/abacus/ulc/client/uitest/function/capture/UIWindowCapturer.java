/*
 * Records a window's closing event as a WindowCloseStmt on a reference to that window.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.uitest.function.capture.stmts.WindowCloseStmt;

import com.ulcjava.base.client.UIWindow;

import java.awt.event.WindowEvent;

class UIWindowCapturer extends AbstractComponentCapturer implements IScriptCapturer.IWindow {
	
	private final UIWindow window;
	
	public UIWindowCapturer(ScriptCapturer _script, UIWindow _window) {
		super(_script);
		window = _window;
	}
	
	@Override
	public void closing(WindowEvent _event) {
		call(new WindowCloseStmt(reference(window)));
	}
}
