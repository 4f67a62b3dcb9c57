// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.navigation;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;

/** Navigation of a browser: loading, history, reload and stop, and its events. */
public interface Navigation {

    Browser browser();

    void loadUrl(String url);

    void loadUrlAndWait(String url);

    boolean isLoading();

    void reload();

    void stop();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    int currentEntryIndex();

    int entryCount();

    <E extends Event> Subscription on(Class<E> type, Observer<E> observer);

    <C extends Callback> void set(Class<C> type, C callback);
}
