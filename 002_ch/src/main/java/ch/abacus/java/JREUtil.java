/*
 * Reports facts about the running Java runtime. System properties are read once into static
 * constants, and the isJavaNOrLater checks compare the specification version against fixed
 * thresholds.
 */
package ch.abacus.java;

import ch.abacus.java.annotation.TestOnly;

import java.lang.reflect.Field;
import java.math.BigDecimal;

import javax.annotation.Nonnull;

import sun.misc.Unsafe;

public class JREUtil {

	/**
	 * BigDecimal compares numerically, so a specification version of "1.8" sorts below "9" and
	 * "11", which a plain string comparison would not give.
	 */
	public static final BigDecimal JAVA_CURRENT = new BigDecimal( System.getProperty( "java.specification.version" ) );
	public static final String JAVA_VERSION = System.getProperty( "java.version" );
	public static final Version JAVA_SPEC_VERSION = new Version( System.getProperty( "java.specification.version" ) );
	@Deprecated
	public static final BigDecimal JAVA_8 = new BigDecimal( "1.8" );
	private static final BigDecimal JAVA_9 = new BigDecimal( "9" );
	public static final BigDecimal JAVA_11 = new BigDecimal( "11" );
	public static final BigDecimal JAVA_17 = new BigDecimal( "17" );

	@Deprecated
	public static boolean isJava9OrLater() {
		return JAVA_CURRENT.compareTo( JAVA_9 ) >= 0;
	}

	public static boolean isJava11OrLater() {
		return JAVA_CURRENT.compareTo( JAVA_11 ) >= 0;
	}

	public static boolean isJava17OrLater() {
		return JAVA_CURRENT.compareTo( JAVA_17 ) >= 0;
	}

	@Deprecated
	public static boolean isJava8OrLater() {
		return JAVA_CURRENT.compareTo( JAVA_8 ) >= 0;
	}

	/**
	 * Extracts the part between the first '_' (or, without '_', the first '-') and the
	 * following '-', e.g. {@code 144} from {@code 1.8.0_144-b01}.
	 * <p>
	 * If no such part is found, the full version is returned.
	 * </p>
	 */
	@TestOnly
	static String extractMinorVersion(String _Version) {
		int posStart = _Version.indexOf( "_" );

		if ( -1 != posStart ) {
			// When an underscore exists but no later dash follows it, the dash branch is not tried
			// and the whole string is returned.
			int posEnd = _Version.indexOf( "-", posStart + 1 );
			if ( -1 != posEnd ) {
				return _Version.substring(  posStart + 1, posEnd );
			}
		} else {
			posStart = _Version.indexOf( "-" );

			if ( -1 != posStart ) {
				// Example: "a-b-c" has no underscore, so the dashes at 1 and 3 give substring(2,
				// 3), which is "b".
				int posEnd = _Version.indexOf( "-", posStart + 1 );
				if ( -1 != posEnd ) {
					return _Version.substring(  posStart + 1, posEnd );
				}
			}
		}

		return _Version;
	}

	public static String getJDKvJavaVersion(@Nonnull Class<?> baseClass) {
		return "VersionInfo\n   Build JDK Version: " + ManifestUtil.getBuildJDKVersionForClass(baseClass) + "\nRunning Java Version: " + JAVA_VERSION;
	}

	/**
	 * Suppresses the illegal reflective access warning by clearing the logger of
	 * {@code jdk.internal.module.IllegalAccessLogger}. Any failure is ignored.
	 */
	public static void disableIllegalAccessWarning() {
		try {
			// Unsafe is taken from its private static field, and its static-field write sets the
			// logger to null without normal access checks.
			Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
			theUnsafe.setAccessible(true);
			Unsafe u = (Unsafe) theUnsafe.get(null);

			// If this class or its field is absent, the lookup throws and the catch leaves the
			// method without effect.
			Class<?> cls = Class.forName("jdk.internal.module.IllegalAccessLogger");
			Field logger = cls.getDeclaredField("logger");
			u.putObjectVolatile(cls, u.staticFieldOffset(logger), null);
		} catch (Exception e) {
			// ignore
		}
	}

}
