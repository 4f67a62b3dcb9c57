// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.container.servlet.client;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.ICarrierStreamProvider;
import com.ulcjava.base.shared.IDataStreamProvider;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.internal.Request;

import java.io.IOException;
import java.net.URL;
import java.util.UUID;

/**
 * Writes the session id, a unique command id and the requests; reads the server's requests.
 */
public class SendRequestsCommand extends AbstractSendRequestsCommand {

    private final String fUniqueIdentifier = UUID.randomUUID().toString();
    private Request[] fResponses = new Request[0];

    public SendRequestsCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, String sessionId, Request[] requests,
            IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry,
            IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        super(url, requestPropertyStore, sessionId, requests, dataStreamProvider, carrierStreamProvider, coderRegistry,
                failureStrategyProvider);
    }

    @Override
    protected void writeRequestContent(IObjectOutputStream out) throws IOException {
        out.writeObject(getSessionId());
        out.writeObject(fUniqueIdentifier);
        Request.writeRequests(getRequests(), out);
    }

    @Override
    protected void handleResponseContent(IObjectInputStream in) throws IOException {
        fResponses = Request.readRequests(in);
    }

    @Override
    public Request[] getResponses() {
        return fResponses;
    }
}
