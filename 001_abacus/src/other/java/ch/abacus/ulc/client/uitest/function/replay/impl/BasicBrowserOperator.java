/*
 * Drives a Swing-hosted BasicBrowser from Jemmy tests by wrapping every browser access in a Jemmy
 * map action passed to runMapping. The two wait methods poll such accesses through waitState until
 * they report true or the Jemmy wait times out. Load listeners are added to and removed from the
 * underlying browser directly, so a caller removes a listener by passing the same instance it
 * added.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.browser.BasicBrowser;

import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.events.LoadListener;

import java.awt.Component;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.JComponentOperator;
import org.netbeans.jemmy.operators.MapAction;
import org.netbeans.jemmy.operators.MapBooleanAction;
import org.netbeans.jemmy.operators.MapVoidAction;

final class BasicBrowserOperator extends JComponentOperator {
	BasicBrowserOperator(@Nonnull BasicBrowser browser) {
		super(browser);
	}

	@Nonnull
	private BasicBrowser browser() {
		return (BasicBrowser) getSource();
	}

	void executeJavaScript(@Nonnull String javaScript) {
		runMapping(new MapVoidAction("executeJavaScript") {
			@Override
			public void map() throws Exception {
				browser().getBrowser().executeJavaScript(javaScript);
			}
		});
	}

	void waitJavaScriptReturnTrue(@Nonnull String javaScript) {
		getOutput().printLine("Wait javascript '" + javaScript + "' return true of browser \n    : " + toStringSource());
		getOutput().printGolden("Wait javascript '" + javaScript + "' return true");
		waitState(new ComponentChooser() {
			public boolean checkComponent(Component comp) {
				// The script is evaluated again on each poll, and the wait ends once the returned
				// value's getBooleanValue is true.
				JSValue value = executeJavaScriptAndReturnValue(javaScript);
				return value.getBooleanValue();
			}

			public String getDescription() {
				return "JavaScript '" + javaScript + "' return true";
			}
		});
	}

	@Nonnull
	private JSValue executeJavaScriptAndReturnValue(@Nonnull String javaScript) {
		// The browser returns the script result as a JSValue, which is passed back unchanged for
		// the caller to interpret.
		return (JSValue) runMapping(new MapAction("executeJavaScriptAndReturnValue") {
			@Override
			public Object map() {
				return browser().getBrowser().executeJavaScriptAndReturnValue(javaScript);
			}
		});

	}

	void waitLoaded() {
		getOutput().printLine("Wait browser is loaded \n    : " + toStringSource());
		getOutput().printGolden("Wait browser is loaded");
		waitState(new ComponentChooser() {
			public boolean checkComponent(Component comp) {
				// Each poll reads the browser's loading flag through runMapping, and the wait is
				// satisfied on the first poll that finds the flag false.
				boolean loading = isLoading();
				return !loading;
			}

			public String getDescription() {
				return "Browser is loading";
			}
		});
	}

	private boolean isLoading() {
		return runMapping(new MapBooleanAction("isLoading") {
			@Override
			public boolean map() {
				return browser().getBrowser().isLoading();
			}
		});
	}

	void addLoadListener(@Nonnull final LoadListener listener) {
		runMapping(new MapVoidAction("addLoadListener") {
			@Override
			public void map() throws Exception {
				// The listener stays registered until removeLoadListener is called with this same
				// instance.
				browser().getBrowser().addLoadListener(listener);
			}
		});
	}

	void removeLoadListener(@Nonnull final LoadListener listener) {
		runMapping(new MapVoidAction("addLoadListener") {
			@Override
			public void map() throws Exception {
				browser().getBrowser().removeLoadListener(listener);
			}
		});
	}

}
