/*
 * Answers a local shutdown request with 200 and body OK, then ends the JVM with status 1. The
 * reply is sent first so the caller still gets it.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.LogUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ShutdownHandlerConnection implements HttpHandler {
		
	@Override
	public void handle(HttpExchange httpExchange) throws IOException {
		LogUtil.getLogger().info("Local Shutdown Request");
		PingHandlerConnection.sendString(httpExchange, HttpURLConnection.HTTP_OK, "OK");
		System.exit(1);
	}
	
}
