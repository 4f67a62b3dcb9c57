/*
 * Declares what a browser implementation offers: loading URLs or inline data, running scripts,
 * history navigation, cookie removal, reload, and lifecycle and state queries.
 */
package ch.abacus.ulc.client.browser;

import javax.annotation.Nonnull;

interface IBasicBrowser
{
  void loadURL(@Nonnull String url);

  void loadData(int callbackId, @Nonnull String html, String mimeType, String charset, @Nonnull String baseUrl);

  void loadDataFromURL(int callbackId, @Nonnull String url, String mimeType, String charset, @Nonnull String baseUrl);

  void stop();

  void disposeInstance();

  boolean isActive();

  /**
   * Unlike executeJavaScript, these variants take a callbackId alongside the script or URL.
   */
  void executeJavaScriptAndReturnValue(@Nonnull String script, int callbackId);

  void executeJavaScriptAndReturnValueFromURL(@Nonnull String url, int callbackId);

  void executeJavaScript(@Nonnull String script);

  void executeJavaScriptFromURL(@Nonnull String url);

  boolean canGoBack();

  boolean canGoForward();

  void goBack();

  void goForward();

  void setCancelLoadHandlerRegex(@Nonnull String regex);

  boolean isBrowserVisible();

  boolean isBrowserFocusable();

  void deleteAllCookies();

  void reload();
}
