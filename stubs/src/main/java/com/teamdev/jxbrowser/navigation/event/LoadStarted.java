// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;

/** The browser starts loading. */
public final class LoadStarted extends NavigationEvent {

    public LoadStarted(Frame frame, String url) {
        super(frame, url);
    }
}
