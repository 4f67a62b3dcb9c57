package ch.abacus.ulc.shared.vnc.util;

/**
 * <P>
 * This class provides version information.
 * </P>
 */
public class ULCAbaVNCVersionInformation {
    /**
     * The Abacus version number
     */
    final static int version = 2018;

    /**
     * The Abacus sub-version number
     */
    final static int subversion = 0;

    /**
     * The Abacus revision number
     */
    final static int revision = 0;

    /**
     * The Abacus build number
     */
    final static int build = 50;

    /**
     * The startup parameter version
     */
    final static int startupParametersVersion = 2;

    /**
     * The viewer Abacus version number
     */
    final static int viewerVersion = 2018;

    /**
     * The viewer Abacus sub-version number
     */
    final static int viewerSubversion = 0;

    /**
     * The viewer Abacus revision number
     */
    final static int viewerRevision = 0;

    /**
     * The viewer Abacus build number
     */
    final static int viewerBuild = 5;

    /**
     * The Abacus configuration file version number
     */
    final static int configurationFileVersion = 12;

    /**
     * @return the version number
     */
    public static int getVersion() {
        // All fields are compile-time constants, so code in this package that reads a field
        // directly has the value copied in when that code is compiled. Callers going through these
        // getters see the value this class was compiled with.
        return version;
    }

    /**
     * @return the sub version number
     */
    public static int getSubversion() {
        return subversion;
    }

    /**
     * @return the revision number
     */
    public static int getRevision() {
        return revision;
    }

    /**
     * @return the build number
     */
    public static int getBuild() {
        return build;
    }

    /**
     * @return the expected version of the startup parameters.
     */
    public static int getStartupParametersVersion() {
        return startupParametersVersion;
    }

    /**
     * @return the expected version of the viewer.
     */
    public static int getViewerVersion() {
        // The viewer numbers are kept apart from the product numbers above and may differ; at
        // present only the build differs, 5 against 50.
        return viewerVersion;
    }

    /**
     * @return the expected sub version of the viewer.
     */
    public static int getViewerSubversion() {
        return viewerSubversion;
    }

    /**
     * @return the expected revision of the viewer.
     */
    public static int getViewerRevision() {
        return viewerRevision;
    }

    /**
     * @return the expected build of the viewer.
     */
    public static int getViewerBuild() {
        return viewerBuild;
    }

    /**
     * @return the expected version of the configuration file version number.
     */
    public static int getConfigurationFileVersion() {
        return configurationFileVersion;
    }

    /**
     * @return the version information, version, sub-version, revision and build joined by dots
     */
    public static String getVersionInformation() {
        return version + "." + subversion + "." + revision + "." + build;
    }

    /**
     * @return the expected version information of the viewer, in the form of
     * {@link #getVersionInformation()}
     */
    public static String getExpectedViewerVersion() {
        return viewerVersion + "." + viewerSubversion + "." + viewerRevision + "." + viewerBuild;
    }

    public static String getVersionInformationPlaceholderUnused() {
        // Returns null on every call; no field of this class is read.
        return null;
    }
}
