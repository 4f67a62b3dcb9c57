/*
 * Drives the browser component that uses the older Chromium event API through its BrowserOperator,
 * for replayed UI tests. Focus and typing reuse the shared component logic, and each returns this
 * for chaining. Login waits for the page's login object, registers a load listener, calls the
 * JavaScript login function and then blocks until a main-frame load-finished event arrives or the
 * timeout expires.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.ulc.client.uitest.function.replay.IABrowser;
import ch.abacus.ulc.client.uitest.function.replay.IInteraction;
import ch.abacus.ulc.client.uitest.function.replay.ScriptReplayException;

import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.ulcjava.testframework.operator.AWTOperator;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

final class AbaBrowserImpl extends ComponentImpl implements IABrowser {

  AbaBrowserImpl(@Nonnull AWTOperator _operator) {
    super(_operator);
  }

  @Nonnull
  private BrowserOperator op() {
    // Assumes the operator given to the constructor is a BrowserOperator; any other operator makes
    // this cast fail.
    return (BrowserOperator) operator();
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

  @Override
  protected boolean considerFocusedIfFocusIs(final Component _focusedComp, final Component _ownComp) {
    if (super.considerFocusedIfFocusIs(_focusedComp, _ownComp)) {
      return true;
    }
    // A component focused anywhere inside this browser's container also counts as focus on the
    // browser; the cast requires the own component to be a Container.
    return ((Container) _ownComp).isAncestorOf(_focusedComp);
  }

  @Override
  @Nonnull
  public IABrowser login(final String _user, final String _pw) {
    waitForAsync();
    // The login script is only run once document.loginPage exists and reports itself initialized.
    op().waitJavaScriptReturnTrue("typeof document.loginPage !== 'undefined' && document.loginPage.initialized");
    CountDownLatch loaded = new CountDownLatch(1);
    // Counts down once, and only for the main frame, so loads of embedded frames cannot end the
    // wait early.
    LoadListener loadListener = new LoadAdapter() {

      @Override
      public void onFinishLoadingFrame(@Nonnull FinishLoadingEvent _event) {
        if (_event.isMainFrame()) {
          loaded.countDown();
        }
      }

    };
    // Registered before the script runs, so a main-frame load that finishes quickly is still
    // caught.
    op().addLoadListener(loadListener);
    op().executeJavaScript("document.loginPage.doUsernamePasswordLogin('" + escapeJs(_user) + "', '" + escapeJs(_pw) + "')");
    op().waitLoaded();
    // 90 seconds under Aba testing, otherwise 30; a latch still at one after that time raises
    // ScriptReplayException.
    long timeout = IDEUtil.isInAbaTesting() ? 90 : 30;
    try {
      if (!loaded.await(timeout, TimeUnit.SECONDS)) {
        throw new ScriptReplayException("Browser not loaded within " + timeout + " seconds");
      }
    } catch (InterruptedException _e) {
      throw ExceptionUtil.toUnchecked(_e);
    }
    // The listener is removed after a successful wait, so later page loads no longer touch this
    // latch.
    op().removeLoadListener(loadListener);
    waitForAsync();
    return this;
  }

  // escapes a value for use inside a single-quoted JavaScript string literal
  private static String escapeJs(String _value) {
    // Backslashes are doubled first, so the backslash added before each quote is not doubled
    // again; null stays null.
    return _value == null ? null : _value.replace("\\", "\\\\").replace("'", "\\'");
  }
}
