/*
 * Base for connector wrappers: lifecycle calls and queries pass straight through to the wrapped
 * connector, and subclasses override only what they change.
 */
package ch.abacus.ulc.client.uitest;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.shared.internal.Request;

/**
 * Forwards all calls to a decorated {@link IQueryConnector}; requests are sent as queries.
 */
public abstract class AbstractQueryConnectorDecorator implements IQueryConnector {

	private final IQueryConnector decorated;

	protected AbstractQueryConnectorDecorator(final IQueryConnector _decorated) {
		decorated = _decorated;
	}

	@Override
	public void start() throws ConnectorException {
		decorated.start();
	}

	@Override
	public void stop() throws ConnectorException {
		decorated.stop();
	}

	@Override
	public boolean isStarted() {
		return decorated.isStarted();
	}

	/**
	 * Goes through sendQuery rather than the wrapped connector, so an overridden sendQuery also
	 * affects this method. Only the requests of the returned Response are kept.
	 */
	public final Request[] sendRequests(final Request[] _requests) throws ConnectorException {
		return sendQuery(_requests).requests;
	}

	@Override
	public Response sendQuery(final Request[] _requests) throws ConnectorException {
		return decorated.sendQuery(_requests);
	}
}
