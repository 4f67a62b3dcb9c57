/*
 * Shows a BasicBrowser inside a JLayer painted by MovieLayer, so the browser appears dimmed with a
 * label over it while still acting as an IBasicBrowser. Every interface method is forwarded
 * unchanged to the wrapped browser, and the pane keeps no state of its own. The layer is the only
 * child of a BorderLayout panel.
 */
package ch.abacus.ulc.client.browser;

import java.awt.BorderLayout;

import javax.annotation.Nonnull;
import javax.swing.JLayer;
import javax.swing.JPanel;

final class MoviePane extends JPanel implements IBasicBrowser {
    /**
     * Typed as the interface for forwarding; the constructor needs the concrete BasicBrowser
     * because JLayer wraps it as its view component.
     */
    @Nonnull
    private final IBasicBrowser browser;

    MoviePane(@Nonnull BasicBrowser browser) {
        super(new BorderLayout());
        this.browser = browser;
        // The browser becomes the layer's child; since a Swing component has one parent, adding
        // the browser anywhere else later would take it out of this pane.
        add(new JLayer<>(browser, new MovieLayer()));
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
        // Disposes the wrapped browser only; this panel and its layer stay in place.
        browser.disposeInstance();
    }

    @Override
    public boolean isActive() {
        return browser.isActive();
    }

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
        // Reports the wrapped browser's state, not this panel's own visibility.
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
