/*
 * Wraps a BasicBrowser in a JLayer painted by MovieLayer, so the page shows beneath that overlay.
 * It fulfils IBasicBrowser by delegating each call unchanged to the same browser, which lets it
 * stand wherever a bare browser is expected.
 */
package ch.abacus.ulc.client.browser;

import java.awt.BorderLayout;

import javax.annotation.Nonnull;
import javax.swing.JLayer;
import javax.swing.JPanel;

@SuppressWarnings("serial")
final class MoviePane extends JPanel implements IBasicBrowser {

  /**
   * Points at the browser the layer displays, so commands reach the visible page. It is held
   * through the interface only.
   */
  @Nonnull
  private final IBasicBrowser browser;

  MoviePane(@Nonnull BasicBrowser browser) {
    // BorderLayout puts the one child added below in the center, stretching the layer over the
    // whole panel.
    super(new BorderLayout());

    this.browser = browser;

    // Adding the browser only through the layer keeps it with one parent. Adding it to the panel
    // too would move it out of the layer.
    add(new JLayer<BasicBrowser>(browser, new MovieLayer()));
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
   * listenerId passes through untouched; any handling of the result belongs to the wrapped
   * browser.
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

  /**
   * No method here keeps state or adds behaviour, so effects such as clearing cookies come
   * entirely from the wrapped browser.
   */
  @Override
  public void deleteAllCookies() {
    browser.deleteAllCookies();
  }

  @Override
  public void reload() {
    browser.reload();
  }
}
