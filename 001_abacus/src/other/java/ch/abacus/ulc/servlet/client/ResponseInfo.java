/*
 * Parses the HTTP status line, header field 0 of a connection, into protocol version, numeric code
 * and reason text, and answers questions about that text. For example "HTTP/1.1 500
 * javax.servlet.ServletException: session gone" gives HTTP/1.1, 500 and the remaining words
 * rejoined with single spaces. getServletMessage then drops the exception prefix, and
 * isSessionTerminated compares what is left with two phrasings of a terminated session.
 */
package ch.abacus.ulc.servlet.client;

import ch.abacus.java.StringUtil;

import java.net.URLConnection;
import java.util.StringTokenizer;

/**
 * <kbd>ResponseInfo</kbd> keeps and provides accessors to data from the
 * <kbd>HttpURLConnection</kbd>.
 * */
public class ResponseInfo {
	/**
	 * Messages starting with this prefix count as servlet exceptions for isServletException and
	 * getServletMessage.
	 */
	private static final String SERVLET_EXCEPTION_PREFIX = "javax.servlet.ServletException:";
	private String mProtocolVersion;
	private int mResponseCode;
	private String mMessage;
	public static final int UNKNOWN_RESPONSE_CODE = -1;

	public ResponseInfo(String protocolVersion, int responseCode, String message) {
		mProtocolVersion = protocolVersion;
		mResponseCode = responseCode;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * <p>
	 * Getter for the protocol version eg. <I>"HTTP/1.0"</I>.
	 * </P>
	 * 
	 * @return protocol version eg. <I>"HTTP/1.0"</I>.
	 */
	public String getProtocolVersion() {
		return mProtocolVersion;
	}

	/**
	 * <p>
	 * Getter for the response code. Example: 404, 200, etc.
	 * </P>
	 * 
	 * @return response code
	 */
	public int getResponseCode() {
		return mResponseCode;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public static ResponseInfo fromConnection(URLConnection connection) {
		String statusLine = connection.getHeaderField(0);
		// A missing or non-HTTP first line yields code -1, which isUnknown reports, and keeps the
		// bad line in the message.
		if (statusLine == null || !statusLine.toUpperCase().startsWith("HTTP"))
			return new ResponseInfo("Unknown statuscode", -1, "Illegal first header field: " + statusLine);

		String protocolVersion = null;
		int responseCode = UNKNOWN_RESPONSE_CODE;
		StringTokenizer tokenizer = new StringTokenizer(statusLine, " ");
		if (tokenizer.hasMoreTokens())
			protocolVersion = tokenizer.nextToken();
		if (tokenizer.hasMoreTokens())
			responseCode = Integer.parseInt(tokenizer.nextToken());
		StringBuilder messageBuffer = new StringBuilder();
		for (; tokenizer.hasMoreTokens();) {
			if (messageBuffer.length() > 0)
				messageBuffer.append(" ");
			messageBuffer.append(tokenizer.nextToken());
		}
		String message = messageBuffer.length() == 0 ? null : messageBuffer.toString();
		// Without a reason phrase, as in "HTTP/1.1 200", the whole status line becomes the
		// message.
		if (message == null || message.trim().length() == 0)
			message = statusLine;
		return new ResponseInfo(protocolVersion, responseCode, message);
	}

	public boolean hasMessage() {
		return mMessage != null && mMessage.trim().length() > 0;
	}

	public boolean isServletException() {
		return hasMessage() && mMessage.startsWith(SERVLET_EXCEPTION_PREFIX);
	}

	public String getServletMessage() {
		// Returns an empty string rather than null for other messages, so isSessionTerminated can
		// call startsWith on the result directly.
		if (!isServletException())
			return "";
		String result = mMessage.substring(SERVLET_EXCEPTION_PREFIX.length());
		return StringUtil.leftOf(result, "\n", result).trim();
	}

	public String toString() {
		return mProtocolVersion + " " + mResponseCode + "\n" + mMessage;
	}

	public String getFirstLine() {
		return mProtocolVersion + " " + mResponseCode;
	}

	public boolean isSessionTerminated() {
		return getServletMessage().startsWith("unable to get ulc session (session already terminated)")
				|| StringUtil.strLike(getServletMessage(), "Unable to get ULC session with id '*' (session already terminated).", false);
	}

	public boolean isUnknown() {
		return mResponseCode == -1;
	}
}
