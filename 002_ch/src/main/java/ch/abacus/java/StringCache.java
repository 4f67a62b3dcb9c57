/*
 * Keeps one shared instance per distinct string value in a synchronized weak map.
 */
package ch.abacus.java;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

/**
 * Pool of shared String instances so equal strings that are kept long (names, ids) use one
 * instance. Strings no longer used elsewhere are dropped from the pool.
 */
public final class StringCache
{
	/**
	 * Keys are held weakly, and the value is only a WeakReference to the same string, so an entry
	 * never keeps its own key reachable.
	 */
	private static final Map<String, WeakReference<String>> CACHE = new WeakHashMap<>();

	private StringCache()
	{
	}

	/**
	 * @return the pooled instance equal to s; s itself when it is new to the pool; null for null
	 */
	@Nullable
	public static String intern(@Nullable String s)
	{
		if (s == null)
			return null;
		synchronized (CACHE)
		{
			final WeakReference<String> ref = CACHE.get(s);
			// The reference can be cleared while its entry is still mapped; s is then stored as
			// the new pooled instance.
			final String pooled = ref != null ? ref.get() : null;
			if (pooled != null)
				return pooled;
			CACHE.put(s, new WeakReference<>(s));
			return s;
		}
	}

	/**
	 * Same as {@link #intern(String)}, for values such as paths and attributes.
	 */
	@Nullable
	public static String internValue(@Nullable String s)
	{
		return intern(s);
	}
}
