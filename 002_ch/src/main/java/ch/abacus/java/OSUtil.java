/*
 * Classifies the host operating system and CPU architecture by case-insensitive substring tests on
 * the JVM's os.name, os.arch and os.version properties. Each property and flag is read or computed
 * once, during class initialisation, and the no-argument query methods just return those fields.
 * The String overloads hold the matching rules and can be applied to any name. The detailed name
 * and version are built on demand in lazy values, because they read files or call WindowsUtil,
 * UnixUtil and LinuxUtil.
 */
package ch.abacus.java;

import ch.abacus.java.annotation.Reviewed;

import javax.annotation.Nullable;

@Reviewed("dp")
public class OSUtil
{
    public static final String PROPERTY_OS_NAME = "os.name";
    public static final String PROPERTY_ARCH_NAME = "os.arch";
    public static final String PROPERTY_OS_VERSION = "os.version";
    
    /**
     * Captured at class load, so later System.setProperty calls do not change what this class
     * reports.
     */
    private static final String osName = System.getProperty(PROPERTY_OS_NAME);
	private static final String osArch = System.getProperty(PROPERTY_ARCH_NAME);
	private static final String osVersion = System.getProperty(PROPERTY_OS_VERSION);
    /**
     * Most String overloads call toLowerCase on their argument, so these initialisers need os.name
     * to be set.
     */
    private static final boolean isMac = isMac(System.getProperty(PROPERTY_OS_NAME));
    private static final boolean isWindows = isWindowsString(System.getProperty(PROPERTY_OS_NAME));
    private static final boolean isLinux = isLinux(System.getProperty(PROPERTY_OS_NAME));
    private static final boolean isSolaris = isSolaris(System.getProperty(PROPERTY_OS_NAME));
    private static final boolean isVistaOrGreater = isVistaOrGreater(System.getProperty(PROPERTY_OS_NAME));
    private static final boolean isWin7OrGreater = isWin7OrGreater(System.getProperty(PROPERTY_OS_NAME));
    private static final boolean isWin2008R2 = isWin2008R2(System.getProperty(PROPERTY_OS_NAME));
    private static final boolean isX64 = isX64(osArch);
    private static final boolean isArm64 = isArm64(osArch);
    
    /**
     * On Linux the distribution description is appended when present, e.g. "Linux" with "Foo 1.0"
     * becomes "Linux (Foo 1.0)"; every other branch returns plain os.name.
     */
    private static final Lazy<String> osDetailedName = ObjectUtil
 .lazy(() -> {
	       if (isWindows()) {
		       return osName;
	       }
	       else if (isLinux()) {
		       String dist = UnixUtil.getReleaseProperties()
			     .getProperty("DISTRIB_DESCRIPTION");
		       return (StringUtil.is(dist)) ? osName + " (" + dist + ")" : osName; 
	       }
	       else if (isMac()) {
		       return osName;
	       }
	       else {
		       return OSUtil.osName;
	       }
    });
	private static final Lazy<String> osDetailedVersion = ObjectUtil
	      .lazy(() -> {
		       if (isWindows()) {
				try {
					// Takes the text between the brackets of WindowsUtil.getVersion(), then the
					// part right of a space; any exception on the way falls back to os.version.
					return StringUtil
				  .rightOf(StringUtil
					.between(WindowsUtil.getVersion(), "[", "]"), " ");
				}
				catch(Exception e) {
					return OSUtil.osVersion;
				}
		       }
		       else if (isLinux()) {
		           // A null default separates a missing /proc/version from real content, so
		           // os.version is used in that case.
		           String version = LinuxUtil.getVersion(null);
			    return (version != null) ? version : osVersion;
		       }
		       else if (isMac()) {
			    return OSUtil.osVersion;
		       }
		       else {
			    return OSUtil.osVersion;
		       }
	});
	
    public static String getOSName()
    {
        return osName;
    }
    
    public static String getArch()
    {
		return osArch;
	}
    
    public static String getOSVersion()
    {
    	return osVersion;
    }

    public static String getPlatformString()
    {
        // Joins the three properties, e.g. "Linux (5.15.0) amd64".
        return getOSName() + " (" + getOSVersion() + ") " + getArch();
    }

    public static boolean isWindowsString(String os)
    {
        final String s = os.toLowerCase();
        // Any name containing "windows", "nt" or "vista", in any case, counts as Windows.
        return s.contains("windows") || s.contains("nt") || s.contains("vista");
    }

    public static boolean isWindows()
    {
        return isWindows;
    }

    public static boolean isWindowsServer()
    {
        // Needs both the cached Windows flag and "server" anywhere in os.name.
        return isWindows && osName.toLowerCase().contains("server");
    }
    
    public static boolean isMac(String os)
    {
        return os.toLowerCase().contains("mac");
    }

    public static boolean isMac()
    {
        return isMac;
    }

    public static boolean isLinux(String os)
    {
        return os.toLowerCase().contains("linux");
    }

    public static boolean isLinux()
    {
        return isLinux;
    }

    public static boolean isSolaris(String os)
    {
        // Unlike the other tests this is an exact, case-sensitive match on the whole name.
        return "SunOS".equals(os);
    }

    public static boolean isSolaris()
    {
        return isSolaris;
    }

    public static boolean isUnixDerivate()
    {
        // True for any of the three Unix-like families detected above.
        return isLinux() || isMac() || isSolaris();
    }

    public static boolean isVistaOrGreater()
    {
        return isVistaOrGreater;
    }
    
    public static boolean isVistaOrGreater(String os)
    {
        final String s = os.toLowerCase();
        // Vista counts on its own; otherwise the decision is delegated to the Windows 7 list.
        return s.contains("vista") || isWin7OrGreater(os);
    }

    public static boolean isWin7OrGreater()
    {
        return isWin7OrGreater;
    }
    
    public static boolean isWin1OrGreater() {
	// Evaluated against os.name on every call rather than cached like the other flags.
	return isWin10orGreater(osName);
    }
    
    public static boolean isWin10orGreater(String os) {
	final String s = os.toLowerCase();
	return s.contains("windows 10");
    }

    public static boolean isXP(String os) {
	final String s = os.toLowerCase();
	return s.contains("windows xp");
	
	
    }
    
    public static boolean isWin7OrGreater(String os)
    {
        final String s = os.toLowerCase();
        // Only names containing one of these five phrases match; the list is not ordered by
        // version.
        return s.contains("windows 7") || s.contains("windows server 2012") || s.contains("windows 8") || s.contains("windows 10") || s.contains("windows server 2016");
    }

    public static boolean isX64(String arch)
    {
        // Only the exact value "amd64" counts as x64.
        return "amd64".equals(arch);
    }

    public static boolean isX64()
    {
        return isX64;
    }

    public static boolean isWin32Bit()
    {
        // True when the ProgramFiles(x86) environment variable is unset or empty.
        String env = System.getenv("ProgramFiles(x86)");
        return StringUtil.isEmpty(env);
    }

    public static boolean isArm64(@Nullable String arch)
    {
        // Comparing on the literals keeps this null-tolerant, as the Nullable parameter allows.
        return "aarch64".equals(arch) || "arm64".equals(arch);
    }

    public static boolean isArm64()
    {
        return isArm64;
    }

    public static boolean isWin2008R2()
    {
        return isWin2008R2;
    }

    public static boolean isWin2008R2(String os)
    {
        return os.toLowerCase().contains("windows server 2008 r2");
    }
	
	public static String getDetailOSVersion() {
		// Delegates to the lazy value, so the version is only worked out when first requested
		// here.
		return OSUtil.osDetailedVersion.get();
	}

	public static String getDetailOSName() {
		return OSUtil.osDetailedName.get();
	}
}
