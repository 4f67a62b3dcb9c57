/*
 * Installs a UI-test security manager that first runs each check of SecurityManagerHookableNOOP
 * and then logs: every exit with its status, requests to replace the security manager, and, when a
 * system property enables it, thread creation that VerifyThreadCreation rejects. register installs
 * it through SecurityManagerUtil unless an instance of this class is already active or
 * IDEUtil.isAbaRobotExpanding() returns true.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.IDEUtil;
import ch.abacus.java.LogLevel;
import ch.abacus.java.security.SecurityManagerHookableNOOP;
import ch.abacus.java.security.SecurityManagerUtil;
import ch.abacus.java.security.VerifyThreadCreation;

import java.security.Permission;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

final class SecurityManagerImpl   extends SecurityManagerHookableNOOP {

	/**
	 * read from the system property
	 * {@code ch.abacus.ulc.client.uitest.SecurityManagerImpl.VERIFY_THREADS}:
	 * {@code "fail"} throws on illegal thread creation, {@code "true"} only logs it
	 */

	private static final String VERIFY_THREADS = System.getProperty("ch.abacus.ulc.client.uitest.SecurityManagerImpl.VERIFY_THREADS");

	/**
	 * Read once when the class loads; any value other than "fail" or "true", including an unset
	 * property, turns the check off.
	 */
	private static final boolean VERIFY_THREADS_FAIL    = "fail".equals(VERIFY_THREADS);
	private static final boolean VERIFY_THREADS_ENABLED = VERIFY_THREADS_FAIL || "true".equals(VERIFY_THREADS);

	@Override
	public void checkAccess(ThreadGroup g) {
		super.checkAccess(g);
		if (VERIFY_THREADS_ENABLED) {
			if (!VerifyThreadCreation.checkAccess(g)) {
				// Fail mode throws an Error, which handlers that catch only Exception do not stop;
				// otherwise a new Throwable logs the calling stack.
				if (VERIFY_THREADS_FAIL) {
					throw new Error("Illegal Thread Creation Detected");
				} else {
					getLogger().log(Level.SEVERE, "Illegal Thread Creation Detected", new Throwable());
				}
			}
			
		}
	}

	@Override
	public void checkExit(int status) {
		super.checkExit(status);
		// Status 0 logs at DEBUG_INFO with no stack; any other status logs a WARNING with the
		// caller's stack.
		if (status == 0) {
			getLogger().log(LogLevel.DEBUG_INFO, "Exit with "+status);
		} else {
			getLogger().log(LogLevel.WARNING, "Exit with "+status, new Throwable());
		}
	}

	@Override
	public void checkPermission(Permission perm) {
		super.checkPermission(perm);
		// The null check keeps a null permission from throwing here; a matching permission is
		// logged with its stack.
		if (perm != null && "setSecurityManager".equals(perm.getName())) {
			getLogger().log(LogLevel.DEBUG_INFO, "setSecurityManager", new Throwable());
		}
	}
	
	@Nonnull
	private static Logger getLogger() {
		return Logger.getLogger(SecurityManagerImpl.class.getName());
	}

	static void register() {
		if (IDEUtil.isAbaRobotExpanding()) {
			getLogger().info("Skip register UI-Test-SecurityManager because AbaRobot is expanding.");
			return;
		}
		SecurityManager sm = System.getSecurityManager();
		// Skips installing when a SecurityManagerImpl is already active, so repeated register
		// calls install only one.
		if (!(sm instanceof SecurityManagerImpl)) {
			SecurityManagerUtil.set(new SecurityManagerImpl());
		}
	}

}
