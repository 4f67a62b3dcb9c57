/*
 * Extracts the Chromium binaries needed by JxBrowser, starting at most one extraction, and reports
 * the outcome to every listener that asked. load queues listeners and triggers the work.
 * extractAsync runs through IOThreads inside doPrivileged, then posts to the AWT event thread to
 * notify and clear the queue and mark the loader done. After that, each load call is answered
 * immediately from the recorded result.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.client.io.IOThreads;

import com.teamdev.jxbrowser.chromium.BrowserPreferences;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.ChromiumArchive;
import com.teamdev.jxbrowser.chromium.internal.ChromiumArchiveProvider;
import com.teamdev.jxbrowser.chromium.internal.ChromiumExtractor;
import com.teamdev.jxbrowser.chromium.internal.ChromiumVerifier;

import java.awt.EventQueue;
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
public final class NativesLoader {

  private NativesLoader() {
  }

  private static final Logger LOG = Logger.getLogger(NativesLoader.class.getName());

  private static final boolean VERBOSE = BasicBrowser.VERBOSE;

  private static final List<IListener> m_Listeners = New.linkedList();

  /**
   * ready receives true for listeners that waited on the extraction and false for those calling
   * load after it completed.
   */
  interface IListener {
    void ready(boolean _RequireRestart);

    void failed(@Nonnull Throwable _Error);
  }

  /**
   * Stays null on success; after a failure it is handed to every later load call.
   */
  private static Throwable failed;

  static void load(@Nonnull final IListener loaded) {
    logVerbose("ENTER load");
    if (m_Loaded) {
      logVerbose("natives already loaded");
      if (failed == null) {
        loaded.ready(false);
      }
      else {
        loaded.failed(failed);
      }
    }
    else {
      logVerbose("about to load natives");
      m_Listeners.add(loaded);
      // m_Loading never goes back to false, so calls arriving mid-extraction just join the queue.
      if (!m_Loading) {
        logVerbose("load natives");
        m_Loading = true;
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
    // Here JxBrowser's logging takes a java.util.logging Level, read from a system property.
    LoggerProvider.setLevel(readLogLevel());
    IOThreads.submit("Check extract JxBrowser", new Runnable() {
      @Override
      public void run() {
        // The extraction runs with the permissions of this class's own code rather than those of
        // its callers.
        AccessController.doPrivileged(new PrivilegedAction<Void>() {
          @Override
          public Void run() {
            extractAsync();
            return null;
          }
        });
      }
    });
  }

  private static void extractAsync() {
    boolean success = true;
    try {
      String chromiumDir = BrowserPreferences.getChromiumDir();
      List<ChromiumArchive> chromiumArchives = ChromiumArchiveProvider.getChromiumArchives();
      ChromiumVerifier verifier = new ChromiumVerifier();
      // The extractor is given the target directory, the archive list and a verifier; any
      // exception from these steps lands in the catch below.
      ChromiumExtractor extractor = new ChromiumExtractor(chromiumDir, chromiumArchives, verifier);
      extractor.extractChromiumBinariesIfNecessary();
    }
    catch (final Throwable e) {
      // A failure is logged, then stored and reported on the event thread, where the listener
      // queue is also read.
      success = false;
      LOG.log(Level.SEVERE, "Failed to extract JxBrowser", e);
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          failed = new IllegalStateException("Failed to extract JxBrowser", e);
          for (final IListener listener : m_Listeners) {
            listener.failed(failed);
          }
          m_Listeners.clear();
          // Marking the loader done only after notifying lets later calls receive the stored
          // failure instead of being queued.
          m_Loaded = true;
        }
      });
    }

    if (success) {
      EventQueue.invokeLater(new Runnable() {
        @Override
        public void run() {
          for (final IListener listener : m_Listeners) {
            listener.ready(true);
          }
          m_Listeners.clear();
          m_Loaded = true;
        }
      });
    }
  }

  private static volatile boolean m_Loading;

  private static volatile boolean m_Loaded;

  @RestrictedTo("ch.abacus.ulc.client.uitest.function.replay.impl.AbstractElement")
  public static boolean isLoaded() {
    // True before any load starts and once one has finished with either outcome. False only while
    // extraction is under way.
    return !m_Loading || m_Loaded;
  }

  @Nonnull
  private static Level readLogLevel() {
    // Values are compared ignoring case. "error" maps to SEVERE, the closest java.util.logging
    // level, and a missing or unknown value gives WARNING.
    String level = System.getProperty("abacus.BasicBrowser.logLevelJx");

    if ("all".equalsIgnoreCase(level)) {
      return Level.ALL;
    }
    else if ("warning".equalsIgnoreCase(level)) {
      return Level.WARNING;
    }
    else if ("error".equalsIgnoreCase(level)) {
      return Level.SEVERE;
    }
    else if ("off".equalsIgnoreCase(level)) {
      return Level.OFF;
    }
    else if ("info".equalsIgnoreCase(level)) {
      return Level.INFO;
    }
    else {
      return Level.WARNING;
    }
  }

}
