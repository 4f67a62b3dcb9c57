// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.engine.internal.EngineImpl;
import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.net.HttpCache;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.spellcheck.SpellChecker;

/** A browser engine: it makes browsers and holds their network, cookies and cache. */
public interface Engine extends AutoCloseable {

    static Engine newInstance(EngineOptions options) {
        return new EngineImpl(options);
    }

    static Engine newInstance(RenderingMode mode) {
        return new EngineImpl(EngineOptions.newBuilder(mode).build());
    }

    Browser newBrowser();

    EngineOptions options();

    Network network();

    HttpCache httpCache();

    CookieStore cookieStore();

    SpellChecker spellChecker();

    <E extends Event> Subscription on(Class<E> type, Observer<E> observer);

    boolean isClosed();

    @Override
    void close();
}
