/*
 * Shows a BasicBrowserV7 inside a JLayer painted by MovieLayerV7, so the page stays visible under
 * the overlay. It implements IBasicBrowser by passing every call, with its arguments unchanged, to
 * that same browser. Callers can therefore use this pane wherever a bare browser is expected.
 */
package ch.abacus.ulc.client.browser;

import java.awt.BorderLayout;

import javax.annotation.Nonnull;
import javax.swing.JLayer;
import javax.swing.JPanel;

@SuppressWarnings("serial")
final class MoviePaneV7 extends JPanel implements IBasicBrowser {

  /**
   * Same instance the layer displays, held through the interface so navigation and scripting act
   * on the page the user sees.
   */
  @Nonnull
  private final IBasicBrowser browser;

  MoviePaneV7(@Nonnull BasicBrowserV7 browser) {
    // With BorderLayout, the single component added without a constraint goes to the center, so
    // the layer fills the whole pane.
    super(new BorderLayout());

    this.browser = browser;

    // The browser is added only through the layer. Adding it to this panel as well would take it
    // out of the layer, since a Swing component has one parent.
    add(new JLayer<BasicBrowserV7>(browser, new MovieLayerV7()));
  }

  @Override
  public void loadURL(@Nonnull String url) {
    browser.loadURL(url);
  }

  @Override
  public void loadData(int frameId, @Nonnull String data, String mimeType, String textEncoding, @Nonnull String baseUrl) {
    browser.loadData(frameId, data, mimeType, textEncoding, baseUrl);
  }

  @Override
  public void loadDataFromURL(int frameId, @Nonnull String ticketUrl, String mimeType, String textEncoding, @Nonnull String baseUrl) {
    browser.loadDataFromURL(frameId, ticketUrl, mimeType, textEncoding, baseUrl);
  }

  @Override
  public void stop() {
    browser.stop();
  }

  @Override
  public void disposeInstance() {
    browser.disposeInstance();
  }

  @Override
  public boolean isActive() {
    return browser.isActive();
  }

  /**
   * listenerId is forwarded as is; this pane keeps no state of its own about script results.
   */
  @Override
  public void executeJavaScriptAndReturnValue(@Nonnull String javaScript, int listenerId) {
    browser.executeJavaScriptAndReturnValue(javaScript, listenerId);
  }

  @Override
  public void executeJavaScriptAndReturnValueFromURL(@Nonnull String ticketUrl, int listenerId) {
    browser.executeJavaScriptAndReturnValueFromURL(ticketUrl, listenerId);
  }

  @Override
  public void executeJavaScript(@Nonnull String javaScript) {
    browser.executeJavaScript(javaScript);
  }

  @Override
  public void executeJavaScriptFromURL(@Nonnull String ticketUrl) {
    browser.executeJavaScriptFromURL(ticketUrl);
  }

  @Override
  public boolean canGoBack() {
    return browser.canGoBack();
  }

  @Override
  public boolean canGoForward() {
    return browser.canGoForward();
  }

  @Override
  public void goBack() {
    browser.goBack();
  }

  @Override
  public void goForward() {
    browser.goForward();
  }

  @Override
  public void setCancelLoadHandlerRegex(@Nonnull String regex) {
    browser.setCancelLoadHandlerRegex(regex);
  }

  @Override
  public boolean isBrowserVisible() {
    return browser.isBrowserVisible();
  }

  @Override
  public boolean isBrowserFocusable() {
    return browser.isBrowserFocusable();
  }

  @Override
  public void deleteAllCookies() {
    browser.deleteAllCookies();
  }

  @Override
  public void reload() {
    browser.reload();
  }
}
