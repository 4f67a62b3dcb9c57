/*
 * Makes sure the Chromium binaries used by JxBrowser are extracted, starting at most one
 * extraction, and tells waiting callers how it ended. load queues listeners and starts the work.
 * extractAsync runs through IOThreads under doPrivileged, then posts to the AWT event thread to
 * notify and clear the queue and set loaded. Later load calls are answered at once from the stored
 * outcome.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.io.IOThreads;

import com.teamdev.jxbrowser.engine.internal.EngineImpl;
import com.teamdev.jxbrowser.os.Environment;

import java.awt.EventQueue;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * Load natives
 */
@Reviewed("CR-ATK-183")
public final class NativesLoaderV7 {

  private NativesLoaderV7() {
  }

  private static final Logger LOG = Logger.getLogger(NativesLoaderV7.class.getName());

  private static final boolean VERBOSE = BasicBrowserV7.VERBOSE;

  private static final List<IListener> listeners = New.linkedList();

  /**
   * _RequireRestart is true for listeners that waited on the extraction and false for those
   * arriving after it finished.
   */
  interface IListener {
    void afterNativesReady(boolean _RequireRestart);

    void failed(@Nonnull Throwable _Error);
  }

  /**
   * Null unless extraction failed; afterwards it holds the error passed to every later load call.
   */
  private static Throwable failed;

  static void load(@Nonnull final IListener loaded) {
    logVerbose("ENTER load");
    if (NativesLoaderV7.loaded) {
      logVerbose("natives already loaded");
      if (failed == null) {
        loaded.afterNativesReady(false);
      }
      else {
        loaded.failed(failed);
      }
    }
    else {
      logVerbose("about to load natives");
      listeners.add(loaded);
      // loading is never reset, so calls made during extraction only add their listener to the
      // queue.
      if (!loading) {
        logVerbose("load natives");
        loading = true;
        loadNatives();
      }
    }
  }

  private static void logVerbose(final String _Message) {
    if (VERBOSE) {
      LOG.info(_Message);
    }
  }

  private static void loadNatives() {
    com.teamdev.jxbrowser.logging.Logger.level(readLogLevel());
    IOThreads.submit("Check extract JxBrowser", () -> {
      AccessController.doPrivileged((PrivilegedAction<Void>)() -> {
        extractAsync();
        return null;
      });
    });
  }

  private static void extractAsync() {
    boolean success = true;
    try {
      Path chromiumDir = Environment.defaultChromiumDir();
      Method extractChromiumBinaries;
      // The method is looked up by name and made accessible. invoke with a null target works
      // because it is a static method taking the Chromium directory.
      extractChromiumBinaries = EngineImpl.class.getDeclaredMethod("extractChromiumBinariesIfNecessary", Path.class);
      extractChromiumBinaries.setAccessible(true);
      extractChromiumBinaries.invoke(null, chromiumDir);
    }
    catch (final Throwable e) {
      success = false;
      LOG.log(Level.SEVERE, "Failed to extract JxBrowser", e);
      EventQueue.invokeLater(() -> {
        failed = new IllegalStateException("Failed to extract JxBrowser", e);
        for (final IListener listener : listeners) {
          listener.failed(failed);
        }
        listeners.clear();
        // Setting loaded only after notifying lets later calls receive the stored failure instead
        // of being queued.
        loaded = true;
      });
    }

    if (success) {
      EventQueue.invokeLater(() -> {
        for (final IListener listener : listeners) {
          listener.afterNativesReady(true);
        }
        listeners.clear();
        loaded = true;
      });
    }
  }

  private static volatile boolean loading;

  private static volatile boolean loaded;

  @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
  public static boolean isLoaded() {
    // True before any load has started and after a load has finished, whether it succeeded or
    // failed. False only while extraction is running.
    return !loading || loaded;
  }

  @Nonnull
  private static com.teamdev.jxbrowser.logging.Level readLogLevel() {
    // Matching ignores case, so "Error" gives ERROR. A missing or unknown value falls back to
    // WARNING.
    String level = System.getProperty("abacus.BasicBrowser.logLevelJx");

    if ("all".equalsIgnoreCase(level)) {
      return com.teamdev.jxbrowser.logging.Level.ALL;
    }
    else if ("warning".equalsIgnoreCase(level)) {
      return com.teamdev.jxbrowser.logging.Level.WARNING;
    }
    else if ("error".equalsIgnoreCase(level)) {
      return com.teamdev.jxbrowser.logging.Level.ERROR;
    }
    else if ("off".equalsIgnoreCase(level)) {
      return com.teamdev.jxbrowser.logging.Level.OFF;
    }
    else if ("info".equalsIgnoreCase(level)) {
      return com.teamdev.jxbrowser.logging.Level.INFO;
    }
    else {
      return com.teamdev.jxbrowser.logging.Level.WARNING;
    }
  }
}
