/*
 * Hosts an embedded JxBrowser Browser and its Swing BrowserView inside a panel and carries out the
 * IBasicBrowser operations: loading URLs or inline data, navigation, running JavaScript, reload
 * and cookie deletion. A normal instance starts with a progress pane, loads the natives and
 * creates its browser asynchronously; until the view is in place, every operation is recorded as a
 * PendingInvoke and replayed in call order. A popup instance instead takes a browser and view
 * already created by the popup callback and stored in a static map under an id. Browser events are
 * read on JxBrowser threads and passed to the owner on the AWT thread. Scripts run one at a time
 * on a single-thread executor, and isActive combines readiness, the loading flag, the running
 * script and the AbaMovie ids.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.Checks;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.Handler;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.Mutable;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.Pair;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.CheckAwtThread;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.java.concurrent.DefaultThreadFactory;
import ch.abacus.java.jxbrowser.JxBrowserUtil;
import ch.abacus.java.vaadin.VaadinUtil;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.ulc.client.AbacusLauncher;
import ch.abacus.ulc.client.PseudoProgressPane;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.util.KeyboardUtil;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.OpenFileCallback;
import com.teamdev.jxbrowser.browser.callback.OpenFilesCallback;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.browser.callback.StartDownloadCallback;
import com.teamdev.jxbrowser.browser.callback.input.EnterMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.ExitMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.MoveMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.MoveMouseWheelCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressKeyCallback;
import com.teamdev.jxbrowser.browser.callback.input.PressMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.ReleaseKeyCallback;
import com.teamdev.jxbrowser.browser.callback.input.ReleaseMouseCallback;
import com.teamdev.jxbrowser.browser.callback.input.TypeKeyCallback;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.browser.event.TitleChanged;
import com.teamdev.jxbrowser.browser.internal.BrowserImpl;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsFunctionCallback;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.callback.StartNavigationCallback;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadStarted;
import com.teamdev.jxbrowser.navigation.event.NavigationRedirected;
import com.teamdev.jxbrowser.navigation.event.NavigationStarted;
import com.teamdev.jxbrowser.net.MimeType;
import com.teamdev.jxbrowser.ui.Point;
import com.teamdev.jxbrowser.ui.Rect;
import com.teamdev.jxbrowser.ui.Size;
import com.teamdev.jxbrowser.view.swing.BrowserView;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.InflaterOutputStream;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.OverlayLayout;
import javax.swing.Timer;

@Reviewed("CR-ATK-183")
public final class BasicBrowser extends JPanel implements IBasicBrowser {
    private static final Logger LOG = Logger.getLogger(BasicBrowser.class.getName());

    /**
     * Popup browser/view pairs created in OpenPopupCallbackImpl, keyed by System.identityHashCode
     * of the popup browser, until the BasicBrowser built with that id removes its entry. Entries
     * are put inside awt(...) and removed in the constructor.
     */
    private static final Map<Integer, Pair<Browser, BrowserView>> pendingPopups;

    static {
        // Runs once per class load, so the license and these system properties are in place before
        // any instance asks the engine for a browser.
        JxBrowserUtil.initLicense();
        System.setProperty("jxbrowser.jni.singleton.fix", "false");
        System.setProperty("jxbrowser.disable.ui.nested.loops", "true");
        // Only writes a log line; nothing else here depends on this environment variable.
        if (!StringUtil.isEmpty(System.getenv("citrix_version"))) {
            LOG.info("Citrix environment");
        }
        // A plain hash map, shared by every instance of this class.
        pendingPopups = New.hashMap();
    }

    /**
     * Only the text "true", in any case, enables verbose logging. The default is true on Linux and
     * false elsewhere, so -Dch.abacus.BasicBrowser.debug=TRUE turns it on and "yes" turns it off.
     */
    static final boolean VERBOSE = "true".equalsIgnoreCase(System.getProperty("ch.abacus.BasicBrowser.debug", String.valueOf(OSUtil.isLinux())));
    /**
     * Defaults to true, so page console messages are logged unless the property is set to
     * something other than "true".
     */
    private static final boolean LOG_CONSOLE = "true".equalsIgnoreCase(System.getProperty("ch.abacus.BasicBrowser.logConsole", "true"));
    private static final AtomicLong LOG_ID_COUNTER = new AtomicLong();

    /**
     * Sequential per instance, starting at 1. It is used only to tell instances apart in log
     * messages.
     */
    private final long logId = LOG_ID_COUNTER.incrementAndGet();
    @Nonnull private final UIABrowser owner;
    @Nonnull private final UIABrowserEngine engine;
    @Nonnull private final String addToDictionaryText;
    /**
     * When true, createView installs callbacks that suppress every mouse and key event, for the
     * main browser and for its popups alike.
     */
    private final boolean disableInput;
    /**
     * Null until afterNativesReady creates the browser, or the popup constructor takes it from
     * pendingPopups. disposeBrowser sets it back to null, so isBrowserClosed treats both "not yet"
     * and "gone" as closed.
     */
    private Browser browser;
    /**
     * Becomes true only after the view is added and the pending calls are replayed. Every public
     * operation that can be queued checks this flag to decide whether to queue or to run.
     */
    private boolean ready;
    private BrowserView view;
    /**
     * Set when a URL or data load is started here. It is cleared on stop, when starting the load
     * throws, and when the main frame's FrameLoadFinished event arrives on the AWT thread.
     */
    private boolean loading;
    /**
     * Created on the first queued call and set back to null once replayed.
     */
    private List<PendingInvoke> pendingInvokes;
    private PseudoProgressPane pseudoProgressPane;
    private ExecutorService javaScriptExecutor;
    /**
     * Volatile because the executor thread clears it while isActive and the next script submission
     * read it from other threads.
     */
    private volatile Future<?> currentJavaScript;
    /**
     * A concurrent set, because the abaMovieEnter and abaMovieExit callbacks run on JxBrowser
     * threads while isActive reads the set.
     */
    private final Set<String> runningJavaScriptIdsForAbaMovie;
    /**
     * Volatile because it is written by setCancelLoadHandlerRegex and read in
     * StartNavigationCallbackImpl on a browser thread. Null means no extra URLs are cancelled.
     */
    private volatile Pattern cancelLoadHandlerRegex;
    /**
     * Once set, the native-ready listener, the cache-cleared callback, error handling and the
     * progress timer stop doing their work.
     */
    private boolean disposing;
    private final boolean showProcessingUntilPageIsLoaded;

    /**
     * With a null id this is a main browser: a spinning progress pane is shown and native loading
     * starts, leaving ready false until the listener finishes setup. With an id it is a popup: the
     * stored browser and view are taken and the instance is ready at once.
     */
    BasicBrowser(
            @Nonnull UIABrowser owner,
            @Nonnull UIABrowserEngine engine,
            @Nonnull String addToDictionaryText,
            boolean disableInput,
            @Nullable Integer id,
            boolean showProcessingUntilPageIsLoaded) {
        super(new BorderLayout());
        this.owner = owner;
        this.engine = engine;
        this.addToDictionaryText = addToDictionaryText;
        this.disableInput = disableInput;
        this.showProcessingUntilPageIsLoaded = showProcessingUntilPageIsLoaded;
        if (id == null) {
            runningJavaScriptIdsForAbaMovie = New.concurrentHashSet();
            pseudoProgressPane = new PseudoProgressPane(true, null);
            pseudoProgressPane.startProgressTimer(true);
            add(pseudoProgressPane);
            // The rest of setup continues in NativesLoaderListenerImpl, which creates the browser
            // and sets ready through afterPageReady or showProcessingUntilPageIsLoaded.
            NativesLoader.load(new NativesLoaderListenerImpl());
        } else {
            runningJavaScriptIdsForAbaMovie = New.concurrentHashSet();
            // Removing the entry rather than reading it means each popup pair can be claimed by
            // one instance only. An unknown id fails the checkNotNull that follows.
            Pair<Browser, BrowserView> instances = pendingPopups.remove(id);
            Checks.checkNotNull(instances, "No popup browser/view instances with id " + id);
            browser = instances.getA();
            view = instances.getB();
            add(view);
            ready = true;
        }
    }

    /**
     * The list is created on the first queued call, so an instance that becomes ready with nothing
     * queued never allocates it.
     */
    private void addPendingInvoke(@Nonnull PendingInvoke pendingInvoke) {
        if (pendingInvokes == null) {
            pendingInvokes = New.arrayList();
        }
        pendingInvokes.add(pendingInvoke);
    }

    /**
     * Replays the queued calls in the order they were made. It runs just before ready is set, and
     * it nulls the list so the replay happens only once.
     */
    private void performPending() {
        if (pendingInvokes != null) {
            for (PendingInvoke pendingInvoke : pendingInvokes) {
                pendingInvoke.pendingInvoke(this);
            }
            pendingInvokes = null;
        }
    }
    /**
     * Queue-or-run pattern shared by the public operations: before ready, the call is stored as a
     * PendingInvoke holding its arguments; afterwards the Impl method runs directly.
     */
    @Override
    public void loadURL(@Nonnull String url) {
        if (! ready) {
            logVerbose("register loadURL: " + url);
            addPendingInvoke(new PendingLoadURL(url));
        } else {
            loadURLImpl(url);
        }
    }
    /**
     * Does nothing if the browser is missing or closed. loading is set before loadUrl and reset if
     * starting the load throws.
     */
    private void loadURLImpl(@Nonnull String url) {
        logVerbose("loadURLImpl: " + url);
        if (isBrowserClosed()) {
            LOG.info("Browser is closed ; skip load url " + url);
            return;
        }
        loading = true;

        try {
            browser.mainFrame().orElseThrow(() -> new IllegalStateException("Main frame not present. Could not load URL: " + url)).loadUrl(url);
        } catch (Exception e) {
            loading = false;
            LOG.log(Level.SEVERE, "Error while load " + url, e);
        } catch (Throwable e) {
            loading = false;
            throw ExceptionUtil.toUnchecked(e);
        }
    }
    private static class PendingLoadURL implements PendingInvoke {
        @Nonnull private final String url;
        PendingLoadURL(@Nonnull String url) {
            this.url = url;
        }
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            browser.loadURLImpl(url);
        }
    }

    /**
     * The parameters, including MimeType.of(mimeType), are built at call time, even when the call
     * is only queued.
     */
    @Override
    public void loadData(int frameId, @Nonnull String data, String mimeType,
                         String textEncoding, @Nonnull String baseUrl) {
        LoadDataParams params = newLoadDataParams(data, mimeType, textEncoding, baseUrl);
        if (! ready) {
            logVerbose("register loadData: " + params);
            addPendingInvoke(new PendingLoadData(frameId, params));
        } else {
            loadDataImpl(frameId, params);
        }
    }
    /**
     * While not ready, the ticket URL itself is stored in the data slot of LoadDataParams, and the
     * download is put off until the replay.
     */
    @Override
    @UsedBy("UABrowser")
    public void loadDataFromURL(int frameId, @Nonnull String ticketUrl, String mimeType,
                                String textEncoding, @Nonnull String baseUrl) {
        if (! ready) {
            PendingLoadDataFromURL params = new PendingLoadDataFromURL(frameId, newLoadDataParams(ticketUrl, mimeType, textEncoding, baseUrl));
            logVerbose("register loadDataFromURL: " + params);
            addPendingInvoke(params);
        } else {
            loadDataFromURLImpl(frameId, ticketUrl, mimeType, textEncoding, baseUrl);
        }
    }
    /**
     * Downloads and inflates the content on the calling thread before loading it, so this blocks
     * until the ticket URL has been read.
     */
    private void loadDataFromURLImpl(int frameId, @Nonnull String ticketURLString, String mimeType,
                                     String textEncoding, @Nonnull String baseUrl) {
        String data = downloadDataFromTicketURL(ticketURLString);
        loadDataImpl(frameId, newLoadDataParams(data, mimeType, textEncoding, baseUrl));
    }
    private static class PendingLoadData implements PendingInvoke {
        final int frameId;
        final LoadDataParams loadDataParams;
        PendingLoadData(int frameId, @Nonnull LoadDataParams loadDataParams) {
            this.frameId = frameId;
            this.loadDataParams = loadDataParams;
        }
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            browser.loadDataImpl(frameId, loadDataParams);
        }
    }
    private static class PendingLoadDataFromURL implements PendingInvoke {
        final int frameId;
        final LoadDataParams loadDataParams;
        PendingLoadDataFromURL(int frameId, @Nonnull LoadDataParams loadDataParams) {
            this.frameId = frameId;
            this.loadDataParams = loadDataParams;
        }
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            // Here data() holds the ticket URL, not the page content, and the MIME type is
            // unwrapped back to its string value.
            browser.loadDataFromURLImpl(frameId, loadDataParams.data(), loadDataParams.mimeType().value(),
                    loadDataParams.textEncoding(), loadDataParams.baseUrl());
        }
        @Override
        public String toString() {
            return "PendingLoadDataFromURL{" +
                    "frameId=" + frameId +
                    ", params=" + loadDataParams +
                    '}';
        }
    }


    /**
     * Only frame id -1, the main frame, is accepted. The content is registered with the engine,
     * which returns an internal URL, and the main browser then navigates to that URL; loading is
     * set only after both checks pass.
     */
    private void loadDataImpl(int frameId, LoadDataParams params) {
        logVerbose("loadDataImpl: " + params);
        if (frameId != -1) {
            throw new IllegalArgumentException("Frame id not supported " + frameId);
        }
        if (browser.mainFrame().isEmpty()) {
            throw new IllegalStateException("Main frame not present. Could not load data: " + params);
        }
        loading = true;
        String url = getBasicEngine().registerInternalDataResponse(params);
        browser.navigation().loadUrl(url);
    }

    @Override
    public void stop() {
        if (! ready) {
            logVerbose("register stop");
            addPendingInvoke(new PendingStop());
        } else {
            stopImpl();
        }
    }
    /**
     * loading is cleared even when the browser is already closed and the stop itself is skipped.
     */
    private void stopImpl() {
        logVerbose("stopImpl");
        loading = false;
        withNavigationOrSkip("stop", Navigation::stop);
    }
    private static class PendingStop implements PendingInvoke {
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            browser.stopImpl();
        }
    }

    /**
     * A null browser counts as closed, which covers both the time before creation and the time
     * after disposal.
     */
    private boolean isBrowserClosed() {
        if (browser == null) {
            return true;
        }
        return browser.isClosed();
    }

    /**
     * disposing is set first, so callbacks that arrive later bail out. The finally block closes
     * the browser even if shutting down the script executor throws, for example when the thread is
     * interrupted.
     */
    @Override
    public void disposeInstance() {
        LOG.info("Dispose browser #" + logId + " with engine #" + engine.getLogId());
        disposing = true;
        try {
            disposeJavaScriptExecutor();
        } finally {
            disposeBrowser();
        }
    }


    /**
     * If close throws and the browser still reports open, it falls back to BrowserImpl.cleanup.
     * Either way the field ends up null in the finally block.
     */
    private void disposeBrowser() {
        if (browser == null) {
            return;
        }
        try {
            logVerbose("About to dispose browser...");
            try {
                browser.close();
            } catch (Throwable e) {
                LOG.log(Level.WARNING, "Error while close browser", e);
                if (! browser.isClosed()) {
                    LOG.info("Try cleanup browser");
                    try {
                        ((BrowserImpl) browser).cleanup();
                    } catch (Throwable ex) {
                        LOG.log(Level.WARNING, "Error while cleanup browser", ex);
                    }
                }
            }
            logVerbose("Browser disposed");
        } finally {
            browser = null;
        }
    }

    /**
     * Reports the instance as busy while setup is unfinished, a load is running, the last
     * submitted script is not done, or any AbaMovie id is registered.
     */
    @Override
    public boolean isActive() {
        if (! ready) {
            return true;
        }
        if (loading) {
            return true;
        }
        // Reads the volatile field once, so the null check and isDone test the same future.
        Future<?> currentJavaScript = this.currentJavaScript;
        if (currentJavaScript != null && ! currentJavaScript.isDone()) {
            return true;
        }
        if (! runningJavaScriptIdsForAbaMovie.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Runs a script on the single JavaScript thread and, when a handler is given, passes its
     * result to that handler on the AWT thread.
     */
    private void invokeExecuteJavaScriptAndReturnValue(
            @Nonnull String javaScript,
            @Nullable Handler<Object> handle) {
        // Before queuing another script, wait for the previous one for up to 30 seconds, or 90
        // under AbaTesting. A timeout or an interrupt ends here as IllegalStateException; a
        // failure inside the previous script is logged and the new script is queued.
        Future<?> currentJavaScript = this.currentJavaScript;
        if (currentJavaScript != null) {
            try {
                currentJavaScript.get(IDEUtil.isInAbaTesting() ? 90 : 30, TimeUnit.SECONDS);
            } catch (ExecutionException e) {
                LOG.log(Level.WARNING, "Previous java script failed", e);
            } catch (InterruptedException | TimeoutException e) {
                throw new IllegalStateException("Very long running java script");
            }
        }
        // An exception thrown inside this task is held by the future. It surfaces as the
        // ExecutionException logged when the next script is submitted.
        this.currentJavaScript = getJavaScriptExecutor().submit(() -> {
            Object value = mainFrameExecuteJavaScriptAndReturnValue(javaScript);
            // With a handler, the field is cleared before the result is posted, so isActive stops
            // counting this script. Without one, the finished future stays and isDone reports it
            // as complete.
            if (handle != null) {
                this.currentJavaScript = null;
                awt(() -> handle.handle(value));
            }
        });
    }

    @Override
    @UsedBy("UABrowser")
    public void executeJavaScriptAndReturnValue(@Nonnull String javaScript, int listenerId) {
        if (! ready) {
            logVerbose("register executeJavaScriptAndReturnValue");
            addPendingInvoke(new PendingExecuteJavaScriptAndReturnValue(javaScript, listenerId));
        } else {
            executeJavaScriptAndReturnValueImpl(javaScript, listenerId);
        }
    }
    /**
     * The script's result goes back to the owner together with listenerId, so the owner can match
     * it to the request.
     */
    private void executeJavaScriptAndReturnValueImpl(@Nonnull String javaScript, int listenerId) {
        logVerbose("executeJavaScriptAndReturnValueImpl");
        invokeExecuteJavaScriptAndReturnValue(javaScript, value -> {
            owner.resultExecuteJavaScriptAndReturnValue(value, listenerId);
        });
    }
    private static class PendingExecuteJavaScriptAndReturnValue implements PendingInvoke {
        final String javaScript;
        final int listenerId;
        PendingExecuteJavaScriptAndReturnValue(@Nonnull String javaScript, int listenerId) {
            this.javaScript = javaScript;
            this.listenerId = listenerId;
        }
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            browser.executeJavaScriptAndReturnValueImpl(javaScript, listenerId);
        }
    }

    @Override
    @UsedBy("UABrowser")
    public void executeJavaScriptAndReturnValueFromURL(@Nonnull String ticketUrl, int listenerId) {
        if (! ready) {
            logVerbose("register executeJavaScriptAndReturnValueFromURL");
            addPendingInvoke(new PendingExecuteJavaScriptAndReturnValueFromURL(ticketUrl, listenerId));
        } else {
            executeJavaScriptAndReturnValueFromURLImpl(ticketUrl, listenerId);
        }
    }
    /**
     * The script text is fetched and inflated from the ticket URL on the calling thread, then run
     * exactly like an inline script.
     */
    private void executeJavaScriptAndReturnValueFromURLImpl(@Nonnull String ticketURLString, int listenerId) {
        logVerbose("executeJavaScriptAndReturnValueFromURLImpl");
        String data = downloadDataFromTicketURL(ticketURLString);
        executeJavaScriptAndReturnValueImpl(data, listenerId);
    }
    private static class PendingExecuteJavaScriptAndReturnValueFromURL implements PendingInvoke {
        @Nonnull final String ticketURLString;
        final int listenerId;
        PendingExecuteJavaScriptAndReturnValueFromURL(@Nonnull String ticketURLString, int listenerId) {
            this.ticketURLString = ticketURLString;
            this.listenerId = listenerId;
        }
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            browser.executeJavaScriptAndReturnValueFromURLImpl(ticketURLString, listenerId);
        }
    }


    @Override
    public void executeJavaScript(@Nonnull String javaScript) {
        if (! ready) {
            logVerbose("register executeJavaScript");
            addPendingInvoke(new PendingExecuteJavaScrip(javaScript));
        } else {
            executeJavaScriptImpl(javaScript);
        }
    }
    /**
     * Submits with no handler: the result is discarded, and completion shows up only through the
     * future's isDone.
     */
    private void executeJavaScriptImpl(@Nonnull String javaScript) {
        logVerbose("executeJavaScriptImpl");
        invokeExecuteJavaScriptAndReturnValue(javaScript, null);
    }
    private static class PendingExecuteJavaScrip implements PendingInvoke {
        final String javaScript;
        PendingExecuteJavaScrip(@Nonnull String javaScript) {
            this.javaScript = javaScript;
        }
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            browser.executeJavaScriptImpl(javaScript);
        }
    }


    @Override
    @UsedBy("UABrowser")
    public void executeJavaScriptFromURL(@Nonnull String ticketUrl) {
        if (! ready) {
            PendingExecuteJavaScripFromURL params = new PendingExecuteJavaScripFromURL(ticketUrl);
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
    private static class PendingExecuteJavaScripFromURL implements PendingInvoke {
        @Nonnull final String ticketURLString;
        PendingExecuteJavaScripFromURL(@Nonnull String ticketURLString) {
            this.ticketURLString = ticketURLString;
        }
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            browser.executeJavaScriptFromURLImpl(ticketURLString);
        }
    }

    @Override
    public boolean canGoBack() {
        return canGoBackOrForward(Navigation::canGoBack);
    }

    @Override
    public boolean canGoForward() {
        return canGoBackOrForward(Navigation::canGoForward);
    }

    /**
     * Returns false when the browser is missing or closed, so callers can ask before setup
     * finishes.
     */
    private boolean canGoBackOrForward(@Nonnull Function<Navigation, Boolean> op) {
        if (isBrowserClosed()) {
            return false;
        }
        Navigation nc = getNavigationController();
        if (nc == null) {
            return false;
        }
        return op.apply(nc);
    }

    /**
     * Any failure inside the navigation call is shown to the user as an error dialog and not
     * thrown; see withNavigationOrSkip.
     */
    @Override
    public void goBack() {
        logVerbose("goBack");
        withNavigationOrSkip("goBack", Navigation::goBack);
    }

    @Override
    public void goForward() {
        logVerbose("goForward");
        withNavigationOrSkip("goForward", Navigation::goForward);
    }

    /**
     * Builds the Swing view for the main browser and for each popup, and attaches the download,
     * file chooser and context menu callbacks. The input-suppressing callbacks are added only when
     * disableInput is set.
     */
    @Nonnull
    private BrowserView createView(@Nonnull Browser browser) {
        BrowserView view;
        view = BrowserView.newInstance(browser);
        browser.set(StartDownloadCallback.class, new DownloadHandlerImpl(view));
        browser.set(OpenFileCallback.class, new OpenFileCallbackImpl(view));
        browser.set(OpenFilesCallback.class, new OpenFilesCallbackImpl(view));
        KeyboardUtil.removeEnterFocusKey(view);
        if (disableInput) {
            // suppress all mouse and keyboard input
            browser.set(EnterMouseCallback.class, (EnterMouseCallback) params -> EnterMouseCallback.Response.suppress());
            browser.set(ExitMouseCallback.class, (ExitMouseCallback) params -> ExitMouseCallback.Response.suppress());
            browser.set(MoveMouseCallback.class, (MoveMouseCallback) params -> MoveMouseCallback.Response.suppress());
            browser.set(MoveMouseWheelCallback.class, (MoveMouseWheelCallback) params -> MoveMouseWheelCallback.Response.suppress());

            browser.set(PressKeyCallback.class, (PressKeyCallback) params -> PressKeyCallback.Response.suppress());
            browser.set(PressMouseCallback.class, (PressMouseCallback) params -> PressMouseCallback.Response.suppress());
            browser.set(ReleaseKeyCallback.class, (ReleaseKeyCallback) params -> ReleaseKeyCallback.Response.suppress());
            browser.set(ReleaseMouseCallback.class, (ReleaseMouseCallback) params -> ReleaseMouseCallback.Response.suppress());
            browser.set(TypeKeyCallback.class, (TypeKeyCallback) params -> TypeKeyCallback.Response.suppress());
        }
        browser.set(ShowContextMenuCallback.class, new ShowContextMenuCallbackImpl(view, browser, addToDictionaryText));
        return view;
    }

    /**
     * The response body is expected in zlib/deflate format. It is inflated into memory and decoded
     * as UTF-8, and any IOException, including a malformed URL, is rethrown unchecked.
     */
    @Nonnull
    private static String downloadDataFromTicketURL(@Nonnull String ticketURLString) {
        try {
            URL url = new URL(ticketURLString);
            return ClientUtilities.downloadFromURL(url, is -> {
                @SuppressWarnings("resource")
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                InflaterOutputStream iout = new InflaterOutputStream(out);
                try {
                    StreamUtil.copyStream(is, iout);
                } finally {
                    // Closing the inflater flushes the remaining inflated bytes into out, so this
                    // must happen before out.toString.
                    StreamUtil.close(iout);
                }
                return out.toString(StandardCharsets.UTF_8);
            });
        } catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Focus is requested only when Utilities.runValidation(owner) passes. The boolean variants
     * return false without calling super when it fails.
     */
    @Override
    public void requestFocus() {
        if (Utilities.runValidation(owner)) {
            super.requestFocus();
        }
    }

    @Override
    public boolean requestFocus(boolean temporary) {
        return Utilities.runValidation(owner) && super.requestFocus(temporary);
    }

    @Override
    public boolean requestFocusInWindow() {
        return Utilities.runValidation(owner) && super.requestFocusInWindow();
    }

    @Override
    protected boolean requestFocusInWindow(boolean temporary) {
        return Utilities.runValidation(owner) && super.requestFocusInWindow(temporary);
    }

    /**
     * Safe to call more than once: after the first call the field is null and later calls do
     * nothing.
     */
    private void removePseudoProgressPane() {
        if (pseudoProgressPane != null) {
            pseudoProgressPane.stopProgressTimer();
            remove(pseudoProgressPane);
            pseudoProgressPane = null;
        }
    }

    /**
     * Created on first use, with a single thread, so scripts run strictly in submission order and
     * one at a time.
     */
    @Nonnull
    private ExecutorService getJavaScriptExecutor() {
        if (javaScriptExecutor == null) {
            javaScriptExecutor = Executors.newSingleThreadExecutor(new DefaultThreadFactory("Browser-javascript-" + System.identityHashCode(this), true));
        }
        return javaScriptExecutor;
    }

    /**
     * shutdown lets queued scripts finish, then the method waits up to 5 seconds. An interrupt
     * restores the thread's flag and is rethrown unchecked. The field is nulled either way, so a
     * later call would create a new executor.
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
                    Thread.currentThread().interrupt();
                    throw ExceptionUtil.toUnchecked(e);
                }
            } finally {
                javaScriptExecutor = null;
            }
        }
    }

    /**
     * Adds two functions to the page's window. abaMovieEnter returns a fresh UUID and records it;
     * abaMovieExit removes the id passed as its first argument. While any id is recorded, isActive
     * stays true, and removing an id that was never recorded changes nothing. The main frame must
     * exist, and if window evaluates to null nothing is registered.
     */
    @UsedBy("UABrowser")
    public void registerAbaMovie() {
        Frame frame = browser.mainFrame().orElse(null);
        if (frame == null) {
            throw new IllegalStateException("Could not register AbaMovie function because main frame not present.");
        }
        // Access JavaScript object 'window'
        JsObject window = (JsObject) frame.executeJavaScript("window");
        if (window != null) {
            // Create 'abaMovieEnter' JavaScript function
            window.putProperty("abaMovieEnter", (JsFunctionCallback) objects -> {
                String id = UUID.randomUUID().toString();
                logVerbose("abaMovieEnter: " + id);
                runningJavaScriptIdsForAbaMovie.add(id);
                return id;
            });
            // Create 'abaMovieExit' JavaScript function
            window.putProperty("abaMovieExit", (JsFunctionCallback) objects -> {
                String id = (String) objects[0];
                logVerbose("abaMovieExit: " + id);
                runningJavaScriptIdsForAbaMovie.remove(id);
                return null;
            });
        }
    }

    @Override
    @UsedBy("UABrowser")
    public void setCancelLoadHandlerRegex(@Nonnull String regex) {
        cancelLoadHandlerRegex = Pattern.compile(regex);
    }

    @Override
    public boolean isBrowserVisible() {
        return isVisible();
    }
    @Override
    public boolean isBrowserFocusable() {
        return isFocusable();
    }

    @Override
    public void deleteAllCookies() {
        if (! ready) {
            logVerbose("register deleteAllCookies");
            addPendingInvoke(new PendingDeleteAllCookies());
        } else {
            deleteAllCookiesImpl();
        }
    }
    /**
     * Clears the whole cookie store of the browser's engine. It is skipped silently while the
     * browser is null.
     */
    private void deleteAllCookiesImpl() {
        if (browser != null) {
            browser.engine().cookieStore().deleteAll();
            LOG.info("All cookies deleted");
        }
    }
    private static class PendingDeleteAllCookies implements PendingInvoke {
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            browser.deleteAllCookiesImpl();
        }
    }

    @Override
    public void reload() {
        if (! ready) {
            logVerbose("register reload");
            addPendingInvoke(new PendingReload());
        } else {
            reloadImpl();
        }
    }
    private void reloadImpl() {
        logVerbose("reloadImpl");
        withNavigationOrSkip("reload", Navigation::reload);
    }
    private static class PendingReload implements PendingInvoke {
        @Override
        public void pendingInvoke(@Nonnull BasicBrowser browser) {
            browser.reloadImpl();
        }
    }

    /**
     * Only for use on the EDT, and only once the browser exists. Before creation or after disposal
     * it throws.
     */
    @Nonnull
    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.BasicBrowserOperator")
    public Browser getBrowser() {
        if (! EventQueue.isDispatchThread()) {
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
    BasicBrowserEngine getBasicEngine() {
        return engine.getBasicBrowserEngine();
    }

    @Nullable
    private Navigation getNavigationController() {
        if (browser == null) {
            return null;
        }
        return browser.navigation();
    }

    /**
     * Logs and skips the operation when the browser is closed. Any Throwable from the operation is
     * shown in an error dialog and not thrown to the caller.
     */
    private void withNavigationOrSkip(@Nonnull String opName, @Nonnull Consumer<Navigation> op) {
        if (isBrowserClosed()) {
            LOG.info("Browser is closed ; skip " + opName);
            return;
        }
        Navigation nc = getNavigationController();
        if (nc != null) {
            try {
                op.accept(nc);
            } catch (Throwable e) {
                showErrorDialog(e);
            }
        }
    }

    /**
     * Runs on the JavaScript executor thread. The return value is cast without a check to whatever
     * type the caller expects, and a missing main frame ends in an IllegalStateException.
     */
    @Nullable
    private <T> T mainFrameExecuteJavaScriptAndReturnValue(@Nonnull String javaScript) {
        return (T) browser.mainFrame().orElseThrow(() -> {
            throw new IllegalStateException("Main frame not present. Could not execute JS: " + javaScript);
        }).executeJavaScript(javaScript);
    }

    /**
     * Places the progress pane and the view in one OverlayLayout panel. The progress pane is added
     * first, so Swing paints it above the view. Queued calls are replayed and ready is set before
     * the first page check, so queued loads have already been issued when that check runs.
     */
    private void showProcessingUntilPageIsLoaded() {
        remove(pseudoProgressPane);
        JPanel pane = new JPanel();
        OverlayLayout  overlayLayout = new OverlayLayout(pane);
        pane.setLayout(overlayLayout);
        pane.add(pseudoProgressPane);
        pane.add(view);
        add(pane);
        performPending();
        forceRepaint();
        ready = true;


        if (isEmptyPageOrLoading()) {
            // poll until the page has content, then drop the progress overlay
            Mutable<Timer> swingTimerRef = New.mutable();
            // Polls every 500 ms on the EDT. The timer stops when the instance is disposing, or
            // once the page has content; in the second case the overlay pane is removed.
            Timer swingTimer = new Timer(500, (e) -> {
                if (disposing) {
                    swingTimerRef.getNonNullAndSetNull().stop();
                    return;
                }
                if (! isEmptyPageOrLoading()) {
                    swingTimerRef.getNonNullAndSetNull().stop();
                    pane.remove(pseudoProgressPane);
                    // Nulling the field makes a later removePseudoProgressPane, for example from
                    // handleError, do nothing.
                    pseudoProgressPane = null;
                    forceRepaint();
                }
            });
            swingTimerRef.set(swingTimer);
            swingTimer.start();
        } else {
            pane.remove(pseudoProgressPane);
            pseudoProgressPane = null;
            forceRepaint();
        }
    }

    /**
     * Invalidates, revalidates and repaints, so a changed component tree is laid out and shown
     * without waiting for another event.
     */
    private void forceRepaint() {
        invalidate();
        revalidate();
        repaint();
    }

    /**
     * The view is added directly with no overlay, and pending calls are replayed before ready is
     * set, as in the overlay path.
     */
    private void afterPageReady() {
        add(view);
        performPending();
        validate();
        ready = true;
    }


    /**
     * Treats the page as not ready while navigation is loading, when there is no main frame, or
     * when the HTML is empty or just an empty html/head/body skeleton. A Vaadin page counts as
     * ready only when the readiness script returns TRUE. A null or false result keeps the progress
     * overlay up.
     */
    private boolean isEmptyPageOrLoading() {
        if (browser.navigation().isLoading()) {
            return true;
        }
        Frame frame = browser.mainFrame().orElse(null);
        if (frame == null) {
            return true;
        }
        String page = frame.html();
        if ("".equals(page) || "<html><head></head><body></body></html>".equals(page)) {
            return true;
        }
        if (page.contains("window.Vaadin")) {
            Boolean finish = (Boolean) frame.executeJavaScript(VaadinUtil.getIsVaadinFinishedScript());
            if (Boolean.TRUE.equals(finish)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Shows the crash message, including the exit code, in the panel.
     */
    @CheckAwtThread
    void handleEngineCrash(int exitCode) {
        handleError("Engine is crashed and process exit with " + exitCode);
    }

    /**
     * Returns false and does nothing while disposing. Otherwise it removes the progress pane and
     * adds a scrollable text area with the message, returning true.
     */
    private boolean handleError(@Nonnull String message) {
        if (disposing) {
            logVerbose("Skip handle error because browser is already in disposing state");
            return false;
        }
        removePseudoProgressPane();
        // show message
        JScrollPane pane = new JScrollPane(new JTextArea(message));
        add(pane);
        validate();
        return true;
    }

    /**
     * The dialog is shown only when the message was actually placed in the panel, so no dialog
     * appears during disposal.
     */
    private void handleErrorWithDialog(@Nonnull Throwable error) {
        if (! handleError(ExceptionUtil.fullStackTrace(error))) {
            return;
        }
        showErrorDialog(error);
    }

    private void showErrorDialog(@Nonnull Throwable error) {
        AbacusLauncher.showErrorDialog(owner.getSession(), error);
    }

    private interface PendingInvoke {
        void pendingInvoke(@Nonnull BasicBrowser browser);
    }

    /**
     * Receives the result of native loading. On success it creates the browser and clears the HTTP
     * cache if the engine asks for it, then finishes setup. Any failure goes to failed, which
     * shows the stack trace in the panel and in a dialog.
     */
    private class NativesLoaderListenerImpl implements NativesLoader.IListener {
        @Override
        public void failed(@Nonnull Throwable error) {
            handleErrorWithDialog(error);
        }
        @Override
        public void afterNativesReady() {
            if (disposing) {
                logVerbose("Skip handle ready because instance is already in disposing state");
                return;
            }
            try {
                browser = engine.newBrowser();

                // The callback finishes setup if the engine clears the cache asynchronously. A
                // null result returns here and leaves setup to that callback; a non-null result
                // continues setup at once.
                Boolean result = engine.clearHttpCacheIfNecessary(() -> {
                    logVerbose("Cache cleared");
                    if (disposing) {
                        logVerbose("Skip handle ready because instance is already in disposing state");
                        return;
                    }
                    afterCacheCleared();
                }, this::failed);
                if (result == null) {
                    return;
                }
                if (result) {
                    logVerbose("Cache cleared");
                }
                afterCacheCleared();
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, "Error while create browser #" + logId, e);
                failed(e);
            }
        }

        /**
         * Wraps the setup so that any Throwable is logged and reported through failed instead of
         * being lost on the calling thread.
         */
        private void afterCacheCleared() {
            try {
                afterCacheClearedImpl();
            } catch (Throwable e) {
                LOG.log(Level.SEVERE, "Error while create browser #" + logId, e);
                failed(e);
            }
        }

        /**
         * Registers event listeners before creating the view. Each listener reads the event's
         * values on the browser thread and passes only those values to the owner through awt(...).
         */
        private void afterCacheClearedImpl() {
            if (LOG_CONSOLE) {
                browser.on(ConsoleMessageReceived.class, event -> {
                    LOG.info(event.toString());
                });
            }
            browser.navigation().on(LoadStarted.class, event -> {
                awt(() -> {
                    owner.addDirtyCanGoStates();
                    owner.fireOnLoadStarted();
                });
            });
            browser.navigation().on(NavigationStarted.class, event -> {
                String url = event.url();
                awt(() -> {
                    owner.fireOnNavigationStarted(url);
                });
            });
            browser.navigation().on(NavigationRedirected.class, event -> {
                String destinationUrl = event.destinationUrl();
                awt(() -> {
                    owner.fireOnNavigationRedirected(destinationUrl);
                });
            });
            // Only a finished main frame clears loading; finished subframes are just reported.
            browser.navigation().on(FrameLoadFinished.class, event -> {
                boolean mainFrame = event.frame().isMain();
                String url = event.url();
                awt(() -> {
                    if (mainFrame) {
                        loading = false;
                    }
                    owner.fireOnFinishLoadingFrame(mainFrame, url);
                });
            });
            browser.navigation().on(FrameLoadFailed.class, event -> {
                // The description passed on is the full name of the error's descriptor type, read
                // before the hop to the AWT thread.
                String errorDescription = event.error().getDescriptorForType().getFullName();
                awt(() -> {
                    owner.fireOnFailLoadingFrame(errorDescription);
                });
            });
            browser.on(TitleChanged.class, event -> {
                String title = event.title();
                awt(() -> {
                    owner.fireOnTitleChange(title);
                });
            });
            browser.set(OpenPopupCallback.class, new OpenPopupCallbackImpl());
            browser.navigation().set(StartNavigationCallback.class, new StartNavigationCallbackImpl());

            view = createView(browser);
            // The overlay path is taken only when it was requested and the progress pane still
            // exists. That is the case for a main instance that has not hit an error.
            if (showProcessingUntilPageIsLoaded && pseudoProgressPane != null) {
                showProcessingUntilPageIsLoaded();
            } else {
                removePseudoProgressPane();
                afterPageReady();
            }
        }
    }

    /**
     * Converts the popup's JxBrowser bounds to an AWT Rectangle and builds its view on the EDT.
     * Off the EDT it uses invokeAndWait, which blocks this callback until the view exists. It then
     * stores the pair and asks the owner to insert a browser with the id, which leads to the popup
     * constructor.
     */
    private class OpenPopupCallbackImpl implements OpenPopupCallback {
        @Override
        public OpenPopupCallback.Response on(@Nonnull Params params) {
            Rect initialBounds = params.initialBounds();
            Point initialBoundsOrigin = initialBounds.origin();
            Size initialBoundsSize = initialBounds.size();
            Rectangle awrInitialBounds = new Rectangle(initialBoundsOrigin.x(), initialBoundsOrigin.y(),
                                    initialBoundsSize.width(), initialBoundsSize.height());
            Browser browser = params.popupBrowser();
            String targetName = browser.title();
            String url = browser.url();
            BrowserView view;
            if (EventQueue.isDispatchThread()) {
                view = createView(browser);
            } else {
                AtomicReference<BrowserView> viewRef = New.atomicReference();
                try {
                    EventQueue.invokeAndWait(() -> viewRef.set(createView(browser)));
                } catch (InterruptedException | InvocationTargetException e) {
                    throw ExceptionUtil.toUnchecked(e);
                }
                view = viewRef.get();
            }
            awt(() -> {
                // The id is the popup browser's identity hash, the key the popup constructor later
                // removes.
                int id = System.identityHashCode(browser);
                pendingPopups.put(id, New.pair(browser, view));
                owner.fireInsertBrowser(id, awrInitialBounds, targetName, url);
            });
            return OpenPopupCallback.Response.proceed();
        }
    }

    /**
     * Every navigation is reported to the owner through fireOnLoad, including ones that are then
     * ignored. A navigation is ignored when its scheme is handled elsewhere or it matches the
     * cancel regex; otherwise it starts.
     */
    private class StartNavigationCallbackImpl implements StartNavigationCallback {
        @Override
        @CheckForNull
        public Response on(@Nonnull Params params) {
            String url = params.url();
            awt(() -> {
                owner.fireOnLoad(url);
            });
            boolean cancelUrl = cancelUrl(url);
            if (cancelUrl) {
                return StartNavigationCallback.Response.ignore();
            }
            return StartNavigationCallback.Response.start();
        }

        private boolean cancelUrl(@Nonnull String url) {
            if (isServerSideHandled(url)) {
                return true;
            }
            // Reads the volatile field twice. With no regex set, only the fixed schemes are
            // cancelled.
            if (cancelLoadHandlerRegex == null) {
                return false;
            }
            return cancelLoadHandlerRegex.matcher(url).matches();
        }

        /**
         * Case-insensitive prefix checks, so "TEL:123" and "Mailto:x" both count as handled
         * elsewhere and are never loaded by the browser.
         */
        private boolean isServerSideHandled(@Nullable String url) {
            if (StringUtil.startsWithIgnoreCase(url, "abastart://")) {
                return true;
            }
            if (StringUtil.startsWithIgnoreCase(url, "abaUrlOpen://")) {
                return true;
            }
            if (StringUtil.startsWithIgnoreCase(url, "mailto:")) {
                return true;
            }
            if (StringUtil.startsWithIgnoreCase(url, "abaMailTo://")) {
                return true;
            }
            if (StringUtil.startsWithIgnoreCase(url, "ulc://")) {
                return true;
            }
            if (StringUtil.startsWithIgnoreCase(url, "tel:")) {
                return true;
            }
            if (StringUtil.startsWithIgnoreCase(url, "abaPhone://")) {
                return true;
            }
            return false;
        }
    }

    @Nonnull
    private static LoadDataParams newLoadDataParams(@Nonnull String data, String mimeType,
                                                    String textEncoding, @Nonnull String baseUrl) {
        return new LoadDataParams(data, MimeType.of(mimeType), textEncoding, baseUrl);
    }

    /**
     * Every owner notification goes through this method, so owner callbacks run on the AWT thread
     * and never on JxBrowser threads.
     */
    static void awt(@Nonnull Runnable runnable) {
        BrowserUtil.awt(runnable);
    }

    /**
     * The message text is still built by the caller even when verbose logging is off.
     */
    private static void logVerbose(String message) {
        if (VERBOSE) {
            LOG.info(message);
        }
    }
}
