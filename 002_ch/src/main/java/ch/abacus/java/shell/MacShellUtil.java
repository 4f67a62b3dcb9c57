/*
 * Loads the Finder sidebar reflectively on the first request and keeps the result, or null, for
 * all later calls. Because the method is synchronized, concurrent callers create at most one
 * instance.
 */
package ch.abacus.java.shell;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * The macOS desktop. It also gives access to the Finder sidebar of the client (loaded by name, since it is part of the client and not of this
 * package).
 */
class MacShellUtil extends DefaultShellUtil {

	private static final Logger LOG = Logger.getLogger(MacShellUtil.class.getName());

	/** Class of the Finder sidebar. */
	private static final String FINDER_SIDEBAR_CLASS = "ch.abacus.ulc.client.os.mac.findersidebar.FinderSidebar";

	private Object mFinder;
	private boolean mFinderLoaded;

	/** @return the Finder sidebar, or null if it cannot be loaded */
	@Nullable
	synchronized Object getFinder() {
		if (!mFinderLoaded) {
			// The flag is set before the attempt, so a failed load is logged once and never
			// retried.
			mFinderLoaded = true;
			try {
				mFinder = Class.forName(FINDER_SIDEBAR_CLASS).getConstructor().newInstance();
			}
			catch (ReflectiveOperationException | LinkageError e) {
				LOG.log(Level.WARNING, FINDER_SIDEBAR_CLASS, e);
			}
		}
		return mFinder;
	}
}
