/*
 * Client-side ULC proxy for a browser component. It creates a BasicBrowser, or a MoviePane around
 * it when an aba movie is playing or recording and the server did not ask for movie support. It
 * registers the browser with Registry, forwards load, navigation and JavaScript calls to the basic
 * object, and reports browser events and JavaScript results back to the server. String results
 * over 32768 UTF bytes take a second round trip: the server supplies a ticket URL and the string
 * is uploaded there by POST. Several IBasicBrowser queries such as canGoBack throw here; back and
 * forward state reaches the server through a dirty-data owner.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;

import com.teamdev.jxbrowser.js.JsObject;
import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Reviewed("CR-ATK-183")
public final class UIABrowser extends UIComponent //
        implements IUIStandardEvents, IBasicBrowser {

    /**
     * Registered with the session by addDirtyCanGoStates; when run, it reads both navigation flags
     * from the basic object and sends them as state updates.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final IDirtyDataOwner m_UpdateCanGoStates = () -> {
        updateStateULC("canGoBack", getBasicBrowser().canGoBack());
        updateStateULC("canGoForward", getBasicBrowser().canGoForward());
    };

    /**
     * Maps listener id to a large string result waiting for its ticket URL; null whenever nothing
     * is pending, created on first use and reset to null when it empties.
     */
    private Map<Integer, String> pendingResultExecuteJavaScriptAndReturnValueString;
    /**
     * The real BasicBrowser even when the basic object is a MoviePane; it is set by
     * createBasicObject and cleared by dispose.
     */
    private BasicBrowser basicBrowser;

    @Nonnull
    private IBasicBrowser getBasicBrowser() {
        // The cast covers both kinds of basic object, the BasicBrowser and the MoviePane, as long
        // as the object implements IBasicBrowser.
        return (IBasicBrowser) getBasicObject();
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        // The arguments are positional as sent by the server; unboxing the two flags fails if
        // either is null.
        UIABrowserEngine context = (UIABrowserEngine) arguments[0]; //first argument
        Integer id = (Integer) arguments[1]; //second argument
        String addToDictionaryText = (String) arguments[2]; //third argument
        boolean abaMovieSupport = (Boolean) arguments[3]; //forth argument
        boolean showProcessingUntilPageIsLoaded = (Boolean) arguments[4]; //fifth argument

        // Falls beim Abspielen oder Aufnehmen abaMovieSupport fehlt, dann den MoviePane anstelle des Browsers anzeigen
        boolean disableBrowser = UISessionWithBaggage.isAbaMoviePlayingOrRecording() && !abaMovieSupport;

        if (basicBrowser != null) {
            throw new IllegalStateException("Basic browser already set");
        }

        basicBrowser = new BasicBrowser(this, context, addToDictionaryText, disableBrowser, id,
                showProcessingUntilPageIsLoaded);
        // The BasicBrowser is registered even when a MoviePane is shown, so its engine counts as
        // used.
        Registry.register(basicBrowser);

        if (disableBrowser) {
        	// MoviePane anstelle des eigentlichen Browser instanzieren
            return new MoviePane(basicBrowser);
        } else {
        	// Normale Instanz des Browsers verwenden
            return basicBrowser;
        }
    }

    @Override
    public void dispose() {
        if (basicBrowser != null) {
            // If disposeInstance throws, unregister is skipped, but the finally block still clears
            // the field, so a second dispose does nothing.
            try {
                getBasicBrowser().disposeInstance();
                Registry.unregister(basicBrowser);
            } finally {
                basicBrowser = null;
            }
        }
    }

    // ============================================================================
    // EVENTS
    // ============================================================================

    void fireOnLoadStarted() {
        // The optional "browserLoad" event gates all four load notifications; they are sent only
        // when the server has enabled it.
        if (isOptionalEventEnabled("browserLoad")) {
            //load event fired when load(...) method is invoked
            fireMandatoryEventULC("browserLoadStart", "onStartLoadingFrame", ArrayUtil.EMPTY_OBJECT_ARRAY);
        }
    }

    void fireOnNavigationStarted(String url) {
        if (isOptionalEventEnabled("browserLoad")) {
            //load event fired when a frame's load is initiated
            fireMandatoryEventULC("browserLoadProvisional", "onProvisionalLoadingFrame", new Object[]{url});
        }
    }

    void fireOnFinishLoadingFrame(boolean mainFrame, String url) {
        if (isOptionalEventEnabled("browserLoad")) {
            //load event fired when the last frame load in a load action of main frame is finished
            fireMandatoryEventULC("browserLoadFinish", "onFinishLoadingFrame",
                    new Object[]{mainFrame, url});
        }
    }

    void fireOnFailLoadingFrame(String errorDescription) {
        if (isOptionalEventEnabled("browserLoad")) {
            //load event fired when an action in the Browser fails to complete normally
            fireMandatoryEventULC("browserLoadFail", "onFailLoadingFrame", new Object[]{errorDescription});
        }
    }

    void fireInsertBrowser(int id, Rectangle initialBounds, String targetName, String url) {
        // Passes the new browser's id, initial bounds, target name and url so the server can set
        // up a popup browser.
        fireEventULC("browserPopupHandler",
                "insertBrowser",
                new Object[]{id, initialBounds, targetName, url});
    }

    void fireOnLoad(String url) {
        fireEventULC("browserLoadHandler",
                "onLoad",
                new Object[]{url});
    }

    void fireOnTitleChange(@Nonnull String title) {
        fireEventULC(
                "browserTitle",
                "onTitleChange",
                new Object[]{title});
    }

    void fireOnNavigationRedirected(@Nonnull String destinationUrl) {
        if (isOptionalEventEnabled("browserNavigationRedirected")) {
            //load event fired when a frame's load is redirected
            fireMandatoryEventULC("browserNavigationRedirected",
                    "onNavigationRedirected",
                    new Object[]{destinationUrl});
        }
    }

    /**
     * Each result goes to a separate method chosen by the value's type and carries listenerId so
     * the server can match it to its request. A JsObject is parked in JSObjectProxy and only its
     * pending id is sent. Any other type throws.
     */
    void resultExecuteJavaScriptAndReturnValue(@Nullable Object value, int listenerId) {
        if (value == null) {
            invokeULC("resultExecuteJavaScriptAndReturnValue_Null", new Object[]{listenerId});
        } else if (value instanceof Boolean) {
            invokeULC("resultExecuteJavaScriptAndReturnValue_Boolean", new Object[]{listenerId, value});
        } else if (value instanceof Number) {
            invokeULC("resultExecuteJavaScriptAndReturnValue_Number", new Object[]{listenerId, value});
        } else if (value instanceof String) {
            String stringValue = (String) value;
            // For example, 40000 ASCII characters measure 40000 UTF bytes, which is over the
            // limit. The string is parked and the server is asked for a ticket URL, which comes
            // back through setTicketUrlForResultExecuteJavaScriptAndReturnValue_String.
            if (StringUtil.getUTFLength(stringValue) > 32768) {
                //strings longer than 32768 byte are transferred via a ticket URL
                if (pendingResultExecuteJavaScriptAndReturnValueString == null) {
                    pendingResultExecuteJavaScriptAndReturnValueString = New.hashMap();
                }
                pendingResultExecuteJavaScriptAndReturnValueString.put(listenerId, stringValue);
                invokeULC("acquireTicketUrlForResultExecuteJavaScriptAndReturnValue_String", new Object[]{listenerId});
            } else {
                invokeULC("resultExecuteJavaScriptAndReturnValue_String", new Object[]{listenerId, stringValue});
            }
        } else if (value instanceof JsObject) {
            JsObject jsObject = (JsObject) value;
            int pendingId = JSObjectProxy.pending(jsObject);
            invokeULC("resultExecuteJavaScriptAndReturnValue_Object", new Object[]{listenerId, pendingId});
        } else {
            throw new IllegalArgumentException("Unknown value: " + value.getClass());
        }
    }

    @Nonnull
    private byte[] getPendingResultExecuteJavaScriptAndReturnValueString(int listenerId) {
        // Must only be called for a listener id that resultExecuteJavaScriptAndReturnValue parked;
        // the map is dropped once it is empty.
        String ret = pendingResultExecuteJavaScriptAndReturnValueString.remove(listenerId);

        if (pendingResultExecuteJavaScriptAndReturnValueString.isEmpty()) {
            pendingResultExecuteJavaScriptAndReturnValueString = null;
        }

        return StringUtil.toUTF8(ret);
    }

    @UsedBy("UABrowser")
    @SuppressWarnings("WeakerAccess")
    public void setTicketUrlForResultExecuteJavaScriptAndReturnValue_String(int listenerId, @Nonnull String ticketUrl, @Nonnull String ticketFile) {
        try {
            byte[] data = getPendingResultExecuteJavaScriptAndReturnValueString(listenerId);

            URL url = new URL(ticketUrl);
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("content-type", "application/octet-stream");

            UIAClientConnectionProperties.INSTANCE.authorize(connection);

            connection.setDoOutput(true);
            connection.setUseCaches(false);

            if (connection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                httpURLConnection.setRequestMethod("POST");
                // Fixed-length mode sends the exact byte count as the content length, so the body
                // is streamed without being buffered again.
                httpURLConnection.setFixedLengthStreamingMode(data.length);
            }

            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                StreamUtil.close(out);
            }
            invokeULC("getResultExecuteJavaScriptAndReturnValue_StringFromFile", new Object[]{listenerId, ticketFile});

            if (connection instanceof HttpURLConnection) {
                HttpURLConnection httpURLConnection = (HttpURLConnection) connection;

                int code = httpURLConnection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IllegalStateException("HTTP " + code);
                }

                httpURLConnection.disconnect();
            }
        } catch (Exception e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    // ============================================================================
    // NOT EVENTS
    // ============================================================================

    void addDirtyCanGoStates() {
        // Adds the navigation-state owner to the session's dirty data, so the canGoBack and
        // canGoForward values are sent through the session.
        getSession().addDirtyDataOwner(m_UpdateCanGoStates);
    }

    /**
     * @return {@code true} if at least one UIABrowser is used in an active way, in at least one UISession. {@code false} otherwise.
     */
    @SuppressWarnings("JavadocBlankLines")
    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
    public static boolean areAnyActive() {
        // Blocks until the scan has run on the event dispatch thread; invokeAndWait throws if
        // called from that thread itself. The break ends only the scan of one session, and the
        // remaining sessions are still visited.
        AtomicBoolean ret = new AtomicBoolean();

        try {
            EventQueue.invokeAndWait(() -> {
                for (UISession session : UISession.getActiveSessions()) {

                    ICallable[] browsers = session.getRegistry().findAssignables(UIABrowser.class);
                    for (ICallable browser : browsers) {
                        UIABrowser ulcBrowser = (UIABrowser) browser;

                        if (ulcBrowser.getBasicBrowser().isActive()) {
                            ret.set(true);
                            break;
                        }
                    }
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            throw ExceptionUtil.toUnchecked(e);
        }

        return ret.get();
    }

    @Override
    public UISession getUISession() {
        return super.getSession();
    }

    @Override
    public boolean isVisible() {
        return getBasicBrowser().isBrowserVisible();
    }

    @Override
    public boolean isFocusable() {
        return getBasicBrowser().isBrowserFocusable();
    }

    @Override
    public boolean isInValidationContext() {
        // The browser always counts as being in a validation context.
        return true;
    }

    // ============================================================================
    // LOAD
    // ============================================================================

    @Override
    public void loadURL(@Nonnull String url) {
        getBasicBrowser().loadURL(url);
    }

    @Override
    public void loadData(int frameId, @Nonnull String data, String mimeType, String textEncoding, @Nonnull String baseUrl) {
        getBasicBrowser().loadData(frameId, data, mimeType, textEncoding, baseUrl);
    }

    @Override
    public void loadDataFromURL(int frameId, @Nonnull String ticketUrl, String mimeType, String textEncoding, @Nonnull String baseUrl) {
        getBasicBrowser().loadDataFromURL(frameId, ticketUrl, mimeType, textEncoding, baseUrl);
    }

    @Override
    public void stop() {
        getBasicBrowser().stop();
    }

    @Override
    public void disposeInstance() {
        // The proxy rejects this call; dispose calls disposeInstance on the basic object instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isActive() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void executeJavaScriptAndReturnValue(@Nonnull String javaScript, int listenerId) {
        getBasicBrowser().executeJavaScriptAndReturnValue(javaScript, listenerId);
    }

    @Override
    public void executeJavaScriptAndReturnValueFromURL(@Nonnull String ticketUrl, int listenerId) {
        getBasicBrowser().executeJavaScriptAndReturnValueFromURL(ticketUrl, listenerId);
    }

    @Override
    public void executeJavaScript(@Nonnull String javaScript) {
        getBasicBrowser().executeJavaScript(javaScript);
    }

    @Override
    public void executeJavaScriptFromURL(@Nonnull String ticketUrl) {
        getBasicBrowser().executeJavaScriptFromURL(ticketUrl);
    }

    @Override
    public boolean canGoBack() {
        // Navigation state is read from the basic object by m_UpdateCanGoStates and pushed to the
        // server, so these queries are not answered by the proxy.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canGoForward() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void goBack() {
        getBasicBrowser().goBack();
    }

    @Override
    public void goForward() {
        getBasicBrowser().goForward();
    }

    @Override
    public void setCancelLoadHandlerRegex(@Nonnull String regex) {
        getBasicBrowser().setCancelLoadHandlerRegex(regex);
    }

    @Override
    public boolean isBrowserVisible() {
        // isVisible and isFocusable ask the basic object for these values, so the proxy rejects
        // direct calls.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isBrowserFocusable() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void deleteAllCookies() {
        getBasicBrowser().deleteAllCookies();
    }

    @Override
    public void reload() {
        getBasicBrowser().reload();
    }
}
