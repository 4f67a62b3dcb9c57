/*
 * Holds the protocol, status code and message parsed from an HTTP status line. It also holds
 * helpers that detect and extract a servlet exception text stored as the message.
 * JavaStdHttpConnection creates one per exchange and may replace the message with the error body.
 */
package ch.abacus.ulc.servlet.client;

import ch.abacus.java.StringUtil;

import java.net.URLConnection;
import java.util.StringTokenizer;

public class ResponseInfo {

	private static final String SERVLET_EXCEPTION_PREFIX = "javax.servlet.ServletException:";

	private String mProtocolVersion;
	private int mResponseCode;
	private String mMessage;
	/**
	 * Also given when the first header is not an HTTP status line. The command's execute treats
	 * the resulting -1 as a failed attempt.
	 */
	public static final int UNKNOWN_RESPONSE_CODE = -1;

	public ResponseInfo(String protocolVersion, int responseCode, String message) {
		mProtocolVersion = protocolVersion;
		mResponseCode = responseCode;
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getProtocolVersion() {
		return mProtocolVersion;
	}

	public int getResponseCode() {
		return mResponseCode;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	/**
	 * Parses the HTTP status line of the connection.
	 */
	public static ResponseInfo fromConnection(URLConnection connection) {
		// Header field 0 is the status line.
		final String statusLine = connection.getHeaderField(0);
		if (statusLine != null && statusLine.toUpperCase().startsWith("HTTP")) {
			String protocolVersion = null;
			int responseCode = UNKNOWN_RESPONSE_CODE;
			final StringTokenizer tokenizer = new StringTokenizer(statusLine, " ");
			if (tokenizer.hasMoreTokens()) {
				protocolVersion = tokenizer.nextToken();
			}
			if (tokenizer.hasMoreTokens()) {
				// A non-numeric second token makes parseInt throw NumberFormatException.
				responseCode = Integer.parseInt(tokenizer.nextToken());
			}
			// For "HTTP/1.1 404 Not Found" this gives "HTTP/1.1", 404 and "Not Found". A blank
			// reason phrase leaves the whole status line as the message.
			final StringBuilder messageBuffer = new StringBuilder();
			while (tokenizer.hasMoreTokens()) {
				if (messageBuffer.length() > 0) {
					messageBuffer.append(" ");
				}
				messageBuffer.append(tokenizer.nextToken());
			}
			String message = messageBuffer.length() == 0 ? null : messageBuffer.toString();
			if (message == null || message.trim().length() == 0) {
				message = statusLine;
			}
			return new ResponseInfo(protocolVersion, responseCode, message);
		} else {
			return new ResponseInfo("Unknown statuscode", UNKNOWN_RESPONSE_CODE, "Illegal first header field: " + statusLine);
		}
	}

	public boolean hasMessage() {
		return mMessage != null && mMessage.trim().length() > 0;
	}

	public boolean isServletException() {
		return hasMessage() && mMessage.startsWith(SERVLET_EXCEPTION_PREFIX);
	}

	/**
	 * Returns the first line of the servlet exception message or an empty string.
	 */
	public String getServletMessage() {
		if(!isServletException()) {
			return "";
		}
		// For a message of "javax.servlet.ServletException: Boom" followed by a newline and
		// further lines, the result is "Boom".
		final String result = mMessage.substring(SERVLET_EXCEPTION_PREFIX.length());
		return StringUtil.leftOf(result, "\n", result).trim();
	}

	@Override
	public String toString() {
		return mProtocolVersion + " " + mResponseCode + "\n" + mMessage;
	}

	public String getFirstLine() {
		return mProtocolVersion + " " + mResponseCode;
	}

	public boolean isUnknown() {
		return mResponseCode == UNKNOWN_RESPONSE_CODE;
	}
}
