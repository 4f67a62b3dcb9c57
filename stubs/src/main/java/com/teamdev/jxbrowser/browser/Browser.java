// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.ui.Size;

import java.util.Optional;

/** A browser: a main frame with a page, its navigation, events and callbacks. */
public interface Browser extends AutoCloseable {

    Engine engine();

    Navigation navigation();

    Optional<Frame> mainFrame();

    String url();

    String title();

    Size size();

    void resize(Size size);

    /** The page as an image (of its view). */
    Bitmap bitmap();

    <E extends Event> Subscription on(Class<E> type, Observer<E> observer);

    <C extends Callback> void set(Class<C> type, C callback);

    <C extends Callback> C get(Class<C> type);

    <C extends Callback> void remove(Class<C> type);

    /** Replaces the misspelled word the context menu was opened on. */
    void replaceMisspelledWord(String word);

    boolean isClosed();

    @Override
    void close();
}
