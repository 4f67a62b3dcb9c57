package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.Reviewed;

import java.awt.EventQueue;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A registry to centrally manage all browser components that depend on a specific library resource.
 */
@Reviewed("CR-ATK-183")
final class Registry {

  private static final Logger LOG = Logger.getLogger(Registry.class.getName());

  private static BasicBrowserContext shared;

  private static final Map<String, BasicBrowserContext> custom = New.hashMap();

  private static final Set<BasicBrowser> browserInstances = New.hashSet();

  private static final Set<BasicBrowserContext> contextInstances = New.hashSet();

  private static final Set<String> dataDirectoryIds = New.hashSet();

  /**
   * @return The shared singleton instance, or {@code null} if none was yet set.
   */
  @Nullable
  static BasicBrowserContext getShared() {
    return shared;
  }

  /**
   * Sets the shared singleton instance.
   *
   * @throws IllegalStateException
   *           If a shared instance was already set.
   */
  static void setShared(@Nonnull final BasicBrowserContext instance) {
    if (shared != null) {
      throw new IllegalStateException("Shared instance already set");
    }
    shared = instance;
  }

  /**
   * @return The custom instance for the given custom data directory, or {@code null} if none was yet set.
   */
  @Nullable
  static BasicBrowserContext getCustom(@Nonnull final String dataDirectoryId) {
    return custom.get(dataDirectoryId);
  }

  /**
   * Sets the custom instance for the given custom data directory.
   */
  static void setCustom(@Nonnull final String dataDirectoryId, @Nonnull final BasicBrowserContext instance) {
    // put runs before the check, so a duplicate id replaces the earlier instance and then throws.
    if (custom.put(dataDirectoryId, instance) != null) {
      throw new IllegalStateException("Custom instance already exists: " + dataDirectoryId);
    }
  }

  /**
   * Called when a component is initialized.
   */
  static void register(@Nonnull final BasicBrowser browser) {
    // All registry collections are meant to be used only on the EDT. checkEDT only logs a stack
    // trace and carries on.
    checkEDT();

    final BasicBrowserContext context = browser.getBasicContext();
    LOG.info("Register browser #" + browser.getLogId() + " with context #" + context.getLogId());
    browserInstances.add(browser);
    contextInstances.add(context);
  }

  /**
   * Called when a component is destroyed. If the last component was unregistered, a cleanup is performed.
   */
  static void unregister(@Nonnull final BasicBrowser browser) {
    checkEDT();

    final BasicBrowserContext context = browser.getBasicContext();
    LOG.info("Unregister browser #" + browser.getLogId() + " with context #" + context.getLogId());

    browserInstances.remove(browser);

    // Only custom contexts are cleaned up. The shared one is just dropped, so setShared can
    // succeed again later.
    if (browserInstances.isEmpty()) {
      LOG.info("Last browser instance was unregistered ; clean up all context");
      // Last instance was unregistered; clean up all contexts
      for (final BasicBrowserContext c : contextInstances) {
        if (!c.isShared()) {
          LOG.info("Cleanup custom context #" + c.getLogId());
          c.cleanup();
        }
      }
      contextInstances.clear();
      custom.clear();
      dataDirectoryIds.clear();
      shared = null;
    }
    else {
      boolean contextUsed = false;
      for (final BasicBrowser b : browserInstances) {
        // Compares by identity, not equals.
        if (context == b.getBasicContext()) {
          LOG.info("Keep context #" + context.getLogId() + " which is still used by browser #" + b.getLogId());
          contextUsed = true;
          break;
        }
      }

      // An unused context is only dereferenced here, not cleaned. It stays in contextInstances,
      // and if custom, its cleanup runs once the last browser unregisters.
      if (!contextUsed) {
        if (context.isShared()) {
          LOG.info("Dereference unused shared context #" + context.getLogId());
          shared = null;
        }
        else {
          LOG.info("Dereference unused custom context #" + context.getLogId());
          // The id stays in dataDirectoryIds, so it remains reserved until every browser is gone.
          custom.remove(context.getDataDirectoryId());
        }
      }
    }
  }

  private static void checkEDT() {
    if (!EventQueue.isDispatchThread()) {
      LOG.log(Level.SEVERE, "Not in EDT", new RuntimeException());
    }
  }

  @Nonnull
  static String getDataDirectoryId(@Nonnull final String dataDirectoryId) {
    checkEDT();

    // For example, if "cache" is taken, the result is "cache-1", or "cache-2" when that is taken
    // too. Each returned id stays reserved until the last browser unregisters.
    if (dataDirectoryIds.add(dataDirectoryId)) {
      return dataDirectoryId;
    }
    else {
      int i = 0;
      // Stops only when an id is free or the thread is interrupted. The interrupt flag is left set
      // when the exception is thrown.
      while (!Thread.currentThread().isInterrupted()) {
        ++i;
        final String id = dataDirectoryId + "-" + i;
        if (dataDirectoryIds.add(id)) {
          LOG.info("Use unsued dataDirectoryId: " + id);
          return id;
        }
      }
      Thread.currentThread().interrupt();
      throw new ThreadUtil.InterruptedRuntimeException();
    }
  }
}
