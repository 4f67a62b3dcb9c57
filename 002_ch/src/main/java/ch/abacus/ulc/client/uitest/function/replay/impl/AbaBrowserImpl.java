/*
 * Replay element for an embedded browser component, reached through a BrowserOperator. Focus and
 * typing reuse the component behaviour but return the browser type for chaining. Focus inside any
 * descendant of the browser counts as focus on it. Login waits for the page's login object to
 * initialise and runs its login call through JavaScript with escaped arguments. It then blocks
 * until the main frame finishes a new load before it goes on.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.ulc.client.uitest.function.replay.IABrowser;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;

import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.ulcjava.testframework.operator.AWTOperator;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

final class AbaBrowserImpl extends ComponentImpl implements IABrowser {

	AbaBrowserImpl(@Nonnull AWTOperator operator) {
		super(operator);
	}

	@Nonnull
	private BrowserOperator op() {
		return (BrowserOperator) operator();
	}

	@Override
	@Nonnull
	public IABrowser focus(IInteraction how) {
		super.focus(how);
		return this;
	}

	@Override
	@Nonnull
	public IABrowser type(IInteraction key) {
		super.type(key);
		return this;
	}

	@Override
	protected boolean considerFocusedIfFocusIs(Component focusedComp, Component ownComp) {
		if (super.considerFocusedIfFocusIs(focusedComp, ownComp)) {
			return true;
		}
		// The browser content lives in child components, so focus on any descendant is accepted.
		// ownComp must be a Container or the cast fails.
		return ((Container) ownComp).isAncestorOf(focusedComp);
	}

	@Override
	@Nonnull
	public IABrowser login(String user, String pw) {
		waitForAsync();
		// Blocks until the page has defined document.loginPage and marked it initialized, so the
		// login call below has a target.
		op().waitJavaScriptReturnTrue("typeof document.loginPage !== 'undefined' && document.loginPage.initialized");
		CountDownLatch loaded = new CountDownLatch(1);
		// The listener is registered before the login script runs, so a main-frame load that
		// finishes quickly is still counted. Loads in sub-frames are ignored.
		BasicBrowserOperator.NavigationSubscription subscription = op().addNavigationListener(FrameLoadFinished.class, event -> {
			if (event.frame().isMain()) {
				loaded.countDown();
			}
		});
		op().executeJavaScript("document.loginPage.doUsernamePasswordLogin('" + jsLiteral(user) + "', '" + jsLiteral(pw) + "')");
		op().waitLoaded();
		try {
			// give the browser some time to reload (but maximum 1/2 minute in production, 1.5 min. in Aba
			// testing)
			if (!loaded.await(IDEUtil.isInAbaTesting() ? 90 : 30, TimeUnit.SECONDS)) {
				throw new ScriptReplayException("Browser not loaded within 10 seconds");
			}
		} catch (InterruptedException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
		op().removeNavigationListener(subscription);
		waitForAsync();
		return this;
	}

	// escapes a value for use inside a single-quoted JavaScript string
	private static String jsLiteral(String value) {
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled. For example O'Neil becomes O\'Neil, and null becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	@Nonnull
	public BufferedImage _captureBitmap() {
		waitForAsync();
		return op()._captureBitmap();
	}
}
