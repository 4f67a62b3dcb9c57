// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium;

/** A browser of a context (loading through the context's engine). */
public class Browser {

    private final com.teamdev.jxbrowser.browser.Browser impl;

    public Browser() {
        // Each call makes its own context and engine; in the library such browsers share one
        // default context.
        this(new BrowserContext(new BrowserContextParams(System.getProperty("java.io.tmpdir"))));
    }

    public Browser(BrowserContext context) {
        impl = context.engine().newBrowser();
    }

    /** The browser doing the work. */
    public com.teamdev.jxbrowser.browser.Browser impl() {
        return impl;
    }

    public void loadURL(String url) {
        impl.navigation().loadUrl(url);
    }

    public void loadHTML(String html) {
        impl.mainFrame().ifPresent(f -> f.loadHtml(html));
    }

    public String getURL() {
        return impl.url();
    }

    public String getTitle() {
        return impl.title();
    }

    public void dispose() {
        impl.close();
    }

    public boolean isDisposed() {
        return impl.isClosed();
    }
}
