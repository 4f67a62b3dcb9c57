package ch.abacus.java;

import ch.abacus.java.annotation.TestOnly;

import java.math.BigDecimal;

import javax.annotation.Nonnull;

/**
 * Reports which Java version the running JVM has. It compares java.specification.version, parsed
 * as a BigDecimal, against fixed constants. For update levels it cuts the update number out of
 * java.runtime.version. Numeric comparison orders the old "1.8" style below the newer "9" and "11"
 * style. The update checks read the runtime version only after the major version is known to
 * match.
 */
public class JREUtil {
    /**
     * Parsed once at class load; a specification version that is not a plain decimal makes class
     * initialization fail with the BigDecimal exception.
     */
    public static final BigDecimal JAVA_CURRENT = new BigDecimal(System.getProperty("java.specification.version"));

    /**
     * Returns java version string of the current running JVM or null in case the version is not available.
     */
    public static final String JAVA_VERSION = System.getProperty("java.version");

    /**
     * Returns java specification version of the current running JVM.
     */
    public static final Version JAVA_SPEC_VERSION = new Version(System.getProperty("java.specification.version"));

    public static final BigDecimal JAVA_6 = new BigDecimal("1.6");

    public static final BigDecimal JAVA_7 = new BigDecimal("1.7");

    public static final BigDecimal JAVA_8 = new BigDecimal("1.8");

    public static final BigDecimal JAVA_9 = new BigDecimal("9");

    public static final BigDecimal JAVA_11 = new BigDecimal("11");

    /**
     * compareTo ignores scale, so "1.70" and "1.7" both count as Java 7, which equals would not
     * allow.
     */
    public static boolean isJava7() {
        return JAVA_CURRENT.compareTo(JAVA_7) == 0;
    }

    public static boolean isJava7OrLater() {
        return JAVA_CURRENT.compareTo(JAVA_7) >= 0;
    }

    public static boolean isJava8() {
        return JAVA_CURRENT.compareTo(JAVA_8) == 0;
    }

    public static boolean isJava8OrLater() {
        return JAVA_CURRENT.compareTo(JAVA_8) >= 0;
    }

    public static boolean isJava9OrLater() {
        return JAVA_CURRENT.compareTo(JAVA_9) >= 0;
    }

    public static boolean isJava11OrLater() {
        return JAVA_CURRENT.compareTo(JAVA_11) >= 0;
    }

    public static boolean isJava7u40OrLater() {
        // Any 8 or later qualifies at once. Only on exactly 7 is the update read: "1.7.0_45-b18"
        // yields "45", and 45 >= 40.
        if (isJava8OrLater()) {
            return true;
        }

        if (isJava7()) {
            String minor = extractMinorVersion(System.getProperty("java.runtime.version"));
            if (StringUtil.isNumber(minor)) {
                return StringUtil.parseInt(minor, 0) >= 40;
            }
        }

        return false;
    }

    /**
     * @return true in case Java version is 9 or later or equal 8 but the update version is 101 or later.
     */
    public static boolean isJava8u101OrLater() {
        if (isJava9OrLater()) {
            return true;
        }

        if (isJava8()) {
            String minor = extractMinorVersion(System.getProperty("java.runtime.version"));
            if (StringUtil.isNumber(minor)) {
                return StringUtil.parseInt(minor, 0) >= 101;
            }
        }

        return false;
    }

    /**
     * Does not check the major version; it returns whatever number extractMinorVersion finds, or
     * -1 when that text is not numeric.
     */
    public static int getJava8MinorVersion() {
        String minor = extractMinorVersion(System.getProperty("java.runtime.version"));
        if (StringUtil.isNumber(minor)) {
            return StringUtil.parseInt(minor, -1);
        }

        return -1;
    }

    @TestOnly
    static String extractMinorVersion(String _Version) {
        // With an underscore, the result is the text between it and the next dash ("1.8.0_101-b13"
        // gives "101"); otherwise it is the text between the first two dashes. If no closing dash
        // is found the whole input is returned, and callers then reject it through isNumber unless
        // it is itself numeric.
        int posStart = _Version.indexOf("_");
        if (-1 != posStart) {
            int posEnd = _Version.indexOf("-", posStart + 1);
            if (-1 != posEnd) {
                return _Version.substring(posStart + 1, posEnd);
            }
        }
        else {
            posStart = _Version.indexOf("-");
            if (-1 != posStart) {
                int posEnd = _Version.indexOf("-", posStart + 1);
                if (-1 != posEnd) {
                    return _Version.substring(posStart + 1, posEnd);
                }
            }
        }
        return _Version;
    }

    /**
     * Builds a two-line report pairing the Build-Jdk manifest value for baseClass with the running
     * java.version.
     */
    public static String getJDKvJavaVersion(@Nonnull Class baseClass) {
        return "VersionInfo\n" + "   Build JDK Version: " + ManifestUtil.getBuildJDKVersionForClass(baseClass)
                + "\n" + "Running Java Version: " + JAVA_VERSION;
    }
}
