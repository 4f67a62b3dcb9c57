/*
 * Provides shared empty arrays, small array operations that return new arrays, and lookup and
 * editing of key=value program arguments. The argument helpers match an argument by the prefix key
 * plus "=", take the first match as the value and never modify the array they are given. The int
 * helpers grow and shrink arrays by doubling and halving, and permute hands every ordering of an
 * int array to a consumer.
 */
package ch.abacus.java;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Array helpers, and access to program arguments of the form {@code key=value} (as the launchers
 * get them, e.g. {@code base-url=http://host/app}).
 */
public final class ArrayUtil
{
	/**
	 * Shared zero-length arrays; they hold no elements, so they can be handed to any caller
	 * without copying.
	 */
	public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	public static final int[] EMPTY_INT_ARRAY = new int[0];
	public static final Integer[] EMPTY_INTEGER_ARRAY = new Integer[0];
	public static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
	public static final char[] EMPTY_CHAR_ARRAY = new char[0];

	/** Start length of an array made by {@link #grow(int[])}. */
	private static final int MIN_GROW_LENGTH = 8;

	private ArrayUtil()
	{
	}

	@Nonnull
	public static String[] emptyStringArray()
	{
		return EMPTY_STRING_ARRAY;
	}

	@Nonnull
	public static int[] emptyIntArray()
	{
		return EMPTY_INT_ARRAY;
	}

	@Nonnull
	public static byte[] emptyByteArray()
	{
		return EMPTY_BYTE_ARRAY;
	}

	public static boolean isEmpty(@Nullable byte[] array)
	{
		return array == null || array.length == 0;
	}

	// ------------------------------------------------------------------------------------------
	// program arguments "key=value"
	// ------------------------------------------------------------------------------------------

	/**
	 * @return the text after "key=" of the first argument that starts with it (may contain further
	 *         '=' and be empty); null when args is null or no argument has that key
	 */
	@Nullable
	public static String getArgValue(@Nullable String[] args, @Nonnull String key)
	{
		if (args == null)
			return null;
		final String prefix = key + "=";
		for (String arg : args)
		{
			if (arg != null && arg.startsWith(prefix))
				return arg.substring(prefix.length());
		}
		return null;
	}

	/**
	 * @return the value of the argument key as boolean; false when it is missing
	 * @see StringUtil#parseBoolean(String, boolean)
	 */
	public static boolean getArgValueBoolean(@Nullable String[] args, @Nonnull String key)
	{
		return getArgValueBoolean(args, key, false);
	}

	/**
	 * @return the value of the argument key as boolean; defaultValue when it is missing, empty or
	 *         no boolean
	 * @see StringUtil#parseBoolean(String, boolean)
	 */
	public static boolean getArgValueBoolean(@Nullable String[] args, @Nonnull String key, boolean defaultValue)
	{
		return StringUtil.parseBoolean(getArgValue(args, key), defaultValue);
	}

	/**
	 * Sets the argument key to value: the first argument with that key gets the new value, further
	 * ones are removed; without one, "key=value" is appended. A null value removes the key as
	 * {@link #removeArgValue(String[], String)} does. args itself is not changed.
	 *
	 * @param args the arguments, may be null
	 * @param value the value, written with {@link String#valueOf(Object)}
	 * @return the new arguments
	 */
	@Nonnull
	public static String[] setArgValue(@Nullable String[] args, @Nonnull String key, @Nullable Object value)
	{
		if (value == null)
			return removeArgValue(args, key);
		// Example: args {"a=1", "b=2", "a=3"}, key "a" and value 5 give {"a=5", "b=2"}. The first
		// match is replaced in place, the later one is dropped, and the other arguments keep their
		// order.
		final String prefix = key + "=";
		final String newArg = prefix + value;
		final ArrayList<String> result = new ArrayList<>();
		boolean set = false;
		if (args != null)
		{
			for (String arg : args)
			{
				if (arg != null && arg.startsWith(prefix))
				{
					if (!set)
					{
						result.add(newArg);
						set = true;
					}
				}
				else
				{
					// Null arguments end up here and are kept.
					result.add(arg);
				}
			}
		}
		if (!set)
			result.add(newArg);
		// EMPTY_STRING_ARRAY only supplies the element type; toArray allocates a new array
		// whenever the list has items.
		return result.toArray(EMPTY_STRING_ARRAY);
	}

	/**
	 * @return the arguments without those of key; args itself is not changed; an empty array for null
	 */
	@Nonnull
	public static String[] removeArgValue(@Nullable String[] args, @Nonnull String key)
	{
		if (args == null)
			return EMPTY_STRING_ARRAY;
		final String prefix = key + "=";
		final ArrayList<String> result = new ArrayList<>(args.length);
		for (String arg : args)
		{
			// Null arguments never match and are kept, as in setArgValue.
			if (arg == null || !arg.startsWith(prefix))
				result.add(arg);
		}
		return result.toArray(EMPTY_STRING_ARRAY);
	}

	// ------------------------------------------------------------------------------------------
	// arrays
	// ------------------------------------------------------------------------------------------

	/**
	 * @return a new array of array followed by item
	 */
	@Nonnull
	public static String[] append(@Nonnull String[] array, String item)
	{
		final String[] result = Arrays.copyOf(array, array.length + 1);
		result[array.length] = item;
		return result;
	}

	/**
	 * @return a new array of array followed by items (null items add nothing)
	 */
	@Nonnull
	public static String[] append(@Nonnull String[] array, @Nullable String[] items)
	{
		if (items == null)
			return array.clone();
		final String[] result = Arrays.copyOf(array, array.length + items.length);
		System.arraycopy(items, 0, result, array.length, items.length);
		return result;
	}

	/**
	 * @return a new array of item followed by array
	 */
	@Nonnull
	public static <T> T[] insertAtStart(T item, @Nonnull T[] array)
	{
		// copyOf only sizes the result and keeps the runtime type of array; the arraycopy then
		// moves every item one slot to the right, over the copied ones.
		final T[] result = Arrays.copyOf(array, array.length + 1);
		System.arraycopy(array, 0, result, 1, array.length);
		result[0] = item;
		return result;
	}

	/**
	 * @return a new array of a followed by b
	 */
	@Nonnull
	public static byte[] concat(@Nonnull byte[] a, @Nonnull byte[] b)
	{
		final byte[] result = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}

	/**
	 * @return a read-only list view of array; an empty list for null
	 */
	@Nonnull
	public static <T> List<T> asUnmodifiableList(@Nullable T[] array)
	{
		return array == null ? Collections.emptyList() : Collections.unmodifiableList(Arrays.asList(array));
	}

	/**
	 * @return a copy of array; null for null
	 */
	@Nullable
	public static int[] clone(@Nullable int[] array)
	{
		return array == null ? null : array.clone();
	}

	public static boolean contains(int value, @Nullable int[] array)
	{
		if (array != null)
		{
			for (int i : array)
			{
				if (i == value)
					return true;
			}
		}
		return false;
	}

	/**
	 * @return true when array has an item equal to value
	 */
	public static <T> boolean contains(@Nullable T value, @Nullable T[] array)
	{
		if (array != null)
		{
			for (T t : array)
			{
				// Objects.equals lets both value and the items be null.
				if (Objects.equals(t, value))
					return true;
			}
		}
		return false;
	}

	/**
	 * @return array[index]; null when array is null or index is outside it
	 */
	@Nullable
	public static <T> T get(@Nullable T[] array, int index)
	{
		return array != null && index >= 0 && index < array.length ? array[index] : null;
	}

	/**
	 * @return array[index]; defaultValue when array is null or index is outside it
	 */
	public static int get(@Nullable int[] array, int index, int defaultValue)
	{
		return array != null && index >= 0 && index < array.length ? array[index] : defaultValue;
	}

	/**
	 * @return a longer array (twice the length, at least 8) that starts with the values of array
	 */
	@Nonnull
	public static int[] grow(@Nullable int[] array)
	{
		if (array == null)
			return new int[MIN_GROW_LENGTH];
		// Examples: null gives 8 zeros, length 3 gives 8 and length 10 gives 20; the new slots are
		// 0.
		return Arrays.copyOf(array, Math.max(MIN_GROW_LENGTH, array.length * 2));
	}

	/**
	 * @return an array of half the length that starts with the values of array; null when that
	 *         length is 0 or array is null
	 */
	@Nullable
	public static int[] shrink(@Nullable int[] array)
	{
		// Length 1 halves to 0 and gives null; length 5 gives the first 2 values.
		if (array == null || array.length / 2 == 0)
			return null;
		return Arrays.copyOf(array, array.length / 2);
	}

	/**
	 * Hands every ordering of values to consumer, each as a new array; values itself is not changed.
	 */
	public static void permute(@Nonnull int[] values, @Nonnull Consumer<int[]> consumer)
	{
		// The array is cloned because the recursion swaps items in place.
		permute(values.clone(), values.length, consumer);
	}

	// Heap's algorithm
	private static void permute(int[] a, int n, Consumer<int[]> consumer)
	{
		// n is the number of leading items still to arrange. At 1 or 0 the current order is
		// complete, so an empty array yields exactly one empty ordering. The emitted array is
		// cloned because a keeps changing.
		if (n <= 1)
		{
			consumer.accept(a.clone());
			return;
		}
		for (int i = 0; i < n - 1; i++)
		{
			permute(a, n - 1, consumer);
			// Heap's rule: for even n the i-th item swaps with the last one, for odd n the first
			// item always does. Each of the n! orderings then appears exactly once, e.g. 6 for 3
			// values.
			final int j = (n % 2 == 0) ? i : 0;
			final int t = a[j];
			a[j] = a[n - 1];
			a[n - 1] = t;
		}
		// This last recursion covers the orderings after the final swap, so the n - 1 calls in the
		// loop plus this one make n sub-permutations.
		permute(a, n - 1, consumer);
	}
}
