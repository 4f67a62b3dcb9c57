// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;

/** A frame finished loading its document. */
public final class FrameLoadFinished extends NavigationEvent {

    public FrameLoadFinished(Frame frame, String url) {
        super(frame, url);
    }
}
