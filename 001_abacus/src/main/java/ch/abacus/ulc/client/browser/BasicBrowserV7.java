/*
 * Hosts an embedded JxBrowser Browser and its BrowserView inside a Swing panel, and forwards
 * navigation, loading, title, popup and JavaScript events to the owning UIABrowserV7 on the EDT. A
 * new instance either shows a progress pane while NativesLoaderV7 prepares the engine, or takes
 * over a popup browser and view parked in the static pendingPopups map by OpenPopupCallbackImpl.
 * Until the browser exists, public operations are wrapped in PendingInvoke objects and queued;
 * afterEngineReady replays them in call order and then sets ready. Scripts run one after another
 * on a single-thread executor. isActive combines the load flag, the current script future and the
 * AbaMovie id set. disposeInstance shuts the executor down first and then closes the browser.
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

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.browser.callback.OpenPopupCallback;
import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;
import com.teamdev.jxbrowser.browser.event.ConsoleMessageReceived;
import com.teamdev.jxbrowser.browser.event.TitleChanged;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.frame.LoadDataParams;
import com.teamdev.jxbrowser.js.JsFunctionCallback;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.navigation.Navigation;
import com.teamdev.jxbrowser.navigation.callback.StartNavigationCallback;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFailed;
import com.teamdev.jxbrowser.navigation.event.FrameLoadFinished;
import com.teamdev.jxbrowser.navigation.event.LoadStarted;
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
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterOutputStream;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@Reviewed("CR-ATK-183")
public final class BasicBrowserV7 extends JPanel implements IBasicBrowser
{
    private static final Logger LOG = Logger.getLogger(BasicBrowserV7.class.getName());

    /**
     * Popup browser/view pairs keyed by System.identityHashCode of the popup Browser.
     * OpenPopupCallbackImpl stores an entry on the EDT, and the constructor given that id removes
     * it, so each entry is taken over at most once.
     */
    private static final Map<Integer, Pair<Browser, BrowserView>> pendingPopups;
    /**
     * Package-visible switch for logVerbose. It defaults to true on Linux and false elsewhere
     * unless abacus.BasicBrowser.debug is set.
     */
    static final boolean VERBOSE;

    /**
     * When true, each browser created in afterEngineReady logs every console message. It defaults
     * to true unless abacus.BasicBrowser.logConsole says otherwise.
     */
    private static final boolean LOG_CONSOLE;

    /**
     * Runs once when the class is loaded, so the JxBrowser system properties are in place before
     * this class creates any browser.
     */
    static
    {
        System.setProperty("jxbrowser.license.key",
            "YOUR_JXBROWSER_LICENSE_KEY");
        System.setProperty("jxbrowser.jni.singleton.fix", "false");
        System.setProperty("jxbrowser.disable.ui.nested.loops", "true");

        // Only logs a marker line when this environment variable is non-empty; nothing else
        // depends on it here.
        if(!StringUtil.isEmpty(System.getenv("citrix_version")))
        {
            LOG.info("Citrix environment");
        }

        pendingPopups = New.hashMap();
        // On Linux with the property unset, the default is String.valueOf(true), which is "true",
        // so VERBOSE is true; any value other than "true" (case-insensitive) gives false.
        VERBOSE = "true".equalsIgnoreCase(System.getProperty("abacus.BasicBrowser.debug", String.valueOf(OSUtil.isLinux())));
        LOG_CONSOLE = "true".equalsIgnoreCase(System.getProperty("abacus.BasicBrowser.logConsole", "true"));
    }

    /**
     * A deferred call that was made before the browser existed; performPending later runs it
     * against the instance.
     */
    private static interface PendingInvoke
    {

        void pendingInvoke(@Nonnull BasicBrowserV7 browser);

    }

    /**
     * Decides, for each navigation the engine starts, whether the browser goes on to load the URL.
     */
    private class StartNavigationCallbackImpl implements StartNavigationCallback
    {

        @Override
        @CheckForNull
        public Response on(@Nonnull StartNavigationCallback.Params params)
        {
            final String myUrl = params.url();

            // The owner is told about every requested URL, including those cancelled below. Off
            // the EDT this is only queued, so the notice may arrive after the callback has
            // returned.
            awt(() -> owner.fireOnLoad(myUrl));

            final boolean cancel = cancelUrl(myUrl);
            if(cancel)
            {
                // Response.ignore drops the navigation, so the page stays as it was.
                return Response.ignore();
            }

            return Response.start();
        }

        private boolean cancelUrl(@Nonnull String myUrl)
        {
            if(!StringUtil.isEmpty(myUrl) && (myUrl.startsWith("abastart://") || myUrl.startsWith("ulc://")))
            {
                // Ticket and ULC URLs are never loaded by the browser itself
                return true;
            }

            // Without a regex from setCancelLoadHandlerRegex, every other URL is loaded.
            if(cancelLoadHandlerRegex == null)
            {
                return false;
            }
            else
            {
                final Matcher m = cancelLoadHandlerRegex.matcher(myUrl);
                return m.matches();
            }
        }

    }

    /**
     * Lets the engine open a popup, gives it a view, parks both in pendingPopups and asks the
     * owner to insert a browser component for that id.
     */
    private class OpenPopupCallbackImpl implements OpenPopupCallback
    {

        @SuppressWarnings("resource")
        @Override
        public OpenPopupCallback.Response on(@Nonnull final OpenPopupCallback.Params params)
        {
            final Rect initialBoundsJXB = params.initialBounds();
            final Point initialBoundsJXBOrigin = initialBoundsJXB.origin();
            final Size initialBoundsJXBSize = initialBoundsJXB.size();
            // Converts the JxBrowser bounds to AWT. Example: origin (10, 20) with size 300x200
            // becomes Rectangle(10, 20, 300, 200).
            final Rectangle awrInitialBounds = new Rectangle(
                initialBoundsJXBOrigin.x(), initialBoundsJXBOrigin.y(),
                initialBoundsJXBSize.width(), initialBoundsJXBSize.height()
            );

            final Browser popupBrowser = params.popupBrowser();
            // The popup's current title and URL are passed to the owner as its target name and
            // starting URL.
            final String targetName = popupBrowser.title();
            final String url = popupBrowser.url();

            BrowserView popupView;
            // On the EDT the view is built directly. Otherwise invokeAndWait blocks this callback
            // thread until the view exists, so the stored pair is always complete.
            if(EventQueue.isDispatchThread())
            {
                popupView = createView(popupBrowser);
            }
            else
            {
                // Ensure BrowserView is created in EDT.
                final AtomicReference<BrowserView> popupViewRef = New.atomicReference();
                try
                {
                    EventQueue.invokeAndWait(() -> {
                        popupViewRef.set(createView(popupBrowser));
                    });
                }
                catch(InterruptedException | InvocationTargetException e)
                {
                    // Interruption, or a failure inside createView, ends the callback with an
                    // unchecked exception, and no popup entry is stored.
                    throw ExceptionUtil.toUnchecked(e);
                }
                popupView = popupViewRef.get();
            }

            // Effectively-final copy so the lambda below can capture the view.
            final BrowserView popupView2 = popupView;
            // Storing the entry and firing the insert in one EDT task means the map holds the pair
            // before fireInsertBrowser runs.
            awt(() -> {
                final int id = System.identityHashCode(popupBrowser);
                pendingPopups.put(id, New.pair(popupBrowser, popupView2));
                owner.fireInsertBrowser(id, awrInitialBounds, targetName, url);
            });

            return OpenPopupCallback.Response.proceed();
        }

    }

    /**
     * Receives the outcome of NativesLoaderV7.load, started by the constructor of a non-popup
     * instance.
     */
    private class NativesLoaderListenerImpl implements NativesLoaderV7.IListener
    {

        @Override
        public void failed(@Nonnull Throwable throwable)
        {
            // A disposed instance ignores late results, so nothing is added to a panel that is
            // being torn down.
            if(disposing)
            {
                logVerbose("Skip handle failed because instance is already in disposing state");
                return;
            }
            // Replaces the progress pane with a scrollable stack trace and also reports the error
            // in a dialog for the owner's session.
            removePseudoProgressPane();
            add(new JScrollPane(new JTextArea(ExceptionUtil.fullStackTrace(throwable))));
            validate();
            AbacusLauncher.showErrorDialog(owner.getSession(), throwable);
        }

        @Override
        public void afterNativesReady(boolean clearCache)
        {
            if(disposing)
            {
                logVerbose("Skip handle ready because instance is already in disposing state");
                return;
            }

            try
            {
                // The engine comes from the shared context; this instance only creates its own
                // Browser from it.
                final Engine e = context.getImpl();

                if(clearCache)
                {
                    logVerbose("About to clear cache");
                    // Clearing the disk cache is asynchronous. Browser creation continues in its
                    // callback, moved back to the EDT, and disposing is checked again because
                    // disposal may have started while the cache was being cleared.
                    e.httpCache().clearDiskCache(() -> {
                        awt(() -> {
                            logVerbose("Cache cleared");
                            if(disposing)
                            {
                                logVerbose("Skip create browser because instance is already in disposing state");
                                return;
                            }
                            afterEngineReady(e);
                        });
                    });
                }
                else
                {
                    logVerbose("Skip clear cache");
                    afterEngineReady(e);
                }
            }
            catch(Throwable t)
            {
                LOG.log(Level.SEVERE, "Error while create browser #" + logId, t);
                failed(t);
            }
        }

        /**
         * Creates the browser, wires every listener and callback, shows the view, replays queued
         * calls and only then marks the instance ready.
         */
        private void afterEngineReady(@Nonnull Engine e)
        {
            browser = e.newBrowser();
            if(LOG_CONSOLE)
            {
                // The event is formatted with toString on the engine's thread; nothing is moved to
                // the EDT for logging.
                browser.on(ConsoleMessageReceived.class, event -> LOG.info(event.toString()));
            }

            // Each new load makes the owner refresh its back and forward states and report the
            // start of the load.
            browser.navigation().on(LoadStarted.class, loadStarted -> {
                awt(() -> {
                    owner.addDirtyCanGoStates();
                    owner.fireOnLoadStarted();
                });
            });
            browser.navigation().on(NavigationStarted.class, navigationStarted -> {
                // Event data is read here on the engine's thread and only the plain value is
                // passed into the EDT task.
                final String myNavigationStartedEvent = navigationStarted.url();
                awt(() -> {
                    owner.fireOnNavigationStarted(myNavigationStartedEvent);
                });
            });
            browser.navigation().on(FrameLoadFinished.class, frameLoadFinished -> {
                // Only the main frame finishing clears loading; sub-frames are just reported, with
                // myMainFrame false.
                final boolean myMainFrame = frameLoadFinished.frame().isMain();
                final String myUrl = frameLoadFinished.url();

                awt(() -> {
                    if(myMainFrame)
                    {
                        loading = false;
                    }
                    owner.fireOnFinishLoadingFrame(myMainFrame, myUrl);
                });
            });
            browser.navigation().on(FrameLoadFailed.class, frameLoadFailed -> {
                // Only the error description is forwarded; the failed frame and URL are not passed
                // on.
                final String myErrorDescription = frameLoadFailed.errorDescription();

                awt(() -> {
                    owner.fireOnFailLoadingFrame(myErrorDescription);
                });
            });
            browser.on(TitleChanged.class, onTitleChanged -> {
                final String myTitle = onTitleChanged.title();
                awt(() -> owner.fireOnTitleChange(myTitle));
            });
            // Both callbacks are installed before the view exists, so popups and navigations are
            // handled from the first load on.
            browser.set(OpenPopupCallback.class, new OpenPopupCallbackImpl());
            browser.navigation().set(StartNavigationCallback.class, new StartNavigationCallbackImpl());

            view = createView(browser);

            // Remove PseudoProgressPane if it's still there and then add view
            removePseudoProgressPane();
            add(view);

            // Queued calls run in the order they were made, and they run before ready turns true.
            // Example: loadURL then executeJavaScript, both made while loading, run as load first,
            // then script.
            performPending();
            validate();
            ready = true;
        }

    }

    /**
     * Queued form of loadURL.
     */
    private static class PendingLoadURL implements PendingInvoke
    {

        @Nonnull
        private final String url;

        PendingLoadURL(@Nonnull final String url_)
        {
            url = url_;
        }

        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            browser.loadURLImpl(url);
        }

    }

    /**
     * Queued form of loadData; the LoadDataParams are built when the call is made, not on replay.
     */
    private static class PendingLoadData implements PendingInvoke
    {
        final int m_FrameId;
        final LoadDataParams m_LoadDataParams;

        PendingLoadData(final int frameId_, @Nonnull final LoadDataParams loadDataParams_)
        {
            m_FrameId = frameId_;
            m_LoadDataParams = loadDataParams_;
        }

        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            browser.loadDataImpl(m_FrameId, m_LoadDataParams);
        }

    }

    /**
     * Queued form of loadDataFromURL. The data slot of m_LoadDataParams holds the ticket URL, not
     * the content; the download happens only when the call is replayed.
     */
    private static class PendingLoadDataFromURL implements PendingInvoke
    {
        final int m_FrameId;
        final LoadDataParams m_LoadDataParams;

        PendingLoadDataFromURL(final int frameId_, @Nonnull final LoadDataParams loadDataParams_)
        {
            m_FrameId = frameId_;
            m_LoadDataParams = loadDataParams_;
        }

        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            // Unpacks the stored params back into strings; mimeType().value() returns the MIME
            // type as text.
            browser.loadDataFromURLImpl(m_FrameId,
                m_LoadDataParams.data(),
                m_LoadDataParams.mimeType().value(),
                m_LoadDataParams.textEncoding(),
                m_LoadDataParams.baseUrl());
        }

        @Override
        public String toString()
        {
            return "PendingLoadDataFromURL{" +
                "frameId=" + m_FrameId + ", params=" + m_LoadDataParams +
                '}';
        }

    }

    /**
     * Queued form of stop.
     */
    private static class PendingStop implements PendingInvoke
    {

        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            browser.stopImpl();
        }

    }

    /**
     * Queued form of executeJavaScriptAndReturnValue, keeping the listenerId the result is sent
     * back with.
     */
    private static class PendingExecuteJavaScriptAndReturnValue implements PendingInvoke
    {
        final String javaScript;
        final int listenerId;

        PendingExecuteJavaScriptAndReturnValue(@Nonnull final String javaScript_, final int listenerId_)
        {
            javaScript = javaScript_;
            listenerId = listenerId_;
        }

        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            browser.executeJavaScriptAndReturnValueImpl(javaScript, listenerId);
        }

    }

    /**
     * Queued form of executeJavaScriptAndReturnValueFromURL; ticketURLString holds the ticket URL
     * that the caller passes as javaScript_.
     */
    private static class PendingExecuteJavaScriptAndReturnValueFromURL implements PendingInvoke
    {
        @Nonnull
        final String ticketURLString;
        final int listenerId;

        PendingExecuteJavaScriptAndReturnValueFromURL(@Nonnull final String javaScript_, final int listenerId_)
        {
            ticketURLString = javaScript_;
            listenerId = listenerId_;
        }

        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            browser.executeJavaScriptAndReturnValueFromURLImpl(ticketURLString, listenerId);
        }

    }

    /**
     * Queued form of executeJavaScript; any result is discarded.
     */
    private static class PendingExecuteJavaScrip implements PendingInvoke
    {
        final String m_JavaScript;

        PendingExecuteJavaScrip(@Nonnull final String javaScript_)
        {
            m_JavaScript = javaScript_;
        }

        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            browser.executeJavaScriptImpl(m_JavaScript);
        }

    }

    /**
     * Queued form of executeJavaScriptFromURL; the ticket URL is downloaded only on replay.
     */
    private static class PendingExecuteJavaScripFromURL implements PendingInvoke
    {

        @Nonnull
        final String ticketURLString;

        PendingExecuteJavaScripFromURL(@Nonnull final String javaScript_)
        {
            ticketURLString = javaScript_;
        }

        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            browser.executeJavaScriptFromURLImpl(ticketURLString);
        }

    }

    /**
     * Queued form of deleteAllCookies.
     */
    private static class PendingDeleteAllCookies implements PendingInvoke
    {
        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            browser.deleteAllCookiesImpl();
        }

    }

    /**
     * Queued form of reload.
     */
    private static class PendingReload implements PendingInvoke
    {
        @Override
        public void pendingInvoke(@Nonnull final BasicBrowserV7 browser)
        {
            browser.reloadImpl();
        }

    }

    /**
     * Sequential id for log lines, starting at 1. LOG_ID_COUNTER is static, so it is initialised
     * before this instance field even though it is declared further down.
     */
    private final long logId = LOG_ID_COUNTER.incrementAndGet();

    @Nonnull
    private final UIABrowserV7 owner;
    @Nonnull
    private final UIABrowserEngine context;
    @Nonnull
    private final String addToDictionaryText;
    private final boolean disableInput;

    // EDT only
    private Browser browser;
    /**
     * False while operations must be queued. Popup instances start ready because their browser
     * already exists.
     */
    private boolean ready;
    private BrowserView view;

    // EDT only
    private boolean loading;
    // EDT only
    @Nullable
    private List<PendingInvoke> pendingInvokes;
    /**
     * Shown while natives load; null for popup instances and after removePseudoProgressPane.
     */
    private PseudoProgressPane pseudoProgressPane;

    // resources
    private ExecutorService javaScriptExecutor;
    /**
     * Volatile because the executor thread writes it and isActive reads it from other threads.
     */
    private volatile Future currentJavaScript;
    /**
     * Concurrent set because the window functions installed by registerAbaMovie add and remove ids
     * from JavaScript callbacks outside the EDT.
     */
    private final Set<String> runningJavaScriptIdsForAbaMovie;
    /**
     * Volatile because it is replaced by setCancelLoadHandlerRegex and read in
     * StartNavigationCallbackImpl on the engine's callback thread.
     */
    private volatile Pattern cancelLoadHandlerRegex;
    private static final AtomicLong LOG_ID_COUNTER = new AtomicLong();
    /**
     * Set first thing in disposeInstance; the natives listener checks it before touching the panel
     * or creating a browser.
     */
    private boolean disposing;

    /**
     * Creates a new browser, or takes over a pending popup browser/view if an id is given.
     */
    BasicBrowserV7(
            @Nonnull final UIABrowserV7 owner_, @Nonnull final UIABrowserEngine context_,
            @Nonnull final String addToDictionaryText_, final boolean disableInput_,
            @Nullable final Integer id_)
    {
        // BorderLayout makes the single child (progress pane, error text or browser view) fill the
        // panel.
        super(new BorderLayout());

        owner = owner_;
        context = context_;
        addToDictionaryText = addToDictionaryText_;
        disableInput = disableInput_;
        // Without an id a new browser is created; the progress pane stays until afterEngineReady
        // or failed removes it.
        if(id_ == null)
        {
            runningJavaScriptIdsForAbaMovie = New.concurrentHashSet();
            pseudoProgressPane = new PseudoProgressPane(true, null);
            pseudoProgressPane.startProgressTimer(true);
            this.add(pseudoProgressPane);
            // The outcome arrives through the listener's failed or afterNativesReady.
            NativesLoaderV7.load(new NativesLoaderListenerImpl());
        }
        else
        {
            runningJavaScriptIdsForAbaMovie = New.concurrentHashSet();

            // Removing the entry means each popup is taken over once; a second instance with the
            // same id fails the check below.
            final Pair<Browser, BrowserView> instances = pendingPopups.remove(id_);
            Checks.checkNotNull(instances, "No popup browser/view instances with id " + id_);
            browser = instances.getA();
            view = instances.getB();
            add(view);
            // No queueing is needed because the browser and view already exist.
            ready = true;
        }
    }

    /**
     * Keeps calls in arrival order; the list is created on the first queued call.
     */
    private void addPendingInvoke(@Nonnull final PendingInvoke pendingInvoke)
    {
        if(pendingInvokes == null)
        {
            pendingInvokes = New.arrayList();
        }
        pendingInvokes.add(pendingInvoke);
    }

    /**
     * Replays every queued call against this instance in order, then drops the list so later calls
     * go straight to the Impl methods.
     */
    private void performPending()
    {
        if(pendingInvokes != null)
        {
            for(final PendingInvoke pendingInvoke : pendingInvokes)
            {
                pendingInvoke.pendingInvoke(this);
            }

            pendingInvokes = null;
        }
    }

    @Override
    public void loadURL(@Nonnull final String str)
    {
        // Before the browser exists the URL is queued; afterEngineReady loads it later.
        if(!ready)
        {
            logVerbose("register loadURL: " + str);
            addPendingInvoke(new PendingLoadURL(str));
        }
        else
        {
            loadURLImpl(str);
        }
    }

    private void loadURLImpl(@Nonnull final String str)
    {
        logVerbose("loadURLImpl: " + str);

        // Set before the request so isActive reports busy straight away; FrameLoadFinished for the
        // main frame clears it.
        loading = true;
        try
        {
            browser.mainFrame()
                .orElseThrow(() -> new IllegalStateException("Main frame not present. Could not load URL: " + str))
                .loadUrl(str);
        }
        catch(Exception e)
        {
            loading = false;
            LOG.log(Level.SEVERE, "Error while load " + str, e);
        }
        catch(Throwable t)
        {
            loading = false;
            throw ExceptionUtil.toUnchecked(t);
        }
    }

    @Override
    public void loadData(final int frameId, @Nonnull final String data, final String mimeType, final String textEncoding, @Nonnull final String baseUrl)
    {
        // Params are built even when queuing, so a bad MIME type fails at call time rather than on
        // replay.
        final LoadDataParams params = newLoadDataParams(data, mimeType, textEncoding, baseUrl);

        if(!ready)
        {
            logVerbose("register loadData: " + params);
            addPendingInvoke(new PendingLoadData(frameId, params));
        }
        else
        {
            loadDataImpl(frameId, params);
        }
    }

    @Override
    @UsedBy("UABrowser")
    public void loadDataFromURL(final int frameId, @Nonnull final String ticketUrl, final String mimeType, final String textEncoding, @Nonnull final String baseUrl)
    {
        if(!ready)
        {
            // The ticket URL travels in the data slot until replay.
            final PendingLoadDataFromURL params = new PendingLoadDataFromURL(frameId, newLoadDataParams(ticketUrl, mimeType, textEncoding, baseUrl));
            logVerbose("register loadDataFromURL: " + params);

            addPendingInvoke(params);
        }
        else
        {
            loadDataFromURLImpl(frameId, ticketUrl, mimeType, textEncoding, baseUrl);
        }
    }

    private void loadDataFromURLImpl(final int frameId, @Nonnull final String ticketURLString, final String mimeType, final String textEncoding, @Nonnull final String baseUrl)
    {
        // The download runs on the calling thread and blocks it until the ticket content has been
        // read and inflated.
        final String data = downloadDataFromTicketURL(ticketURLString);
        loadDataImpl(frameId, newLoadDataParams(data, mimeType, textEncoding, baseUrl));
    }

    private void loadDataImpl(final int frameId, final LoadDataParams params)
    {
        logVerbose("loadDataImpl: " + params);

        loading = true;
        // Only -1, the main frame, is supported; any other frame id throws
        // IllegalArgumentException.
        if(frameId == -1)
        {
            browser.mainFrame()
                .orElseThrow(() -> new IllegalStateException("Main frame not present. Could not load data: " + params))
                .loadData(params);
        }
        else
        {
            throw new IllegalArgumentException("Frame id not supported " + frameId);
        }
    }

    @Override
    public void stop()
    {
        if(!ready)
        {
            logVerbose("register stop");
            addPendingInvoke(new PendingStop());
        }
        else
        {
            stopImpl();
        }
    }

    private void stopImpl()
    {
        logVerbose("stopImpl");

        // Cleared at once rather than waiting for a frame event, so isActive can report idle
        // straight after stop.
        loading = false;

        // Null before the browser exists and after disposal, in which case stop does nothing more.
        final Navigation nc = getNavigationController();
        if(nc != null)
        {
            nc.stop();
        }
    }

    @Override
    public void disposeInstance()
    {
        LOG.info("Dispose browser #" + logId + " with context #" + context.getLogId());

        // Set before any teardown so natives or cache callbacks that arrive later skip their work.
        disposing = true;

        // The finally block closes the browser even when shutting the executor down throws, for
        // example after an interrupt.
        try
        {
            disposeJavaScriptExecutor();
        }
        finally
        {
            disposeBrowser();
        }
    }

    private void disposeBrowser()
    {
        if(browser != null)
        {
            try
            {
                logVerbose("About to dispose browser..");
                browser.close();
                logVerbose("Browser disposed");
            }
            finally
            {
                // Nulled even if close fails, so the navigation helpers turn into no-ops
                // afterwards.
                browser = null;
            }
        }
    }

    /**
     * Returns inactive state only if not still loading or doing JavaScript.
     */
    @Override
    public boolean isActive()
    {
        // Not ready counts as active. Example: ready, not loading, the last script future done and
        // no AbaMovie ids gives false.
        if(!ready)
        {
            return true;
        }

        if(loading)
        {
            return true;
        }

        // Local copy of the volatile field so the null check and isDone use the same future.
        final Future myJavaScript = currentJavaScript;
        if(myJavaScript != null && !myJavaScript.isDone())
        {
            return true;
        }

        if(!runningJavaScriptIdsForAbaMovie.isEmpty())
        {
            return true;
        }
        return false;
    }

    /**
     * Runs a script on the single-thread executor and passes its result to handle on the EDT; a
     * null handle discards the result.
     */
    private void invokeExecuteJavaScriptAndReturnValue(@Nonnull final String javaScript, @Nullable final Handler<Object> handle)
    {
        // Waits for the previous script for up to 30 seconds, or 90 under AbaTesting.
        // Interruption or a timeout throws IllegalStateException, and the new script is not
        // submitted. A failure of that script is logged and the new script is submitted.
        final Future myJavaScript = currentJavaScript;
        if(myJavaScript != null)
        {
            try
            {
                myJavaScript.get(IDEUtil.isInAbaTesting() ? 90 : 30, TimeUnit.SECONDS);
            }
            catch(InterruptedException | TimeoutException e)
            {
                throw new IllegalStateException("Very long running java script");
            }
            catch(ExecutionException e)
            {
                LOG.log(Level.WARNING, "Previous java script failed", e);
            }
        }

        // Each call replaces currentJavaScript, which is the future that the next call waits on.
        currentJavaScript = getJavaScriptExecutor().submit(new Runnable()
        {

            @Override
            public void run()
            {
                // Runs on the executor thread; an exception here fails the future and surfaces as
                // the warning logged by the next call.
                final Object value = mainFrameExecuteJavaScriptAndReturnValue(javaScript);

                if(handle != null)
                {
                    // Only scripts with a handler clear the field; for the others isActive relies
                    // on the future's isDone.
                    currentJavaScript = null;
                    // The handler runs on the EDT so the owner receives results on its UI thread.
                    awt(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            handle.handle(value);
                        }

                    });
                }
            }

        });

    }

    @Override
    @UsedBy("UABrowser")
    public void executeJavaScriptAndReturnValue(@Nonnull final String javaScript, final int listenerId)
    {
        if(!ready)
        {
            logVerbose("register executeJavaScriptAndReturnValue");
            addPendingInvoke(new PendingExecuteJavaScriptAndReturnValue(javaScript, listenerId));
        }
        else
        {
            executeJavaScriptAndReturnValueImpl(javaScript, listenerId);
        }
    }

    private void executeJavaScriptAndReturnValueImpl(@Nonnull final String javaScript, final int listenerId)
    {
        logVerbose("executeJavaScriptAndReturnValueImpl");

        // The listenerId lets the owner match the result to the request that asked for it.
        invokeExecuteJavaScriptAndReturnValue(javaScript, new Handler<Object>()
        {

            @Override
            public void handle(Object returnValue)
            {
                owner.resultExecuteJavaScriptAndReturnValue(returnValue, listenerId);
            }

        });
    }

    /**
     * Loads JavaScript from a ticket URL, executes it and sends the result of this execution back to the owner.
     */
    @Override
    @UsedBy("UABrowser")
    public void executeJavaScriptAndReturnValueFromURL(@Nonnull final String ticketUrl, final int listenerId)
    {
        if(!ready)
        {
            logVerbose("register executeJavaScriptAndReturnValueFromURL");
            addPendingInvoke(new PendingExecuteJavaScriptAndReturnValueFromURL(ticketUrl, listenerId));
        }
        else
        {
            executeJavaScriptAndReturnValueFromURLImpl(ticketUrl, listenerId);
        }
    }

    private void executeJavaScriptAndReturnValueFromURLImpl(@Nonnull final String ticketURLString, final int listenerId)
    {
        logVerbose("executeJavaScriptAndReturnValueFromURLImpl");

        // The downloaded, inflated text is run as the script, so the download blocks the caller
        // before the executor is used.
        final String data = downloadDataFromTicketURL(ticketURLString);
        executeJavaScriptAndReturnValueImpl(data, listenerId);
    }

    @Override
    public void executeJavaScript(@Nonnull final String javaScript)
    {
        if(!ready)
        {
            logVerbose("register executeJavaScript");
            addPendingInvoke(new PendingExecuteJavaScrip(javaScript));
        }
        else
        {
            executeJavaScriptImpl(javaScript);
        }
    }

    private void executeJavaScriptImpl(@Nonnull final String javaScript)
    {
        logVerbose("executeJavaScriptImpl");

        // Same queueing and waiting as the value variant, but with no handler the result is
        // dropped.
        invokeExecuteJavaScriptAndReturnValue(javaScript, null);
    }

    @Override
    @UsedBy("UABrowser")
    public void executeJavaScriptFromURL(@Nonnull final String ticketUrl)
    {
        if(!ready)
        {
            final PendingExecuteJavaScripFromURL params = new PendingExecuteJavaScripFromURL(ticketUrl);
            logVerbose("register executeJavaScriptFromURL: " + params);
            addPendingInvoke(params);
        }
        else
        {
            executeJavaScriptFromURLImpl(ticketUrl);
        }
    }

    private void executeJavaScriptFromURLImpl(@Nonnull final String ticketURLString)
    {
        logVerbose("executeJavaScriptFromURLImpl");

        final String data = downloadDataFromTicketURL(ticketURLString);
        executeJavaScriptImpl(data);
    }

    /**
     * With no browser there is no history, so both canGo methods return false.
     */
    @Override
    public boolean canGoBack()
    {
        final Navigation nc = getNavigationController();
        if(nc == null)
        {
            return false;
        }
        else
        {
            return nc.canGoBack();
        }
    }

    @Override
    public boolean canGoForward()
    {
        final Navigation nc = getNavigationController();
        if(nc == null)
        {
            return false;
        }
        else
        {
            return nc.canGoForward();
        }
    }

    @Override
    public void goBack()
    {
        // Back and forward do nothing when the browser is absent.
        final Navigation nc = getNavigationController();
        if(nc != null)
        {
            nc.goBack();
        }
    }

    @Override
    @UsedBy("UABrowser")
    public void goForward()
    {
        final Navigation nc = getNavigationController();
        if(nc != null)
        {
            nc.goForward();
        }
    }

    /**
     * Builds a view for either the main browser or a popup and installs a context menu callback
     * tied to that view and browser.
     */
    @Nonnull
    private BrowserView createView(@Nonnull final Browser browser)
    {
        BrowserView view = BrowserView.newInstance(browser);

        // Applied to every view this class creates, popups included.
        KeyboardUtil.removeEnterFocusKey(view);

        if(disableInput)
        {
        }

        // The context menu callback is set per browser, so each popup gets its own, using the same
        // dictionary text.
        browser.set(ShowContextMenuCallback.class, new ShowContextMenuCallbackImpl(view, browser, addToDictionaryText));
        return view;
    }

    /**
     * Fetches the ticket URL through ClientUtilities.downloadFromURL, inflates the body and
     * decodes it as UTF-8.
     */
    @Nonnull
    private static String downloadDataFromTicketURL(@Nonnull final String ticketURLString)
    {
        try
        {
            final URL ticketURL = new URL(ticketURLString);
            final String data = ClientUtilities.downloadFromURL(ticketURL, new DownloadHandlerInterface<String>()
            {

                @Override
                public String process(final InputStream is)
                    throws IOException
                {
                    // The ticket data is deflate-compressed
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The default Inflater expects zlib-wrapped data; bytes in any other form
                    // raise an IOException while copying or closing.
                    final InflaterOutputStream iout = new InflaterOutputStream(out);

                    try
                    {
                        StreamUtil.copyStream(is, iout);
                    }
                    finally
                    {
                        // Closing finishes inflation and flushes the last bytes into out, so out
                        // is read only after close.
                        StreamUtil.close(iout);
                    }

                    return out.toString("UTF-8");
                }

            });
            return data;
        }
        catch(final IOException e)
        {
            // Any IOException, including a malformed URL, reaches the caller as an unchecked
            // exception.
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Focus goes to the browser view once it exists. Before that, the panel takes focus only if
     * Utilities.runValidation(owner) passes.
     */
    @Override
    public void requestFocus()
    {
        if(view != null)
        {
            view.requestFocus();
        }
        else
        {
            if(Utilities.runValidation(owner))
            {
                super.requestFocus();
            }
        }
    }

    @Override
    public boolean requestFocus(final boolean temporary)
    {
        if(view != null)
        {
            return view.requestFocus(temporary);
        }
        else
        {
            return Utilities.runValidation(owner) && super.requestFocus(temporary);
        }
    }

    @Override
    public boolean requestFocusInWindow()
    {
        if(view != null)
        {
            return view.requestFocusInWindow();
        }
        else
        {
            return Utilities.runValidation(owner) && super.requestFocusInWindow();
        }
    }

    @Override
    protected boolean requestFocusInWindow(final boolean temporary)
    {
        if(view != null)
        {
        }
        // Always checks Utilities.runValidation(owner) before the panel's own request.
        return Utilities.runValidation(owner) && super.requestFocusInWindow(temporary);
    }

    /**
     * Called from both failed and afterEngineReady; nulling the field makes the second call a
     * no-op.
     */
    private void removePseudoProgressPane()
    {
        if(pseudoProgressPane != null)
        {
            pseudoProgressPane.stopProgressTimer();
            this.remove(pseudoProgressPane);
            pseudoProgressPane = null;
        }
    }

    @Nonnull
    private ExecutorService getJavaScriptExecutor()
    {
        // One executor per instance, named with its identity hash so its thread can be told apart
        // in thread dumps.
        if(javaScriptExecutor == null)
        {
            javaScriptExecutor = Executors.newSingleThreadExecutor(
                new DefaultThreadFactory("BrowserV7-javascript-" + System.identityHashCode(this), true)
            );
        }
        return javaScriptExecutor;
    }

    /**
     * Shutdown lets the running and queued scripts finish, then waits up to 5 seconds.
     * Interruption restores the interrupt flag and rethrows, and the field is nulled in every
     * case.
     */
    private void disposeJavaScriptExecutor()
    {
        // resources
        if(javaScriptExecutor != null)
        {
            try
            {
                javaScriptExecutor.shutdown();
                try
                {
                    if(javaScriptExecutor.awaitTermination(5, TimeUnit.SECONDS))
                    {
                        LOG.info("ExecutorService termination was graceful.");
                    }
                    else
                    {
                        LOG.warning("Could not terminate ExecutorService within 5 seconds.");
                    }
                }
                catch(final InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                    throw ExceptionUtil.toUnchecked(e);
                }
            }
            finally
            {
                javaScriptExecutor = null;
            }

        }
    }

    /**
     * Requires the browser to exist. It installs window.abaMovieEnter, which returns a new UUID
     * and records it, and window.abaMovieExit(id), which removes that id. While any id is
     * recorded, isActive returns true. An exit with an unknown id changes nothing.
     */
    @UsedBy("UABrowser")
    public void registerAbaMovie()
    {
        browser.mainFrame().ifPresent(new Consumer<Frame>()
        {

            @Override
            public void accept(final Frame myMainFrame)
            {
                // Evaluating "window" returns the page's global object as a JsObject, which the
                // two functions are attached to.
                final JsObject window = (JsObject)myMainFrame.executeJavaScript("window");
                if(window != null)
                {
                    window.putProperty("abaMovieEnter", new JsFunctionCallback()
                    {

                        @Override
                        public Object invoke(@Nonnull final Object... args)
                        {
                            final String id = UUID.randomUUID().toString();
                            logVerbose("abaMovieEnter: " + id);
                            runningJavaScriptIdsForAbaMovie.add(id);
                            return id;
                        }

                    });
                    window.putProperty("abaMovieExit", new JsFunctionCallback()
                    {

                        @Override
                        public Object invoke(@Nonnull final Object... args)
                        {
                            // The first argument must be the string that abaMovieEnter returned.
                            final String id = (String)args[0];
                            logVerbose("abaMovieExit: " + id);
                            runningJavaScriptIdsForAbaMovie.remove(id);
                            return null;
                        }

                    });
                }
            }

        });
    }

    /**
     * An invalid pattern throws PatternSyntaxException and keeps the previous pattern; a valid one
     * applies to the next navigations.
     */
    @Override
    @UsedBy("UABrowser")
    public void setCancelLoadHandlerRegex(@Nonnull final String urlRegex)
    {
        cancelLoadHandlerRegex = Pattern.compile(urlRegex);
    }

    @Override
    public boolean isBrowserVisible()
    {
        return isVisible();
    }

    @Override
    public boolean isBrowserFocusable()
    {
        return isFocusable();
    }

    @Override
    public void deleteAllCookies()
    {
        if(!ready)
        {
            logVerbose("register deleteAllCookies");
            addPendingInvoke(new PendingDeleteAllCookies());
        }
        else
        {
            deleteAllCookiesImpl();
        }
    }

    /**
     * The cookie store belongs to the engine, not to this browser alone, and nothing happens while
     * the browser is null.
     */
    private void deleteAllCookiesImpl()
    {
        if(browser != null)
        {
            browser.engine().cookieStore().deleteAll();
            LOG.info("All cookies deleted");
        }
    }

    @Override
    public void reload()
    {
        if(!ready)
        {
            logVerbose("register reload");
            addPendingInvoke(new PendingReload());
        }
        else
        {
            reloadImpl();
        }
    }

    /**
     * Does nothing when the browser is absent.
     */
    private void reloadImpl()
    {
        final Navigation nc = getNavigationController();
        if(nc != null)
        {
            nc.reload();
        }
    }

    /**
     * Utility method for UI test only !
     */
    @Nonnull
    @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.BasicBrowserOperatorV7")
    public Browser getBrowser()
    {
        // Fails fast off the EDT, and also before afterEngineReady has created the browser.
        if(!EventQueue.isDispatchThread())
        {
            throw new IllegalStateException("Access only allowed by EDT");
        }
        if(browser == null)
        {
            throw new IllegalStateException("Missing waitForAsync()");
        }
        return browser;
    }

    /**
     * Identity comparison, so it is true only for this instance's own Browser object.
     */
    boolean is(@Nonnull final Browser what)
    {
        return this.browser == what;
    }

    long getLogId()
    {
        return logId;
    }

    @Nonnull
    BasicBrowserEngine getBasicEngine()
    {
        return context.getBasicBrowserEngine();
    }

    /**
     * Returns null whenever the browser has not been created or has been disposed; callers treat
     * that as no history and no action.
     */
    @Nullable
    private Navigation getNavigationController()
    {
        if(browser == null)
        {
            return null;
        }
        else
        {
            return browser.navigation();
        }
    }

    /**
     * The result is an unchecked cast to whatever the caller expects; a missing main frame throws
     * IllegalStateException.
     */
    @Nullable
    private <T> T mainFrameExecuteJavaScriptAndReturnValue(@Nonnull final String javaScript)
    {
        return (T)browser.mainFrame().orElseThrow(() -> {
            throw new IllegalStateException("Main frame not present. Could not execute JS: " + javaScript);
        }).executeJavaScript(javaScript);
    }

    /**
     * Shared by the direct and queued load paths, so both build the same LoadDataParams from the
     * same strings.
     */
    @Nonnull
    private static LoadDataParams newLoadDataParams(@Nonnull final String data, final String mimeType, final String textEncoding, @Nonnull final String baseUrl)
    {
        return LoadDataParams.newBuilder(data)
            .mimeType(MimeType.of(mimeType))
            .textEncoding(textEncoding)
            .baseUrl(baseUrl)
            .build();
    }

    /**
     * Runs the given runnable directly when on the EDT, otherwise queues it there.
     */
    static void awt(@Nonnull final Runnable runnable)
    {
        // Running inline on the EDT keeps the order of the caller's own steps; from other threads
        // the task is queued behind pending EDT work.
        if(EventQueue.isDispatchThread())
        {
            runnable.run();
        }
        else
        {
            EventQueue.invokeLater(runnable);
        }
    }

    /**
     * Messages go to INFO only when VERBOSE is on, so verbose lines show up without changing the
     * logger level.
     */
    private static void logVerbose(final String msg)
    {
        if(VERBOSE)
        {
            LOG.info(msg);
        }
    }

}
