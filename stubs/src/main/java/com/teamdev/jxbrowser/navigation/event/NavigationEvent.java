// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.frame.Frame;

/** A navigation event: of a frame and a URL. */
public abstract class NavigationEvent implements Event {

    private final Frame frame;
    private final String url;

    protected NavigationEvent(Frame frame, String url) {
        this.frame = frame;
        this.url = url;
    }

    public Frame frame() {
        return frame;
    }

    public String url() {
        return url;
    }

    public com.teamdev.jxbrowser.navigation.Navigation navigation() {
        return frame.browser().navigation();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{url=" + url + "}";
    }
}
