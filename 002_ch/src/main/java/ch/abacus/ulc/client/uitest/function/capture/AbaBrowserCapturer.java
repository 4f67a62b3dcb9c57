/*
 * Records a login submitted on a browser component as a login call on the browser's script
 * reference. The user and password are each escaped and embedded between double quotes.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.browser.UIABrowser;
import ch.abacus.ulc.client.uitest.function.capture.codegen.MethodCall;
import ch.abacus.ulc.client.uitest.function.capture.codegen.Ref;

import javax.annotation.Nonnull;

final class AbaBrowserCapturer extends AbstractComponentCapturer implements
	IAbaScriptCapturer.IABrowser {
	
	@Nonnull
	private final UIABrowser browser;
	
	AbaBrowserCapturer(
		@Nonnull	ScriptCapturer script,
		@Nonnull	UIABrowser browser) {
		super(script);
		this.browser = browser;
	}

	@Override
	public void loginPageSubmitted(String user, String pw) {
		Ref ref = reference(browser);
		call(
			new MethodCall(ref, "IABrowser", ref,
				".login(\"", escapeLiteral(user), "\", \"", escapeLiteral(pw), "\")")
		);
	}

	private static String escapeLiteral(String _text) {
		if (_text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(_text.length());
		for (int i = 0; i < _text.length(); ++i) {
			char c = _text.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20 || c == 0x7f) {
					sb.append(String.format("\\u%04x", (int)c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

}
