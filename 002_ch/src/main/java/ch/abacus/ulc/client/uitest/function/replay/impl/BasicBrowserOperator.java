/*
 * Jemmy operator that drives a BasicBrowser by routing each browser call through runMapping. It
 * can run JavaScript, poll until a script yields true, wait until navigation stops loading, attach
 * and detach navigation observers, and capture the rendered page as an image. Both waits use
 * waitState, so they re-evaluate their condition until it holds or the operator's wait-state
 * timeout expires. Navigation observers are returned wrapped in a NavigationSubscription, and the
 * caller passes that token back to removeNavigationListener to detach them.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ObjectUtil;
import ch.abacus.ulc.client.browser.BasicBrowser;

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

final class BasicBrowserOperator extends JComponentOperator {

  BasicBrowserOperator(@Nonnull BasicBrowser browser) {
    super(browser);
  }


  @Nonnull
  private BasicBrowser browser() {
    return (BasicBrowser) this.getSource();
  }


  void executeJavaScript(@Nonnull String javaScript) {
    this.runMapping(new MapVoidAction("executeJavaScript") {
      @Override
      public void map() {
        // If the browser has no main frame yet, ifPresent skips the script without reporting
        // anything.
        BasicBrowserOperator.this.browser().getBrowser().mainFrame().ifPresent(frame -> {
          frame.executeJavaScript(javaScript);
        });
      }
    });
  }


  /**
   * Wait until the specified {@code javaScript} returns {@code true}.
   *
   * @param javaScript - the JavaScript expression to call; it must return a boolean value
   */
  void waitJavaScriptReturnTrue(@Nonnull String javaScript) {
    this.getOutput().printLine("Wait javascript '" + javaScript + "' return true of browser \n    : " + this.toStringSource());
    this.getOutput().printGolden("Wait javascript '" + javaScript + "' return true");
    // Each poll runs the script again, so the script should have no side effects. A script that
    // never returns true ends in the wait-state timeout.
    this.waitState(new ComponentChooser() {
      @Override
      public boolean checkComponent(Component comp) {
        // The script result is taken as a Boolean and unboxed for the chooser.
        return BasicBrowserOperator.this.<Boolean>executeJavaScriptAndReturnValue(javaScript);
      }
      @Override
      public String getDescription() {
        return "JavaScript '" + javaScript + "' return true";
      }
    });
  }


  @Nonnull
  private <T> T executeJavaScriptAndReturnValue(@Nonnull String javaScript) {
    Object ret = this.runMapping(new MapAction("executeJavaScriptAndReturnValue") {
      @Override
      public Object map() {
        // This needs a main frame, because Optional.get throws NoSuchElementException when none is
        // present.
        return BasicBrowserOperator.this.browser().getBrowser().mainFrame().get().executeJavaScript(javaScript);
      }
    });
    return ObjectUtil.capture(ret);
  }


  void waitLoaded() {
    this.getOutput().printLine("Wait browser is loaded \n    : " + this.toStringSource());
    this.getOutput().printGolden("Wait browser is loaded");
    this.waitState(new ComponentChooser() {
      @Override
      public boolean checkComponent(Component comp) {
        // The chooser is satisfied only once isLoading reports false.
        boolean loading = BasicBrowserOperator.this.isLoading();
        return !loading;
      }
      @Override
      public String getDescription() {
        return "Browser is loading";
      }
    });
  }


  private boolean isLoading() {
    return this.runMapping(new MapBooleanAction("isLoading") {
      @Override
      public boolean map() {
        return BasicBrowserOperator.this.browser().getBrowser().navigation().isLoading();
      }
    });
  }


  /**
   * Adds a navigation listener to the browser.
   *
   * @param class_ - the class of the navigation event to listen for
   * @param listener - the observer to be informed about navigation
   * @return the navigation subscription, used to remove the listener again
   */
  @Nonnull
  <E extends NavigationEvent> NavigationSubscription addNavigationListener(@Nonnull Class<E> class_, @Nonnull Observer<E> listener) {
    // The returned token can only be handed back here: its constructor and field are private, so
    // code outside this class can neither build it nor reach the wrapped subscription.
    return (NavigationSubscription) this.runMapping(new MapAction("addNavigationListener") {
      @Override
      public Object map() {
        Subscription impl = BasicBrowserOperator.this.browser().getBrowser().navigation().on(class_, listener);
        return new NavigationSubscription(impl);
      }
    });
  }


  void removeNavigationListener(@Nonnull NavigationSubscription subscription) {
    this.runMapping(new MapVoidAction("addLoadListener") {
      @Override
      public void map() throws Exception {
        // Unsubscribing detaches the observer that was registered by addNavigationListener.
        subscription.subscription.unsubscribe();
      }
    });
  }


  /**
   * Captures the current rendering of the browser.
   *
   * @return the bitmap rendered from the browser
   */
  @Nonnull
  BufferedImage _captureBitmap() {
    // Converts the browser's current bitmap to an AWT image inside the mapping and casts it to
    // BufferedImage.
    return (BufferedImage) this.runMapping(new MapAction("_captureBitmap") {
      @Override
      public Object map() {
        Bitmap bitmap = BasicBrowserOperator.this.browser().getBrowser().bitmap();
        return BitmapImage.toToolkit(bitmap);
      }
    });
  }

  /**
   * Opaque handle that pairs one navigation observer registration with its removal.
   */
  static class NavigationSubscription {

    @Nonnull
    private final Subscription subscription;

    private NavigationSubscription(@Nonnull Subscription subscription) {
      this.subscription = subscription;
    }

  }

}
