/*
 * Extends the ULC ServletConnector so each round-trip yields a whole Response, the server's
 * requests plus OID mappings, rather than only the request array. sendQuery builds a
 * RecorderServletSendRequestsCommand through the overridden factory method, runs it with
 * executeCommand and takes the Response the command built while it parsed the reply; sendRequests
 * calls sendQuery and keeps only the requests. The three static provider class-name fields are
 * passed to the superclass constructor, so they must be set before a connector is created. start
 * and stop keep their own started flag and return at once when the connector is already in the
 * requested state.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.shared.internal.Request;
import com.ulcjava.base.shared.logging.Level;
import com.ulcjava.base.shared.logging.Logger;
import com.ulcjava.container.servlet.client.AbstractRequestPropertyStore;
import com.ulcjava.container.servlet.client.AbstractSendRequestsCommand;
import com.ulcjava.container.servlet.client.ConnectorCommandException;
import com.ulcjava.container.servlet.client.ServletConnector;

import java.io.IOException;
import java.net.URL;

/**
 * customized version of {@link ServletConnector} with query support
 */

public class RecorderServletConnector extends ServletConnector implements IQueryConnector {

	@Reviewed("CR-ATK-183")
	protected static final Logger LOG = Logger.getLogger("com.ulcjava.container.servlet.client");

	/**
	 * used by
	 * {@link #RecorderServletConnector(AbstractRequestPropertyStore, URL, int)}
	 * 
	 */

	@TestOnly
	public static volatile String dataStreamProviderClassName;

	/**
	 * used by
	 * {@link #RecorderServletConnector(AbstractRequestPropertyStore, URL, int)}
	 * 
	 */

	@TestOnly
	public static volatile String carrierStreamProviderClassName;

	/**
	 * used by
	 * {@link #RecorderServletConnector(AbstractRequestPropertyStore, URL, int)}
	 * 
	 */

	@TestOnly
	public static volatile String coderRegistryProviderClassName;

	/**
	 * Set only after super.start returns and cleared only after super.stop returns, so an
	 * exception from either leaves the flag unchanged.
	 */
	private boolean started;

	/**
	 * Reads the three static provider class names at construction; later changes reach only
	 * connectors created afterwards.
	 */
	public RecorderServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAliveIntervalInSecs) {
		super(requestPropertyStore, url, keepAliveIntervalInSecs, dataStreamProviderClassName, carrierStreamProviderClassName, coderRegistryProviderClassName);
	}

	/**
	 * Overridden so that executeCommand runs the recorder command, which keeps the Response;
	 * sendQuery casts the result back to that type.
	 */
	@Override
	protected AbstractSendRequestsCommand createSendRequestsCommand(Request[] _requests) {
		return new RecorderServletSendRequestsCommand( //
				getUrl(), //
				getRequestPropertyStore(), //
				getSessionId(), //
				_requests, //
				getDataStreamProvider(), //
				getCarrierStreamProvider(), //
				getClientCoderRegistry(), //
				getConnectorCommandFailureStrategyProvider());
	}

	@Override
	public Request[] sendRequests(Request[] _requests) throws ConnectorException {
		// The OID mappings are dropped here; callers that need them use sendQuery.
		return sendQuery(_requests).requests;
	}
	@Override
	public Response sendQuery(Request[] _requests) throws ConnectorException {
		try {
			LOG.log(Level.FINE, "ENTRY", _requests);
			AbstractSendRequestsCommand sendRequestsCommand = createSendRequestsCommand(_requests);
			executeCommand(sendRequestsCommand);
			// The cast holds only while createSendRequestsCommand returns a
			// RecorderServletSendRequestsCommand; a subclass that overrides it must keep doing so.
			Response response = ((RecorderServletSendRequestsCommand) sendRequestsCommand).getResponse();
			LOG.log(Level.FINE, "RETURN", response.requests);
			return response;
		} catch (ConnectorCommandException e) {
			LOG.log(Level.SEVERE, "could not send requests to server", e);
			throw new ConnectorException("could not send requests to server", e);
		} catch (IOException e) {
			LOG.log(Level.SEVERE, "could not send requests to server", e);
			throw new ConnectorException("could not send requests to server", e);
		}
	}

	@Override
	public void start() throws ConnectorException {
		// Repeated start calls do nothing, so callers need not check isStarted first.
		if (isStarted()) {
			return;
		}
		super.start();
		started = true;
	}

	@Override
	public void stop() throws ConnectorException {
		if (!isStarted()) {
			return;
		}
		super.stop();
		started = false;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

}
