/*
 * Holds a URI split into its parts so that path and query can be changed before it is written back
 * out. createAbaURI parses with java.net.URI and keeps the raw parts. toString joins them again,
 * and put sends a PUT without a body to that text and checks the status. Scheme, user info, host,
 * port and fragment never change after creation. The query object is handed out by getQuery, so
 * changes made to it appear in the next toString.
 */
package ch.abacus.java.net;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A mutable URI: scheme, authority and fragment are kept as given, path and query can be changed. The query is a {@link Query}, so parameters can
 * be added and removed.
 */
public class AbaURI {

	private final String mScheme;
	private final String mUserInfo;
	private final String mHost;
	private final int mPort;
	private String mPath;
	private final Query mQuery;
	private final String mFragment;

	/**
	 * Raw getters keep the percent-escapes of path, user info, query and fragment as received. A
	 * URI without a path gives "" rather than null.
	 */
	private AbaURI(@Nonnull URI uri) {
		mScheme = uri.getScheme();
		mUserInfo = uri.getRawUserInfo();
		mHost = uri.getHost();
		// -1 when the URI names no port.
		mPort = uri.getPort();
		mPath = uri.getRawPath() != null ? uri.getRawPath() : "";
		mQuery = new Query(uri.getRawQuery());
		mFragment = uri.getRawFragment();
	}

	/**
	 * @param uri
	 *          an absolute URI, e.g. {@code https://host:40000/abastart?path=x}
	 * @throws IllegalArgumentException
	 *           if it cannot be parsed
	 */
	public static @Nonnull AbaURI createAbaURI(@Nonnull String uri) {
		try {
			return new AbaURI(new URI(uri));
		}
		catch (URISyntaxException e) {
			// The checked parse error becomes an unchecked one, keeping its message and cause.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public @Nullable String getScheme() {
		return mScheme;
	}

	public @Nullable String getHost() {
		return mHost;
	}

	/** @return the port, or the default port of the scheme (80 for http, 443 for https) if the URI names none; -1 if unknown */
	public int getPort() {
		if (mPort != -1) {
			return mPort;
		}
		if ("http".equalsIgnoreCase(mScheme)) {
			return 80;
		}
		if ("https".equalsIgnoreCase(mScheme)) {
			return 443;
		}
		return -1;
	}

	/** @return the (encoded) path, starting with "/" unless empty */
	public @Nonnull String getPath() {
		return mPath;
	}

	/**
	 * @param path
	 *          the new (encoded) path; a leading "/" is added if missing
	 */
	public void setPath(@Nullable String path) {
		// For example, "x/y" becomes "/x/y". Both null and "" clear the path, so no slash is
		// written.
		if (path == null || path.isEmpty()) {
			mPath = "";
		}
		else {
			mPath = path.startsWith("/") ? path : "/" + path;
		}
	}

	/** @return the query, to be read or changed */
	public @Nonnull Query getQuery() {
		return mQuery;
	}

	/**
	 * Sends an HTTP PUT request without body to this URI.
	 *
	 * @throws UncheckedIOException
	 *           if the request fails or is not answered with status 2xx
	 */
	public void put() {
		try {
			HttpURLConnection connection = (HttpURLConnection) URLUtil.fromSpec(toString()).openConnection();
			try {
				connection.setRequestMethod("PUT");
				connection.setDoOutput(true);
				// A fixed length of 0 sends an empty body with a known length. Closing the output
				// stream completes the request, and getResponseCode then reads the answer.
				connection.setFixedLengthStreamingMode(0);
				URLUtil.initConnection(connection);
				connection.getOutputStream().close();
				int status = connection.getResponseCode();
				if (status < 200 || status >= 300) {
					throw new HttpStatusException(status, toString());
				}
			}
			finally {
				// Disconnected in finally, so the connection is released even when the status
				// check throws.
				connection.disconnect();
			}
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Rebuilds the text from the stored parts. Without a host, the whole authority is left
		// out, including user info and port.
		if (mScheme != null) {
			sb.append(mScheme).append(':');
		}
		if (mHost != null) {
			sb.append("//");
			if (mUserInfo != null) {
				sb.append(mUserInfo).append('@');
			}
			// A host containing a colon that is not yet bracketed, such as "::1", is written as
			// "[::1]", so the port separator stays unambiguous.
			sb.append(mHost.indexOf(':') >= 0 && !mHost.startsWith("[") ? "[" + mHost + "]" : mHost);
			if (mPort != -1) {
				sb.append(':').append(mPort);
			}
		}
		sb.append(mPath);
		// An empty query writes no "?".
		if (!mQuery.isEmpty()) {
			sb.append('?').append(mQuery);
		}
		if (mFragment != null) {
			sb.append('#').append(mFragment);
		}
		return sb.toString();
	}
}
