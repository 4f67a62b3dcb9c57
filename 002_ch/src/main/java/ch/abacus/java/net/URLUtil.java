/*
 * Wraps URL parsing, query access and the program's HTTP requests. Every request passes through
 * initConnection, which runs the registered LocalHttpConnectionHandlers before the connection is
 * connected. The senders first set the method, the body type and Basic authorization, so the
 * handlers and then the optional init callback can override them. A status outside 200 to 299 ends
 * in HttpStatusException, and the POST helpers always disconnect in a finally block.
 */
package ch.abacus.java.net;

import ch.abacus.java.io.IOHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Helpers for URLs and HTTP requests. */
public final class URLUtil {

	private URLUtil() {
	}

	/** @return the URL of the spec */
	public static @Nonnull URL fromSpec(@Nonnull String spec) throws MalformedURLException {
		return new URL(spec);
	}

	/** @return the text URL-encoded as UTF-8, e.g. {@code "{path}"} gives {@code "%7Bpath%7D"} */
	public static @Nonnull String urlEncode(@Nonnull String s) {
		return QueryParam.encode(s);
	}

	/** @return the (decoded) first value of the query parameter of the URL, or null */
	public static @Nullable String getQueryParam(@Nonnull URL url, @Nonnull String name) {
		return new Query(url.getQuery()).get(name);
	}

	/** @return the headers, one a line as {@code name: value, value} */
	public static @Nonnull String headersToString(@Nullable Map<String, List<String>> headers) {
		// E.g. {null=[HTTP/1.1 200 OK], Content-Type=[text/html]} gives the two lines "HTTP/1.1
		// 200 OK" and "Content-Type: text/html", in the map's iteration order; a null map gives an
		// empty text.
		StringBuilder sb = new StringBuilder();
		if (headers != null) {
			for (Map.Entry<String, List<String>> header : headers.entrySet()) {
				// The line break goes before every entry but the first, so the text never ends
				// with one.
				if (sb.length() > 0) {
					sb.append('\n');
				}
				// the status line has no name
				if (header.getKey() != null) {
					sb.append(header.getKey()).append(": ");
				}
				sb.append(String.join(", ", header.getValue()));
			}
		}
		return sb.toString();
	}

	/**
	 * Prepares a connection before it is connected: applies the {@link LocalHttpConnectionHandlers}.
	 */
	public static void initConnection(@Nonnull URLConnection connection) {
		LocalHttpConnectionHandlers.apply(connection);
	}

	private static void authorize(@Nonnull URLConnection connection, @Nullable PasswordAuthentication auth) {
		if (auth != null) {
			// Basic scheme: "user:password" as UTF-8 bytes, then Base64; e.g. user "a" with
			// password "b" gives "Basic YTpi".
			String credentials = auth.getUserName() + ":" + new String(auth.getPassword());
			connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
	}

	private static void checkStatus(@Nonnull HttpURLConnection connection) throws IOException {
		// getResponseCode connects and sends the request if that has not happened yet, so every
		// header must already be set when this runs.
		int status = connection.getResponseCode();
		// Only 2xx passes: 200 and 299 pass, 199 and 300 throw, with the URL as the exception
		// message.
		if (status < 200 || status >= 300) {
			throw new HttpStatusException(status, connection.getURL().toString());
		}
	}

	/**
	 * Reads the answer to a GET request as UTF-8 text.
	 *
	 * @throws HttpStatusException
	 *           if the status is not 2xx
	 */
	public static @Nonnull String GET_utf8String(@Nonnull String url) throws IOException {
		URLConnection connection = fromSpec(url).openConnection();
		initConnection(connection);
		// Non-HTTP connections, e.g. file: URLs, have no status, so they are read without a check.
		if (connection instanceof HttpURLConnection) {
			checkStatus((HttpURLConnection) connection);
		}
		try (InputStream in = connection.getInputStream()) {
			// readAllBytes reads to the end of the stream, so the whole answer is held in memory.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Sends a request with a body and hands the answer on.
	 *
	 * @param url
	 *          target
	 * @param contentType
	 *          content type of the body
	 * @param writer
	 *          writes the body
	 * @param reader
	 *          reads the answer; null to ignore it
	 * @param auth
	 *          credentials for basic authentication; null for none
	 * @param init
	 *          prepares the connection (e.g. sets the method); null for a POST
	 * @throws HttpStatusException
	 *           if the status is not 2xx
	 */
	public static void urlSend(@Nonnull String url, @Nonnull String contentType, @Nonnull IOHandler<OutputStream> writer,
			@Nullable IOHandler<InputStream> reader, @Nullable PasswordAuthentication auth, @Nullable Consumer<HttpURLConnection> init)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) fromSpec(url).openConnection();
		// POST is the default; init runs later and can change it, e.g. to PUT.
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		// Authorization is set before the handlers and init run, so either of them can replace it.
		authorize(connection, auth);
		initConnection(connection);
		if (init != null) {
			init.accept(connection);
		}
		try {
			// The body must be written and its stream closed before checkStatus, which then
			// obtains the answer to the complete request.
			try (OutputStream out = connection.getOutputStream()) {
				writer.handle(out);
			}
			checkStatus(connection);
			// The answer stream is opened even when reader is null, and then closed unread.
			try (InputStream in = connection.getInputStream()) {
				if (reader != null) {
					reader.handle(in);
				}
			}
		}
		finally {
			// Disconnecting in finally releases the connection also when writing, the status check
			// or the reader fails.
			connection.disconnect();
		}
	}

	/**
	 * Posts a file as {@code multipart/form-data} and hands the answer on.
	 *
	 * @param url
	 *          target
	 * @param file
	 *          the file to send
	 * @param fieldName
	 *          name of the form field holding the file
	 * @param auth
	 *          credentials for basic authentication; null for none
	 * @param response
	 *          reads the answer
	 * @throws HttpStatusException
	 *           if the status is not 2xx
	 */
	public static void postFile(@Nonnull URL url, @Nonnull File file, @Nonnull String fieldName, @Nullable PasswordAuthentication auth,
			@Nonnull Consumer<InputStream> response) throws IOException {
		// A random UUID makes it practically impossible for the boundary to occur in the file's
		// bytes.
		String boundary = "----" + UUID.randomUUID();
		// Part header: the boundary line, the disposition naming the field and the file, a binary
		// content type, then the blank line that precedes the file's bytes.
		byte[] head = ("--" + boundary + "\r\n" + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName()
				+ "\"\r\n" + "Content-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8);
		// The CRLF ends the file's bytes; the boundary followed by -- closes the multipart body.
		byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The declared length must equal the bytes written, and the file size is read before the
		// copy, so the file must not change in between. The tail is always 48 bytes, so a
		// 1000-byte file with a 150-byte head gives 1198.
		connection.setFixedLengthStreamingMode(head.length + Files.size(file.toPath()) + tail.length);
		authorize(connection, auth);
		// As in urlSend, the handlers run after Authorization is set; this method has no init
		// callback.
		initConnection(connection);
		try {
			try (OutputStream out = connection.getOutputStream()) {
				out.write(head);
				// Files.copy streams the file into the body without loading it into memory.
				Files.copy(file.toPath(), out);
				out.write(tail);
			}
			checkStatus(connection);
			try (InputStream in = connection.getInputStream()) {
				response.accept(in);
			}
		}
		finally {
			connection.disconnect();
		}
	}
}
