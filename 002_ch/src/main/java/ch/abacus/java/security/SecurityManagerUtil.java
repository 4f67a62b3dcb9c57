/*
 * Installs a SecurityManager with failures logged instead of thrown. Also checks whether Windows
 * process creation would reject ambiguous commands under the current manager and system property.
 */
package ch.abacus.java.security;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/** Installs security managers and checks what the installed one allows. */
@SuppressWarnings("removal")
public final class SecurityManagerUtil {

	private static final Logger LOG = Logger.getLogger(SecurityManagerUtil.class.getName());

	/** System property that decides whether Windows accepts ambiguous process commands. */
	private static final String ALLOW_AMBIGUOUS_COMMANDS = "jdk.lang.Process.allowAmbiguousCommands";

	private SecurityManagerUtil() {
	}

	/**
	 * Installs the security manager; null removes an installed one. Nothing happens if it is already the installed one. If the JVM does not allow
	 * security managers, this is logged and nothing changes.
	 */
	public static void set(@Nullable SecurityManager securityManager) {
		// Identity check: passing the installed manager again, or null when none is installed,
		// returns without calling setSecurityManager.
		if (System.getSecurityManager() == securityManager) {
			return;
		}
		try {
			System.setSecurityManager(securityManager);
		}
		catch (UnsupportedOperationException | SecurityException e) {
			LOG.log(Level.WARNING, "Cannot set security manager " + securityManager, e);
		}
	}

	/**
	 * Windows rejects commands whose executable path is ambiguous (e.g. contains spaces without quotes) while a security manager is installed,
	 * unless the system property {@value #ALLOW_AMBIGUOUS_COMMANDS} is "true"; without one they are accepted unless it is "false".
	 *
	 * @throws IllegalStateException
	 *           on Windows, if such commands are not accepted
	 */
	public static void checkAmbiguousCommandsForProcessAllowed() {
		// A missing os.name counts as not Windows.
		if (!System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows")) {
			return;
		}
		String value = System.getProperty(ALLOW_AMBIGUOUS_COMMANDS);
		// E.g. with a manager installed and the property unset, "true".equalsIgnoreCase(null) is
		// false, so the method throws. Without a manager, an unset value or "yes" is allowed and
		// only "false" throws.
		boolean allowed = System.getSecurityManager() == null ? !"false".equalsIgnoreCase(value) : "true".equalsIgnoreCase(value);
		if (!allowed) {
			throw new IllegalStateException("Ambiguous commands are not allowed for processes; set -D" + ALLOW_AMBIGUOUS_COMMANDS + "=true");
		}
	}
}
