// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.container.servlet.client;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.ICarrierStreamProvider;
import com.ulcjava.base.shared.IDataStreamProvider;
import com.ulcjava.base.shared.internal.Request;

import java.net.URL;

/**
 * The command that carries the client's requests and brings back the server's (command 3).
 */
public abstract class AbstractSendRequestsCommand extends AbstractConnectorCommand {

    public static final int SEND_REQUESTS_COMMAND = 3;

    private final String fSessionId;
    private final Request[] fRequests;

    protected AbstractSendRequestsCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, String sessionId, Request[] requests,
            IDataStreamProvider dataStreamProvider, ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry,
            IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        super(url, requestPropertyStore, dataStreamProvider, carrierStreamProvider, coderRegistry, failureStrategyProvider);
        fSessionId = sessionId;
        fRequests = requests;
    }

    @Override
    protected int getCommandId() {
        return SEND_REQUESTS_COMMAND;
    }

    public String getSessionId() {
        return fSessionId;
    }

    public Request[] getRequests() {
        return fRequests;
    }

    /**
     * The server's requests of the answer.
     */
    public abstract Request[] getResponses();
}
