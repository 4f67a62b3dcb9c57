/*
 * Reads the major and minor version from the header of a compiled Java class file and maps such
 * versions to JDK release names. fromStream yields Version.EMPTY for a null, unreadable or
 * non-class stream. getJDK finds the name by reflecting over the public JDK_ constants below.
 */
package ch.abacus.java.build;

import ch.abacus.java.StreamUtil;
import ch.abacus.java.Version;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JavaClassVersion {

	/**
	 * getJDK finds these constants by reflection, so a new one must be public and keep the JDK_
	 * prefix to be recognised.
	 */
	public static final Version JDK_1_1 = new Version(45, 3);
	public static final Version JDK_1_2 = new Version(46, 0);
	public static final Version JDK_1_3 = new Version(47, 0);
	public static final Version JDK_1_4 = new Version(48, 0);
	public static final Version JDK_5 = new Version(49, 0);
	public static final Version JDK_6 = new Version(50, 0);
	public static final Version JDK_7 = new Version(51, 0);
	public static final Version JDK_8 = new Version(52, 0);
	public static final Version JDK_9 = new Version(53, 0);
	public static final Version JDK_10 = new Version(54, 0);
	public static final Version JDK_11 = new Version(55, 0);
	public static final Version JDK_12 = new Version(56, 0);
	public static final Version JDK_13 = new Version(57, 0);
	public static final Version JDK_14 = new Version(58, 0);
	public static final Version JDK_15 = new Version(59, 0);
	public static final Version JDK_16 = new Version(60, 0);
	public static final Version JDK_17 = new Version(61, 0);
	public static final Version JDK_18 = new Version(62, 0);
	public static final Version JDK_19 = new Version(63, 0);
	public static final Version JDK_20 = new Version(64, 0);
	public static final Version JDK_21 = new Version(65, 0);
	public static final Version JDK_22 = new Version(66, 0);
	public static final Version JDK_23 = new Version(67, 0);
	public static final Version JDK_24 = new Version(68, 0);
	public static final Version JDK_25 = new Version(69, 0);
	public static final Version JDK_26 = new Version(70, 0);

	@Nonnull
	public static Version fromStream(@Nullable InputStream in) {
		if (in == null) {
			return Version.EMPTY;
		}
		try {
			// A class file begins with this magic number, so any other first int means the stream
			// is not a class file.
			if (0xCAFEBABE != StreamUtil.readInt(in)) {
				return Version.EMPTY;
			}
			// The header stores the minor version before the major, so the reads must stay in this
			// order.
			int minor = StreamUtil.readUnsignedShort(in);
			int major = StreamUtil.readUnsignedShort(in);
			return new Version(major, minor);
		} catch (IOException e) {
			// A read failure gives EMPTY instead of propagating the exception.
			return Version.EMPTY;
		}
	}


	/**
	 *
	 * @param version the class version
	 * @return the JDK compiling to the given class version or an empty string if not known
	 */
	public static String getJDK(Version version) {
		if (version == null || version.isEmpty()) {
			return "";
		}
		// A version that matches no constant falls through to the empty string.
		for (Field f : JavaClassVersion.class.getDeclaredFields()) {
			if (Modifier.isPublic(f.getModifiers()) && f.getName().startsWith("JDK_")) {
				try {
					Version v = (Version) f.get(null);
					if (v.equals(version)) {
						// Dropping the four-character prefix and turning underscores into dots
						// maps JDK_1_4 to "1.4" and JDK_17 to "17".
						return f.getName().substring(4).replace('_', '.');
					}
				} catch (IllegalAccessException ignore) {
				}
			}
		}
		return "";
	}



}
