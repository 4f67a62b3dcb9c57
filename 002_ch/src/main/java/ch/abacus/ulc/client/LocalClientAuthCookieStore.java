/*
 * Keeps the authentication cookies passed in the start arguments and adds them to the Cookie
 * header of local HTTP connections. Loading the class registers a handler that wraps each
 * connection and calls applyCookies. Until initialize stores a non-empty set, headers are left as
 * they are.
 */
package ch.abacus.ulc.client;

import ch.abacus.atk.start.STRGsonFactory;
import ch.abacus.java.ArrayUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.net.Cookie;
import ch.abacus.java.net.LocalHttpConnectionHandlers;
import ch.abacus.java.net.UpdateRequestPropertyInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicReference;

public class LocalClientAuthCookieStore {

	/**
	 * Null means there are no cookies. Otherwise it holds an unmodifiable set that is always
	 * replaced whole, so concurrent readers see either the old set or the new one.
	 */
	private static final AtomicReference<Set<Cookie>>		mLocalCookies	= new AtomicReference<>();

	static {
		LocalHttpConnectionHandlers.register(connection -> {
			applyCookies(new UpdateRequestPropertyInterface() {
				@Override
				public void setRequestProperty(String key, String value) {
					connection.setRequestProperty(key, value);
				}
				@Override
				public String getRequestProperty(String key) {
					return connection.getRequestProperty(key);
				}
			});
		});
	}

	public static void initialize(String[] args) {
		if (args == null || args.length == 0) {
			return;
		}
		String authCookies = ArrayUtil.getArgValue(args, "AbacusClientCookies");
		if (StringUtil.isEmpty(authCookies)) {
			return;
		}
		// An empty parsed set clears any earlier cookies instead of keeping them.
		Set<Cookie> cookiesSet = STRGsonFactory.cookieSetFromParamString(authCookies);
		if (!cookiesSet.isEmpty()) {
			mLocalCookies.set(Collections.unmodifiableSet(cookiesSet));
		} else {
			mLocalCookies.set(null);
		}
	}
	
	public static void applyCookies(UpdateRequestPropertyInterface connection) {
		if (connection == null) {
			return;
		}
		Set<Cookie> cookies = mLocalCookies.get();
		if (cookies == null || cookies.isEmpty()) {
			return;
		}
		// Cookies already in the header stay first. For example, a header with two comma-separated
		// tokens plus one stored cookie gives three cookies, written back as one header value.
		String cookieHeader = connection.getRequestProperty("Cookie");
		if (StringUtil.is(cookieHeader)) {
			ArrayList<Cookie> connectionCookies = new ArrayList<>();
			StringTokenizer tokenizer = new StringTokenizer(cookieHeader, ",");
			while (tokenizer.hasMoreTokens()) {
				String cookieString = tokenizer.nextToken();
				if (!StringUtil.is(cookieString)) {
					continue;
				}
				connectionCookies.add(Cookie.fromString(cookieString, null));
			}
			connectionCookies.addAll(cookies);
			connection.setRequestProperty("Cookie", Cookie.formatCookies(connectionCookies));
		} else {
			connection.setRequestProperty("Cookie", Cookie.formatCookies(cookies));
		}
	}
	
}
