/*
 * Keeps process-wide static bookkeeping for browsers: engines and custom contexts keyed by data
 * directory id, one shared context, the set of live browsers and the set of reserved data
 * directory ids. Browsers are registered when they are created and unregistered when they are
 * disposed. Unregistering disposes the browser's engine once no remaining browser uses it. The
 * last unregistration disposes all engines and releases every reserved id, while the shared and
 * custom contexts stay set. The browser methods check for the event dispatch thread but only log
 * when called elsewhere, and this class takes no locks.
 */
package ch.abacus.ulc.client.browser;

import ch.abacus.java.New;
import ch.abacus.java.ThreadUtil;
import ch.abacus.java.annotation.CheckAwtThread;
import ch.abacus.java.annotation.Reviewed;

import java.awt.EventQueue;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@Reviewed("CR-ATK-183")
final class Registry {

	private static final Logger LOG = Logger.getLogger(Registry.class.getName());

	private static final Map<String, BasicBrowserEngine> engineByDataDirectoryId = New.hashMap();
	private static final Set<BasicBrowser> browserInstances = New.hashSet();
	private static final Set<String> dataDirectoryIds = New.hashSet();
	private static BasicBrowserContext shared;
	private static final Map<String, BasicBrowserContext> custom = New.hashMap();

	/**
	 * The shared browser context, or null if none was set yet.
	 */
	@Nullable
	static BasicBrowserContext getShared() {
		return shared;
	}

	/**
	 * Sets the shared browser context; throws if one was set already.
	 */
	static void setShared(@Nonnull BasicBrowserContext instance) {
		if (shared != null) {
			throw new IllegalStateException("Shared instance already set");
		}
		shared = instance;
	}

	/**
	 * The browser context of a custom data directory, or null if none was set yet.
	 */
	@Nullable
	static BasicBrowserContext getCustom(@Nonnull String dataDirectoryId) {
		return custom.get(dataDirectoryId);
	}

	/**
	 * On a duplicate id, put has already replaced the earlier context when the exception is
	 * thrown.
	 */
	static void setCustom(@Nonnull String dataDirectoryId, @Nonnull BasicBrowserContext instance) {
		if (custom.put(dataDirectoryId, instance) != null) {
			throw new IllegalStateException("Custom instance already exists: " + dataDirectoryId);
		}
	}

	@Nullable
	static BasicBrowserEngine getEngine(@Nonnull String dataDirectoryId) {
		return engineByDataDirectoryId.get(dataDirectoryId);
	}

	static void setEngine(@Nonnull String dataDirectoryId, @Nonnull BasicBrowserEngine instance) {
		if (engineByDataDirectoryId.put(dataDirectoryId, instance) != null) {
			throw new IllegalStateException("Engine instance already exists: " + dataDirectoryId);
		}
	}

	@CheckAwtThread
	static void register(@Nonnull BasicBrowser browser) {
		checkEDT();

		BasicBrowserEngine engine = browser.getBasicEngine();

		LOG.info("Register browser #" + browser.getLogId() + " with engine #" + engine.getLogId());

		browserInstances.add(browser);
	}

	@CheckAwtThread
	static void unregister(@Nonnull BasicBrowser browser) {
		checkEDT();

		BasicBrowserEngine engine = browser.getBasicEngine();

		LOG.info("Unregister browser #" + browser.getLogId() + " with engine #" + engine.getLogId());

		browserInstances.remove(browser);

		// Engines are compared by identity, so the engine is kept only while another registered
		// browser holds the same instance.
		if (!browserInstances.isEmpty()) {
			boolean engineUsed = false;

			for (BasicBrowser b : browserInstances) {
				if (engine == b.getBasicEngine()) {
					LOG.info("Keep engine #" + engine.getLogId() + " which is still used by browser #" + b.getLogId());
					engineUsed = true;
					break;
				}
			}

			if (!engineUsed) {
				LOG.info("Dispose unused engine #" + engine.getLogId());
				engine.dispose();
				// This removes the map entry whose value is this engine, so a later request for
				// that id builds a new engine; the reserved id stays in dataDirectoryIds until the
				// last browser unregisters.
				engineByDataDirectoryId.values().remove(engine);
			}
		} else {
			LOG.info("Last browser instance was unregistered");
			// Only the engines still in the map are disposed here; an engine disposed in the other
			// branch was already removed from it.
			for (BasicBrowserEngine e : engineByDataDirectoryId.values()) {
				e.dispose();
			}
			engineByDataDirectoryId.clear();
			dataDirectoryIds.clear();
		}
	}

	private static void checkEDT() {
		if (!EventQueue.isDispatchThread()) {
			// The fresh exception is only there to log the caller's stack trace; execution
			// continues on the wrong thread.
			LOG.log(Level.SEVERE, "Not in EDT", new RuntimeException());
		}
	}

	@Nonnull
	@CheckAwtThread
	static String getDataDirectoryId(@Nonnull String dataDirectoryId) {
		checkEDT();

		// Reserves the requested id if it is free; otherwise numbered suffixes are tried in order,
		// so with "web" and "web-1" taken the result is "web-2".
		if (dataDirectoryIds.add(dataDirectoryId)) {
			return dataDirectoryId;
		}

		for (int i = 0;; i++) {
			if (Thread.currentThread().isInterrupted()) {
				// isInterrupted does not clear the flag, so setting it again changes nothing; the
				// loop stops with an unchecked interruption instead of searching on.
				Thread.currentThread().interrupt();
				throw new ThreadUtil.InterruptedRuntimeException();
			}
			String id = dataDirectoryId + "-" + (i + 1);
			if (dataDirectoryIds.add(id)) {
				LOG.info("Use unused dataDirectoryId: " + id);
				return id;
			}
		}
	}

	@Nonnull
	@CheckAwtThread
	static Set<BasicBrowser> getBrowsers(@Nonnull BasicBrowserEngine engine) {
		checkEDT();

		// A new set is returned, so callers can iterate it while browsers register or unregister.
		Set<BasicBrowser> ret = New.hashSet();
		for (BasicBrowser browser : browserInstances) {
			if (browser.getBasicEngine() == engine) {
				ret.add(browser);
			}
		}

		return ret;
	}
}
