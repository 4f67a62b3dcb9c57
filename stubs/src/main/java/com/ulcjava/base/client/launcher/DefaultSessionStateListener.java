// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.base.client.launcher;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UISession;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts the connector and the application when the session starts, stops the connector when it
 * ends, and logs a session error.
 */
public class DefaultSessionStateListener implements ISessionStateListener {

    private static final Logger LOG = Logger.getLogger(DefaultSessionStateListener.class.getName());

    public DefaultSessionStateListener() {
    }

    @Override
    public void sessionStarted(UISession session) throws Exception {
        session.startConnector();
        session.sendStartApplication();
    }

    @Override
    public void sessionEnded(UISession session) throws Exception {
        session.stopConnector();
    }

    @Override
    public void sessionError(UISession session, Throwable reason) {
        LOG.log(Level.SEVERE, "session error", reason);
        try {
            session.stopConnector();
        } catch (ConnectorException | RuntimeException e) {
            LOG.log(Level.FINE, "stop after error failed", e);
        }
    }
}
