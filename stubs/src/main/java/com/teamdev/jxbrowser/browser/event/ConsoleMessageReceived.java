// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.event.Event;

/** The page wrote to the console. */
public final class ConsoleMessageReceived implements Event {

    private final Browser browser;
    /**
     * Plain strings here; the library gives a console message object with a level constant.
     */
    private final String message;
    private final String level;

    public ConsoleMessageReceived(Browser browser, String level, String message) {
        this.browser = browser;
        this.level = level;
        this.message = message;
    }

    public Browser browser() {
        return browser;
    }

    public String message() {
        return message;
    }

    public String level() {
        return level;
    }

    @Override
    public String toString() {
        return "ConsoleMessageReceived{" + level + ": " + message + "}";
    }
}
