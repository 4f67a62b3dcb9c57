package ch.abacus.ulc.shared;

import ch.abacus.ulc.shared.logging.ULCJavaLoggerWrapper;

import com.ulcjava.base.shared.logging.LogManager;
import com.ulcjava.base.shared.logging.Logger;

public class AbaULCLogManager extends LogManager {

	@Override
	public Logger getLoggerFor(String className) {
		return new ULCJavaLoggerWrapper(java.util.logging.Logger.getLogger(className));
	}

	/**
	 * Sets the LogManager to {@link AbaULCLogManager} if this was not already done.
	 */
	public synchronized static void initULCLogger() {
		// Being synchronized makes this check-then-set atomic across callers, so repeated calls
		// install only one manager.
		if (!(LogManager.getLogManager() instanceof AbaULCLogManager)) {
			LogManager.setLogManager(new AbaULCLogManager());
		}
	}
}
