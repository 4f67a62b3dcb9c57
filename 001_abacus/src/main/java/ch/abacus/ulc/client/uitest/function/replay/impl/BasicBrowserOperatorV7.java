/*
 * Drives a Swing-hosted BasicBrowserV7 from Jemmy tests by wrapping each browser call in a Jemmy
 * map action passed to runMapping, so the call goes through the operator's dispatching instead of
 * running directly on the test thread. The wait methods combine such calls with waitState, which
 * polls a ComponentChooser until it reports true or the Jemmy wait times out. Navigation listeners
 * are registered on the browser's navigation object and come back wrapped in
 * NavigationSubscription, which keeps the library Subscription private so callers can only hand it
 * back to removeNavigationListener.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ObjectUtil;
import ch.abacus.ulc.client.browser.BasicBrowserV7;

import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.event.NavigationEvent;
import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.view.swing.graphics.BitmapImage;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.annotation.Nonnull;

import org.netbeans.jemmy.ComponentChooser;
import org.netbeans.jemmy.operators.JComponentOperator;

final class BasicBrowserOperatorV7 extends JComponentOperator {
	BasicBrowserOperatorV7(@Nonnull BasicBrowserV7 browser) {
		super(browser);
	}

	@Nonnull
	private BasicBrowserV7 browser() {
		return (BasicBrowserV7) getSource();
	}

	void executeJavaScript(@Nonnull String javaScript) {
		runMapping(new MapVoidAction("executeJavaScript") {
			public void map() {
				// If the browser has no main frame, ifPresent skips the lambda and the script is
				// not run, with no error.
				browser().getBrowser().mainFrame().ifPresent(frame -> {
					frame.executeJavaScript(javaScript);
				});
			}
		});
	}

	void waitJavaScriptReturnTrue(@Nonnull String javaScript) {
		// printLine writes to the trace output with the source description, while printGolden
		// below writes only the shorter message without it.
		getOutput().printLine("Wait javascript '" + javaScript + "' return true of browser \n    : " + toStringSource());
		getOutput().printGolden("Wait javascript '" + javaScript + "' return true");
		waitState(new ComponentChooser() {
			public boolean checkComponent(Component comp) {
				// The script is evaluated again on every poll, and its result is cast to Boolean,
				// so the wait ends only once the script yields true.
				return (Boolean) executeJavaScriptAndReturnValue(javaScript);
			}

			public String getDescription() {
				return "JavaScript '" + javaScript + "' return true";
			}
		});
	}

	@Nonnull
	private <T> T executeJavaScriptAndReturnValue(@Nonnull String javaScript) {
		Object ret = runMapping(new MapAction("executeJavaScriptAndReturnValue") {
			public Object map() {
				return browser().getBrowser()
								.mainFrame()
								.get()
								.executeJavaScript(javaScript);
			}
		});

		return ObjectUtil.capture(ret);
	}

	void waitLoaded() {
		getOutput().printLine("Wait browser is loaded \n    : " + toStringSource());
		getOutput().printGolden("Wait browser is loaded");
		waitState(new ComponentChooser() {
			public boolean checkComponent(Component comp) {
				// Each poll reads the navigation state through runMapping, and the condition holds
				// on the first poll that finds loading finished.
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
			public boolean map() {
				return browser().getBrowser().navigation().isLoading();
			}
		});
	}

	@Nonnull
	<E extends NavigationEvent> NavigationSubscription addNavigationListener(@Nonnull final Class<E> eventClass, @Nonnull final Observer<E> listener) {
		return (NavigationSubscription) runMapping(new MapAction("addNavigationListener") {
			@Override
			public Object map() {
				// The library subscription is kept inside the wrapper, and
				// removeNavigationListener later unsubscribes exactly this object.
				Subscription impl = browser().getBrowser().navigation().on(eventClass, listener);
				return new NavigationSubscription(impl);
			}
		});
	}

	void removeNavigationListener(@Nonnull final NavigationSubscription subscription) {
		runMapping(new MapVoidAction("addLoadListener") {
			@Override
			public void map() throws Exception {
				subscription.subscription.unsubscribe();
			}
		});
	}

	/**
	 * Captures the current rendering of the browser.
	 */
	@Nonnull
	BufferedImage _captureBitmap() {
		return (BufferedImage) runMapping(new MapAction("_captureBitmap") {
			@Override
			public Object map() {
				Bitmap bitmap = browser().getBrowser().bitmap();
				// BitmapImage.toToolkit turns the browser bitmap into an AWT image, and the cast
				// to BufferedImage above depends on that conversion yielding one.
				return BitmapImage.toToolkit(bitmap);
			}
		});
	}

	static class NavigationSubscription {
		@Nonnull
		private final Subscription subscription;

		private NavigationSubscription(@Nonnull Subscription subscription) {
			this.subscription = subscription;
		}
	}

}
