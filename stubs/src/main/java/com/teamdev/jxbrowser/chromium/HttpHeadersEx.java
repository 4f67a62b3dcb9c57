// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.chromium;

import java.util.LinkedHashMap;
import java.util.Map;

/** The headers of a request, changeable before it is sent. */
public final class HttpHeadersEx {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getHeader(String name) {
        return headers.get(name);
    }

    public Map<String, String> asMap() {
        return headers;
    }
}
