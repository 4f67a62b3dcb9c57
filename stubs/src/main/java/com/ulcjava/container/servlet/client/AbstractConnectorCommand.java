// Stand-in for the ULC runtime, written from the project's callers.
package com.ulcjava.container.servlet.client;

import com.ulcjava.base.shared.CoderRegistry;
import com.ulcjava.base.shared.ICarrierStreamProvider;
import com.ulcjava.base.shared.IDataStreamProvider;
import com.ulcjava.base.shared.IObjectInputStream;
import com.ulcjava.base.shared.IObjectOutputStream;
import com.ulcjava.base.shared.internal.UlcObjectInputStream;
import com.ulcjava.base.shared.internal.UlcObjectOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * One exchange with the servlet: a POST whose body is the command id and the command's content,
 * answered by the session id parameter and the answer's content (see ulc-protocol.md).
 */
public abstract class AbstractConnectorCommand {

    private final URL fUrl;
    private final AbstractRequestPropertyStore fRequestPropertyStore;
    private final IDataStreamProvider fDataStreamProvider;
    private final ICarrierStreamProvider fCarrierStreamProvider;
    private final CoderRegistry fCoderRegistry;
    private final IConnectorCommandFailureStrategyProvider fFailureStrategyProvider;
    private String fSessionIdParam;

    protected AbstractConnectorCommand(URL url, AbstractRequestPropertyStore requestPropertyStore, IDataStreamProvider dataStreamProvider,
            ICarrierStreamProvider carrierStreamProvider, CoderRegistry coderRegistry,
            IConnectorCommandFailureStrategyProvider failureStrategyProvider) {
        fUrl = url;
        fRequestPropertyStore = requestPropertyStore;
        fDataStreamProvider = dataStreamProvider;
        fCarrierStreamProvider = carrierStreamProvider;
        fCoderRegistry = coderRegistry;
        fFailureStrategyProvider = failureStrategyProvider != null ? failureStrategyProvider
                : IConnectorCommandFailureStrategyProvider.NO_RETRY;
    }

    protected abstract int getCommandId();

    protected abstract void writeRequestContent(IObjectOutputStream out) throws IOException;

    protected abstract void handleResponseContent(IObjectInputStream in) throws IOException;

    public String getSessionIdParam() {
        return fSessionIdParam;
    }

    public URL getUrl() {
        return fUrl;
    }

    /**
     * Sends the command; a failure is tried again while the failure strategy says so.
     */
    public void execute() throws ConnectorCommandException, IOException {
        for (int attempt = 1;; attempt++) {
            try {
                executeOnce();
                return;
            } catch (IOException | ConnectorCommandException e) {
                if (!fFailureStrategyProvider.shouldRetry(e, attempt)) {
                    throw e;
                }
            }
        }
    }

    private void executeOnce() throws ConnectorCommandException, IOException {
        URLConnection connection = fUrl.openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        if (fRequestPropertyStore != null) {
            fRequestPropertyStore.applyTo(connection);
        }
        try (OutputStream raw = connection.getOutputStream()) {
            OutputStream carrier = fCarrierStreamProvider.getCarrierOutputStream(raw);
            IObjectOutputStream out = new UlcObjectOutputStream(fDataStreamProvider.getDataOutputStream(carrier), fCoderRegistry);
            out.writeInt(getCommandId());
            writeRequestContent(out);
            out.close();
        }
        if (connection instanceof HttpURLConnection) {
            int status = ((HttpURLConnection) connection).getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ConnectorCommandException("HTTP status " + status + " from " + fUrl);
            }
        }
        if (fRequestPropertyStore != null) {
            fRequestPropertyStore.handleResponse(connection);
        }
        try (InputStream raw = connection.getInputStream()) {
            InputStream carrier = fCarrierStreamProvider.getCarrierInputStream(raw);
            IObjectInputStream in = new UlcObjectInputStream(fDataStreamProvider.getDataInputStream(carrier), fCoderRegistry);
            fSessionIdParam = (String) in.readObject();
            handleResponseContent(in);
        }
    }
}
