/*
 * Keeps process-wide bookkeeping for browser engines and browsers in static state that is meant to
 * be used only on the AWT event thread. It holds one shared engine, custom engines keyed by data
 * directory id, the live browsers and engines, and every data directory id handed out. Engine
 * proxies look up or install engines here before building new ones. Browsers register when created
 * and unregister when disposed, and the last unregistration cleans up custom engines and resets
 * all state.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.Reviewed;

import com.teamdev.jxbrowser.browser.Browser;

import java.awt.EventQueue;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Reviewed("CR-ATK-183")
final class RegistryV7 {

  private static final Logger LOG = Logger.getLogger(RegistryV7.class.getName());
  private static BasicBrowserEngine shared;
  private static final Map<String, BasicBrowserEngine> custom = New.hashMap();
  private static final Set<BasicBrowserV7> browserInstances = New.hashSet();
  private static final Set<BasicBrowserEngine> engineInstances = New.hashSet();
  /**
   * Ids reserved by getDataDirectoryId; they are released only when the last browser unregisters,
   * so ids stay unique across engines created in between.
   */
  private static final Set<String> dataDirectoryIds = New.hashSet();

  @Nullable
  static BasicBrowserEngine getShared() {
    return shared;
  }

  static void setShared(@Nonnull BasicBrowserEngine instance) {
    if (shared != null) {
      throw new IllegalStateException("Shared instance already set");
    } else {
      shared = instance;
    }
  }

  @Nullable
  static BasicBrowserEngine getCustom(@Nonnull String dataDirectoryId) {
    return custom.get(dataDirectoryId);
  }

  static void setCustom(@Nonnull String dataDirectoryId, @Nonnull BasicBrowserEngine instance) {
    // Map.put returns the previous value, so a non-null result means this id already had an
    // engine.
    if (custom.put(dataDirectoryId, instance) != null) {
      throw new IllegalStateException("Custom instance already exists: " + dataDirectoryId);
    }
  }

  static void register(@Nonnull BasicBrowserV7 browser) {
    checkEDT();
    BasicBrowserEngine engine = browser.getBasicEngine();
    LOG.info("Register browser #" + browser.getLogId() + " with engine #" + engine.getLogId());
    browserInstances.add(browser);
    engineInstances.add(engine);
  }

  static void unregister(@Nonnull BasicBrowserV7 browser) {
    checkEDT();
    BasicBrowserEngine engine = browser.getBasicEngine();
    LOG.info("Unregister browser #" + browser.getLogId() + " with engine #" + engine.getLogId());
    browserInstances.remove(browser);
    // Other browsers remain, so the engine is dropped from lookup only when none of them uses it,
    // compared by identity; it is not cleaned up here and stays in engineInstances.
    if (!browserInstances.isEmpty()) {
      // at least one browser instance is still registered
      boolean engineUsed = false;
      for (BasicBrowserV7 b : browserInstances) {
        if (engine == b.getBasicEngine()) {
          LOG.info("Keep engine #" + engine.getLogId() + " which is still used by browser #" + b.getLogId());
          engineUsed = true;
          break;
        }
      }
      if (!engineUsed) {
        if (engine.isShared()) {
          LOG.info("Dereference unused shared engine #" + engine.getLogId());
          shared = null;
        } else {
          LOG.info("Dereference unused custom engine #" + engine.getLogId());
          custom.remove(engine.getDataDirectoryId());
        }
      }
    } else {
      // last instance was unregistered ; clean up all engine
      LOG.info("Last browser instance was unregistered ; clean up all engine");
      // Only custom engines get cleanup(); the shared engine is only dereferenced below.
      for (BasicBrowserEngine e : engineInstances) {
        if (!e.isShared()) {
          LOG.info("Cleanup custom engine #" + e.getLogId());
          e.cleanup();
        }
      }
      engineInstances.clear();
      custom.clear();
      dataDirectoryIds.clear();
      shared = null;
    }
  }

  @Nullable
  static BasicBrowserV7 findByBrowse(@Nullable Browser browser) {
    checkEDT();
    if (browser == null) {
      return null;
    } else {
      // Linear scan using BasicBrowserV7.is; falls through to null when no registered browser
      // matches.
      for (BasicBrowserV7 otherBrowser : browserInstances) {
        if (otherBrowser.is(browser)) {
          return otherBrowser;
        }
      }
      return null;
    }
  }

  private static void checkEDT() {
    // Only logs with a stack trace; the caller keeps running off the event thread.
    if (!EventQueue.isDispatchThread()) {
      LOG.log(Level.SEVERE, "Not in EDT", new RuntimeException());
    }
  }

  @Nonnull
  static String getDataDirectoryId(@Nonnull String dataDirectoryId) {
    checkEDT();
    // Set.add returns false when the id is already reserved. Example: the first call with "cache"
    // returns "cache"; a second call tries "cache-1", then "cache-2" and so on, and reserves and
    // returns the first one not yet taken.
    if (dataDirectoryIds.add(dataDirectoryId)) {
      return dataDirectoryId;
    } else {
      int i = 0;
      while (!Thread.currentThread().isInterrupted()) {
        i++;
        String id = dataDirectoryId + "-" + i;
        if (dataDirectoryIds.add(id)) {
          LOG.info("Use unsued dataDirectoryId: " + id);
          return id;
        }
      }
      // Reached only if the thread is interrupted during the search; the interrupt flag is set
      // again before the unchecked exception is thrown.
      Thread.currentThread().interrupt();
      throw new ThreadUtil.InterruptedRuntimeException();
    }
  }

}
