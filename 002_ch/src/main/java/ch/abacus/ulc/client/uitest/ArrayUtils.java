/*
 * Static helpers that print and compare values that may be arrays of any kind, picking the
 * matching Arrays method by runtime class.
 */
package ch.abacus.ulc.client.uitest;

import java.util.Arrays;

public final class ArrayUtils {

	/**
	 * A null argument returns the text "null". A primitive array needs its own Arrays.toString
	 * overload because casting, for example, an int[] to Object[] would throw ClassCastException.
	 * For example, int[]{1, 2} gives "[1, 2]" and int[][]{{1}} reaches deepToString and gives
	 * "[[1]]".
	 */
	public static final String deepToString(final Object _obj) {
		if (_obj == null) {
			// do not throw NullPointerException
			return "null";
		}
		final Class<?> cls = _obj.getClass();
		if (cls.isArray()) {
			if (cls == byte[].class) {
				return Arrays.toString((byte[]) _obj);
			}
			if (cls == short[].class) {
				return Arrays.toString((short[]) _obj);
			}
			if (cls == int[].class) {
				return Arrays.toString((int[]) _obj);
			}
			if (cls == long[].class) {
				return Arrays.toString((long[]) _obj);
			}
			if (cls == char[].class) {
				return Arrays.toString((char[]) _obj);
			}
			if (cls == float[].class) {
				return Arrays.toString((float[]) _obj);
			}
			if (cls == double[].class) {
				return Arrays.toString((double[]) _obj);
			}
			if (cls == boolean[].class) {
				return Arrays.toString((boolean[]) _obj);
			}
			// we are *not* within a prim[] (nor any other non-object[] array)
			return Arrays.deepToString((Object[]) _obj);
		}
		return _obj.toString();
	}


	/**
	 * Both arguments must be non-null, since getClass is called on each. Two arrays match only if
	 * both have the same primitive type or both are object arrays; otherwise equals decides. For
	 * example, two separate int[]{1, 2} give true, but int[]{1} and long[]{1} fall through to the
	 * array's equals, which compares identity, and give false.
	 */
	public static boolean deepEquals(final Object _a, final Object _b) {
		final Class<?> ca = _a.getClass();
		final Class<?> cb = _b.getClass();
		if (ca.isArray() && cb.isArray()) {
			if (ca == byte[].class && cb == byte[].class) {
				return Arrays.equals((byte[]) _a, (byte[]) _b);
			}
			if (ca == short[].class && cb == short[].class) {
				return Arrays.equals((short[]) _a, (short[]) _b);
			}
			if (ca == int[].class && cb == int[].class) {
				return Arrays.equals((int[]) _a, (int[]) _b);
			}
			if (ca == long[].class && cb == long[].class) {
				return Arrays.equals((long[]) _a, (long[]) _b);
			}
			if (ca == char[].class && cb == char[].class) {
				return Arrays.equals((char[]) _a, (char[]) _b);
			}
			if (ca == float[].class && cb == float[].class) {
				return Arrays.equals((float[]) _a, (float[]) _b);
			}
			if (ca == double[].class && cb == double[].class) {
				return Arrays.equals((double[]) _a, (double[]) _b);
			}
			if (ca == boolean[].class && cb == boolean[].class) {
				return Arrays.equals((boolean[]) _a, (boolean[]) _b);
			}
			if (_a instanceof Object[] && _b instanceof Object[]) {
				return Arrays.deepEquals((Object[]) _a, (Object[]) _b);
			}
		}
		// non-arrays or arrays of differing types
		return _a.equals(_b);
	}

}
