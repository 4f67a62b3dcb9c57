/*
 * Extracts the Chromium binaries used by JxBrowser once per JVM and tells waiting listeners when
 * they are ready or when extraction failed. load queues a listener and, on the first call, starts
 * extraction on an IO thread. The outcome is delivered on the Swing event dispatch thread, which
 * also stores it and marks the loader as loaded. Later load calls get the stored outcome at once.
 * All state is static: the listener list, the failure, and the loading and loaded flags.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.io.IOThreads;

import com.teamdev.jxbrowser.VersionInfo;
import com.teamdev.jxbrowser.engine.internal.EngineImpl;
import com.teamdev.jxbrowser.internal.JniLibrary;
import com.teamdev.jxbrowser.os.Environment;

import java.awt.EventQueue;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * Provides feature to load the JxBrowser chromium natives.
 */
@Reviewed("CR-ATK-183")
public final class NativesLoader {
    private static final Logger LOG = Logger.getLogger(NativesLoader.class.getName());
    private static final boolean VERBOSE = BasicBrowser.VERBOSE;

    /**
     * Path of the chromium binaries. Initialized from system property {@code ch.abacus.jxbrowser.baseDir}
     * and otherwise from environment {@link Environment#defaultChromiumDir()}
     */
    static Path CHROMIUM_DIR;
    private static final List<IListener> listeners;
    private static Throwable failed;
    private static volatile boolean loading;
    private static volatile boolean loaded;

    static {
        String baseDirString = System.getProperty("ch.abacus.jxbrowser.baseDir");
        if (!StringUtil.isEmpty(baseDirString)) {
            // Example: a base dir "/opt/jx" resolves to "/opt/jx/" followed by the JxBrowser
            // version, so each version gets its own folder.
            CHROMIUM_DIR = Paths.get(baseDirString).resolve(VersionInfo.version());
            LOG.info("Use custom base dir: " + CHROMIUM_DIR);
        } else {
            CHROMIUM_DIR = Environment.defaultChromiumDir();
            LOG.info("Use default base dir: " + CHROMIUM_DIR);
        }
        listeners = New.linkedList();
    }

    private NativesLoader() {
        // hide constructor
    }

    static void load(@Nonnull IListener loaded) {
        logVerbose("ENTER load");
        // Once loaded, the listener is called synchronously with the stored outcome: failed if
        // extraction threw, ready otherwise.
        if (NativesLoader.loaded) {
            logVerbose("natives already loaded");
            if (failed == null) {
                loaded.afterNativesReady();
            } else {
                loaded.failed(failed);
            }
        } else {
            logVerbose("about to load natives");
            listeners.add(loaded);
            // Only the first call starts extraction; calls made while it runs only add listeners,
            // which are all notified together later. loading is never reset, so a failed
            // extraction is not retried.
            if (!loading) {
                logVerbose("load natives");
                loading = true;
                loadNatives();
            }
        }
    }

    private static void logVerbose(String _Message) {
        if (VERBOSE) {
            LOG.info(_Message);
        }
    }

    private static void loadNatives() {
        // The JxBrowser log level is set before extraction so that JxBrowser's own logging during
        // extraction follows the property.
        com.teamdev.jxbrowser.logging.Logger.level(readLogLevel());

        IOThreads.submit("Check extract JxBrowser", () ->
                AccessController.doPrivileged((PrivilegedAction<Void>) () -> {
                    extractAsync();
                    return null;
                }));
    }

    /**
     * Extract JxBrowser.
     */
    private static void extractAsync() {
        boolean success = true;
        try {
            // extract. Requires reflection, because EngineImpl::extractChromiumBinariesIfNecessary is not accessible
            JniLibrary.path(CHROMIUM_DIR);
            Method extractChromiumBinaries = EngineImpl.class.getDeclaredMethod("extractChromiumBinariesIfNecessary", Path.class);
            extractChromiumBinaries.setAccessible(true);
            // The method is static, hence the null receiver; any exception, including reflection
            // failures, is caught below.
            extractChromiumBinaries.invoke(null, CHROMIUM_DIR);
        } catch (Throwable e) {
            success = false;
            LOG.log(Level.SEVERE, "Failed to extract JxBrowser", e);
            EventQueue.invokeLater(() -> {
                // failed is written before the volatile loaded flag, so any load call that sees
                // loaded also sees the stored failure.
                failed = new IllegalStateException("Failed to extract JxBrowser", e);
                for (IListener listener : listeners) {
                    listener.failed(failed);
                }
                listeners.clear();
                // Setting loaded here makes later load calls receive the failure directly instead
                // of queuing.
                loaded = true;
            });
        }
        if (success) {
            EventQueue.invokeLater(() -> {
                for (IListener listener : listeners) {
                    listener.afterNativesReady();
                }
                listeners.clear();
                loaded = true;
            });
        }
    }


    /**
     * {@link ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement}
     *
     * @return infer whether natives are loaded
     */
    @RestrictedTo({"ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement"})
    @SuppressWarnings("unused")
    public static boolean isLoaded() {
        // True when no extraction has started or once it has finished; false only while one is in
        // progress.
        return !loading || loaded;
    }

    @Nonnull
    private static com.teamdev.jxbrowser.logging.Level readLogLevel() {
        // Matched ignoring case; an unset or unrecognised value gives WARNING.
        final String level = System.getProperty("ch.abacus.BasicBrowser.logLevelJx");
        if ("all".equalsIgnoreCase(level)) {
            return com.teamdev.jxbrowser.logging.Level.ALL;
        }
        if ("warning".equalsIgnoreCase(level)) {
            return com.teamdev.jxbrowser.logging.Level.WARNING;
        }
        if ("error".equalsIgnoreCase(level)) {
            return com.teamdev.jxbrowser.logging.Level.ERROR;
        }
        if ("off".equalsIgnoreCase(level)) {
            return com.teamdev.jxbrowser.logging.Level.OFF;
        }
        if ("info".equalsIgnoreCase(level)) {
            return com.teamdev.jxbrowser.logging.Level.INFO;
        }

        return com.teamdev.jxbrowser.logging.Level.WARNING;
    }

    /**
     * A registered listener gets either failed or afterNativesReady, never both: on the event
     * dispatch thread, or directly inside load once loading has finished.
     */
    interface IListener {
        void failed(@Nonnull Throwable cause);
        void afterNativesReady();
    }
}
