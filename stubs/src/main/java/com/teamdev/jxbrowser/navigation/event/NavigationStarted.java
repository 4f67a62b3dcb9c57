// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;

/** A navigation to a URL starts. */
public final class NavigationStarted extends NavigationEvent {

    public NavigationStarted(Frame frame, String url) {
        super(frame, url);
    }
}
