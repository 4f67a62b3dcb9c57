// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.callback.Callback;
import com.teamdev.jxbrowser.download.Download;
import com.teamdev.jxbrowser.download.DownloadTarget;
import com.teamdev.jxbrowser.engine.internal.EngineImpl;
import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.internal.Events;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.callback.StartNavigationCallback;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadStarted;
import com.teamdev.jxbrowser.navigation.event.NavigationRedirected;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Loading of the main frame, the history, and the navigation events. */
final class NavigationImpl implements Navigation {

    private static final Logger LOG = Logger.getLogger(NavigationImpl.class.getName());

    private final BrowserImpl browser;
    private final Events events = new Events();
    private final List<String> history = new ArrayList<>();
    private int index = -1;
    private volatile boolean loading;
    private volatile int generation;

    NavigationImpl(BrowserImpl browser) {
        this.browser = browser;
    }

    @Override
    public Browser browser() {
        return browser;
    }

    @Override
    public void loadUrl(String url) {
        navigate(url, "GET", null, null, true);
    }

    @Override
    public void loadUrlAndWait(String url) {
        CountDownLatch done = new CountDownLatch(1);
        Subscription s1 = on(FrameLoadFinished.class, e -> done.countDown());
        Subscription s2 = on(FrameLoadFailed.class, e -> done.countDown());
        loadUrl(url);
        try {
            // Waits with no time limit, while the library's wait gives up after a timeout.
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            s1.unsubscribe();
            s2.unsubscribe();
        }
    }

    /** Shows data as a document of the base URL. */
    void loadData(String data, String mimeType, String baseUrl) {
        int gen = ++generation;
        loading = true;
        FrameImpl frame = browser.frame();
        String url = baseUrl == null || baseUrl.isEmpty() ? "about:blank" : baseUrl;
        fire(new LoadStarted(frame, url));
        browser.submit(() -> {
            if (gen == generation) {
                finish(frame, url, data, mimeType, true);
            }
        });
    }

    /** Navigates the main frame (the URL relative to the current page). */
    void navigate(String target, String method, byte[] body, String bodyType, boolean addToHistory) {
        FrameImpl frame = browser.frame();
        String url = resolve(target);
        if (url.regionMatches(true, 0, "javascript:", 0, 11)) {
            String script = URLDecoder.decode(url.substring(11).replace("+", "%2B"), StandardCharsets.UTF_8);
            browser.submit(() -> frame.executeJavaScript(script));
            return;
        }
        StartNavigationCallback callback = events.get(StartNavigationCallback.class);
        if (callback != null) {
            StartNavigationCallback.Response r = callback.on(new StartNavigationCallback.Params(url, true));
            if (r != null && !r.isStart()) {
                return;
            }
        }
        int gen = ++generation;
        loading = true;
        fire(new LoadStarted(frame, url));
        fire(new NavigationStarted(frame, url));
        browser.submit(() -> load(gen, frame, url, method, body, bodyType, addToHistory));
    }

    /**
     * Fetches the URL (relative to the current page) as a download (a link with the download
     * attribute): the page stays, the download callback chooses where the file goes.
     */
    public void download(String target) {
        String url = resolve(target);
        browser.submit(() -> {
            try {
                download(browser.engineImpl().load(url, "GET", null, null, dest -> { }));
            } catch (EngineImpl.LoadException e) {
                LOG.log(Level.INFO, "Download failed: " + url, e);
            }
        });
    }

    private String resolve(String target) {
        String current = browser.frame().url();
        if (current == null || current.isEmpty() || current.startsWith("about:") || target.contains("://")
                || target.regionMatches(true, 0, "javascript:", 0, 11) || target.startsWith("data:")) {
            return target;
        }
        try {
            return new URI(current).resolve(target).toString();
        } catch (Exception e) {
            return target;
        }
    }

    private void load(int gen, FrameImpl frame, String url, String method, byte[] body, String bodyType, boolean addToHistory) {
        EngineImpl.Response r;
        try {
            r = browser.engineImpl().load(url, method, body, bodyType, dest -> {
                if (gen == generation) {
                    fire(new NavigationRedirected(frame, url, dest));
                }
            });
        } catch (EngineImpl.LoadException e) {
            LOG.log(Level.INFO, "Load failed: " + url, e);
            if (gen == generation) {
                loading = false;
                fire(new FrameLoadFailed(frame, url, e.error()));
            }
            return;
        }
        if (gen != generation) {
            return;
        }
        if (isDownload(r)) {
            download(r);
            loading = false;
            fire(new FrameLoadFinished(frame, frame.url()));
            return;
        }
        if (addToHistory) {
            while (history.size() > index + 1) {
                history.remove(history.size() - 1);
            }
            history.add(r.url);
            index = history.size() - 1;
        }
        String text;
        try {
            text = new String(r.body, r.charset());
        } catch (IOException e) {
            text = new String(r.body, StandardCharsets.UTF_8);
        }
        finish(frame, r.url, text, r.mimeType(), gen == generation);
    }

    private void finish(FrameImpl frame, String url, String content, String mimeType, boolean current) {
        if (!current) {
            return;
        }
        frame.setDocument(url, content, mimeType);
        loading = false;
        fire(new FrameLoadFinished(frame, url));
    }

    private static boolean isDownload(EngineImpl.Response r) {
        if (r.disposition != null && r.disposition.toLowerCase(Locale.ROOT).contains("attachment")) {
            return true;
        }
        String type = r.mimeType();
        return !(type.startsWith("text/") || type.equals("application/xhtml+xml") || type.startsWith("image/")
                || type.isEmpty());
    }

    private void download(EngineImpl.Response r) {
        String name = fileName(r);
        Download download = new Download(r.url, new DownloadTarget(name, r.mimeType()), r.body.length);
        StartDownloadCallback cb = browser.get(StartDownloadCallback.class);
        com.teamdev.jxbrowser.download.callback.StartDownloadCallback old =
                browser.get(com.teamdev.jxbrowser.download.callback.StartDownloadCallback.class);
        java.util.function.Consumer<Path> save = path -> {
            try {
                Files.write(path, r.body);
            } catch (IOException e) {
                LOG.log(Level.WARNING, "Could not save download to " + path, e);
            }
        };
        Runnable cancel = () -> LOG.info("Download cancelled: " + r.url);
        if (cb != null) {
            cb.on(new StartDownloadCallback.Params(download), new StartDownloadCallback.Action(save, cancel));
        } else if (old != null) {
            old.on(new com.teamdev.jxbrowser.download.callback.StartDownloadCallback.Params(download, browser),
                    new com.teamdev.jxbrowser.download.callback.StartDownloadCallback.Action(save, cancel));
        } else {
            cancel.run();
        }
    }

    private static String fileName(EngineImpl.Response r) {
        if (r.disposition != null) {
            int at = r.disposition.toLowerCase(Locale.ROOT).indexOf("filename=");
            if (at >= 0) {
                String n = r.disposition.substring(at + 9).trim();
                int end = n.indexOf(';');
                n = (end < 0 ? n : n.substring(0, end)).replace("\"", "").trim();
                if (!n.isEmpty()) {
                    return n;
                }
            }
        }
        String path = r.url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        return last.isEmpty() ? "download" : last;
    }

    private void fire(Event e) {
        events.fire(e);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void reload() {
        String url = browser.frame().url();
        if (url != null && !url.isEmpty()) {
            navigate(url, "GET", null, null, false);
        }
    }

    @Override
    public void stop() {
        // Stopping only makes pending results be dropped when they arrive, and a fetch already
        // running goes on, unlike the library, which aborts the load.
        generation++;
        loading = false;
    }

    @Override
    public boolean canGoBack() {
        return index > 0;
    }

    @Override
    public boolean canGoForward() {
        return index < history.size() - 1;
    }

    @Override
    public void goBack() {
        if (canGoBack()) {
            index--;
            navigate(history.get(index), "GET", null, null, false);
        }
    }

    @Override
    public void goForward() {
        if (canGoForward()) {
            index++;
            navigate(history.get(index), "GET", null, null, false);
        }
    }

    @Override
    public int currentEntryIndex() {
        return index;
    }

    @Override
    public int entryCount() {
        return history.size();
    }

    @Override
    public <E extends Event> Subscription on(Class<E> type, Observer<E> observer) {
        return events.on(type, observer);
    }

    @Override
    public <C extends Callback> void set(Class<C> type, C callback) {
        events.set(type, callback);
    }
}
