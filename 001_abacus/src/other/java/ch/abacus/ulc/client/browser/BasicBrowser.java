/*
 * Embeds a Chromium Browser in a Swing panel, passes the owning UIABrowser's commands to it and
 * passes its events back. Until the native libraries report ready, each public command is queued
 * as a PendingInvoke and replayed in call order once the Browser and its view exist. An instance
 * built with a popup id instead takes a Browser/view pair that PopupContainerImpl left in a static
 * map, and is ready at once. JavaScript runs on a lazily created single-thread executor, one
 * script at a time, and results and browser events are moved to the EDT through awt. isActive
 * combines readiness, main-frame loading, the current script and open abaMovie ids, so callers can
 * tell when the page has nothing left to do.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.Checks;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.Handler;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.Pair;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.java.concurrent.DefaultThreadFactory;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.client.PseudoProgressPane;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.util.KeyboardUtil;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.BrowserType;
import com.teamdev.jxbrowser.chromium.CookieStorage;
import com.teamdev.jxbrowser.chromium.DefaultLoadHandler;
import com.teamdev.jxbrowser.chromium.InputEventsHandler;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;
import com.teamdev.jxbrowser.chromium.JSValue;
import com.teamdev.jxbrowser.chromium.LoadDataParams;
import com.teamdev.jxbrowser.chromium.LoadParams;
import com.teamdev.jxbrowser.chromium.PopupContainer;
import com.teamdev.jxbrowser.chromium.PopupHandler;
import com.teamdev.jxbrowser.chromium.PopupParams;
import com.teamdev.jxbrowser.chromium.SpellCheckerService;
import com.teamdev.jxbrowser.chromium.events.Callback;
import com.teamdev.jxbrowser.chromium.events.ConsoleEvent;
import com.teamdev.jxbrowser.chromium.events.ConsoleListener;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.GestureEvent;
import com.teamdev.jxbrowser.chromium.events.LoadAdapter;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.TitleEvent;
import com.teamdev.jxbrowser.chromium.events.TitleListener;
import com.teamdev.jxbrowser.chromium.swing.DefaultDialogHandler;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.InflaterOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The plain fields ready, loading, view and pendingInvokes have no synchronization. Library
 * callbacks that touch them, such as the finish-loading listener, first move to the EDT through
 * awt.
 */
@Reviewed("CR-ATK-183")
public final class BasicBrowser extends JPanel implements IBasicBrowser {
    private static final Logger LOG = Logger.getLogger(BasicBrowser.class.getName());
    /**
     * Popup Browser/view pairs keyed by the identity hash of the popup Browser. The key is handed
     * to the owner through fireInsertBrowser, and the constructor called with that id removes the
     * entry. The map is static, so it is shared by every instance.
     */
    private static final Map<Integer, Pair<Browser, BrowserViewImpl>> pendingPopups = New.hashMap();
    /**
     * Switches logVerbose output on or off; it is package-visible so other classes in this package
     * can read it.
     */
    static final boolean VERBOSE;
    private static final boolean LOG_CONSOLE;

    static {
        // Set in the static initializer, so the property is in place before any instance of this
        // class creates a Browser.
        System.setProperty("jxbrowser.jni.singleton.fix", "false");
        // Defaults to true on Linux and false elsewhere unless the system property is set; any
        // value other than "true", ignoring case, turns it off.
        VERBOSE = "true".equalsIgnoreCase(System.getProperty("abacus.BasicBrowser.debug", String.valueOf(OSUtil.isLinux())));
        // On by default; the console listener in readyImpl logs page console messages only while
        // this is true.
        LOG_CONSOLE = "true".equalsIgnoreCase(System.getProperty("abacus.BasicBrowser.logConsole", "true"));
    }

    /**
     * Shared by all instances, so each instance gets a distinct increasing logId (1 for the first,
     * 2 for the next); it only tells instances apart in log lines.
     */
    private static final AtomicLong LOG_ID_COUNTER = new AtomicLong();
    private final long logId = LOG_ID_COUNTER.incrementAndGet();
    @Nonnull
    private final UIABrowser owner;
    @Nonnull
    private final UIABrowserContext context;
    @Nonnull
    private final String userLanguage;
    @Nonnull
    private final String addToDictionaryText;
    /**
     * When true, createView installs mouse, gesture and key handlers that consume every event, so
     * the page cannot be operated.
     */
    private final boolean disableInput;
    /**
     * Chooses HEAVYWEIGHT or LIGHTWEIGHT in getBrowserType when the main Browser is created.
     */
    private final boolean heavyWeightMode;
    /**
     * Null until readyImpl creates it, or set at once for a popup, and null again after
     * disposeBrowser.
     */
    private Browser browser;
    /**
     * False until afterReady has replayed the queue; while false, every public command that checks
     * it is queued instead of run.
     */
    private boolean ready;
    private BrowserViewImpl view;
    /**
     * Set when a URL or data load starts. Cleared by stop, by an exception from loadURL, or when
     * the main frame finishes loading; isActive reads it.
     */
    private boolean loading;
    /**
     * Created on the first queued call and set back to null after replay, so an instance that
     * never queues anything allocates no list.
     */
    private List<PendingInvoke> pendingInvokes;
    /**
     * Exists only for non-popup instances, from construction until the natives loader reports
     * ready or failure.
     */
    private PseudoProgressPane pseudoProgressPane;
    private ExecutorService javaScriptExecutor;
    /**
     * Future of the latest submitted script. It is volatile because the executor thread clears it
     * while the EDT reads it in isActive and in the next submit.
     */
    private volatile Future currentJavaScript;
    /**
     * Ids handed out by window.abaMovieEnter and removed by window.abaMovieExit. The set is
     * concurrent because those callbacks come from the browser while isActive reads it.
     */
    private final Set<String> runningJavaScriptIdsForAbaMovie;
    /**
     * Read by LoadHandlerImpl.onLoad on the browser's thread, hence volatile; null means the regex
     * cancels no URL.
     */
    private volatile Pattern cancelLoadHandlerRegex;
    /**
     * Once set by disposeInstance, late callbacks from the natives loader are ignored, so a
     * disposed panel is not filled with a browser or an error text.
     */
    private boolean disposing;

    /**
     * A null id builds a fresh instance that shows a progress pane and waits for the native
     * libraries. A non-null id takes over a popup pair stored in pendingPopups under that id; it
     * is ready at once, so nothing is queued.
     */
    BasicBrowser(@Nonnull UIABrowser owner,
                 @Nonnull UIABrowserContext context,
                 @Nonnull String userLanguage,
                 @Nonnull String addToDictionaryText,
                 boolean disableInput,
                 boolean heavyWeightMode,
                 @Nullable Integer id) {
        super(new BorderLayout());

        this.owner = owner;
        this.context = context;
        this.userLanguage = userLanguage;
        this.addToDictionaryText = addToDictionaryText;
        this.disableInput = disableInput;
        this.heavyWeightMode = heavyWeightMode;

        if (id == null) {
            this.runningJavaScriptIdsForAbaMovie = New.concurrentHashSet();
            this.pseudoProgressPane = new PseudoProgressPane(true, null);
            this.pseudoProgressPane.startProgressTimer(true);
            this.add(pseudoProgressPane);

            // The outcome arrives at NativesLoaderListenerImpl, whose ready or failed callback
            // replaces the progress pane.
            NativesLoader.load(new NativesLoaderListenerImpl());
        } else {
            this.runningJavaScriptIdsForAbaMovie = New.concurrentHashSet();
            // remove rather than get, so one instance takes each popup pair; a second constructor
            // call with the same id finds null and fails the check below.
            Pair<Browser, BrowserViewImpl> instances = pendingPopups.remove(id);
            Checks.checkNotNull(instances, "No popup browser/view instances with id " + id);

            this.browser = instances.getA();
            this.view = instances.getB();
            this.add(view);
            this.ready = true;
        }
    }

    @Nonnull
    private BrowserType getBrowserType() {
        if (heavyWeightMode) {
            return BrowserType.HEAVYWEIGHT;
        } else {
            return BrowserType.LIGHTWEIGHT;
        }
    }

    /**
     * The list keeps call order, so replay matches the order the owner issued commands. For
     * example, loadURL then executeJavaScript while the natives are loading replays as loadURLImpl
     * then executeJavaScriptImpl.
     */
    private void addPendingInvoke(@Nonnull PendingInvoke pendingInvoke) {
        if (pendingInvokes == null) {
            pendingInvokes = New.arrayList();
        }
        pendingInvokes.add(pendingInvoke);
    }

    /**
     * Runs each queued call once through the Impl methods, so none is queued again, then drops the
     * list. afterReady calls this after the view is added and before ready becomes true.
     */
    private void performPending() {
        if (pendingInvokes != null) {
            for (PendingInvoke pendingInvoke : pendingInvokes) {
                pendingInvoke.pendingInvoke(this);
            }
            pendingInvokes = null;
        }
    }

    @Override
    public void loadURL(@Nonnull String url) {
        // Same queue-or-run choice as the other public commands: queue while not ready, otherwise
        // call the Impl method.
        if (!ready) {
            logVerbose("register loadURL: " + url);
            addPendingInvoke(new PendingLoadURL(url));
        } else {
            loadURLImpl(url);
        }
    }

    private void loadURLImpl(@Nonnull String url) {
        logVerbose("loadURLImpl: " + url);

        // Set before the call so isActive reports busy at once; LoadListenerImpl clears it when
        // the main frame finishes.
        loading = true;
        try {
            browser.loadURL(url);
        } catch (Exception e) {
            loading = false;
            LOG.log(Level.SEVERE, "Error while load " + url, e);
        } catch (Throwable e) {
            loading = false;
            //noinspection ProhibitedExceptionThrown
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    @Override
    public void loadData(int frameId, @Nonnull String data, String mimeType, String textEncoding, @Nullable String baseUrl) {
        // The params are built once, so the queued path and the direct path load the same object.
        LoadDataParams params = new LoadDataParams(data, mimeType, textEncoding, baseUrl);
        if (!ready) {
            logVerbose("register loadData: " + params);
            addPendingInvoke(new PendingLoadData(frameId, params));
        } else {
            loadDataImpl(frameId, params);
        }
    }

    @UsedBy("UABrowser")
    @Override
    public void loadDataFromURL(int frameId, @Nonnull String ticketUrl, String mimeType, String textEncoding, @Nullable String baseUrl) {
        if (!ready) {
            // Until replay, the ticket URL rides in the data slot of LoadDataParams;
            // PendingLoadDataFromURL hands it back as the URL.
            PendingLoadDataFromURL params = new PendingLoadDataFromURL(frameId, new LoadDataParams(ticketUrl, mimeType, textEncoding, baseUrl));
            logVerbose("register loadDataFromURL: " + params);
            addPendingInvoke(params);
        } else {
            loadDataFromURLImpl(frameId, ticketUrl, mimeType, textEncoding, baseUrl);
        }
    }

    private void loadDataFromURLImpl(int frameId, @Nonnull String ticketURLString, String mimeType, String textEncoding, @Nullable String baseUrl) {
        // The download and inflation run synchronously on the calling thread before the Browser
        // sees anything.
        String data = downloadDataFromTicketURL(ticketURLString);

        loadDataImpl(frameId, new LoadDataParams(data, mimeType, textEncoding, baseUrl));
    }

    private void loadDataImpl(int frameId, LoadDataParams params) {
        logVerbose("loadDataImpl: " + params);

        loading = true;
        browser.loadData(frameId, params);
    }

    @Override
    public void stop() {
        if (!ready) {
            logVerbose("register stop");
            addPendingInvoke(new PendingStop());
        } else {
            stopImpl();
        }
    }

    private void stopImpl() {
        logVerbose("stopImpl");
        loading = false;
        browser.stop();
    }

    /**
     * disposing is set first so natives-loader callbacks that arrive later do nothing. The finally
     * disposes the Browser even when stopping the executor throws, for example when the thread is
     * interrupted.
     */
    @Override
    public void disposeInstance() {
        LOG.info("Dispose browser #" + logId + " with context #" + context.getLogId());
        disposing = true;
        try {
            disposeJavaScriptExecutor();
        } finally {
            disposeBrowser();
        }
    }

    private void disposeBrowser() {
        // browser is nulled in the finally, so a failing dispose is not repeated and canGoBack and
        // canGoForward return false afterwards.
        if (browser != null) {
            try {
                logVerbose("About to dispose browser..");
                browser.dispose();
                logVerbose("Browser disposed");
            } finally {
                browser = null;
            }
        }
    }

    /**
     * @return true if there is still something to be done
     */
    @Override
    public boolean isActive() {
        // Checks run from cheapest to most specific. Not ready counts as busy because queued calls
        // have not run yet.
        if (!ready) {
            return true;
        }
        if (loading) {
            return true;
        }
        // Copied to a local because the executor thread may null the field between the null check
        // and isDone.
        final Future currentJavaScript = this.currentJavaScript;
        if (currentJavaScript != null && !currentJavaScript.isDone()) {
            return true;
        }
        if (!runningJavaScriptIdsForAbaMovie.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Runs scripts one after another. The caller blocks until the previous script has finished, up
     * to 90 seconds under AbaTesting and 30 otherwise, and only then submits the new script.
     */
    private void invokeExecuteJavaScriptAndReturnValue(@Nonnull final String javaScript, @Nullable final Handler<JSValue> handle) {
        Future currentJavaScript = this.currentJavaScript;
        if (currentJavaScript != null) {
            try {
                //noinspection MagicNumber
                currentJavaScript.get(IDEUtil.isInAbaTesting() ? 90 : 30, TimeUnit.SECONDS);
            } catch (ExecutionException e) {
                // A failed previous script is only logged. A timeout or interruption aborts this
                // call with IllegalStateException, and the new script is not submitted.
                LOG.log(Level.WARNING, "Previous java script failed", e);
            } catch (InterruptedException | TimeoutException e) {
                throw new IllegalStateException("Very long running java script");
            }
        }
        this.currentJavaScript = getJavaScriptExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, never on the EDT.
                final JSValue value = browser.executeJavaScriptAndReturnValue(javaScript);
                if (handle != null) {
                    // The field is cleared only on this path, before the handler is scheduled. For
                    // a script without a handler the finished Future stays, and isActive treats it
                    // as idle because isDone is true.
                    BasicBrowser.this.currentJavaScript = null;
                    awt(new Runnable() {
                        @Override
                        public void run() {
                            handle.handle(value);
                        }
                    });
                }
            }
        });
    }

    @UsedBy("UABrowser")
    @Override
    public void executeJavaScriptAndReturnValue(@Nonnull String javaScript, final int listenerId) {
        if (!ready) {
            logVerbose("register executeJavaScriptAndReturnValue");
            addPendingInvoke(new PendingExecuteJavaScriptAndReturnValue(javaScript, listenerId));
        } else {
            executeJavaScriptAndReturnValueImpl(javaScript, listenerId);
        }
    }

    private void executeJavaScriptAndReturnValueImpl(@Nonnull String javaScript, final int listenerId) {
        logVerbose("executeJavaScriptAndReturnValueImpl");
        // The result goes back to the owner on the EDT, tagged with listenerId so the owner can
        // match it to its request.
        invokeExecuteJavaScriptAndReturnValue(javaScript, new Handler<JSValue>() {
            @Override
            public void handle(JSValue value) {
                owner.resultExecuteJavaScriptAndReturnValue(value, listenerId);
            }
        });
    }

    @UsedBy("UABrowser")
    @Override
    public void executeJavaScriptAndReturnValueFromURL(@Nonnull String ticketUrl, int listenerId) {
        if (!ready) {
            logVerbose("register executeJavaScriptAndReturnValueFromURL");
            addPendingInvoke(new PendingExecuteJavaScriptAndReturnValueFromURL(ticketUrl, listenerId));
        } else {
            executeJavaScriptAndReturnValueFromURLImpl(ticketUrl, listenerId);
        }
    }

    private void executeJavaScriptAndReturnValueFromURLImpl(@Nonnull String ticketURLString, int listenerId) {
        logVerbose("executeJavaScriptAndReturnValueFromURLImpl");
        // Download and inflation finish on the calling thread before the script is submitted.
        final String data = downloadDataFromTicketURL(ticketURLString);
        executeJavaScriptAndReturnValueImpl(data, listenerId);
    }

    @Override
    public void executeJavaScript(@Nonnull String javaScript) {
        if (!ready) {
            logVerbose("register executeJavaScript");
            addPendingInvoke(new PendingExecuteJavaScrip(javaScript));
        } else {
            executeJavaScriptImpl(javaScript);
        }
    }

    private void executeJavaScriptImpl(@Nonnull String javaScript) {
        logVerbose("executeJavaScriptImpl");
        // Same path as the value-returning variant but with no handler, so the script's return
        // value is dropped.
        invokeExecuteJavaScriptAndReturnValue(javaScript, null);
    }

    @UsedBy("UABrowser")
    @Override
    public void executeJavaScriptFromURL(@Nonnull String ticketUrl) {
        if (!ready) {
            final PendingExecuteJavaScripFromURL params = new PendingExecuteJavaScripFromURL(ticketUrl);
            logVerbose("register executeJavaScriptFromURL: " + params);
            addPendingInvoke(params);
        } else {
            executeJavaScriptFromURLImpl(ticketUrl);
        }
    }

    private void executeJavaScriptFromURLImpl(@Nonnull String ticketURLString) {
        logVerbose("executeJavaScriptFromURLImpl");
        String data = downloadDataFromTicketURL(ticketURLString);
        executeJavaScriptImpl(data);
    }

    @Override
    public boolean canGoBack() {
        // Returns false before the Browser exists or after disposal instead of failing.
        if (browser == null) {
            return false;
        } else {
            return browser.canGoBack();
        }
    }

    @Override
    public boolean canGoForward() {
        if (browser == null) {
            return false;
        } else {
            return browser.canGoForward();
        }
    }

    @Override
    public void goBack() {
        browser.goBack();
    }

    @UsedBy("UABrowser")
    @Override
    public void goForward() {
        browser.goForward();
    }

    /**
     * Builds the Swing view for a Browser and installs the dialog, download and context-menu
     * handlers and the spell checker. afterReady uses it for the main Browser and
     * PopupContainerImpl uses it for popups, in both cases on the EDT.
     */
    @Nonnull
    private BrowserViewImpl createView(@Nonnull final Browser browser) {
        final BrowserViewImpl view = new BrowserViewImpl(browser, owner);
        browser.setDialogHandler(new DefaultDialogHandler(view));
        browser.setDownloadHandler(new DownloadHandlerImpl(view));

        KeyboardUtil.removeEnterFocusKey(view);

        // Returning true from each handler marks the event as handled, so it does not reach the
        // page.
        if (disableInput) {
            view.setMouseEventsHandler(new InputEventsHandler<MouseEvent>() {
                @Override
                public boolean handle(MouseEvent event) {
                    return true;
                }
            });
            view.setGestureEventsHandler(new InputEventsHandler<GestureEvent>() {
                @Override
                public boolean handle(GestureEvent gestureEvent) {
                    return true;
                }
            });
            view.setKeyEventsHandler(new InputEventsHandler<KeyEvent>() {
                @Override
                public boolean handle(KeyEvent e) {
                    // disable all input keys
                    return true;
                }
            });
        }

        // The spell checker belongs to the Browser's context, not to this view; it is enabled and
        // set to userLanguage each time a view is created.
        SpellCheckerService spellChecker = browser.getContext().getSpellCheckerService();
        spellChecker.setEnabled(true);
        spellChecker.setLanguage(userLanguage);

        browser.setContextMenuHandler(new ContextMenuHandlerImpl(view, browser, addToDictionaryText));
        return view;
    }

    /**
     * Fetches the URL, inflates the body with InflaterOutputStream (zlib deflate data) and decodes
     * the result as UTF-8. An IOException is rethrown unchecked, so a failed download aborts the
     * command that needed it.
     */
    @Nonnull
    private static String downloadDataFromTicketURL(@Nonnull String ticketURLString) {
        try {
            URL url = new URL(ticketURLString);
            return ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<String>() {
                @Override
                public String process(InputStream is) throws IOException {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InflaterOutputStream iout = new InflaterOutputStream(out);
                    try {
                        StreamUtil.copyStream(is, iout);
                    } finally {
                        // Closing the inflater finishes inflation and writes the remaining bytes
                        // into out, which is why it is closed before out is read.
                        StreamUtil.close(iout);
                    }
                    return out.toString("UTF-8");
                }
            });
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }


    /**
     * Once the view exists, focus goes to it. Before that, the panel takes focus only if
     * Utilities.runValidation(owner) returns true; the three overloads below follow the same rule.
     */
    @Override
    public void requestFocus() {
        if (view != null) {
            view.requestFocus();
        } else {
            if (Utilities.runValidation(owner)) {
                super.requestFocus();
            }
        }
    }

    @Override
    public boolean requestFocus(boolean temporary) {
        if (view != null) {
            return view.requestFocus(temporary);
        }
        return Utilities.runValidation(owner) && super.requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow() {
        if (view != null) {
            return view.requestFocusInWindow();
        }
        return Utilities.runValidation(owner) && super.requestFocusInWindow();
    }

    @Override
    protected boolean requestFocusInWindow(boolean temporary) {
        if (view != null) {
            return view.requestFocusInWindow(temporary);
        }
        return Utilities.runValidation(owner) && super.requestFocusInWindow(temporary);
    }

    /**
     * Does nothing once the pane is gone, so both ready and failed can call it.
     */
    private void removePseudoProgressPane() {
        if (pseudoProgressPane != null) {
            pseudoProgressPane.stopProgressTimer();
            this.remove(pseudoProgressPane);
            this.pseudoProgressPane = null;
        }
    }

    /**
     * Java script runs on a single thread executor, not on the EDT.
     *
     * @return an ExecutionService
     */
    @Nonnull
    private ExecutorService getJavaScriptExecutor() {
        // Created on the first script. The thread name carries this panel's identity hash to tell
        // executor threads of different browsers apart.
        if (javaScriptExecutor == null) {
            javaScriptExecutor = Executors.newSingleThreadExecutor(new DefaultThreadFactory("Browser-javascript-" + System.identityHashCode(this), true));
        }
        return javaScriptExecutor;
    }

    /**
     * Waits at most 5 seconds for a running script. If the script does not finish in time, this
     * only logs and continues; the field is cleared either way, so a later script would create a
     * new executor.
     */
    private void disposeJavaScriptExecutor() {
        if (javaScriptExecutor != null) {
            try {
                javaScriptExecutor.shutdown();
                try {
                    if (javaScriptExecutor.awaitTermination(5, TimeUnit.SECONDS)) {
                        LOG.info("ExecutorService termination was graceful.");
                    } else {
                        LOG.warning("Could not terminate ExecutorService within 5 seconds.");
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag before rethrowing; disposeInstance still
                    // disposes the Browser in its finally.
                    Thread.currentThread().interrupt();
                    //noinspection ProhibitedExceptionThrown
                    throw ExceptionUtil.toUnchecked(e);
                }
            } finally {
                javaScriptExecutor = null;
            }
        }
    }

    /**
     * Installs two functions on the page's window object. abaMovieEnter returns a fresh random
     * UUID and records it; abaMovieExit takes that id as its first argument and removes it. While
     * any id is recorded, isActive reports busy. Needs browser to be set.
     */
    @UsedBy("UABrowser")
    public void registerAbaMovie() {
        browser.executeJavaScriptAndReturnValue("window").asObject().setProperty("abaMovieEnter", new JSFunctionCallback() {
            @Override
            public Object invoke(Object... objects) {
                String id = UUID.randomUUID().toString();
                logVerbose("abaMovieEnter: " + id);
                runningJavaScriptIdsForAbaMovie.add(id);
                return id;
            }
        });
        browser.executeJavaScriptAndReturnValue("window").asObject().setProperty("abaMovieExit", new JSFunctionCallback() {
            @Override
            public Object invoke(Object... objects) {
                String id = (String) objects[0];
                logVerbose("abaMovieExit: " + id);
                runningJavaScriptIdsForAbaMovie.remove(id);
                return null;
            }
        });
    }

    @UsedBy("UABrowser")
    @Override
    public void setCancelLoadHandlerRegex(@Nonnull String regex) {
        // Compiled at once, so an invalid pattern throws PatternSyntaxException here; a new call
        // replaces the previous pattern.
        cancelLoadHandlerRegex = Pattern.compile(regex);
    }

    @Override
    public boolean isBrowserVisible() {
        return isVisible();
    }

    @Override
    public boolean isBrowserFocusable() {
        return this.isFocusable();
    }

    @Override
    public void deleteAllCookies() {
        if (!ready) {
            logVerbose("register deleteAllCookies");
            addPendingInvoke(new PendingDeleteAllCookies());
        } else {
            deleteAllCookiesImpl();
        }
    }

    private void deleteAllCookiesImpl() {
        // Does nothing before the Browser exists, after disposal, or when the Browser has no
        // cookie storage.
        if (browser != null) {
            CookieStorage cookieStorage = browser.getCookieStorage();
            if (cookieStorage != null) {
                cookieStorage.deleteAll();
                LOG.info("All cookies deleted");
            }
        }
    }

    @Override
    public void reload() {
        if (!ready) {
            logVerbose("register reload");
            addPendingInvoke(new PendingReload());
        } else {
            reloadImpl();
        }
    }

    private void reloadImpl() {
        if (browser != null) {
            browser.reload();
        }
    }

    // --------------------------------------------------------------------------------------------------
    // Test only
    // --------------------------------------------------------------------------------------------------

    @Nonnull
    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.BasicBrowserOperator")
    public Browser getBrowser() {
        // Throws off the EDT, and throws before the Browser exists or after disposal.
        if (!EventQueue.isDispatchThread()) {
            throw new IllegalStateException("Access only allowed by EDT");
        }
        if (browser == null) {
            throw new IllegalStateException("Missing waitForAsync()");
        }
        return browser;
    }

    long getLogId() {
        return logId;
    }

    @Nonnull
    BasicBrowserContext getBasicContext() {
        return context.getBasicBrowserContext();
    }

    // --------------------------------------------------------------------------------------------------
    // Inner classes
    // --------------------------------------------------------------------------------------------------

    private interface PendingInvoke {
        /**
         * One deferred command, replayed against the instance by performPending.
         */
        void pendingInvoke(@Nonnull BasicBrowser basicBrowser);
    }

    /**
     * Receives the outcome of NativesLoader.load started in the constructor. Each callback first
     * checks disposing, so a panel disposed during loading stays empty.
     */
    private class NativesLoaderListenerImpl implements NativesLoader.IListener {
        @Override
        public void failed(@Nonnull Throwable error) {
            if (disposing) {
                logVerbose("Skip handle failed because instance is already in disposing state");
                return;
            }

            // Replaces the progress pane with a scrollable stack trace and also shows an error
            // dialog for the owner's session. ready stays false, so later commands keep being
            // queued.
            removePseudoProgressPane();
            add(new JScrollPane(new JTextArea(ExceptionUtil.fullStackTrace(error))));
            BasicBrowser.this.validate();
            // show dialog to user
            AbacusLauncher.showErrorDialog(owner.getSession(), error);
        }

        @Override
        public void ready(boolean clearCache) {
            if (disposing) {
                logVerbose("Skip handle ready because instance is already in disposing state");
                return;
            }

            try {
                // Any throwable while the Browser is being created is logged and then shown
                // through failed, the same way as a natives failure.
                readyImpl(clearCache);
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, "Error while create browser #" + logId, e);
                failed(e);
            }
        }

        /**
         * Creates the Browser and, when clearCache is set, clears its cache before continuing to
         * afterReady.
         */
        private void readyImpl(boolean clearCache) {
            final Browser _browser;
            removePseudoProgressPane();

            // The field is assigned at once, so disposeBrowser can dispose this Browser even if
            // later setup fails.
            _browser = new Browser(getBrowserType(), context.getImpl());
            browser = _browser;
            _browser.addConsoleListener(new ConsoleListener() {
                @Override
                public void onMessage(ConsoleEvent consoleEvent) {
                    if (LOG_CONSOLE) {
                        LOG.info(consoleEvent.toString());
                    }
                }
            });

            // With clearCache, setup continues only after the cache callback has run and moved to
            // the EDT. Until then ready stays false and commands keep being queued.
            if (clearCache) {
                logVerbose("About to clear cache");
                _browser.getCacheStorage().clearCache(new Callback() {
                    @Override
                    public void invoke() {
                        awt(new Runnable() {
                            @Override
                            public void run() {
                                logVerbose("Cache cleared");
                                afterReady();
                            }
                        });
                    }
                });
            } else {
                logVerbose("Skip clear cache");
                afterReady();
            }
        }

        /**
         * Listeners and handlers are attached before any queued load is replayed, so events from
         * replayed loads reach the owner.
         */
        private void afterReady() {
            browser.addLoadListener(new LoadListenerImpl());
            browser.addTitleListener(new TitleListenerImpl());
            browser.setPopupHandler(new PopupHandlerImpl());
            browser.setLoadHandler(new LoadHandlerImpl());

            view = createView(browser);
            // A second listener for main-frame start and provisional events only; it tells the
            // owner to re-query canGoBack and canGoForward.
            browser.addLoadListener(new LoadAdapter() {
                @Override
                public void onStartLoadingFrame(@Nonnull StartLoadingEvent startLoadingEvent) {
                    if (startLoadingEvent.isMainFrame()) {
                        addDirtyCanGoStates();
                    }
                }

                @Override
                public void onProvisionalLoadingFrame(@Nonnull ProvisionalLoadingEvent provisionalLoadingEvent) {
                    // .. to update back and forward activation
                    if (provisionalLoadingEvent.isMainFrame()) {
                        addDirtyCanGoStates();
                    }
                }

                private void addDirtyCanGoStates() {
                    awt(new Runnable() {
                        @Override
                        public void run() {
                            owner.addDirtyCanGoStates();
                        }
                    });
                }
            });

            // The view is added and the queue replayed before ready is set. Replay calls the Impl
            // methods directly, so a still-false ready does not put anything back in the queue.
            BasicBrowser.this.add(view);
            performPending();
            BasicBrowser.this.validate();

            ready = true;
        }
    }

    /**
     * Forwards each frame event to the owner on the EDT.
     */
    private class LoadListenerImpl extends LoadAdapter {

        @Override
        public void onStartLoadingFrame(final StartLoadingEvent startLoadingEvent) {
            awt(new Runnable() {
                @Override
                public void run() {
                    owner.fireOnStartLoadingFrame();
                }
            });
        }

        @Override
        public void onProvisionalLoadingFrame(final ProvisionalLoadingEvent provisionalLoadingEvent) {
            awt(new Runnable() {
                @Override
                public void run() {
                    owner.fireOnProvisionalLoadingFrame(provisionalLoadingEvent);
                }
            });
        }

        @Override
        public void onFinishLoadingFrame(final FinishLoadingEvent finishLoadingEvent) {
            awt(new Runnable() {
                @Override
                public void run() {
                    // Only the main frame finishing ends loading; subframes finishing do not clear
                    // it.
                    if (finishLoadingEvent.isMainFrame()) {
                        loading = false;
                    }
                    owner.fireOnFinishLoadingFrame(finishLoadingEvent);
                }
            });
        }

        @Override
        public void onFailLoadingFrame(final FailLoadingEvent failLoadingEvent) {
            awt(new Runnable() {
                @Override
                public void run() {
                    owner.fireOnFailLoadingFrame(failLoadingEvent);
                }
            });
        }
    }

    private class TitleListenerImpl implements TitleListener {

        @Override
        public void onTitleChange(final TitleEvent titleEvent) {
            awt(new Runnable() {
                @Override
                public void run() {
                    owner.fireOnTitleChange(titleEvent);
                }
            });
        }
    }

    /**
     * Every popup the page opens gets its own container carrying the popup parameters.
     */
    private class PopupHandlerImpl implements PopupHandler {
        @Override
        public PopupContainer handlePopup(final PopupParams popupParams) {
            return new PopupContainerImpl(popupParams);
        }
    }

    /**
     * Holds the parameters of one popup until the library inserts the popup Browser.
     */
    private class PopupContainerImpl implements PopupContainer {
        final PopupParams popupParams;

        PopupContainerImpl(PopupParams popupParams) {
            this.popupParams = popupParams;
        }

        /**
         * May be called off the EDT. The view is then built synchronously on the EDT through
         * invokeAndWait before this method goes on, and the pair is parked for the owner.
         */
        @Override
        public void insertBrowser(@Nonnull final Browser browser, @Nonnull final Rectangle initialBounds) {
            BrowserViewImpl view;
            if (EventQueue.isDispatchThread()) {
                view = createView(browser);
            } else {
                // the view must be created on the EDT
                final AtomicReference<BrowserViewImpl> viewRef = New.atomicReference();
                try {
                    EventQueue.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                            viewRef.set(createView(browser));
                        }
                    });
                } catch (InterruptedException | InvocationTargetException e) {
                    //noinspection ProhibitedExceptionThrown
                    throw ExceptionUtil.toUnchecked(e);
                }
                view = viewRef.get();
            }
            final BrowserViewImpl viewFinal = view;

            awt(new Runnable() {
                @Override
                public void run() {
                    // The identity hash of the popup Browser serves as its id. For example, with
                    // id 12345 the pair is stored under 12345, the owner is told 12345, and the
                    // BasicBrowser constructor called with 12345 removes the entry.
                    int id = System.identityHashCode(browser);
                    pendingPopups.put(id, New.pair(browser, viewFinal));
                    owner.fireInsertBrowser(id, initialBounds, popupParams);
                }
            });
        }
    }

    /**
     * In the library's load handler, returning true from onLoad cancels the load and false lets it
     * proceed.
     */
    private class LoadHandlerImpl extends DefaultLoadHandler {
        @Override
        public boolean onLoad(@Nonnull final LoadParams params) {
            // The owner is notified of every load, including those cancelled below.
            awt(new Runnable() {
                @Override
                public void run() {
                    owner.fireOnLoad(params);
                }
            });

            final String url = params.getURL();

            // URLs with these schemes are cancelled in the browser, so only the owner's onLoad
            // notification acts on them.
            if (isServerSideHandled(url)) {
                return true;
            }

            // cancel loading of urls matching the configured regex
            if (cancelLoadHandlerRegex == null) {
                return false;
            } else {
                // matches requires the whole URL to match the pattern. For example, .*\.pdf
                // cancels a URL ending in .pdf, while the bare pattern pdf cancels nothing,
                // because no full URL equals it.
                return cancelLoadHandlerRegex.matcher(url).matches();
            }
        }

        private boolean isServerSideHandled(@Nullable String url) {
            if (StringUtil.startsWithIgnoreCase(url, "abastart://")) {
                return true;
            }
            if (StringUtil.startsWithIgnoreCase(url, "abaUrlOpen://")) {
                return true;
            }
            if (StringUtil.startsWithIgnoreCase(url, "ulc://")) {
                return true;
            }

            return false;
        }
    }

    /**
     * Each Pending class stores one command's arguments and replays it through the matching Impl
     * method.
     */
    private static class PendingLoadURL implements PendingInvoke {
        @Nonnull
        private final String url;

        PendingLoadURL(@Nonnull String url) {
            this.url = url;
        }

        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.loadURLImpl(url);
        }
    }

    private static class PendingLoadData implements PendingInvoke {
        final int frameId;
        final LoadDataParams loadDataParams;

        PendingLoadData(int frameId, @Nonnull LoadDataParams loadDataParams) {
            this.frameId = frameId;
            this.loadDataParams = loadDataParams;
        }

        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.loadDataImpl(frameId, loadDataParams);
        }
    }

    /**
     * The data slot holds the ticket URL; downloading happens only at replay.
     */
    private static class PendingLoadDataFromURL implements PendingInvoke {
        final int frameId;
        final LoadDataParams loadDataParams;

        PendingLoadDataFromURL(int frameId, @Nonnull LoadDataParams loadDataParams) {
            this.frameId = frameId;
            this.loadDataParams = loadDataParams;
        }

        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.loadDataFromURLImpl(frameId, loadDataParams.getData(), loadDataParams.getMimeType(), loadDataParams.getTextEncoding(), loadDataParams.getBaseURL());
        }

        @Override
        public String toString() {
            return "PendingLoadDataFromURL{frameId=" + frameId + ", params=" + loadDataParams + "}";
        }
    }

    private static class PendingStop implements PendingInvoke {
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.stopImpl();
        }
    }

    private static class PendingExecuteJavaScriptAndReturnValue implements PendingInvoke {
        final String javaScript;
        final int listenerId;

        PendingExecuteJavaScriptAndReturnValue(@Nonnull String script, int listenerId) {
            this.javaScript = script;
            this.listenerId = listenerId;
        }

        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.executeJavaScriptAndReturnValueImpl(javaScript, listenerId);
        }
    }

    private static class PendingExecuteJavaScriptAndReturnValueFromURL implements PendingInvoke {
        @Nonnull
        final String ticketURLString;
        final int listenerId;

        PendingExecuteJavaScriptAndReturnValueFromURL(@Nonnull String ticketURLString, int listenerId) {
            this.ticketURLString = ticketURLString;
            this.listenerId = listenerId;
        }

        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.executeJavaScriptAndReturnValueFromURLImpl(ticketURLString, listenerId);
        }
    }

    private static class PendingExecuteJavaScrip implements PendingInvoke {
        final String javaScript;

        PendingExecuteJavaScrip(@Nonnull String javaScript) {
            this.javaScript = javaScript;
        }

        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.executeJavaScriptImpl(javaScript);
        }
    }

    private static class PendingExecuteJavaScripFromURL implements PendingInvoke {
        @Nonnull
        final String ticketURLString;

        PendingExecuteJavaScripFromURL(@Nonnull String ticketURLString) {
            this.ticketURLString = ticketURLString;
        }

        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.executeJavaScriptFromURLImpl(ticketURLString);
        }
    }

    private static class PendingDeleteAllCookies implements PendingInvoke {
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.deleteAllCookiesImpl();
        }
    }

    private static class PendingReload implements PendingInvoke {
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser basicBrowser) {
            basicBrowser.reloadImpl();
        }
    }
    
    // --------------------------------------------------------------------------------------------------
    // Utilities
    // --------------------------------------------------------------------------------------------------

    static void awt(@Nonnull Runnable runnable) {
        // On the EDT the runnable runs at once, before this method returns. Elsewhere it is queued
        // with invokeLater, and the caller does not wait for it.
        if (EventQueue.isDispatchThread()) {
            runnable.run();
        } else {
            //noinspection SSBasedInspection
            EventQueue.invokeLater(runnable);
        }
    }

    /**
     * Logs at INFO only when VERBOSE is set.
     */
    private static void logVerbose(String s) {
        //noinspection ConstantConditions
        if (VERBOSE) {
            LOG.info(s);
        }
    }
}
