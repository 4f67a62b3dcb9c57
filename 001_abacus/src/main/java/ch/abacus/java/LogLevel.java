/*
 * Defines two extra java.util.logging levels: ALWAYS with a fixed value, and DEBUG_INFO, whose
 * value is chosen once when the class loads.
 */
package ch.abacus.java;

import java.util.logging.Level;

@SuppressWarnings("SpellCheckingInspection")
public final class LogLevel extends Level {
    private static final String DEBUG_INFO_value = "ch.abacus.java.LogLevel.DEBUG_INFO_value";
    private static final String defaultBundle = "sun.util.logging.resources.logging";

    public static final LogLevel ALWAYS = new LogLevel("ALWAYS", 10000, defaultBundle);
    public static final LogLevel DEBUG_INFO = new LogLevel("DEBUG_INFO", DEBUG_INFO_value(), defaultBundle);

    /**
     * Runs once during static initialization, so later changes to the system property have no
     * effect. When IDEUtil.isDeepV() is true the level equals INFO; otherwise it is the property's
     * integer, with 950 as the fallback passed to StringUtil.parseInt.
     */
    private static int DEBUG_INFO_value() {
        if (IDEUtil.isDeepV()) {
            return INFO.intValue();
        }
        return StringUtil.parseInt(System.getProperty(DEBUG_INFO_value), 950);
    }

    private LogLevel(String name, int value, String resourceBundleName) {
        super(name, value, resourceBundleName);
    }
}
