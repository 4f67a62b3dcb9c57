// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.container.servlet.shared;

import java.net.URL;

public final class UrlUtilities {

    /** The path parameter that carries the session id, e.g. ";jsessionid=ABC". */
    public static final String SESSION_ID_PARAM = ";jsessionid=";

    private UrlUtilities() {
    }

    /**
     * Start and end offset of the session id path parameter in the URL's external form; without
     * one, the empty range where it would go (before the query).
     */
    public static int[] getSessionIdParamRange(URL url) {
        String s = url.toExternalForm();
        int end = s.length();
        int query = s.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = s.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        int start = s.toLowerCase().indexOf(SESSION_ID_PARAM);
        if (start < 0 || start > end) {
            return new int[] {end, end};
        }
        return new int[] {start, end};
    }
}
