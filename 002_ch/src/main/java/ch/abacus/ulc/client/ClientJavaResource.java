/*
 * HTTP handler that answers every request with one classpath resource and a fixed content type.
 * The resource is read completely into memory first, so the exact length can be sent with a 200
 * status. If the resource is not found, a 404 with an empty body is sent instead.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.io.ByteArrayOutputStream;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import javax.annotation.Nonnull;

public class ClientJavaResource implements HttpHandler {

    private final Class<?> mResourceClass;
    private final String mResourceName;
    private final String mContentType;

    public ClientJavaResource(@Nonnull String resourceName, @Nonnull String contentType) {
        this(ClientJavaResource.class, resourceName, contentType);
    }

    public ClientJavaResource(@Nonnull Class<?> resourceClass, @Nonnull String resourceName, @Nonnull String contentType) {
        mResourceClass = resourceClass;
        mResourceName = resourceName;
        mContentType = contentType;
    }

    @Override
    public void handle(HttpExchange httpExchange) throws IOException {
        final Headers headers = httpExchange.getResponseHeaders();
        headers.set("Content-Type", mContentType);
        // Looked up relative to the given class, or the classpath root for a name starting with a
        // slash; it is read again on each request.
        InputStream inputStream = mResourceClass.getResourceAsStream(mResourceName);
        if (inputStream != null) {
            // Buffering first gives the byte count, so the response is sent with a fixed length
            // rather than chunked.
            final ByteArrayOutputStream buffer = ByteArrayOutputStream.copy(inputStream);
            httpExchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, buffer.size());
            // Closing the response body stream ends the exchange.
            try (final OutputStream os = httpExchange.getResponseBody()) {
                buffer.writeTo(os);
                os.flush();
            }
        } else {
            // The Content-Type header is still set; the empty answer ends with the exchange.
            httpExchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, 0);
            httpExchange.close();
        }
    }
    
}
