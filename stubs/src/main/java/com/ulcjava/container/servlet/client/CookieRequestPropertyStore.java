// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.container.servlet.client;

import java.net.HttpCookie;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

/**
 * Keeps the cookies the server sets for a URL and sends them back in the "Cookie" header.
 */
public class CookieRequestPropertyStore extends AbstractRequestPropertyStore {

    private final URL fUrl;
    private final Map<String, HttpCookie> fCookies = new LinkedHashMap<>();

    public CookieRequestPropertyStore(URL url) {
        fUrl = url;
    }

    public URL getUrl() {
        return fUrl;
    }

    @Override
    public synchronized void handleResponse(URLConnection connection) {
        boolean changed = false;
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String value : header.getValue()) {
                try {
                    for (HttpCookie cookie : HttpCookie.parse(value)) {
                        if (cookie.getMaxAge() == 0) {
                            fCookies.remove(cookie.getName());
                        } else {
                            fCookies.put(cookie.getName(), cookie);
                        }
                        changed = true;
                    }
                } catch (IllegalArgumentException e) {
                    // a malformed cookie is skipped
                }
            }
        }
        if (changed) {
            StringJoiner joiner = new StringJoiner("; ");
            for (HttpCookie cookie : fCookies.values()) {
                joiner.add(cookie.getName() + "=" + cookie.getValue());
            }
            setRequestProperty("Cookie", fCookies.isEmpty() ? null : joiner.toString());
        }
    }
}
