/*
 * Process-wide cookie store, reached through INSTANCE, that lets several connectors share selected
 * cookies. processSharedCookies copies named cookies in whichever direction is missing them, and
 * applySharedCookies writes every shared cookie into a connection's Cookie request property. Both
 * methods synchronize on the instance.
 */
package ch.abacus.ulc.servlet.client;

import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.net.Cookie;
import ch.abacus.java.net.CookieStore;

import java.util.Arrays;
import java.util.HashSet;

public class SharedCookieStore
{
	@Reviewed("CR-ATK-184")
	public static final SharedCookieStore INSTANCE = new SharedCookieStore();

	private final CookieStore mCookieStore = new CookieStore();

	/** Only names of shared cookies will be processed. */
	public synchronized void processSharedCookies(CookieStore cookieStore, String... cookieNames)
	{
		if (cookieNames != null)
		{
			for (String cn : cookieNames)
			{
				Cookie[] scs = mCookieStore.getCookiesByName(cn);
				Cookie[] cs = cookieStore.getCookiesByName(cn);
				// Copies only when exactly one side has cookies of that name; when both or neither
				// have them nothing changes, so an existing cookie is never overwritten here.
				if (cs.length == 0 && scs.length > 0)
				{
					cookieStore.setCookies(scs);
				}
				else if (cs.length > 0 && scs.length == 0)
				{
					mCookieStore.setCookies(cs);
				}
			}
		}
	}

	public synchronized void applySharedCookies(IServerConnection connection)
	{
		if (mCookieStore.hasAnyCookies())
		{
			// The HashSet drops duplicate cookies before they are formatted into one header value.
			connection.setRequestProperty("Cookie", Cookie
					.formatCookies(new HashSet<>(Arrays.asList(mCookieStore.getAllCookies()))));
		}
	}
}
