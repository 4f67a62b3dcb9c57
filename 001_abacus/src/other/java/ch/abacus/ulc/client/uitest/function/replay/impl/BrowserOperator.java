/*
 * Exposes the BasicBrowserOperator calls to ULC tests. The constructor wraps the Swing
 * BasicBrowser behind the passed Jemmy operator, and swingOp casts getJemmyOperator back to reach
 * it. Each method runs its call as a TestCommand through the shared TestContext, and because none
 * of them returns a value, they all use runVoidCommand.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.browser.BasicBrowser;

import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.operators.JComponentOperator;

final class BrowserOperator extends ULCComponentOperator {
	public BrowserOperator(@Nonnull JComponentOperator operator) {
		// The passed operator's source must be a BasicBrowser, or the cast fails during
		// construction.
		super(new BasicBrowserOperator((BasicBrowser) operator.getSource()));
	}

	@Nonnull
	private BasicBrowserOperator swingOp() {
		return (BasicBrowserOperator) getJemmyOperator();
	}

	void executeJavaScript(@Nonnull final String javaScript) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			@Override
			protected void proceed() throws Throwable {
				swingOp().executeJavaScript(javaScript);
			}
		});
	}

	void waitJavaScriptReturnTrue(@Nonnull final String javaScript) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				swingOp().waitJavaScriptReturnTrue(javaScript);
			}
		});
	}

	void waitLoaded() {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				swingOp().waitLoaded();
			}
		});
	}

	void addLoadListener(@Nonnull final LoadListener listener) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				// Pass the same listener instance to removeLoadListener later to unregister it.
				swingOp().addLoadListener(listener);
			}
		});
	}

	void removeLoadListener(@Nonnull final LoadListener listener) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				swingOp().removeLoadListener(listener);
			}
		});
	}

}
