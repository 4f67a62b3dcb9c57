// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium;

/** A request about to send its headers. */
public final class BeforeSendHeadersParams {

    private final String url;
    private final HttpHeadersEx headers;

    public BeforeSendHeadersParams(String url, HttpHeadersEx headers) {
        this.url = url;
        this.headers = headers;
    }

    public String getURL() {
        return url;
    }

    public HttpHeadersEx getHeadersEx() {
        return headers;
    }
}
