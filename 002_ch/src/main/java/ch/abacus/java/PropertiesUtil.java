/*
 * Reads typed values out of java.util.Properties, and out of System.getProperties() for the system
 * variants. Every getter follows the same path: look the key up, trim the value, parse it, and
 * fall back to the caller's default when the value is missing or malformed. Besides the getters,
 * the class copies entries between property sets through key filters. It can also load a
 * properties stream into an existing set while keeping chosen keys from being overwritten. All
 * methods are static and the class holds no state of its own.
 */
package ch.abacus.java;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Typed reading of properties and system properties; a missing or unparsable value gives the
 * default.
 */
public final class PropertiesUtil {

    /**
     * System property that switches off the connect and read timeouts of the server connection.
     */
    private static final String INFINITE_NETWORK_TIMEOUT = "ch.abacus.infinite.network.timeout";

    private PropertiesUtil() {
    }

    public static boolean hasSystemProperty(@Nonnull String key) {
        // Only presence counts, so a property set to an empty string still gives true.
        return System.getProperty(key) != null;
    }

    /**
     * @return true only if the system property is "true", ignoring case
     */
    public static boolean getSystemPropertyBool(@Nonnull String key) {
        // Goes through the general reader, so blanks around the value are trimmed too, e.g. " TRUE
        // " gives true.
        return getPropertyBool(System.getProperties(), key);
    }

    public static int getSystemPropertyInt(@Nonnull String key, int defaultValue) {
        return getPropertyInt(System.getProperties(), key, defaultValue);
    }

    /**
     * @return true only if the value is "true", ignoring case and surrounding blanks
     */
    public static boolean getPropertyBool(@Nonnull Properties properties, @Nonnull String key) {
        String value = properties.getProperty(key);
        return value != null && Boolean.parseBoolean(value.trim());
    }

    public static int getPropertyInt(@Nonnull Properties properties, @Nonnull String key, int defaultValue) {
        String value = properties.getProperty(key);
        if (value != null) {
            try {
                // The value is trimmed first, so " 42 " gives 42, while "0x10" or "4.5" throw here
                // and fall through to the default.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                // default
            }
        }
        return defaultValue;
    }

    public static long getPropertyLong(@Nonnull Properties properties, @Nonnull String key, long defaultValue) {
        String value = properties.getProperty(key);
        if (value != null) {
            try {
                // Works like the int reader; a value beyond the long range also throws
                // NumberFormatException and so gives the default.
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                // default
            }
        }
        return defaultValue;
    }

    /**
     * @return true if the system property {@link #INFINITE_NETWORK_TIMEOUT} is "true"
     */
    public static boolean isInfiniteNetworkTimeout() {
        return getSystemPropertyBool(INFINITE_NETWORK_TIMEOUT);
    }

    /**
     * @return a converter that looks a key up in the properties (null when missing)
     */
    @Nonnull
    public static Converter<String, String> asConverter(@Nonnull Properties properties) {
        // The method reference is bound to this Properties object, so later changes to it show
        // through the converter; a missing key yields null.
        return properties::getProperty;
    }

    /**
     * Copies the entries of source into target.
     *
     * @param include only these keys, null for all
     * @param exclude not these keys, null for none
     */
    public static void copy(@Nonnull Properties source, @Nonnull Properties target, @Nullable Collection<String> include,
            @Nullable Collection<String> exclude) {
        for (String key : source.stringPropertyNames()) {
            // A key listed in both include and exclude is not copied, because exclude wins;
            // stringPropertyNames also lists keys that come from the source's defaults.
            if ((include == null || include.contains(key)) && (exclude == null || !exclude.contains(key))) {
                target.setProperty(key, source.getProperty(key));
            }
        }
    }

    /**
     * Loads the stream (properties format) into the target, except the given keys: for those the
     * target keeps its own values.
     */
    public static void load(@Nonnull Properties target, @Nonnull InputStream in, @Nonnull String... keys) throws IOException {
        Properties loaded = new Properties();
        // Reading into a fresh set first keeps the shielded keys from reaching target; entries of
        // target that the stream lacks stay as they are.
        loaded.load(in);
        List<String> kept = Arrays.asList(keys);
        for (String key : loaded.stringPropertyNames()) {
            if (!kept.contains(key)) {
                target.setProperty(key, loaded.getProperty(key));
            }
        }
    }
}
