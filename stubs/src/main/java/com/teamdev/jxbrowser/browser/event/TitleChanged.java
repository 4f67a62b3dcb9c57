// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.event.Event;

/** The page title changed. */
public final class TitleChanged implements Event {

    private final Browser browser;
    private final String title;

    public TitleChanged(Browser browser, String title) {
        this.browser = browser;
        this.title = title;
    }

    public Browser browser() {
        return browser;
    }

    public String title() {
        return title;
    }
}
