/*
 * Maps lists and bean properties onto the flat string keys of a Preferences node. A list is spread
 * over the numbered keys prefix0, prefix1, ...; loading reads them up to the first gap, and
 * storing rewrites them and then trims the old tail. A bean is filled by matching each key to a
 * one-argument setter and converting the stored text to that setter's type. Values that fail to
 * convert are logged.
 */
package ch.abacus.java.prefs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;

/** Stores lists and simple beans in {@link Preferences}. */
public final class PreferencesUtil {

	private static final Logger LOG = Logger.getLogger(PreferencesUtil.class.getName());

	private PreferencesUtil() {
	}

	/**
	 * Reads a list stored by {@link #storeStringList(Preferences, String, List)}: the values of the keys prefix + 0, prefix + 1, ... up to the first
	 * missing key.
	 *
	 * @return a new, modifiable list
	 */
	public static @Nonnull List<String> loadStringList(@Nonnull Preferences prefs, @Nonnull String prefix) throws BackingStoreException {
		return loadStringList(prefs, prefix, false);
	}

	/**
	 * @param sync
	 *          true to read the latest state of the backing store first (e.g. changes of another process)
	 * @see #loadStringList(Preferences, String)
	 */
	public static @Nonnull List<String> loadStringList(@Nonnull Preferences prefs, @Nonnull String prefix, boolean sync)
			throws BackingStoreException {
		if (sync) {
			// sync first pulls in changes that other processes have made, before anything is read.
			prefs.sync();
		}
		ArrayList<String> result = new ArrayList<>();
		// Stops at the first missing index, so with keys p0, p1 and p3 only the values of p0 and
		// p1 are read; if prefix0 is missing, the list is empty.
		for (int i = 0;; i++) {
			String value = prefs.get(prefix + i, null);
			if (value == null) {
				return result;
			}
			result.add(value);
		}
	}

	/**
	 * Stores the list under the keys prefix + 0, prefix + 1, ...; keys of a longer list stored before are removed.
	 */
	public static void storeStringList(@Nonnull Preferences prefs, @Nonnull String prefix, @Nonnull List<String> list) throws BackingStoreException {
		storeStringList(prefs, prefix, list, false);
	}

	/**
	 * @param flush
	 *          true to write the change to the backing store at once
	 * @see #storeStringList(Preferences, String, List)
	 */
	public static void storeStringList(@Nonnull Preferences prefs, @Nonnull String prefix, @Nonnull List<String> list, boolean flush)
			throws BackingStoreException {
		for (int i = 0; i < list.size(); i++) {
			prefs.put(prefix + i, list.get(i));
		}
		// Removes the old tail up to its first gap: storing 2 values over 5 puts p0 and p1,
		// removes p2, p3 and p4, and stops at the missing p5.
		for (int i = list.size(); prefs.get(prefix + i, null) != null; i++) {
			prefs.remove(prefix + i);
		}
		if (flush) {
			prefs.flush();
		}
	}

	/**
	 * Sets the properties of the bean from the keys of the node: a key (compared ignoring case) names the property whose setter takes a String,
	 * boolean, int, long or double. Keys without such a setter and values that do not convert are skipped.
	 */
	public static void loadObject(@Nonnull Preferences prefs, @Nonnull Object bean) throws BackingStoreException {
		for (String key : prefs.keys()) {
			Method setter = findSetter(bean.getClass(), key);
			if (setter == null) {
				continue;
			}
			// findSetter only returns methods with exactly one parameter, so index 0 always
			// exists.
			Class<?> type = setter.getParameterTypes()[0];
			String value = prefs.get(key, null);
			try {
				Object arg;
				if (type == String.class) {
					arg = value;
				}
				else if (type == boolean.class || type == Boolean.class) {
					// Preferences.getBoolean gives true or false for the text true or false in any
					// case, and the default false for any other text.
					arg = prefs.getBoolean(key, false);
				}
				else if (type == int.class || type == Integer.class) {
					// trim allows surrounding spaces, e.g. " 42 " gives 42; "4x" throws
					// NumberFormatException and is logged below.
					arg = Integer.valueOf(value.trim());
				}
				else if (type == long.class || type == Long.class) {
					arg = Long.valueOf(value.trim());
				}
				else if (type == double.class || type == Double.class) {
					arg = Double.valueOf(value.trim());
				}
				else {
					continue;
				}
				// invoke unboxes the argument for a primitive parameter; an exception thrown by
				// the setter arrives wrapped in InvocationTargetException.
				setter.invoke(bean, arg);
			}
			catch (NumberFormatException | IllegalAccessException | InvocationTargetException e) {
				// Logs the node path, the key and the raw value, then continues with the next key.
				LOG.log(Level.WARNING, prefs.absolutePath() + "/" + key + "=" + value, e);
			}
		}
	}

	private static Method findSetter(Class<?> beanClass, String key) {
		// Case is ignored on both sides: key "Port" gives "setport", which matches setPort. Only
		// public methods, inherited ones included, are searched. The first match is taken whatever
		// its parameter type, and loadObject skips an unsupported type.
		String name = "set" + key.toLowerCase(Locale.ROOT);
		for (Method m : beanClass.getMethods()) {
			if (m.getParameterCount() == 1 && m.getName().toLowerCase(Locale.ROOT).equals(name)) {
				return m;
			}
		}
		return null;
	}
}
