// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;

/** The server redirected the navigation. */
public final class NavigationRedirected extends NavigationEvent {

    private final String destination;

    public NavigationRedirected(Frame frame, String url, String destination) {
        super(frame, url);
        this.destination = destination;
    }

    public String destinationUrl() {
        return destination;
    }
}
