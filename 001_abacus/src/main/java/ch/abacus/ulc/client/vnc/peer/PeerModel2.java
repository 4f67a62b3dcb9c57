/*
 * Holds one PeerHandler2 and turns its state into listener notifications and registration queries.
 * setHandler attaches a callback to the handler, so every fireStateChange on the handler reaches
 * each UpdateListener through fireUpdated, while the query methods read the handler's discovery
 * server state.
 */
package ch.abacus.ulc.client.vnc.peer;

import ch.abacus.ulc.shared.vnc.ServerState;

import java.util.EventListener;

import javax.swing.event.EventListenerList;

public abstract class PeerModel2<H extends PeerHandler2> {

	private final EventListenerList updateListeners = new EventListenerList();

	private H handler;

	public final void addUpdateListener(UpdateListener listener) {
		updateListeners.add(UpdateListener.class, listener);
	}

	protected abstract String getSessionKey(String sessionKey);

	protected final void fireUpdated() {
		for (UpdateListener l : updateListeners.getListeners(UpdateListener.class)) {
			l.updated();
		}
	}

	public static enum RegistrationState {
		NONE, TRYING, CONNECTED, DOWN, HOSTNOTFOUND
	}

	public H handler() {
		return handler;
	}

	/**
	 * Attaching a handler that already has a callback throws IllegalStateException, so a handler
	 * can serve only one model; passing null only clears the reference.
	 */
	protected final void setHandler(H handler) {
		this.handler = handler;
		if (null != handler) {
			handler.setCallback(new PeerHandler2.Callback() {
				@Override
				protected void stateChanged() {
					fireUpdated();
				}
			});
		}
	}

	public final String sessionKey() {
		return handler.sessionKey;
	}

	public final RegistrationState registrationState() {
		// NONE when there is no handler or the description has no address; any state other than
		// PENDING, OK or HOSTNOTFOUND maps to DOWN.
		if (null != handler && handler.getDiscoveryServerDescription().getAddr() != null) {
			int state = handler.getServerState().serverState;
			switch (state) {
				case ServerState.PENDING:
					return RegistrationState.TRYING;
				case ServerState.OK:
					return RegistrationState.CONNECTED;
				case ServerState.HOSTNOTFOUND:
					return RegistrationState.HOSTNOTFOUND;
				default:{
					return RegistrationState.DOWN;}
			}
		} else
			return RegistrationState.NONE;
	}

	public final boolean succeededConnectingToAnyServer() {
		// With no handler this returns false, so failedToContactAnyServer reports true.
		if (handler == null)
			return false;
		int state = handler.discoveryServerDescription.getServerState().getServerState();
		return state == 5;
	}

	public final boolean isRegistered() {
		if (handler == null)
			return false;
		int state = handler.discoveryServerDescription.getServerState().getServerState();
		return (state == 2);
	}

	public final boolean failedToContactAnyServer() {
		return !succeededConnectingToAnyServer();
	}

	public abstract boolean isConnected();

	private boolean cannotContact() {
		return (!isRegistered() || !isConnected());
	}

	private boolean cannotSucceed() {
		// Unlike isRegistered, a missing handler gives false here, so without a handler
		// isRegistered and failedToRegister are both false.
		if (handler == null)
			return false;
		int state = handler.discoveryServerDescription.getServerState().getServerState();
		return (state != 2);
	}

	public final boolean failedToRegister() {
		return null != handler && cannotSucceed();
	}

	public abstract static class UpdateListener implements EventListener {
		protected abstract void updated();
	}
}
