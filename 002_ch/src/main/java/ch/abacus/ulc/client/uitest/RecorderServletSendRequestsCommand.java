/*
 * Extends the ULC servlet SendRequestsCommand to read, right after the normal response content, an
 * optional block of OID mappings from the same stream, and keeps both in a Response for
 * RecorderServletConnector.sendQuery to pick up. On the wire the mappings follow the requests as a
 * boolean flag and, when it is true, the mapping records. When the first request is
 * stopCommunication, the flag is not read at all.
 */
package ch.abacus.ulc.client.uitest;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.ulc.shared.uitest.OidMapping;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.ICarrierStreamProvider;
import com.ulcjava.base.shared.IDataStreamProvider;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.internal.Request;
import com.ulcjava.container.servlet.client.AbstractRequestPropertyStore;
import com.ulcjava.container.servlet.client.IConnectorCommandFailureStrategyProvider;
import com.ulcjava.container.servlet.client.SendRequestsCommand;

import java.io.IOException;
import java.net.URL;

public class RecorderServletSendRequestsCommand extends SendRequestsCommand {

	private Response response;

	public RecorderServletSendRequestsCommand( //
			URL url, //
			AbstractRequestPropertyStore requestPropertyStore, //
			String sessionId, //
			Request[] requests, //
			IDataStreamProvider dataStreamProvider, //
			ICarrierStreamProvider carrierStreamProvider, //
			CoderRegistry coderRegistry, //
			IConnectorCommandFailureStrategyProvider _connectorCommandFailureStrategyProvider) {
		super(url, requestPropertyStore, sessionId, requests, dataStreamProvider, carrierStreamProvider, coderRegistry, _connectorCommandFailureStrategyProvider);
	}

	@Override
	protected void handleResponseContent(IObjectInputStream _in) throws IOException {
		// Must run first: it consumes the requests, which leaves the stream at the mapping flag.
		super.handleResponseContent(_in);
		Request[] responses = getResponses();
		OidMapping[] mappings;
		if (responses.length > 0 && "stopCommunication".equals(responses[0].getName())) {
			//
			// response stream is not guaranteed to contain records for the following fields
			//
			mappings = null;
		} else {
			// A false flag means the server sent no mappings, so oidMappings stays null.
			if (_in.readBoolean()) {
				mappings = readOidMap(_in);
			} else {
				mappings = null;
			}
		}
		response = new Response(responses, mappings);
	}

	/**
	 * A failed read yields the empty NONE array instead of null, so extractOidMappingInfo still
	 * returns a Response with empty mapping info.
	 */
	private OidMapping[] readOidMap(IObjectInputStream _in) {
		try {
			return OidMapping.readMappingsFrom(_in);
		} catch (Exception e) {
			System.err.println("[ERROR] OidMapping.readMappingsFrom encountered:\n" + e.getMessage());
			e.printStackTrace();
			return NONE;
		}
	}
	
	@Reviewed("CR-ATK-183")
	private static final OidMapping[] NONE = new OidMapping[0];

	/**
	 * Null until handleResponseContent has run, that is, until the command has executed and got a
	 * reply.
	 */
	public Response getResponse() {
		return response;
	}

}
