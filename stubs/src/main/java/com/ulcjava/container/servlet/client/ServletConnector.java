// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.container.servlet.client;

import com.ulcjava.base.client.ConnectorException;
import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.streamcoder.ClientCoderRegistryProviderFactory;
import com.ulcjava.base.shared.CarrierStreamProviderFactory;
import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.DataStreamProviderFactory;
import com.ulcjava.base.shared.ICarrierStreamProvider;
import com.ulcjava.base.shared.IDataStreamProvider;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.internal.Request;
import com.ulcjava.container.servlet.shared.UrlUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Connector to a ULC servlet over HTTP: create session (command 1), send requests (3), keep alive
 * (5, on a timer) and remove session (2), with the configured data and carrier streams and coder
 * registry.
 */
public class ServletConnector implements IConnector {

    private static final Logger LOG = Logger.getLogger(ServletConnector.class.getName());

    private final AbstractRequestPropertyStore fRequestPropertyStore;
    private volatile URL fUrl;
    private final int fKeepAliveIntervalInSecs;
    private final IDataStreamProvider fDataStreamProvider;
    private final ICarrierStreamProvider fCarrierStreamProvider;
    private final CoderRegistry fCoderRegistry;
    private IConnectorCommandFailureStrategyProvider fFailureStrategyProvider = IConnectorCommandFailureStrategyProvider.NO_RETRY;
    private volatile String fSessionId;
    private Timer fKeepAliveTimer;

    public ServletConnector(AbstractRequestPropertyStore requestPropertyStore, URL url, int keepAliveIntervalInSecs,
            String dataStreamProviderClassName, String carrierStreamProviderClassName, String coderRegistryProviderClassName) {
        fRequestPropertyStore = requestPropertyStore != null ? requestPropertyStore : new CookieRequestPropertyStore(url);
        fUrl = url;
        fKeepAliveIntervalInSecs = keepAliveIntervalInSecs;
        fDataStreamProvider = DataStreamProviderFactory.createDataStreamProvider(dataStreamProviderClassName);
        fCarrierStreamProvider = CarrierStreamProviderFactory.createCarrierStreamProvider(carrierStreamProviderClassName);
        fCoderRegistry = ClientCoderRegistryProviderFactory.createCoderRegistryProvider(coderRegistryProviderClassName).getCoderRegistry();
    }

    public URL getUrl() {
        return fUrl;
    }

    public String getSessionId() {
        return fSessionId;
    }

    public AbstractRequestPropertyStore getRequestPropertyStore() {
        return fRequestPropertyStore;
    }

    public IDataStreamProvider getDataStreamProvider() {
        return fDataStreamProvider;
    }

    public ICarrierStreamProvider getCarrierStreamProvider() {
        return fCarrierStreamProvider;
    }

    public CoderRegistry getClientCoderRegistry() {
        return fCoderRegistry;
    }

    public IConnectorCommandFailureStrategyProvider getConnectorCommandFailureStrategyProvider() {
        return fFailureStrategyProvider;
    }

    public void setConnectorCommandFailureStrategyProvider(IConnectorCommandFailureStrategyProvider provider) {
        fFailureStrategyProvider = provider != null ? provider : IConnectorCommandFailureStrategyProvider.NO_RETRY;
    }

    @Override
    public void start() throws ConnectorException {
        SimpleCommand create = new SimpleCommand(1, false) {
            @Override
            protected void handleResponseContent(IObjectInputStream in) throws IOException {
                fSessionId = (String) in.readObject();
            }
        };
        try {
            executeCommand(create);
        } catch (ConnectorCommandException | IOException e) {
            throw new ConnectorException("could not start session at " + fUrl, e);
        }
        if (fKeepAliveIntervalInSecs > 0) {
            fKeepAliveTimer = new Timer("ULC keep alive", true);
            long period = fKeepAliveIntervalInSecs * 1000L;
            fKeepAliveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        executeCommand(new SimpleCommand(5, true));
                    } catch (ConnectorCommandException | IOException e) {
                        LOG.log(Level.WARNING, "keep alive failed", e);
                    }
                }
            }, period, period);
        }
    }

    @Override
    public void stop() throws ConnectorException {
        if (fKeepAliveTimer != null) {
            fKeepAliveTimer.cancel();
            fKeepAliveTimer = null;
        }
        try {
            executeCommand(new SimpleCommand(2, true));
        } catch (ConnectorCommandException | IOException e) {
            throw new ConnectorException("could not stop session at " + fUrl, e);
        }
    }

    @Override
    public Request[] sendRequests(Request[] requests) throws ConnectorException {
        AbstractSendRequestsCommand command = createSendRequestsCommand(requests);
        try {
            executeCommand(command);
        } catch (ConnectorCommandException | IOException e) {
            throw new ConnectorException("could not send requests to server", e);
        }
        return command.getResponses();
    }

    protected AbstractSendRequestsCommand createSendRequestsCommand(Request[] requests) {
        return new SendRequestsCommand(getUrl(), getRequestPropertyStore(), getSessionId(), requests, getDataStreamProvider(),
                getCarrierStreamProvider(), getClientCoderRegistry(), getConnectorCommandFailureStrategyProvider());
    }

    /**
     * Runs a command; a session id parameter in the answer goes into the URL of the next ones.
     */
    protected synchronized void executeCommand(AbstractConnectorCommand command) throws ConnectorCommandException, IOException {
        command.execute();
        String param = command.getSessionIdParam();
        if (param != null) {
            fUrl = nextUrl(fUrl, param);
        }
    }

    private static URL nextUrl(URL base, String sessionIdParam) throws MalformedURLException {
        int[] range = UrlUtilities.getSessionIdParamRange(base);
        StringBuilder next = new StringBuilder(base.toExternalForm());
        next.replace(range[0], range[1], sessionIdParam);
        return new URL(next.toString());
    }

    /** Create (1), remove (2) and keep alive (5): at most the session id as content. */
    private class SimpleCommand extends AbstractConnectorCommand {

        private final int fCommandId;
        private final boolean fWithSessionId;

        SimpleCommand(int commandId, boolean withSessionId) {
            super(fUrl, fRequestPropertyStore, fDataStreamProvider, fCarrierStreamProvider, fCoderRegistry, fFailureStrategyProvider);
            fCommandId = commandId;
            fWithSessionId = withSessionId;
        }

        @Override
        protected int getCommandId() {
            return fCommandId;
        }

        @Override
        protected void writeRequestContent(IObjectOutputStream out) throws IOException {
            if (fWithSessionId) {
                out.writeObject(fSessionId);
            }
        }

        @Override
        protected void handleResponseContent(IObjectInputStream in) throws IOException {
        }
    }
}
