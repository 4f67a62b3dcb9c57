/*
 * Models a cookie from a Set-Cookie header, together with the checks needed to send it back.
 * fromString parses the name, the value and the attributes, taking domain and path from the source
 * URL when they are missing. isExpired and matches decide whether the cookie still applies to a
 * request URL, and formatCookies joins the chosen cookies into a Cookie header. compareTo, equals
 * and hashCode all identify a cookie by name, domain (ignoring case) and path, with null counted
 * as empty.
 */
package ch.abacus.java.net;

import java.net.URL;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Collection;
import java.util.Locale;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An HTTP cookie as received in a {@code Set-Cookie} header. Cookies are identified (equals, order) by name, domain and path. A max age below 0
 * means a session cookie, 0 a cookie to delete.
 */
public class Cookie implements Comparable<Cookie> {

	/**
	 * Attribute values are stored as received, without quotes. A value is null when the header did
	 * not carry it.
	 */
	private String mName;
	private String mValue;
	private String mPath;
	private String mDomain;
	private String mComment;
	/**
	 * -1 by default, so a cookie built by the no-argument constructor is a session cookie unless a
	 * max age is stored later.
	 */
	private int mMaxAge = -1;
	private String mVersion;
	private boolean mSecure;
	private boolean mHttpOnly;
	private String mExpires;
	private String mSameSite;

	/** Time of creation, the start of the max age. */
	private final transient long mCreated = System.currentTimeMillis();

	/** Used when deserializing. */
	@SuppressWarnings("unused")
	private Cookie() {
	}

	public Cookie(String name, String value, String path, String domain, String comment, int maxAge, String version, boolean secure,
			boolean httpOnly, String expires, String sameSite) {
		mName = name;
		mValue = value;
		mPath = path;
		mDomain = domain;
		mComment = comment;
		mMaxAge = maxAge;
		mVersion = version;
		mSecure = secure;
		mHttpOnly = httpOnly;
		mExpires = expires;
		mSameSite = sameSite;
	}

	/**
	 * Parses one cookie of a {@code Set-Cookie} header, e.g. {@code "id=4711; Path=/app; Max-Age=3600; Secure; HttpOnly"}. Unknown attributes are
	 * ignored.
	 *
	 * @param setCookie
	 *          the header value
	 * @param url
	 *          the URL the cookie was received from: gives the default domain and path; null for none
	 * @return the cookie, or null if the text does not start with {@code name=value}
	 */
	public static @Nullable Cookie fromString(@Nonnull String setCookie, @Nullable URL url) {
		// Splitting on ";" yields the name=value pair first, then one attribute per part. For
		// example, "id=4711; Path=/app; Secure" gives "id=4711", " Path=/app" and " Secure".
		String[] parts = setCookie.split(";");
		String pair = parts[0].trim();
		int eq = pair.indexOf('=');
		// With no '=' (-1) or an empty name (0), as in "=x", the text is not a cookie.
		if (eq <= 0) {
			return null;
		}
		String name = pair.substring(0, eq).trim();
		// Surrounding double quotes are removed from the value; the name keeps its text.
		String value = unquote(pair.substring(eq + 1).trim());
		String path = null;
		String domain = null;
		String comment = null;
		int maxAge = -1;
		String version = null;
		boolean secure = false;
		boolean httpOnly = false;
		String expires = null;
		String sameSite = null;
		for (int i = 1; i < parts.length; i++) {
			String attribute = parts[i].trim();
			int pos = attribute.indexOf('=');
			// Keys are matched ignoring case, and an attribute without '=', such as Secure, gets
			// the empty value. A repeated attribute overwrites the earlier one.
			String key = (pos == -1 ? attribute : attribute.substring(0, pos)).trim().toLowerCase(Locale.ROOT);
			String attributeValue = pos == -1 ? "" : unquote(attribute.substring(pos + 1).trim());
			switch (key) {
				case "path":
					path = attributeValue;
					break;
				case "domain":
					domain = attributeValue;
					break;
				case "comment":
					comment = attributeValue;
					break;
				case "max-age":
					try {
						// For example, Max-Age=3600 gives 3600, while Max-Age=soon keeps the value
						// already held, which is -1 unless an earlier Max-Age was read.
						maxAge = Integer.parseInt(attributeValue);
					}
					catch (NumberFormatException e) {
						// an invalid max age is ignored
					}
					break;
				case "version":
					version = attributeValue;
					break;
				case "secure":
					secure = true;
					break;
				case "httponly":
					httpOnly = true;
					break;
				case "expires":
					expires = attributeValue;
					break;
				case "samesite":
					sameSite = attributeValue;
					break;
				default:
					break;
			}
		}
		if (url != null) {
			if (domain == null || domain.isEmpty()) {
				domain = url.getHost();
			}
			if (path == null || path.isEmpty()) {
				String urlPath = url.getPath();
				// The path is the URL path up to its last slash: "/app/page" gives "/app", while
				// "/page" (slash at 0) and an empty path give "/".
				int slash = urlPath.lastIndexOf('/');
				path = slash > 0 ? urlPath.substring(0, slash) : "/";
			}
		}
		return new Cookie(name, value, path, domain, comment, maxAge, version, secure, httpOnly, expires, sameSite);
	}

	private static String unquote(String s) {
		// At least two characters are required, so a lone quote is left as it is.
		return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}

	/**
	 * Formats the cookies for a {@code Cookie} request header, e.g. {@code "a=1; b=2"}. Null entries are skipped.
	 *
	 * @return the header value, empty for no cookies
	 */
	public static @Nonnull String formatCookies(@Nonnull Collection<Cookie> cookies) {
		StringBuilder sb = new StringBuilder();
		for (Cookie cookie : cookies) {
			if (cookie != null) {
				if (sb.length() > 0) {
					sb.append("; ");
				}
				// A null value is written as empty, for example "a=".
				sb.append(cookie.getName()).append('=').append(Objects.toString(cookie.getValue(), ""));
			}
		}
		return sb.toString();
	}

	/** @return true if the max age has passed (0 means expired at once) or the expiry date lies in the past */
	public boolean isExpired() {
		// A max age of 0 or more wins over Expires; only a negative max age lets the Expires date
		// decide.
		if (mMaxAge == 0) {
			return true;
		}
		if (mMaxAge > 0) {
			// The age is counted from the creation of this object. For example, a max age of 3600
			// expires 3,600,000 ms later. The long multiplication keeps large ages from
			// overflowing int.
			return System.currentTimeMillis() - mCreated >= mMaxAge * 1000L;
		}
		if (mExpires != null && !mExpires.isEmpty()) {
			try {
				// Expires must be in RFC 1123 form, and a date equal to now counts as expired.
				return ZonedDateTime.parse(mExpires, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli() <= System.currentTimeMillis();
			}
			catch (DateTimeParseException e) {
				// an unreadable date does not expire the cookie
			}
		}
		return false;
	}

	/**
	 * @return true if the cookie is to be sent with a request to the URL (domain, path and secure flag match)
	 */
	public boolean matches(@Nonnull URL url) {
		// A secure cookie is sent only over https.
		if (mSecure && !"https".equalsIgnoreCase(url.getProtocol())) {
			return false;
		}
		if (mDomain != null && !mDomain.isEmpty()) {
			// A leading dot is dropped, so ".b.c" and "b.c" behave alike. Both match hosts b.c and
			// a.b.c but not ab.c, ignoring case.
			String domain = mDomain.startsWith(".") ? mDomain.substring(1) : mDomain;
			String host = url.getHost();
			if (!host.equalsIgnoreCase(domain) && !host.toLowerCase(Locale.ROOT).endsWith("." + domain.toLowerCase(Locale.ROOT))) {
				return false;
			}
		}
		if (mPath != null && !mPath.isEmpty()) {
			// An empty URL path counts as "/", so a cookie with path "/" matches a URL that has
			// only a host.
			String path = url.getPath().isEmpty() ? "/" : url.getPath();
			if (!path.startsWith(mPath)) {
				return false;
			}
			// "/app" matches "/app" and "/app/x", not "/application"
			if (path.length() > mPath.length() && !mPath.endsWith("/") && path.charAt(mPath.length()) != '/') {
				return false;
			}
		}
		return true;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}

	public String getPath() {
		return mPath;
	}

	public String getDomain() {
		return mDomain;
	}

	public String getComment() {
		return mComment;
	}

	public int getMaxAge() {
		return mMaxAge;
	}

	public String getVersion() {
		return mVersion;
	}

	public boolean isSecure() {
		return mSecure;
	}

	public boolean isHttpOnly() {
		return mHttpOnly;
	}

	public String getExpires() {
		return mExpires;
	}

	public String getSameSite() {
		return mSameSite;
	}

	/**
	 * Null counts as empty in ordering and hashing, so two cookies without a domain compare equal
	 * on it.
	 */
	private static String nonNull(String s) {
		return s != null ? s : "";
	}

	@Override
	public int compareTo(@Nonnull Cookie o) {
		// Name and path compare with case, domain without it; the first difference decides.
		int result = nonNull(mName).compareTo(nonNull(o.mName));
		if (result == 0) {
			result = nonNull(mDomain).compareToIgnoreCase(nonNull(o.mDomain));
		}
		if (result == 0) {
			result = nonNull(mPath).compareTo(nonNull(o.mPath));
		}
		return result;
	}

	@Override
	public boolean equals(Object o) {
		// Equality is exactly compareTo == 0, so value and all other attributes are ignored.
		return o instanceof Cookie && compareTo((Cookie) o) == 0;
	}

	@Override
	public int hashCode() {
		// The domain is lowercased to match its case-insensitive comparison, so cookies that are
		// equal also hash alike.
		return Objects.hash(nonNull(mName), nonNull(mDomain).toLowerCase(Locale.ROOT), nonNull(mPath));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Formats the cookie back into Set-Cookie form. Comment and version are not written.
		sb.append(mName).append('=').append(nonNull(mValue));
		if (mPath != null) {
			sb.append("; Path=").append(mPath);
		}
		if (mDomain != null) {
			sb.append("; Domain=").append(mDomain);
		}
		// -1 (a session cookie) writes no Max-Age. 0 is written, since it means delete.
		if (mMaxAge >= 0) {
			sb.append("; Max-Age=").append(mMaxAge);
		}
		if (mExpires != null && !mExpires.isEmpty()) {
			sb.append("; Expires=").append(mExpires);
		}
		if (mSecure) {
			sb.append("; Secure");
		}
		if (mHttpOnly) {
			sb.append("; HttpOnly");
		}
		if (mSameSite != null && !mSameSite.isEmpty()) {
			sb.append("; SameSite=").append(mSameSite);
		}
		return sb.toString();
	}
}
