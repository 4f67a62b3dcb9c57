/*
 * Sends one command's bytes over a standard URLConnection and interprets the HTTP reply. init logs
 * the request headers, enables output and connects, so it must run before execute. execute writes
 * the send buffer, captures the status line into mLastResponseInfo and hands control to
 * handleResponse. handleResponse then returns early, feeds the body back into the command, or
 * records the error body. The status getters read the ResponseInfo from the latest execute and see
 * null before the first one.
 */
package ch.abacus.ulc.servlet.client;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.io.ByteArrayOutputStream;
import ch.abacus.java.io.MessageIOException;
import ch.abacus.java.net.URLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

/**
 * Connection using the Java standard API to connect to a servlet.
 */

public class JavaStdHttpConnection implements IServerConnection {
	private static final Logger LOG = Logger.getLogger(JavaStdHttpConnection.class.getSimpleName());

	@Nonnull
	private final URLConnection mConnection;

	private ResponseInfo mLastResponseInfo;

	JavaStdHttpConnection(@Nonnull URLConnection connection) {
		mConnection = connection;
	}

	@Override
	public int execute(AbstractConnectorCommand connectorCommand) throws ServletConnectorException, IOException {
		// The whole buffer is written before header field 0 is read, because asking for the status
		// line finishes the request and reads the reply.
		mConnection.getOutputStream().write(connectorCommand.getSendBuffer());
		mLastResponseInfo = ResponseInfo.fromConnection(mConnection);
		return handleResponse(connectorCommand);
	}

	@Override
	public String getHeader(String name) {
		return mConnection.getHeaderField(name);
	}

	public List<HeaderItem> getHeaderFields() {
		ArrayList<HeaderItem> result = new ArrayList<HeaderItem>();
		// Index 0 is the status line, whose key is null, so the loop runs while either key or
		// value exists and stops at the first index where both are null.
		for (int i = 0; mConnection.getHeaderFieldKey(i) != null || mConnection.getHeaderField(i) != null; i++)
			result.add(new HeaderItem(mConnection.getHeaderFieldKey(i), mConnection.getHeaderField(i)));
		return result;
	}

	private static int byteToUnsignedInt(byte b) {
		// Maps a signed byte to 0..255, for example -1 becomes 255, so the checksum adds unsigned
		// values.
		return b < 0 ? b + 256 : (int) b;
	}

	protected int handleResponse(AbstractConnectorCommand connectorCommand) throws ServletConnectorException, IOException {
		LOG.log(Level.FINE, "ENTRY {0} {1}", new Object[] { mConnection, mLastResponseInfo });
		if (mLastResponseInfo.getResponseCode() == 200) {
			// With ULCProcessing true the body is never read and the caller just gets 200.
			if ("true".equals(mConnection.getHeaderField("ULCProcessing"))) {
				LOG.log(Level.FINE, "RETURN 1 {0}", mLastResponseInfo.getResponseCode());
				return mLastResponseInfo.getResponseCode();
			}
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try (InputStream in = mConnection.getInputStream()) {
				StreamUtil.copyStream(in, bout);
			}

			// When this header is present, the body bytes are summed as unsigned values, so bytes
			// 0xFF and 0x01 give 256. That sum must match the number read from /responseInfo on
			// the same protocol, host and port, or an IOException is thrown before the command
			// sees the body.
			String ticket = mConnection.getHeaderField("x-abacus-response-cs-ticket");
			if (ticket != null) {
				byte[] buffer = bout.toByteArray();
				long cs = 0;
				for (byte b : buffer) {
					cs += byteToUnsignedInt(b);
				}

				URL url = mConnection.getURL();
				URL urlCS = new URL(url.getProtocol(), url.getHost(),
						url.getPort(), "/responseInfo?ticket=" + ticket);
				String css;
				try (InputStream ics = urlCS.openStream()) {
					css = StreamUtil.readAllAsISO_8859_1(ics);
				}

				if (StringUtil.parseLong(css, 0) != cs) {
					throw new IOException("Bad response checksum!");
				}
			}

			try {
				// The body is replayed from memory; the flag is true only when the
				// AbacusConnectionKeeper header equals 1, and a missing header counts as 0.
				connectorCommand.readRequest(bout.getInputStream(), mConnection.getHeaderFieldInt("AbacusConnectionKeeper", 0) == 1);
			} catch (IOException e) {
				// A server-supplied message becomes the exception text; otherwise the original
				// exception is rethrown with all headers and the ISO-8859-1 body appended.
				String servletMessage = mConnection.getHeaderField("AbacusServletMessage");
				if (StringUtil.isEmpty(servletMessage)) {
					String responseBody = StringUtil.fromISO_8859_1(bout.toByteArray());
					StringBuilder msg = new StringBuilder();
					msg.append("\n<Headers>\n").append(URLUtil.headersToString(mConnection.getHeaderFields())).append("\n</Headers>");
					if (StringUtil.isEmpty(responseBody))
						msg.append("\n<NoResponse/>");
					else
						msg.append("\n<Response>\n").append(responseBody).append("\n</Response>");
					ExceptionUtil.setExceptionMessage(e, e.getMessage() + msg.toString());
					throw e;
				} else {
					throw new MessageIOException(servletMessage, e);
				}
			}
		} else if (mLastResponseInfo.getResponseCode() == 102) {
			// A 102 status returns at once without reading any body.
			LOG.log(Level.FINE, "RETURN 2 {0}", mLastResponseInfo.getResponseCode());
			return mLastResponseInfo.getResponseCode();
		} else {
			// Only HTTP connections offer an error stream; its text, in the platform default
			// charset, replaces the status message that getStatusText returns.
			if (mConnection instanceof HttpURLConnection) {
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				try {
					InputStream in = ((HttpURLConnection) mConnection).getErrorStream();
					if (in != null) {
						StreamUtil.copyStream(in, bout);
						in.close();
					}
				} catch (IOException e) {
				}
				String errorDescription = new String(bout.toByteArray());
				mLastResponseInfo.setMessage(errorDescription);
			}
		}
		LOG.log(Level.FINE, "RETURN {0}", mLastResponseInfo.getResponseCode());
		return mLastResponseInfo.getResponseCode();
	}

	public int getStatusCode() {
		return mLastResponseInfo.getResponseCode();
	}

	public String getStatusText() {
		return mLastResponseInfo.getMessage();
	}

	@Override
	public void init() throws IOException {
		Map<String, List<String>> headers = mConnection.getRequestProperties();
		if (headers != null) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, List<String>> me : headers.entrySet()) {
				if (me.getValue() == null) {
					sb.append(me.getKey()).append("=null\n");
				} else {
					for (String s : me.getValue()) {
						sb.append(me.getKey()).append("=").append(s).append("\n");
					}
				}
			}
			LOG.fine("Next Request Headers\n" + sb.toString());
		} else {
			LOG.fine("Next Request has no Headers");
		}
		// setDoOutput must precede getOutputStream, which fails otherwise; checkConnection then
		// connects, so network errors surface from init, not execute.
		mConnection.setDoOutput(true);
		checkConnection(mConnection);
	}

	private static void checkConnection(URLConnection connection) throws IOException {
		connection.getOutputStream();
	}

	/**
	 * Call before init, because init connects and URLConnection rejects new request properties
	 * once connected.
	 */
	public void setRequestProperty(String key, String value) {
		mConnection.setRequestProperty(key, value);
	}

	@Override
	public ResponseInfo getLastResponseInfo() {
		return mLastResponseInfo;
	}
}
