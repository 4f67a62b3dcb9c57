/*
 * Empty implementations of all three session callbacks, so subclasses override only the ones they
 * need.
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UISession;

public abstract class AbstractSessionStateListener implements ISessionStateListener {

	@Override
	public void sessionStarted(UISession _session) throws Exception {
	}

	@Override
	public void sessionEnded(UISession _session) throws Exception {
	}

	@Override
	public void sessionError(UISession _session, Throwable _reason) {
	}

}
