/*
 * Keeps the cookies received so far in one list guarded by the store's monitor, which every public
 * method takes. Writers replace or delete an entry. Every reader first purges expired entries, so
 * no result includes a cookie that has expired since it was stored.
 */
package ch.abacus.java.net;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Thread safe store of received cookies. A cookie replaces the stored one with the same name, domain and path; an expired cookie (e.g. max age 0)
 * removes it.
 */
public class CookieStore {

	private final ArrayList<Cookie> mCookies = new ArrayList<>();

	/** Stores the cookie; null is ignored. */
	public synchronized void setCookie(@Nullable Cookie cookie) {
		if (cookie == null) {
			return;
		}
		// Removal goes by Cookie.equals and comes before the add, so a cookie never appears twice
		// and an already expired one only deletes its predecessor.
		mCookies.remove(cookie);
		if (!cookie.isExpired()) {
			mCookies.add(cookie);
		}
	}

	public synchronized void setCookies(@Nonnull Cookie[] cookies) {
		for (Cookie cookie : cookies) {
			setCookie(cookie);
		}
	}

	/**
	 * Unsynchronized: it is only called by the synchronized readers, which already hold the lock.
	 */
	private void removeExpired() {
		mCookies.removeIf(Cookie::isExpired);
	}

	/** @return the stored cookies with the name */
	public synchronized @Nonnull Cookie[] getCookiesByName(@Nonnull String name) {
		removeExpired();
		return mCookies.stream().filter(c -> name.equals(c.getName())).toArray(Cookie[]::new);
	}

	/** @return all stored cookies */
	public synchronized @Nonnull Cookie[] getAllCookies() {
		removeExpired();
		return mCookies.toArray(new Cookie[0]);
	}

	/** @return the cookies to send with a request to the URL */
	public synchronized @Nonnull List<Cookie> getCookiesList(@Nonnull URL url) {
		removeExpired();
		ArrayList<Cookie> result = new ArrayList<>();
		for (Cookie cookie : mCookies) {
			if (cookie.matches(url)) {
				result.add(cookie);
			}
		}
		return result;
	}

	public synchronized boolean hasAnyCookies() {
		removeExpired();
		return !mCookies.isEmpty();
	}
}
