/*
 * Operations a browser component offers to the rest of the package: loading pages or data, running
 * JavaScript, navigating history, stopping, reloading, clearing cookies and disposal. MoviePane
 * implements it by forwarding each call to a wrapped BasicBrowser.
 */
package ch.abacus.ulc.client.browser;

import javax.annotation.Nonnull;

interface IBasicBrowser {
    void loadURL(@Nonnull String url);

    void loadData(int frameId, @Nonnull String data, String mimeType, String textEncoding, @Nonnull String baseUrl);

    void loadDataFromURL(int frameId, @Nonnull String ticketUrl, String mimeType, String textEncoding, @Nonnull String baseUrl);

    void stop();

    void disposeInstance();

    boolean isActive();

    void executeJavaScriptAndReturnValue(@Nonnull String javaScript, int listenerId);

    void executeJavaScriptAndReturnValueFromURL(@Nonnull String ticketUrl, int listenerId);

    void executeJavaScript(@Nonnull String javaScript);

    void executeJavaScriptFromURL(@Nonnull String ticketUrl);

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    void deleteAllCookies();

    void setCancelLoadHandlerRegex(@Nonnull String regex);

    boolean isBrowserVisible();

    boolean isBrowserFocusable();

    void reload();
}
