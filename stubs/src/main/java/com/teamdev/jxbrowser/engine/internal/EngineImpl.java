// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.engine.internal;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.engine.EngineOptions;
import com.teamdev.jxbrowser.event.Event;
import com.teamdev.jxbrowser.event.Observer;
import com.teamdev.jxbrowser.event.Subscription;
import com.teamdev.jxbrowser.internal.Events;
import com.teamdev.jxbrowser.net.HttpCache;
import com.teamdev.jxbrowser.net.HttpHeader;
import com.teamdev.jxbrowser.net.NetError;
import com.teamdev.jxbrowser.net.Network;
import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;
import com.teamdev.jxbrowser.net.callback.BeforeStartTransactionCallback;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;
import com.teamdev.jxbrowser.spellcheck.SpellChecker;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The engine: it makes browsers and does their network work (HTTP with headers and cookies,
 * custom schemes through their callbacks, file and data URLs).
 */
public final class EngineImpl implements Engine {

    /** A loaded response. */
    public static final class Response {
        public final String url;
        public final int status;
        public final String contentType;
        public final String disposition;
        public final byte[] body;

        Response(String url, int status, String contentType, String disposition, byte[] body) {
            this.url = url;
            this.status = status;
            // A missing content type is taken as HTML here, while Chromium would sniff the body to
            // choose one.
            this.contentType = contentType == null ? "text/html" : contentType;
            this.disposition = disposition;
            this.body = body;
        }

        /** The MIME type without parameters. */
        public String mimeType() {
            int semi = contentType.indexOf(';');
            return (semi < 0 ? contentType : contentType.substring(0, semi)).trim().toLowerCase(Locale.ROOT);
        }

        /** The charset of the content type, UTF-8 when none is named. */
        public String charset() {
            int at = contentType.toLowerCase(Locale.ROOT).indexOf("charset=");
            if (at < 0) {
                return "UTF-8";
            }
            String cs = contentType.substring(at + 8).trim();
            int end = cs.indexOf(';');
            return (end < 0 ? cs : cs.substring(0, end)).replace("\"", "").trim();
        }
    }

    /** A request that failed, with the reason. */
    public static final class LoadException extends IOException {
        private final NetError error;

        LoadException(NetError error, String message, Throwable cause) {
            super(message, cause);
            this.error = error;
        }

        public NetError error() {
            return error;
        }
    }

    private final EngineOptions options;
    private final Network network = new Network();
    private final HttpCache httpCache = new HttpCache();
    private final CookieStore cookieStore = new CookieStore();
    private final SpellChecker spellChecker = new SpellChecker();
    private final Events events = new Events();
    private final List<BrowserImpl> browsers = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    /**
     * Only the options are kept: no Chromium process is started, unlike the library's engine,
     * which launches Chromium to load and render pages.
     */
    public EngineImpl(EngineOptions options) {
        this.options = options;
    }

    /** Pages render in Swing: there is nothing to extract. */
    @SuppressWarnings("unused")
    private static void extractChromiumBinariesIfNecessary(Path dir) {
    }

    @Override
    public Browser newBrowser() {
        if (closed) {
            throw new IllegalStateException("Engine is closed");
        }
        BrowserImpl b = new BrowserImpl(this);
        browsers.add(b);
        return b;
    }

    /** Forgets a closed browser. */
    public void browserClosed(BrowserImpl browser) {
        browsers.remove(browser);
    }

    @Override
    public EngineOptions options() {
        return options;
    }

    @Override
    public Network network() {
        return network;
    }

    @Override
    public HttpCache httpCache() {
        return httpCache;
    }

    @Override
    public CookieStore cookieStore() {
        return cookieStore;
    }

    @Override
    public SpellChecker spellChecker() {
        return spellChecker;
    }

    @Override
    public <E extends Event> Subscription on(Class<E> type, Observer<E> observer) {
        return events.on(type, observer);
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
        for (BrowserImpl b : new ArrayList<>(browsers)) {
            b.close();
        }
        closed = true;
    }

    /**
     * Loads a URL (GET, or POST with a body), following redirects; each redirect target is told to
     * the consumer.
     */
    public Response load(String url, String method, byte[] body, String bodyType, Consumer<String> redirected)
            throws LoadException {
        String current = url;
        String m = method;
        byte[] b = body;
        for (int hop = 0; hop < 20; hop++) {
            String scheme = schemeOf(current);
            InterceptUrlRequestCallback intercept = options.schemes().get(Scheme.of(scheme));
            if (intercept != null) {
                InterceptUrlRequestCallback.Response r = intercept.on(new InterceptUrlRequestCallback.Params(new UrlRequest(current, m)));
                UrlRequestJob job = r.job();
                if (job != null) {
                    String type = null;
                    for (HttpHeader h : job.options().httpHeaders()) {
                        if ("Content-Type".equalsIgnoreCase(h.name())) {
                            type = h.value();
                        }
                    }
                    return new Response(current, job.options().status().code(), type, null, job.data());
                }
            }
            switch (scheme) {
                case "http":
                case "https":
                    Object next = http(current, m, b, bodyType);
                    if (next instanceof Response) {
                        return (Response) next;
                    }
                    current = (String) next;
                    // Every redirect goes on as a GET without a body here, while Chromium keeps
                    // the method and body on 307 and 308 redirects.
                    m = "GET";
                    b = null;
                    redirected.accept(current);
                    continue;
                case "file":
                    try {
                        Path p = Paths.get(new URI(current));
                        String type = Files.probeContentType(p);
                        return new Response(current, HttpURLConnection.HTTP_OK, type != null ? type : guessType(current), null, Files.readAllBytes(p));
                    } catch (IOException | URISyntaxException | IllegalArgumentException e) {
                        throw new LoadException(NetError.FILE_NOT_FOUND, current, e);
                    }
                case "data":
                    return data(current);
                case "about":
                    return new Response(current, HttpURLConnection.HTTP_OK, "text/html", null, new byte[0]);
                default:
                    throw new LoadException(NetError.UNKNOWN_URL_SCHEME, current, null);
            }
        }
        throw new LoadException(NetError.FAILED, "Too many redirects: " + url, null);
    }

    private static String schemeOf(String url) {
        int colon = url.indexOf(':');
        return colon > 0 ? url.substring(0, colon).toLowerCase(Locale.ROOT) : "";
    }

    private static String guessType(String url) {
        String u = url.toLowerCase(Locale.ROOT);
        return u.endsWith(".html") || u.endsWith(".htm") ? "text/html" : u.endsWith(".txt") ? "text/plain" : "application/octet-stream";
    }

    private Response data(String url) throws LoadException {
        int comma = url.indexOf(',');
        if (comma < 0) {
            throw new LoadException(NetError.INVALID_URL, url, null);
        }
        String meta = url.substring(5, comma);
        String payload = url.substring(comma + 1);
        boolean base64 = meta.endsWith(";base64");
        String type = base64 ? meta.substring(0, meta.length() - 7) : meta;
        byte[] bytes = base64 ? Base64.getDecoder().decode(payload)
                : URLDecoder.decode(payload, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        return new Response(url, HttpURLConnection.HTTP_OK, type.isEmpty() ? "text/plain" : type, null, bytes);
    }

    /** One HTTP exchange: a Response, or the URL a redirect points to. */
    private Object http(String url, String method, byte[] body, String bodyType) throws LoadException {
        try {
            URI uri = new URI(url);
            // Nothing is read from or stored in the HTTP cache on this path, while Chromium serves
            // and stores cacheable responses through its cache.
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setInstanceFollowRedirects(false);
            c.setConnectTimeout(15000);
            c.setReadTimeout(60000);
            c.setRequestMethod(method);
            List<HttpHeader> headers = new ArrayList<>();
            // A fixed User-Agent is sent here, while Chromium sends its own Chrome User-Agent.
            headers.add(HttpHeader.of("User-Agent", "Mozilla/5.0 (Java Swing browser)"));
            headers.add(HttpHeader.of("Accept", "text/html,application/xhtml+xml,*/*"));
            headers.add(HttpHeader.of("Accept-Language", options.language().value()));
            for (Map.Entry<String, List<String>> e : cookieStore.manager().get(uri, Collections.emptyMap()).entrySet()) {
                for (String v : e.getValue()) {
                    headers.add(HttpHeader.of(e.getKey(), v));
                }
            }
            BeforeStartTransactionCallback before = network.get(BeforeStartTransactionCallback.class);
            if (before != null) {
                BeforeStartTransactionCallback.Response r =
                        before.on(new BeforeStartTransactionCallback.Params(new UrlRequest(url, method), Collections.unmodifiableList(headers)));
                if (r != null && r.httpHeaders() != null) {
                    headers = r.httpHeaders();
                }
            }
            for (HttpHeader h : headers) {
                c.addRequestProperty(h.name(), h.value());
            }
            if (body != null) {
                c.setDoOutput(true);
                if (bodyType != null) {
                    c.setRequestProperty("Content-Type", bodyType);
                }
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = c.getResponseCode();
            cookieStore.manager().put(uri, c.getHeaderFields());
            String location = c.getHeaderField("Location");
            if (status >= 300 && status < 400 && location != null) {
                c.disconnect();
                return uri.resolve(location).toString();
            }
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] bytes = in == null ? new byte[0] : readAll(in);
            return new Response(url, status, c.getContentType(), c.getHeaderField("Content-Disposition"), bytes);
        } catch (ConnectException e) {
            throw new LoadException(NetError.CONNECTION_REFUSED, url, e);
        } catch (UnknownHostException e) {
            throw new LoadException(NetError.NAME_NOT_RESOLVED, url, e);
        } catch (SocketTimeoutException e) {
            throw new LoadException(NetError.TIMED_OUT, url, e);
        } catch (MalformedURLException | URISyntaxException e) {
            throw new LoadException(NetError.INVALID_URL, url, e);
        } catch (FileNotFoundException e) {
            throw new LoadException(NetError.FILE_NOT_FOUND, url, e);
        } catch (IOException e) {
            throw new LoadException(NetError.FAILED, url, e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            s.transferTo(out);
            return out.toByteArray();
        }
    }
}
