/*
 * Replaces the HTTP exchange of iText's BouncyCastle time stamp client. The request bytes are
 * posted to the configured URL, directly or through the proxy, and the raw or base64-decoded
 * answer is returned for the parent class to parse. Every IOException is wrapped in one with a
 * fixed message prefix and the URL, and the original is kept as the cause.
 */
package ch.abacus.ulc.client.preview.sign;

import com.itextpdf.text.pdf.security.TSAClientBouncyCastle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Time stamp client of the signing helper: asks the time stamping authority through the given
 * proxy, if any, with the given credentials as basic authentication.
 */
class TSAClientAbacus extends TSAClientBouncyCastle {
	private final Proxy proxy;

	TSAClientAbacus(String url, String username, String password, Proxy proxy) {
		super(url, username, password);
		this.proxy = proxy;
	}

	/**
	 * Posts the time stamp request and returns the answer. A failure reads "Failed to get TSA
	 * response from ...", which the signing helper takes as an unreachable authority.
	 */
	@Override
	protected byte[] getTSAResponse(byte[] requestBytes) throws IOException {
		try {
			URL url = new URL(tsaURL);
			// A null proxy leaves the connection to the default setup of URL.openConnection.
			HttpURLConnection connection = (HttpURLConnection) (proxy == null ? url.openConnection() : url.openConnection(proxy));
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/timestamp-query");
			connection.setRequestProperty("Content-Transfer-Encoding", "binary");
			// Basic authentication is sent only when a user name is set. A null password counts as
			// empty, so user u gives the Base64 of "u:".
			if (tsaUsername != null && !tsaUsername.isEmpty()) {
				String credentials = tsaUsername + ":" + (tsaPassword == null ? "" : tsaPassword);
				connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(requestBytes);
			}
			// Any status other than 200 fails, with the code and the server's message in the text.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
			}
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					response.write(buffer, 0, n);
				}
			}
			byte[] result = response.toByteArray();
			// When the answer is marked as base64, it is decoded; the MIME decoder also accepts
			// line breaks inside the encoded data.
			if ("base64".equalsIgnoreCase(connection.getContentEncoding())) {
				result = Base64.getMimeDecoder().decode(result);
			}
			return result;
		} catch (IOException e) {
			// The HTTP status error thrown above is wrapped as well, so every failure carries the
			// same prefix.
			throw new IOException("Failed to get TSA response from '" + tsaURL + "': " + e.getMessage(), e);
		}
	}
}
