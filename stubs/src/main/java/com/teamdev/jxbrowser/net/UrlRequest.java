// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.net;

/** A request the network is about to make. */
public final class UrlRequest {

    private final String url;
    private final String method;

    public UrlRequest(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public String url() {
        return url;
    }

    public String method() {
        return method;
    }
}
