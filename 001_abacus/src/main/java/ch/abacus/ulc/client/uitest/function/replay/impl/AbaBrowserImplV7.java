/*
 * Drives a Chromium-based browser component in replayed UI tests through its BrowserOperatorV7.
 * Focus and typing reuse the shared component logic. Login calls the page's own JavaScript login
 * function and then blocks until the main frame has finished loading. Bitmap capture first waits
 * for pending asynchronous work. Each public action returns this, so script calls can be chained.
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

final class AbaBrowserImplV7 extends ComponentImpl implements IABrowser {

  AbaBrowserImplV7(@Nonnull AWTOperator _operator) {
    super(_operator);
  }

  /**
   * Assumes the operator passed to the constructor is a BrowserOperatorV7; any other operator
   * makes this cast throw ClassCastException.
   */
  @Nonnull
  private BrowserOperatorV7 op() {
    return (BrowserOperatorV7) operator();
  }

  @Override
  @Nonnull
  public IABrowser focus(IInteraction _how) {
    super.focus(_how);
    return this;
  }

  @Override
  @Nonnull
  public IABrowser type(IInteraction _key) {
    super.type(_key);
    return this;
  }

  /**
   * Focus counts as ours when the base rule accepts it or when the focused component sits anywhere
   * below this browser's container; the cast requires the own component to be a Container.
   */
  @Override
  protected boolean considerFocusedIfFocusIs(final Component _focusedComp, final Component _ownComp) {
    if (super.considerFocusedIfFocusIs(_focusedComp, _ownComp)) {
      return true;
    }
    return ((Container) _ownComp).isAncestorOf(_focusedComp);
  }

  @Override
  @Nonnull
  public IABrowser login(final String _user, final String _pw) {
    waitForAsync();
    // Blocks until the page exposes an initialized document.loginPage, so the login function
    // called below exists when the script runs.
    op().waitJavaScriptReturnTrue("typeof document.loginPage !== 'undefined' && document.loginPage.initialized");
    CountDownLatch loaded = new CountDownLatch(1);
    // Subscribed before the script runs. Loads of non-main frames do not count down.
    BasicBrowserOperatorV7.NavigationSubscription subscription = op().addNavigationListener(FrameLoadFinished.class, event ->
    {
      if (event.frame().isMain()) {
        loaded.countDown();
      }
    });

    op().executeJavaScript("document.loginPage.doUsernamePasswordLogin('" + escapeJs(_user) + "', '" + escapeJs(_pw) + "')");
    op().waitLoaded();
    // A run under Aba testing gets 90 seconds, otherwise 30; for example, a main frame that
    // finishes after 45 seconds passes only under Aba testing and otherwise raises
    // ScriptReplayException.
    long timeout = IDEUtil.isInAbaTesting() ? 90 : 30;
    try {
      if (!loaded.await(timeout, TimeUnit.SECONDS)) {
        throw new ScriptReplayException("Browser not loaded within " + timeout + " seconds");
      }
    } catch (InterruptedException _e) {
      // The interrupt is rethrown as an unchecked exception, so login keeps its unchecked
      // signature.
      throw ExceptionUtil.toUnchecked(_e);
    }
    op().removeNavigationListener(subscription);
    // Waits again after the new page has loaded, before control returns to the script.
    waitForAsync();
    return this;
  }

  @Override
  @Nonnull
  public BufferedImage _captureBitmap() {
    // Pending asynchronous work is awaited first, so the captured image shows its outcome.
    waitForAsync();
    return op()._captureBitmap();
  }

  // escapes a value for use inside a single-quoted JavaScript string literal
  private static String escapeJs(String _value) {
    // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is not
    // doubled again; it's becomes it\'s and a\b becomes a\\b, while null stays null.
    return _value == null ? null : _value.replace("\\", "\\\\").replace("'", "\\'");
  }
}
