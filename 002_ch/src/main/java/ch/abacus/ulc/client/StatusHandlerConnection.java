/*
 * Serves a plain-text status report built as Java Properties: the active session count, the open
 * error dialog count, and one entry per open dialog. The whole report is written to memory first
 * so its exact byte length can be sent as the response length.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.ulc.shared.SwingErrorDialog;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.ulcjava.base.client.UISession;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.Set;

/**
 * Handles incoming status check requests.
 * <br>
 * Returns status details such as the number of active sessions and the open error dialogs.
 *
 */
public class StatusHandlerConnection implements HttpHandler {
	
	@Override
	public void handle(HttpExchange httpExchange) throws IOException {
		Headers headers = httpExchange.getResponseHeaders();
		headers.set("Content-Type", "text/plain;charset=utf-8");
		Properties properties = new Properties();
		properties.setProperty("ActiveSessionsCount", String.valueOf(UISession.getActiveSessions().size()));
		Set<SwingErrorDialog> errors = AbacusLauncher.getActiveErrors();
		properties.setProperty("OpenErrorDialogsCount", String.valueOf(errors.size()));
		// Entries are numbered from 1, so with two open dialogs the keys are OpenErrorDialog[1]
		// and OpenErrorDialog[2], each holding that dialog's toString text.
		int count = 0;
		for (SwingErrorDialog sed : errors) {
			count++;
			properties.setProperty("OpenErrorDialog[" + count + "]", sed.toString());
		}
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Properties.store flushes the writer, so buffer.size() below counts every byte. It also
		// writes a comment line and a timestamp line before the entries.
		properties.store(new BufferedWriter(new OutputStreamWriter(buffer, StandardCharsets.UTF_8)), "");
		httpExchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, buffer.size());
		try (OutputStream os = httpExchange.getResponseBody()) {
			buffer.writeTo(os);
		}
	}
}
