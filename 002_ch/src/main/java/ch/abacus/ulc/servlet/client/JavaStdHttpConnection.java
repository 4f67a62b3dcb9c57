/*
 * Carries a command over a standard URLConnection. init logs the request headers and opens the
 * output stream. execute writes the command's prepared body, parses the status line into a
 * ResponseInfo and hands over to handleResponse. For status 200, handleResponse buffers the whole
 * body, can check it against a checksum fetched from the same server, and passes the bytes to the
 * command's readRequest. For other statuses, except 102, the error stream text becomes the
 * response message.
 */
package ch.abacus.ulc.servlet.client;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.PropertiesUtil;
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
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public class JavaStdHttpConnection implements IServerConnection {

	private static final Logger LOG = Logger.getLogger(JavaStdHttpConnection.class.getSimpleName());

	/**
	 * When set, a "Premature EOF" while reading the body returns -1, which the command's execute
	 * counts as a failed attempt and resends.
	 */
	private static final boolean REPEAT_ON_PREMATURE_EOF = PropertiesUtil.getSystemPropertyBool("ch.abacus.repeat.on.premature.eof");

	private final URLConnection mConnection;
	private ResponseInfo mLastResponseInfo;

	static {
		if(REPEAT_ON_PREMATURE_EOF) {
			LogUtil.always(LOG, "REPEAT_ON_PREMATURE_EOF is enabled");
		}
	}

	JavaStdHttpConnection(@Nonnull URLConnection connection) {
		mConnection = connection;
	}

	@Override
	public int execute(AbstractConnectorCommand connectorCommand) throws ServletConnectorException, IOException {
		mConnection.getOutputStream().write(connectorCommand.getSendBuffer());
		mLastResponseInfo = ResponseInfo.fromConnection(mConnection);
		return handleResponse(connectorCommand);
	}

	@Override
	public String getHeader(String name) {
		return mConnection.getHeaderField(name);
	}

	@Override
	public List<HeaderItem> getHeaderFields() {
		final ArrayList<HeaderItem> result = new ArrayList<>();
		int i=0;
		// Index 0 can hold the status line with a null key, so the loop runs while either the key
		// or the value is present.
		while(mConnection.getHeaderFieldKey(i) != null || mConnection.getHeaderField(i) != null) {
			result.add(new HeaderItem(mConnection.getHeaderFieldKey(i), mConnection.getHeaderField(i)));
			i++;
		}
		return result;
	}

	/**
	 * Maps a signed byte to 0..255, for example -1 to 255.
	 */
	private static int byteToUnsignedInt(byte b) {
		return b < 0 ? b+256 : (int)b;
	}

	/**
	 * Returns the status for the command's retry logic. It returns early for status 102 and for
	 * 200 with the processing header, without touching the body.
	 */
	protected int handleResponse(AbstractConnectorCommand connectorCommand) throws IOException {
		LOG.finest("ENTER " + mConnection + " " + mLastResponseInfo);
		if (mLastResponseInfo.getResponseCode() == HttpURLConnection.HTTP_OK) {

			if("true".equals(mConnection.getHeaderField("ULCProcessing"))) {
				LOG.finest("RETURN ULCProcessing "+mLastResponseInfo.getResponseCode());
				return mLastResponseInfo.getResponseCode();
			}

			// The body is read fully into memory, so it can be checksummed and also quoted in
			// error messages.
			final ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try(InputStream in = mConnection.getInputStream()) {
				try {
					StreamUtil.copyStream(in, bout);
				} catch(IOException e) {
					if(REPEAT_ON_PREMATURE_EOF && e.getMessage() != null && e.getMessage().contains("Premature EOF")) {
						LOG.warning("Premature EOF (got " + bout.size() + " bytes)");
						return -1;
					}
					throw e;
				}
			}
			final String ticket = mConnection.getHeaderField("x-abacus-response-cs-ticket");
			// Sums the body's unsigned bytes, for example {0x01, 0xFF} gives 256. It compares the
			// sum with the decimal text from /responseInfo on the same host and port. Text that
			// does not parse counts as 0.
			if(ticket != null) {
				final byte[] buffer = bout.toByteArray();
				long cs = 0;
				for(byte b : buffer) {
					cs += byteToUnsignedInt(b);
				}
				URL url = mConnection.getURL();
				URL urlCS = new URL(url.getProtocol(), url.getHost(), url.getPort(), "/responseInfo?ticket="+ ticket);
				String css;
				try(InputStream ics = urlCS.openStream()) {
					css = StreamUtil.readAllAsISO_8859_1(ics);
				}
				if(StringUtil.parseLong(css, 0L) != cs) {
					throw new IOException("Bad response checksum!");
				}
			}
			mConnection.getContentLengthLong();
			try {
				// A connection-keeper header equal to 1 makes readRequest wrap the stream in the
				// keeper stream.
				connectorCommand.readRequest(bout.getInputStream(), mConnection.getHeaderFieldInt("AbacusConnectionKeeper", 0) == 1);
			} catch (IOException e) {
				final String servletMessage = mConnection.getHeaderField("AbacusServletMessage");
				// Without a servlet message header, the headers and the body, or a no-response
				// marker, are appended to the same exception, which is then rethrown. With that
				// header, its text becomes a MessageIOException.
				if(StringUtil.isEmpty(servletMessage)) {
					final String responseBody = StringUtil.fromISO_8859_1(bout.toByteArray());
					StringBuilder msg = new StringBuilder();
					msg.append("\n<Headers>\n").append(URLUtil.headersToString(mConnection.getHeaderFields())).append("\n</Headers>");
					if(StringUtil.isEmpty(responseBody)) {
						msg.append("\n<NoResponse/>");
					} else {
						msg.append("\n<Response>\n").append(responseBody).append("\n</Response>");
					}
					ExceptionUtil.setExceptionMessage(e, e.getMessage() + msg);
					throw e;
				}
				throw new MessageIOException(servletMessage, e);
			}
		} else if (mLastResponseInfo.getResponseCode() == 102) {
			LOG.finest("RETURN 102 " + mLastResponseInfo);
			return mLastResponseInfo.getResponseCode();
		} else if (mConnection instanceof HttpURLConnection) {
			final ByteArrayOutputStream bout = new ByteArrayOutputStream();
			try {
				final InputStream in = ((HttpURLConnection)mConnection).getErrorStream();
				if(in != null) {
					StreamUtil.copyStream(in, bout);
					in.close();
				}
			} catch(IOException e) {
				// ignore
			}
			final String errorDescription = new String(bout.toByteArray());
			mLastResponseInfo.setMessage(errorDescription);
		}
		LOG.finest("RETURN " + mLastResponseInfo);
		return mLastResponseInfo.getResponseCode();
	}

	/**
	 * Valid only after execute, since the response info is null before then.
	 */
	public int getStatusCode() {
		return mLastResponseInfo.getResponseCode();
	}

	public String getStatusText() {
		return mLastResponseInfo.getMessage();
	}

	@Override
	public void init() throws IOException {
		Map<String, List<String>> headers = mConnection.getRequestProperties();
		if(headers != null) {
			StringBuilder sb = new StringBuilder();
			for(Map.Entry<String, List<String>> me : headers.entrySet()) {
				if(me.getValue()==null) {
					sb.append(me.getKey()).append("=null\n");
				} else {
					// keep credentials out of the log
					final boolean suppress = me.getKey() != null && me.getKey().toLowerCase().contains("authorization");
					for(String s : me.getValue()) {
						sb.append(me.getKey()).append("=").append(suppress ? "<authorization data suppressed>" : s).append("\n");
					}
				}
			}
			LOG.fine("Next Request Headers\n"+sb);
		} else {
			LOG.fine("Next Request has no Headers");
		}
		mConnection.setDoOutput(true);
		checkConnection(mConnection);
	}

	private static void checkConnection(URLConnection connection) throws IOException {
		// Opening the output stream connects now, so connection failures surface in init and
		// createConnection can retry them.
		connection.getOutputStream();
	}

	@Override
	public void setRequestProperty(String key, String value) {
		mConnection.setRequestProperty(key, value);
	}

	@Override
	public ResponseInfo getLastResponseInfo() {
		return mLastResponseInfo;
	}
}
