/*
 * Builds client-side values: a user-agent string, architecture checks, the chain of local folders
 * and the JVM --add-opens argument set. The folders nest as user directory, then client folder,
 * then launch config directory, and each can be moved by system properties. The server-jars folder
 * name is random and is stored in user Preferences, so later calls and later runs resolve the same
 * folder. serverJarsMainFolder creates that folder on disk when it is missing.
 */
package ch.abacus.java;

import java.io.File;
import java.security.SecureRandom;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A collection of util method used to manage the local files used by the client.
 */
@SuppressWarnings("ClassNamingConvention")
public class AbaClientUtil {
    /**
     * System property naming the client folder inside the user directory; userAbaClientFolder
     * falls back to ".abacus" when it is unset.
     */
    public static final String USER_HOME_SUB = "abaclient.user.home.root.sub";
    /**
     * System property replacing the user directory root; userDirectory falls back to the user.home
     * property when it is unset.
     */
    public static final String USER_HOME_ROOT = "abaclient.user.home.root.usb";

    /**
     * Used both as the Preferences node name and as the key inside that node that holds the random
     * folder name.
     */
    private static final String JAR_KEY = "abaclientserverjars";
    /**
     * Key in the same node for a full path that replaces the default jar folder location.
     */
    private static final String JAR_PATH = "jarpath";

    public static String createUserAgentString(Version version) {
        // Produces "AbaClient/", then the version's toString, then the platform string in
        // parentheses.
        return "AbaClient/" + version + " (" + OSUtil.getPlatformString() + ")";
    }

    public static boolean isArm64UserAgent(@Nullable String userAgent) {
        // The match ignores case, so "AARCH64" also counts; null gives false.
        return userAgent != null && userAgent.toLowerCase().contains("aarch64");
    }

    public static boolean hasAbacusArmJXBrowser(Version abacusVersion) {
        // True for major version 2023 and every later one.
        return abacusVersion.getMajor() >= 2023;
    }

    public static boolean isMacOSArm64() {
        return OSUtil.isArm64();
    }

    @Nonnull
    public static File serverJarsMainFolder() {
        final Preferences jarKey = Preferences.userRoot().node(JAR_KEY);
        // getJarsMainFolderName runs here even when a jarpath override follows, so the random name
        // is persisted on first use either way.
        File serverJarsMainFolder = new File(abaLaunchConfigDirectory(), getJarsMainFolderName(jarKey));
        final String path = jarKey.get(JAR_PATH, null);
        // A non-empty stored jarpath replaces the default location entirely rather than being
        // resolved relative to it.
        if (StringUtil.isNotEmpty(path)) {
            serverJarsMainFolder = new File(path);
        }
        if (!serverJarsMainFolder.exists()) {
            // mkdirs also creates any missing parent folders, such as the .abacus client folder
            // itself.
            serverJarsMainFolder.mkdirs();
        }
        return serverJarsMainFolder;
    }

    public static File userDirectory() {
        return new File(System.getProperty(USER_HOME_ROOT, System.getProperty("user.home")));
    }

    /**
     * @return the client folder inside the user directory, .abacus by default
     */
    @Nonnull
    public static File userAbaClientFolder() {
        return new File(userDirectory(), System.getProperty(USER_HOME_SUB, ".abacus"));
    }

    /**
     * @return the abaclient folder inside the user's client folder
     */
    @Nonnull
    public static File abaLaunchConfigDirectory() {
        return new File(userAbaClientFolder(), "abaclient");
    }

    /**
     * The first call stores a fresh random name in the node; every later call returns that stored
     * value, so the jar folder stays stable across runs.
     */
    private static String getJarsMainFolderName(Preferences jarKey) {
        if (jarKey.get(JAR_KEY, null) == null) {
            final String folderName = createRandomJarFolder();
            jarKey.put(JAR_KEY, folderName);
        }
        return jarKey.get(JAR_KEY, null);
    }

    private static String createRandomJarFolder() {
        final SecureRandom random = new SecureRandom();
        int randomVal = random.nextInt();
        // Math.abs(Integer.MIN_VALUE) is still negative, so that one value is mapped to 0; every
        // result is therefore a non-negative decimal string, for example -42 becomes "42".
        if (randomVal == Integer.MIN_VALUE) {
            randomVal = 0;
        } else {
            randomVal = Math.abs(randomVal);
        }
        return String.valueOf(randomVal);
    }

    /**
     * the --add-opens parameters used to fill the JVM command line
     *
     * @param includeWindows true if parameter for the windows platform should be included
     * @return a set of String of *any* add-opens arguments to allow reflection
     */
    @Nonnull
    public static Set<String> getAddOpensJvmArgs(boolean includeWindows) {
        final Set<String> ret = New.hashSet(32);
        ret.add("--add-opens=java.base/java.io=ALL-UNNAMED");
        ret.add("--add-opens=java.base/java.lang.reflect=ALL-UNNAMED");
        ret.add("--add-opens=java.base/java.lang=ALL-UNNAMED");
        ret.add("--add-opens=java.base/java.util.regex=ALL-UNNAMED");
        ret.add("--add-opens=java.base/java.util.zip=ALL-UNNAMED");
        ret.add("--add-opens=java.base/java.util=ALL-UNNAMED");
        ret.add("--add-opens=java.base/sun.net.www.protocol.http=ALL-UNNAMED");
        ret.add("--add-opens=java.base/sun.nio.cs=ALL-UNNAMED");
        // The Windows look-and-feel package is added only on the caller's request, whatever the
        // current OS is.
        if (includeWindows) {
            ret.add("--add-opens=java.desktop/com.sun.java.swing.plaf.windows=ALL-UNNAMED");
        }
        // Unlike the Windows entry, the macOS package depends on the OS the code is running on,
        // not on a parameter.
        if (OSUtil.isMac()) {
            ret.add("--add-opens=java.desktop/sun.lwawt.macosx=ALL-UNNAMED");
        }
        ret.add("--add-opens=java.desktop/java.awt.color=ALL-UNNAMED");
        ret.add("--add-opens=java.desktop/java.awt.event=ALL-UNNAMED");
        ret.add("--add-opens=java.desktop/java.awt=ALL-UNNAMED");
        ret.add("--add-opens=java.desktop/javax.swing.plaf.basic=ALL-UNNAMED");
        ret.add("--add-opens=java.desktop/javax.swing.text=ALL-UNNAMED");
        ret.add("--add-opens=java.desktop/javax.swing=ALL-UNNAMED");
        ret.add("--add-opens=java.desktop/sun.awt.shell=ALL-UNNAMED");
        ret.add("--add-opens=java.desktop/sun.awt=ALL-UNNAMED");
        ret.add("--add-opens=java.desktop/sun.font=ALL-UNNAMED");
        ret.add("--add-opens=java.desktop/sun.swing=ALL-UNNAMED");
        ret.add("--add-opens=java.logging/java.util.logging=ALL-UNNAMED");
        return ret;
    }
}
