/*
 * Converts enum names to constants, one at a time or as arrays, treating null or empty names as no
 * value. It also gives ordinal access and steps through a constants array in a cycle.
 */
package ch.abacus.java;

import java.lang.reflect.Array;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Enum helpers, mainly for enum values that arrive as their names.
 */
public final class EnumUtil
{
	private EnumUtil()
	{
	}

	/**
	 * @return the constant named name; null for a null or empty name
	 * @throws IllegalArgumentException when enumClass has no constant of that name
	 */
	@Nullable
	public static <E extends Enum<E>> E stringToEnum(@Nonnull Class<E> enumClass, @Nullable String name)
	{
		if (name == null || name.isEmpty())
			return null;
		// Enum.valueOf matches the exact, case-sensitive constant name.
		return Enum.valueOf(enumClass, name);
	}

	/**
	 * @return the constants named by names, in the same order; null for null
	 */
	@SuppressWarnings("unchecked")
	@Nullable
	public static <E extends Enum<E>> E[] stringArrayToEnumArray(@Nonnull Class<E> enumClass, @Nullable String[] names)
	{
		if (names == null)
			return null;
		// Array.newInstance creates an array of the enum's own type, which a generic new E[]
		// cannot do; the unchecked cast is therefore correct.
		final E[] result = (E[]) Array.newInstance(enumClass, names.length);
		for (int i = 0; i < names.length; i++)
			result[i] = stringToEnum(enumClass, names[i]);
		return result;
	}

	/**
	 * @return the index of the constant, its ordinal
	 */
	public static int getIndex(@Nonnull Enum<?> value)
	{
		return value.ordinal();
	}

	/**
	 * @return the highest index of the enum's constants, -1 for an enum without constants
	 */
	public static int getMaxIndex(@Nonnull Class<? extends Enum<?>> enumClass)
	{
		return enumClass.getEnumConstants().length - 1;
	}

	/**
	 * @return the item after current in items, the first after the last; the first item when
	 *         current is not among them
	 */
	@Nonnull
	public static <E> E next(@Nonnull E[] items, @Nullable E current)
	{
		for (int i = 0; i < items.length; i++)
		{
			// Compares by identity, which is the same as equality for enum constants.
			if (items[i] == current)
				return items[(i + 1) % items.length];
		}
		// An empty items array throws ArrayIndexOutOfBoundsException here.
		return items[0];
	}
}
