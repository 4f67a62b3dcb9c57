// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.cookie;

import java.net.CookieManager;
import java.net.CookiePolicy;

/** The cookies of an engine. */
public final class CookieStore {

    private final CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public CookieManager manager() {
        return manager;
    }

    /** Deletes all cookies; returns how many there were. */
    public int deleteAll() {
        int n = manager.getCookieStore().getCookies().size();
        manager.getCookieStore().removeAll();
        return n;
    }
}
