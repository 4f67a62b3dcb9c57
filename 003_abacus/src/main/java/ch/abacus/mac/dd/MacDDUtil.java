package ch.abacus.mac.dd;

import ch.abacus.java.OSUtil;
import ch.abacus.java.annotation.Reviewed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Loads the native drag and drop handler on macOS.
 * It monitors native file drops, provides the file paths and forwards them
 * as synthetic AWT drag and drop events to the drop targets.
 */
@Reviewed("CR-ARCH-119")
public class MacDDUtil {

	private MacDDUtil() {
		// intentionally empty
	}
	public static final String PROPERTY_ENABLED = "ch.abacus.mac.dd";

	private static MacDD macDD = null;

	/**
	 * ensure load is called only once.
	 */
	private static boolean loaded = false;

	/**
	 * Load {@link MacDD} instance.
	 *
	 * <p>
	 * Should be called only once.
	 * </p>
	 */
	public static synchronized void load() {
		// The loaded flag prevents a retry after setup failed or was skipped, since macDD stays
		// null in both cases.
		if (macDD == null && !loaded) {
			MacDD dd = null;
			// Requires macOS and the property set to "true", ignoring case. An unset property
			// means off.
			if (OSUtil.isMac() && isEnabled()) {
				try {
					dd = new MacDD();
				} catch (Throwable t) {
					// Any Throwable, including native loading errors, leaves drag and drop off
					// instead of failing the caller.
					Logger.getAnonymousLogger().log(Level.WARNING, "Could not initialize MacDD", t);
					// do not make the problem more serious, proceed with dd = null.
				}
			}
			macDD = dd;
			loaded = true;
		}
	}

	public static boolean isEnabled() {
		return "true".equalsIgnoreCase(System.getProperty(PROPERTY_ENABLED, "false"));
	}
}
