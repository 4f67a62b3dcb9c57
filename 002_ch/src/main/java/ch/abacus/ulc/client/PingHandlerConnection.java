/*
 * Answers every HTTP request it handles with status 200 and the plain-text body OK, logging each
 * request.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.LogUtil;
import ch.abacus.java.StringUtil;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

public class PingHandlerConnection implements HttpHandler
{
	@Override
	public void handle(HttpExchange httpExchange) throws IOException 
	{
		LogUtil.getLogger().info("Local Ping Request");
		sendString(httpExchange, HttpURLConnection.HTTP_OK, "OK");
	}

	public static void sendString(HttpExchange httpExchange, int status, String text) throws IOException 
	{
		Headers headers = httpExchange.getResponseHeaders();
		headers.set("Content-Type", "text/plain");
		byte[] buffer = StringUtil.toUS_ASCII(text);
		// The text is encoded to US-ASCII first so the exact byte count can be declared;
		// try-with-resources closes the body stream, which ends the exchange.
		httpExchange.sendResponseHeaders(status, buffer.length);
		try (OutputStream os = httpExchange.getResponseBody()) 
		{
			os.write(buffer);
		}
	}
}
