/*
 * Wraps the browser view so that every focus request first runs validation for the owning
 * UIABrowser and proceeds to normal Swing focus handling only when that validation returns true.
 * Otherwise the request is dropped, and the boolean variants report false.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.ulc.client.Utilities;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import javax.annotation.Nonnull;

@SuppressWarnings({ "serial", "deprecation" })
final class BrowserViewImpl extends BrowserView
{
  @Nonnull
  private final UIABrowser owner;

  BrowserViewImpl(@Nonnull Browser browser, @Nonnull UIABrowser owner)
  {
    super(browser);
    this.owner = owner;
  }

  @Override
  public void requestFocus()
  {
    if (Utilities.runValidation(owner))
    {
      super.requestFocus();
    }
  }

  @Override
  public boolean requestFocus(boolean temporary)
  {
    // The && short-circuits, so super is never asked for focus when validation fails.
    return Utilities.runValidation(owner) && super.requestFocus(temporary);
  }

  @Override
  public boolean requestFocusInWindow()
  {
    return Utilities.runValidation(owner) && super.requestFocusInWindow();
  }

  @Override
  public boolean requestFocusInWindow(boolean temporary)
  {
    return Utilities.runValidation(owner) && super.requestFocusInWindow(temporary);
  }
}
