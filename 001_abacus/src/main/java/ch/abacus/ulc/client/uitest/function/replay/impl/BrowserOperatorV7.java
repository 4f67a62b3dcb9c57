/*
 * Exposes the BasicBrowserOperatorV7 operations to ULC tests. The constructor wraps the Swing
 * browser behind the given Jemmy operator in a BasicBrowserOperatorV7, and swingOp casts
 * getJemmyOperator back to that type to reach it. Each method packs its call into a TestCommand
 * and runs it through the shared TestContext. The methods that return a value call setResult
 * inside proceed and read that value back from runObjectCommand.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.ulc.client.browser.BasicBrowserV7;

import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.navigation.event.NavigationEvent;
import com.ulcjava.testframework.TestCommand;
import com.ulcjava.testframework.TestContext;
import com.ulcjava.testframework.operator.ULCComponentOperator;

import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.operators.JComponentOperator;

final class BrowserOperatorV7 extends ULCComponentOperator {
	public BrowserOperatorV7(@Nonnull JComponentOperator operator) {
		// The source of the passed operator must be a BasicBrowserV7, or the cast fails before
		// this operator is built.
		super(new BasicBrowserOperatorV7((BasicBrowserV7) operator.getSource()));
	}

	@Nonnull
	private BasicBrowserOperatorV7 swingOp() {
		return (BasicBrowserOperatorV7) getJemmyOperator();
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

	@Nonnull
	<E extends NavigationEvent> BasicBrowserOperatorV7.NavigationSubscription addNavigationListener(@Nonnull final Class<E> eventClass, @Nonnull final Observer<E> listener) {
		return (BasicBrowserOperatorV7.NavigationSubscription) TestContext.getInstance().runObjectCommand(new TestCommand() {
			protected void proceed() {
				// The caller must keep the returned subscription, because removeNavigationListener
				// only accepts this handle to unregister the listener.
				setResult(swingOp().addNavigationListener(eventClass, listener));
			}
		});
	}

	void removeNavigationListener(@Nonnull final BasicBrowserOperatorV7.NavigationSubscription subscription) {
		TestContext.getInstance().runVoidCommand(new TestCommand() {
			public void proceed() {
				swingOp().removeNavigationListener(subscription);
			}
		});
	}

	@Nonnull
	BufferedImage _captureBitmap() {
		return (BufferedImage) TestContext.getInstance().runObjectCommand(new TestCommand() {
			@Override
			protected void proceed() {
				setResult(swingOp()._captureBitmap());
			}
		});
	}
}
