// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium;

/** The network of a context. */
public final class NetworkService {

    private volatile NetworkDelegate delegate;

    public void setNetworkDelegate(NetworkDelegate delegate) {
        this.delegate = delegate;
    }

    public NetworkDelegate getNetworkDelegate() {
        return delegate;
    }
}
