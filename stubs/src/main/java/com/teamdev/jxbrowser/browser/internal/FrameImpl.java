// Stand-in for the embedded browser library (com.teamdev.jxbrowser), written from the project's callers.
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.frame.LoadDataParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * The main frame: the current document (its URL, HTML and title) and the JavaScript global scope
 * of the document. Scripts run with the Rhino engine: the document's inline scripts when it is
 * loaded, the browser's calls and javascript: links. The scope offers window, document (title,
 * location), location, console, alert and window.open.
 */
public final class FrameImpl implements Frame {

    private static final Logger LOG = Logger.getLogger(FrameImpl.class.getName());
    private static final Pattern SCRIPT = Pattern.compile("<script\\b([^>]*)>(.*?)</script\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final BrowserImpl browser;
    private final Object scriptLock = new Object();
    private volatile String url = "about:blank";
    private volatile String html = "";
    private volatile String mimeType = "text/html";
    private volatile boolean document;
    private ScriptableObject scope;

    FrameImpl(BrowserImpl browser) {
        this.browser = browser;
    }

    boolean hasDocument() {
        return document;
    }

    /** The URL a popup is about to load, known before its document. */
    void presetUrl(String target) {
        url = target;
    }

    /** The MIME type of the document. */
    public String mimeType() {
        return mimeType;
    }

    /** Takes a loaded document: title, a fresh script scope, the inline scripts, then the view. */
    void setDocument(String newUrl, String content, String type) {
        url = newUrl;
        mimeType = type == null ? "text/html" : type;
        html = content == null ? "" : content;
        document = true;
        synchronized (scriptLock) {
            scope = null;
        }
        Matcher t = TITLE.matcher(html);
        browser.setTitle(t.find() ? unescape(t.group(1).trim()) : "text/html".equals(mimeType) ? "" : newUrl);
        browser.pageChanged();
        if ("text/html".equals(mimeType) || mimeType.endsWith("xhtml+xml")) {
            List<String> scripts = new ArrayList<>();
            Matcher m = SCRIPT.matcher(html);
            while (m.find()) {
                // Scripts with a src attribute are never fetched or run here, unlike the library,
                // which loads and runs external scripts.
                if (!m.group(1).toLowerCase(Locale.ROOT).contains("src=")) {
                    scripts.add(m.group(2));
                }
            }
            for (String s : scripts) {
                try {
                    executeJavaScript(s);
                } catch (RuntimeException e) {
                    console("error", e.getMessage());
                }
            }
        }
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    void console(String level, String message) {
        browser.fire(new ConsoleMessageReceived(browser, level, message));
    }

    /** The global scope of the document (made on first use). */
    private ScriptableObject scope(Context cx) {
        // The scope holds only window, self, console, alert, open, location, and a document with
        // title and URL, with no DOM beyond them, while pages in the library have the full browser
        // DOM.
        if (scope == null) {
            ScriptableObject s = cx.initStandardObjects();
            s.put("window", s, s);
            s.put("self", s, s);
            Scriptable console = cx.newObject(s);
            for (String level : new String[]{"log", "info", "warn", "error", "debug"}) {
                console.put(level, console, function(args -> {
                    StringBuilder sb = new StringBuilder();
                    for (Object a : args) {
                        sb.append(sb.length() > 0 ? " " : "").append(Context.toString(a));
                    }
                    console(level, sb.toString());
                    return Undefined.instance;
                }));
            }
            s.put("console", s, console);
            s.put("alert", s, function(args -> {
                // An alert becomes a console message of level "alert" and never blocks, where the
                // library asks its alert callback.
                console("alert", args.length > 0 ? Context.toString(args[0]) : "");
                return Undefined.instance;
            }));
            s.put("open", s, function(args -> {
                String target = args.length > 0 ? Context.toString(args[0]) : "about:blank";
                String name = args.length > 1 ? Context.toString(args[1]) : "";
                browser.submit(() -> browser.openPopup(resolve(target), name));
                // window.open gives the page null here, not the opened window as in a browser.
                return null;
            }));
            Scriptable location = new LocationObject();
            location.setParentScope(s);
            s.put("location", s, location);
            Scriptable doc = new DocumentObject();
            doc.setParentScope(s);
            doc.put("location", doc, location);
            s.put("document", s, doc);
            scope = s;
        }
        return scope;
    }

    private String resolve(String target) {
        try {
            return url.startsWith("about:") ? target : new java.net.URI(url).resolve(target).toString();
        } catch (Exception e) {
            return target;
        }
    }

    interface Body {
        Object call(Object[] args);
    }

    static BaseFunction function(Body body) {
        return new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                return body.call(args);
            }
        };
    }

    /** document: its title and location. */
    private final class DocumentObject extends ScriptableObject {
        @Override
        public String getClassName() {
            return "Document";
        }

        @Override
        public Object get(String name, Scriptable start) {
            if ("title".equals(name)) {
                return browser.title();
            }
            if ("URL".equals(name)) {
                return url;
            }
            return super.get(name, start);
        }

        @Override
        public void put(String name, Scriptable start, Object value) {
            if ("title".equals(name)) {
                browser.setTitle(Context.toString(value));
                return;
            }
            super.put(name, start, value);
        }
    }

    /** location: href (setting it navigates), reload(). */
    private final class LocationObject extends ScriptableObject {
        LocationObject() {
            put("reload", this, function(args -> {
                browser.submit(() -> browser.navigationImpl().reload());
                return null;
            }));
            put("assign", this, function(args -> {
                go(args.length > 0 ? Context.toString(args[0]) : url);
                return null;
            }));
        }

        @Override
        public String getClassName() {
            return "Location";
        }

        @Override
        public Object get(String name, Scriptable start) {
            if ("href".equals(name)) {
                return url;
            }
            return super.get(name, start);
        }

        @Override
        public void put(String name, Scriptable start, Object value) {
            if ("href".equals(name)) {
                go(Context.toString(value));
                return;
            }
            super.put(name, start, value);
        }

        private void go(String target) {
            browser.submit(() -> browser.navigationImpl().navigate(target, "GET", null, null, true));
        }
    }

    // ---- Frame ----------------------------------------------------------------------------------

    @Override
    public Browser browser() {
        return browser;
    }

    @Override
    public boolean isMain() {
        return true;
    }

    @Override
    public String name() {
        return "";
    }

    @Override
    public Optional<Frame> parent() {
        return Optional.empty();
    }

    @Override
    public void loadUrl(String target) {
        browser.navigationImpl().loadUrl(target);
    }

    @Override
    public void loadData(LoadDataParams params) {
        browser.navigationImpl().loadData(params.data(), params.mimeType().value(), params.baseUrl());
    }

    @Override
    public void loadHtml(String content) {
        browser.navigationImpl().loadData(content, "text/html", "about:blank");
    }

    /** The document's URL. */
    public String url() {
        return url;
    }

    @Override
    public String html() {
        return html;
    }

    @Override
    public String text() {
        // Text is the HTML with script blocks and tags cut out by pattern, keeping entities and
        // style content, while the library gives the text of the rendered page.
        return html.replaceAll("(?s)<script.*?</script>", "").replaceAll("<[^>]*>", "").trim();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T executeJavaScript(String javaScript) {
        synchronized (scriptLock) {
            Context cx = Context.enter();
            try {
                cx.setOptimizationLevel(-1);
                cx.setLanguageVersion(Context.VERSION_ES6);
                Object r = cx.evaluateString(scope(cx), javaScript, url, 1, null);
                return (T) toJava(r);
            } catch (RhinoException e) {
                LOG.log(Level.INFO, "Script error: " + e.details());
                console("error", e.details());
                return null;
            } finally {
                Context.exit();
            }
        }
    }

    @Override
    public <T> void executeJavaScript(String javaScript, Consumer<T> callback) {
        browser.submit(() -> {
            T value = executeJavaScript(javaScript);
            if (callback != null) {
                callback.accept(value);
            }
        });
    }

    /** A JavaScript value as Java: null, String, Double, Boolean, a Java object or a JsObject. */
    Object toJava(Object v) {
        if (v == null || v instanceof Undefined || v == Scriptable.NOT_FOUND) {
            return null;
        }
        if (v instanceof CharSequence) {
            return v.toString();
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Boolean) {
            return v;
        }
        if (v instanceof NativeJavaObject) {
            return ((NativeJavaObject) v).unwrap();
        }
        if (v instanceof Scriptable) {
            return new JsObjectImpl(this, (Scriptable) v);
        }
        return v;
    }

    /** A Java value as JavaScript (JsObjects give their objects back). */
    Object toJs(Object v, Scriptable where) {
        if (v instanceof JsObjectImpl) {
            return ((JsObjectImpl) v).scriptable();
        }
        if (v instanceof com.teamdev.jxbrowser.js.JsFunctionCallback) {
            com.teamdev.jxbrowser.js.JsFunctionCallback cb = (com.teamdev.jxbrowser.js.JsFunctionCallback) v;
            return function(args -> {
                Object[] java = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    java[i] = toJava(args[i]);
                }
                return toJs(cb.invoke(java), where);
            });
        }
        return Context.javaToJS(v, ScriptableObject.getTopLevelScope(where));
    }

    /** Runs a body inside the script lock with a context. */
    <T> T withContext(java.util.function.Function<Context, T> body) {
        synchronized (scriptLock) {
            Context cx = Context.enter();
            try {
                cx.setOptimizationLevel(-1);
                scope(cx);
                return body.apply(cx);
            } finally {
                Context.exit();
            }
        }
    }
}
