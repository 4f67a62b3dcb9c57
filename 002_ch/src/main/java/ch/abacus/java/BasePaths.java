/*
 * Collects the directory names, file names and system property keys used to lay out an
 * installation, and finds the installation root on the current operating system. getPath() builds
 * a File under getRoot(), which picks a root per OS: on Windows a location read from the current
 * user's registry, and on Mac and Unix-like systems fixed directories. A missing root is returned
 * as null, and getPath() passes that null on. The constants are relative names, and those combined
 * with File.separator use the separator of the running platform.
 */
package ch.abacus.java;

import ch.abacus.java.annotation.RestrictedTo;
import ch.abacus.java.annotation.TestOnly;

import java.io.File;
import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This is a home of all base paths of Abacus
 */
public class BasePaths {

    /**
     * Client kinds of the log processor; the constants are lower case, so name() yields the
     * lower-case word directly.
     */
    public enum LogProcessorClient {
        audit,
        notify,
        replication,
        search,
    }

    public static final String ABAC = "abac";
    public static final String MAC_ABACUS = "Abacus";
    public static final String UNIX_ABACUS = "abacus";
    public static final String KD = "kd";
    public static final String NR = "nr";
    public static final String SYSTEM = "system";
    public static final String STYLES = "styles";
    public static final String OUT = "out";
    public static final String JAVA = "java";
    public static final String MENU = "menu";
    public static final String DB = "db";
    public static final String KSE = "kse";
    public static final String DF = "df";
    /**
     * 32-bit Windows binaries share the "df" directory, while 64-bit ones use "df_win64".
     */
    public static final String BIN_WIN_32 = DF;
    public static final String BIN_WIN_64 = DF + "_win64";
    /**
     * BIN_UNIX and BIN have the same value, "bin".
     */
    public static final String BIN_UNIX = "bin";
    public static final String TMP = "tmp";
    public static final String TMP_SERVER = TMP + "_server";
    public static final String LOG = "log";
    public static final String BIN = "bin";
    public static final String EXPORT = "export";
    public static final String CONVERSION = "conversion";
    public static final String BOOKS = "books";
    public static final String DOCUMENTS = "documents";

    /**
     * Relative path "java" + separator + "cache", for example "java/cache" on Unix and
     * "java\cache" on Windows.
     */
    public static final String CLASSCACHE_PATH = JAVA + File.separator + "cache";
    public static final String HTTP_ROOT = "http_root";
    public static final String HELP = "help";
    public static final String PVSW = "pvsw";
    public static final String FONTS = "fonts";
    public static final String ETC = "etc";
    public static final String DOC = "doc";
    public static final String JRE = "jre";
    public static final String ABAVISION = "abavision";
    public static final String DEFINITION = "definition";
    public static final String ABAHOOKDATA = "abahookdata";
    public static final String CTREE = "ctree";
    public static final String CTREEDATA = "ctreedata";
    public static final String CTREEREPL = "ctreerepl";
    public static final String CTREEREPLDATA = "ctreerepldata";
    public static final String ABAHOOKCTREE = "abahookctree";
    public static final String SETUP = "setup";
    public static final String CUBESQL = "cubesql";
    public static final String PROMETHEUS = "prometheus";
    public static final String GRAFANA = "grafana";
    public static final String SYNCTHING = "syncthing";
    public static final String MONETDBDATA = "monetdbdata";

    /**
     * Directory name enclosed in separators, for example "/abac/" on Unix, so a search for it
     * inside a full path string matches a whole segment and not part of a longer name.
     */
    public static final String ABAC_TAG = File.separator + ABAC + File.separator;
    public static final String ABACUS_TAG = File.separator + UNIX_ABACUS + File.separator;

    /**
     * Key of an installation system property; the three that follow are standard JVM keys for the
     * runtime directory, the working directory and the native library search path.
     */
    public static final String ABAC_HOME_PROPERTY = "abac.home";
    public static final String JAVA_HOME_PROPERTY = "java.home";
    public static final String STARTUP_DIR_PROPERTY = "user.dir";
    public static final String SYSTEM_PATH_PROPERTY = "java.library.path";

    public static final String SCOPES = "scopes";
    public static final String USER_DOCUMENTS = "userdocuments";
    public static final String TRIGGERS = "triggers";
    public static final String USERS = "users";
    public static final String CATEGORIES = "categories";
    public static final String SHARED = "shared";
    public static final String SEARCH = "search";
    public static final String TABLES = "tables";
    public static final String SPOOL = "spool";

    public static final String CERT = "cert";
    public static final String PRIVATE = "private";
    public static final String TRUSTED = "trusted";

    public static final String CACERTS = "cacerts";

    public static final String PROPERTIES_EXT = ".properties";
    public static final String DATABASE_INI = "database.ini";
    public static final String ABADB_INI = "abadb.ini";
    public static final String ATK_INI = "atk.ini";
    /**
     * Always uses '/', unlike ABAC_TAG, which follows the platform separator.
     */
    public static final String ABAC_TOKEN = "/abac";
    public static final String EXTERNAL_PATHS = "externalpaths.filter";
    public static final String INTERNAL_PATHS = "internalpaths.filter";
    public static final String EXTERNAL_PATHS_DEFAULT = "externalpathdefaults.filter";
    public static final String AUDIT = "audit";
    public static final String LOG_PROCESSOR = "logprocessor";
    public static final String CLIENTS = "clients";
    public static final String WRAPPER = "wrapper";
    public static final String ABAREG_XML = "abareg.xml";
    public static final String RS_DISCOVERY_FILE_NAME = "apis_v1.json";

    public static final String AVOID_SERVICE_RESTART_FILE_NAME = "avoidServiceRestart";

    public static final String MAPS = "maps";
    public static final String JAR_LOCATION_MAP_FILE_NAME = "jarlocation.map";
    public static final String ABACUS_LOCATION_PROPERTY = "ch.abacus.location";

    public static final String EXCEPTIONS = "exceptions";
    /**
     * Relative path "log" + separator + "exceptions".
     */
    public static final String EXCEPTIONS_LOG = LOG + File.separator + EXCEPTIONS;

    @Nonnull
    public static File getMACOSXRoot() {
        // Fixed root on Mac; nothing here checks that the directory exists.
        return new File("/Library/Abacus");
    }

    @Nonnull
    public static File getUnixRoot() {
        return new File("/opt/abacus");
    }

    @Nullable
    @RestrictedTo("abaclient")
    public static File getWindowsRoot() {
        // The key is read from the current user's hive and closed by try-with-resources on every
        // path. A missing or empty value gives null, and an IOException is logged through
        // LogUtil.strange and also gives null.
        try (WindowsRegistry.Key key = WindowsRegistry.openUserKeyRead("Software\\ABACUS Research AG")) {
            final String abacLocation = WindowsRegistry.readString(key, "ABAC Location", null);
            if (!StringUtil.isEmpty(abacLocation)) {
                return new File(abacLocation);
            }
        } catch (IOException e) {
            LogUtil.strange(e);
        }
        return null;
    }

    @Nullable
    @RestrictedTo("abaclient")
    public static File getRoot() {
        // Windows is tested first, then Mac, then other Unix-like systems. Any other system, or a
        // Windows machine without the registry value, yields null.
        if (OSUtil.isWindows()) {
            return getWindowsRoot();
        } else if (OSUtil.isMac()) {
            return getMACOSXRoot();
        } else if (OSUtil.isUnixDerivate()) {
            return getUnixRoot();
        }
        return null;
    }

    @Nullable
    @RestrictedTo("abaclient")
    public static File getPath(String... segments) {
        // A null root is returned at once, so no path is built relative to the working directory.
        File result = getRoot();
        if (result == null) return null;
        if (segments == null || segments.length == 0) {
            return result;
        }
        // Each segment becomes a child of the previous result, so getPath("a", "b") gives
        // root/a/b; a null or empty segments array returns the root itself.
        for (String segment : segments) {
            result = new File(result, (segment));
        }
        return result;
    }

    /**
     * For test runs in the IDE: marks the run as not being inside the IDE
     * and points abac.home to an abac folder in the user's home directory
     */
    @TestOnly
    public static void initAbacLocationToUserHome() {
        // Both are global JVM system properties and stay set for the rest of the run. abac.home
        // becomes the "abac" folder inside the directory that FileUtil.getUserHomeAbacus()
        // returns.
        System.setProperty("ch.abacus.noide", "true");
        System.setProperty(ABAC_HOME_PROPERTY, new File(FileUtil.getUserHomeAbacus(), "/" + ABAC).getPath());
    }
}
