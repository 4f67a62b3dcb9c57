/*
 * Answers local HTTP GET requests by forwarding them to the local server on AbacusJnlpLauncher's
 * port, keeping the same path and query. The response body comes back as plain text. Errors from
 * building the URI or making the call are turned into 404 or 504 responses, and any other method
 * gets a 405.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.LogUtil;
import ch.abacus.java.StringUtil;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.concurrent.TimeoutException;

public class ULCSendHandlerConnection implements HttpHandler {

    @Override
    public void handle(HttpExchange httpExchange) throws IOException {
        LogUtil.getLogger().info("Local ULC Send Request");

        // only accept "GET" Method
        if (!"GET".equals(httpExchange.getRequestMethod())) {
            PingHandlerConnection.sendString(httpExchange, 405, "Only GET supported");
            return;
        }

        try {
            String query = httpExchange.getRequestURI().getRawQuery();
            // Uses the raw path and query so that percent-encoded characters reach the local
            // server unchanged. The question mark is added only when a query is present.
            URI uri = URI.create("http://localhost:" + AbacusJnlpLauncher.getLocalServerPort()
                    + httpExchange.getRequestURI().getRawPath() + (StringUtil.is(query) ? "?" + query : ""));

            Headers headers = httpExchange.getResponseHeaders();
            headers.set("Content-Type", "text/plain");

            PingHandlerConnection.sendString(httpExchange, HttpURLConnection.HTTP_OK, UIAClientConnection.GET(uri));

        } catch (IllegalArgumentException ex) {
            // URI.create throws IllegalArgumentException for malformed input, and the request is
            // then answered as not found with an empty body.
            PingHandlerConnection.sendString(httpExchange, HttpURLConnection.HTTP_NOT_FOUND, "");
        } catch (TimeoutException toe) {
            PingHandlerConnection.sendString(httpExchange, 504, "timeout");
        } catch (UIAClientConnection.NotFoundException ex) {
            PingHandlerConnection.sendString(httpExchange, HttpURLConnection.HTTP_NOT_FOUND, "");
        }
    }
}
