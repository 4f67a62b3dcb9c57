/*
 * Static factory methods that create empty or filled collections, maps and holders, with their
 * type arguments inferred from the call site. The as... methods copy varargs into new modifiable
 * collections, and copyOf fills the start of a given array.
 */
package ch.abacus.java;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Factory methods for collections and holders, so the element types are inferred.
 */
public final class New
{
	private New()
	{
	}

	@Nonnull
	public static <T> ArrayList<T> arrayList()
	{
		return new ArrayList<>();
	}

	@Nonnull
	public static <T> ArrayList<T> arrayList(int initialCapacity)
	{
		// A negative capacity makes the ArrayList constructor throw IllegalArgumentException.
		return new ArrayList<>(initialCapacity);
	}

	@Nonnull
	public static <T> List<T> list()
	{
		// Declared as List, but always an ArrayList.
		return new ArrayList<>();
	}

	@Nonnull
	public static <T> List<T> list(int initialCapacity)
	{
		return new ArrayList<>(initialCapacity);
	}

	@Nonnull
	public static <T> LinkedList<T> linkedList()
	{
		return new LinkedList<>();
	}

	@Nonnull
	public static <T> Collection<T> collection()
	{
		return new ArrayList<>();
	}

	@Nonnull
	public static <T> Collection<T> collection(int initialCapacity)
	{
		return new ArrayList<>(initialCapacity);
	}

	@Nonnull
	public static <T> Set<T> set()
	{
		return new HashSet<>();
	}

	@Nonnull
	public static <T> HashSet<T> hashSet()
	{
		return new HashSet<>();
	}

	@Nonnull
	public static <T> HashSet<T> hashSet(int initialCapacity)
	{
		return new HashSet<>(initialCapacity);
	}

	@Nonnull
	public static <T> LinkedHashSet<T> linkedHashSet()
	{
		return new LinkedHashSet<>();
	}

	/**
	 * @return a thread-safe set
	 */
	@Nonnull
	public static <T> Set<T> concurrentHashSet()
	{
		// Backed by a ConcurrentHashMap, so null elements are rejected with NullPointerException.
		return ConcurrentHashMap.newKeySet();
	}

	@Nonnull
	public static <K, V> Map<K, V> map()
	{
		return new HashMap<>();
	}

	@Nonnull
	public static <K, V> HashMap<K, V> hashMap()
	{
		return new HashMap<>();
	}

	@Nonnull
	public static <K, V> HashMap<K, V> hashMap(int initialCapacity)
	{
		return new HashMap<>(initialCapacity);
	}

	/**
	 * @return a map of the nine key/value pairs
	 */
	@Nonnull
	public static <K, V> HashMap<K, V> hashMap(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4, K k5, V v5, K k6, V v6, K k7, V v7,
			K k8, V v8, K k9, V v9)
	{
		// Later pairs overwrite earlier ones with an equal key: if k1 equals k2, v2 stays and the
		// map holds eight entries.
		final HashMap<K, V> result = new HashMap<>();
		result.put(k1, v1);
		result.put(k2, v2);
		result.put(k3, v3);
		result.put(k4, v4);
		result.put(k5, v5);
		result.put(k6, v6);
		result.put(k7, v7);
		result.put(k8, v8);
		result.put(k9, v9);
		return result;
	}

	@Nonnull
	public static <K, V> LinkedHashMap<K, V> linkedHashMap()
	{
		return new LinkedHashMap<>();
	}

	@Nonnull
	public static <K, V> ConcurrentHashMap<K, V> concurrentHashMap()
	{
		// ConcurrentHashMap rejects null keys and values.
		return new ConcurrentHashMap<>();
	}

	@Nonnull
	public static <K, V> WeakHashMap<K, V> weakHashMap()
	{
		// Entries are dropped once their key is no longer strongly reachable.
		return new WeakHashMap<>();
	}

	@Nonnull
	public static <T> Stack<T> stack()
	{
		return new Stack<>();
	}

	@Nonnull
	public static <T> Deque<T> deque()
	{
		// ArrayDeque rejects null elements.
		return new ArrayDeque<>();
	}

	@Nonnull
	public static <A, B> Pair<A, B> pair(A a, B b)
	{
		return new Pair<>(a, b);
	}

	@Nonnull
	public static <T> AtomicReference<T> atomicReference()
	{
		return new AtomicReference<>();
	}

	@Nonnull
	public static <T> Mutable<T> mutable()
	{
		return new Mutable<>();
	}

	@Nonnull
	public static <T> WeakReference<T> weakRef(T referent)
	{
		return new WeakReference<>(referent);
	}

	/**
	 * @return the arguments as array (an array argument is returned as it is)
	 */
	@SafeVarargs
	@Nonnull
	public static <T> T[] asArray(T... items)
	{
		// An array passed directly is returned itself, so writes to the result change the caller's
		// array.
		return items;
	}

	/**
	 * @return a new modifiable list of the items
	 */
	@SafeVarargs
	@Nonnull
	public static <T> List<T> asList(T... items)
	{
		// Arrays.asList is a fixed-size view over items; copying into an ArrayList makes the list
		// growable and independent of the array.
		return new ArrayList<>(Arrays.asList(items));
	}

	/**
	 * @return a new modifiable collection of the items
	 */
	@SafeVarargs
	@Nonnull
	public static <T> Collection<T> asCollection(T... items)
	{
		return new ArrayList<>(Arrays.asList(items));
	}

	/**
	 * @return a new modifiable set of the items
	 */
	@SafeVarargs
	@Nonnull
	public static <T> HashSet<T> asHashSet(T... items)
	{
		// Capacity is at least 16 and twice the item count, e.g. 10 items give 20, which keeps the
		// set under the default 0.75 load factor so adding causes no resize; equal items collapse
		// to one.
		final HashSet<T> result = new HashSet<>(Math.max(16, items.length * 2));
		Collections.addAll(result, items);
		return result;
	}

	/**
	 * Copies as many values of source as fit to the start of destination.
	 *
	 * @return destination
	 */
	@Nonnull
	public static int[] copyOf(@Nullable int[] source, @Nonnull int[] destination)
	{
		if (source != null)
			System.arraycopy(source, 0, destination, 0, Math.min(source.length, destination.length));
		return destination;
	}

	/**
	 * Copies as many items of source as fit to the start of destination.
	 *
	 * @return destination
	 */
	@Nonnull
	public static <T> T[] copyOf(@Nullable T[] source, @Nonnull T[] destination)
	{
		if (source != null)
			System.arraycopy(source, 0, destination, 0, Math.min(source.length, destination.length));
		return destination;
	}
}
