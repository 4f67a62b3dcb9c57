// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.navigation.event;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.net.NetError;

/** A frame could not load its document. */
public final class FrameLoadFailed extends NavigationEvent {

    private final NetError error;

    public FrameLoadFailed(Frame frame, String url, NetError error) {
        super(frame, url);
        this.error = error;
    }

    public NetError error() {
        return error;
    }

    public String errorDescription() {
        return error.name();
    }
}
