/*
 * Starts a session from the launcher and can block until a session ends by polling the active
 * session count.
 */
package ch.abacus.ulc.client.uitest.function.capture;

import ch.abacus.ulc.client.launcher.Launcher;

import com.ulcjava.base.client.UISession;

/**
 * Starts a new session from the given launcher and optionally waits until it has stopped.
 */
public class QueryConnectorServletClient {

	protected final Launcher launcher;

	public QueryConnectorServletClient(Launcher _launcher) {
		launcher = _launcher;
	}

	public void run(boolean _waitForStop) {
		UISession session = launcher.newSession();
		session.start();
		if (_waitForStop) {
			waitForSessionToStop();
		}
	}

	protected void waitForSessionToStop() {
		// The count is taken after start, so it includes the new session; waiting ends once the
		// active count falls below it, and an interrupt simply returns.
		int oldSessionCount = UISession.getActiveSessions().size();
		try {
			while (UISession.getActiveSessions().size() >= oldSessionCount) {
				Thread.sleep(100);
			}
		} catch (InterruptedException _e) {
			return;
		}
	}

}
