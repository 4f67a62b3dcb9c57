// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.event.TitleChanged;
import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.internal.EngineImpl;
import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.internal.Events;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.ui.Bitmap;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.ui.Size;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * A browser: its main frame holds the page, its navigation loads pages through the engine (on its
 * own thread), its view (when one is made) shows the page.
 */
public class BrowserImpl implements Browser {

    private final EngineImpl engine;
    private final Events events = new Events();
    private final FrameImpl mainFrame;
    private final NavigationImpl navigation;
    private final ExecutorService loader;
    private volatile String title = "";
    private volatile boolean closed;
    private volatile Size size = Size.of(800, 600);
    private volatile Consumer<FrameImpl> pageListener;
    private volatile Component viewComponent;

    public BrowserImpl(EngineImpl engine) {
        this.engine = engine;
        this.mainFrame = new FrameImpl(this);
        this.navigation = new NavigationImpl(this);
        this.loader = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "Browser-loader-" + System.identityHashCode(this));
            t.setDaemon(true);
            return t;
        });
    }

    EngineImpl engineImpl() {
        return engine;
    }

    FrameImpl frame() {
        return mainFrame;
    }

    NavigationImpl navigationImpl() {
        return navigation;
    }

    void submit(Runnable task) {
        if (!closed) {
            loader.submit(task);
        }
    }

    void fire(Event event) {
        events.fire(event);
    }

    void setTitle(String newTitle) {
        String t = newTitle == null ? "" : newTitle;
        if (!t.equals(title)) {
            title = t;
            fire(new TitleChanged(this, t));
        }
    }

    /** The view shows what this tells it. */
    public void setPageListener(Consumer<FrameImpl> listener, Component view) {
        pageListener = listener;
        viewComponent = view;
        if (listener != null && mainFrame.hasDocument()) {
            listener.accept(mainFrame);
        }
    }

    void pageChanged() {
        Consumer<FrameImpl> l = pageListener;
        if (l != null) {
            l.accept(mainFrame);
        }
    }

    /** A page opens a new window: a popup browser loading the URL, offered to the popup callback. */
    void openPopup(String url, String targetName) {
        OpenPopupCallback cb = events.get(OpenPopupCallback.class);
        if (cb == null) {
            navigation.loadUrl(url);
            return;
        }
        BrowserImpl popup = (BrowserImpl) engine.newBrowser();
        popup.mainFrame.presetUrl(url);
        popup.navigation.loadUrl(url);
        // The popup's bounds are always 100,100 and 800 by 600 here, whatever the page asked for,
        // while the library passes the bounds the page requested.
        OpenPopupCallback.Response r = cb.on(new OpenPopupCallback.Params(popup,
                Rect.of(Point.of(100, 100), Size.of(800, 600)), targetName == null ? "" : targetName));
        if (r == null || !r.isProceed()) {
            popup.close();
        }
    }

    /** A link of the page opens a new window. */
    /** Fetches the URL (relative to the page) as a download; the page stays. */
    public void download(String url) {
        navigation.download(url);
    }

    public void openPopupPage(String url, String targetName) {
        openPopup(url, targetName);
    }

    /** A form of the page posts its data. */
    public void post(String url, byte[] data, String contentType) {
        navigation.navigate(url, "POST", data, contentType, true);
    }

    /** Close the browser. */
    public void cleanup() {
        close();
    }

    @Override
    public Engine engine() {
        return engine;
    }

    @Override
    public Navigation navigation() {
        return navigation;
    }

    @Override
    public Optional<Frame> mainFrame() {
        return closed ? Optional.empty() : Optional.of(mainFrame);
    }

    @Override
    public String url() {
        return mainFrame.url();
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public Size size() {
        Component c = viewComponent;
        return c != null && c.getWidth() > 0 ? Size.of(c.getWidth(), c.getHeight()) : size;
    }

    @Override
    public void resize(Size newSize) {
        size = newSize;
    }

    @Override
    public Bitmap bitmap() {
        Size s = size();
        BufferedImage img = new BufferedImage(Math.max(1, s.width()), Math.max(1, s.height()), BufferedImage.TYPE_INT_ARGB);
        Component c = viewComponent;
        if (c != null) {
            Graphics2D g = img.createGraphics();
            c.paint(g);
            g.dispose();
        }
        return new Bitmap(img);
    }

    @Override
    public <E extends Event> Subscription on(Class<E> type, Observer<E> observer) {
        return events.on(type, observer);
    }

    @Override
    public <C extends Callback> void set(Class<C> type, C callback) {
        events.set(type, callback);
    }

    @Override
    public <C extends Callback> C get(Class<C> type) {
        return events.get(type);
    }

    @Override
    public <C extends Callback> void remove(Class<C> type) {
        events.remove(type);
    }

    /** Pages are shown read only: there is no misspelled editable word to replace. */
    @Override
    public void replaceMisspelledWord(String word) {
        // Only fires an info console message here, while the library replaces the selected
        // misspelled word in an editable field.
        mainFrame.console("info", "No editable text to replace with: " + word);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        navigation.stop();
        loader.shutdownNow();
        engine.browserClosed(this);
    }
}
