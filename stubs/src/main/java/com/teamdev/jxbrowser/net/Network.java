// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.net;

import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.internal.Events;

/** The network of an engine: the callbacks it asks. */
public final class Network {

    private final Events events = new Events();

    public <C extends Callback> void set(Class<C> type, C callback) {
        events.set(type, callback);
    }

    public <C extends Callback> C get(Class<C> type) {
        return events.get(type);
    }
}
