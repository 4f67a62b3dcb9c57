package ch.abacus.java.build;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.IntUtil;
import ch.abacus.java.LogUtil;
import ch.abacus.java.MutableBoolean;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ObjectUtil;
import ch.abacus.java.Pair;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.io.AsynchronousStreamCopy;
import ch.abacus.java.io.BufferedOutputStream;
import ch.abacus.java.io.StringInputStream;
import ch.abacus.java.net.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.logging.LogManager;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Utility class for Abacus build
 *
 *
 */
@Reviewed("dp")
@SuppressWarnings("checkstyle:MagicNumber")
public final class BuildUtil {
    /**
     * Base hotfix Update Version.
     */
    public static final int BASE_HOTFIX_UPDATE_VERSION = 9;
    /**
     * No hotfix Update Version.
     */
    public static final int NO_HOTFIX_UPDATE_VERSION = 0;
    /**
     * Base Buildnumber for NON-Jenkins-Builds.
     */
    public static final int BASE_BUILD_VERSION = 9999;
    /**
     * Prefix for signed artifacts.
     */
    public static final String SIGNED_PREFIX = "signed_";
    /**
     * The {@code PrintStream} for progress output.
     */
    public static PrintStream out;
    /**
     * The {@code PrintStream} for error output.
     */
    public static PrintStream err;
    /**
     * The base command for calling subversion on windowz.
     */
    private static final String[] SVN_CMD_WIN = new String[]{"cmd.exe", "/c", "svn"};
    /**
     * The base command for calling subversion on ux.
     */
    private static final String[] SVN_CMD_UX = new String[]{"svn"};
    /**
     * Constant indicating if current run is within junit.
     */
    public static final BooleanSupplier IN_JUNIT_RUN = ObjectUtil.lazyBool(
            () -> {
                // The result depends on the stack of the calling thread. It is true only when
                // JUnit's JUnitCore frame is on that stack, so other test runners are not
                // detected.
                final StackTraceElement[] stes = ExceptionUtil.getStackTrace();
                for (final StackTraceElement ste : stes) {
                    if (ste.getClassName().equals("org.junit.runner.JUnitCore")) {
                        return true;
                    }
                }
                return false;
            }
    );

    /**
     * The signer base URL can be overridden with the system property ch.abacus.jar.signer.base.
     */
    private static final String ABA_SIGNER_BASE = System
            .getProperty("ch.abacus.jar.signer.base", "https://jar-signer.build.example:8009");

    private static final String CLASS_EXT = ".class";

    static {
        // In Jenkins, or when ch.abacus.null.build.out is set, progress and error output are
        // discarded. Otherwise they go to the console.
        if (isInJenkinsBuild() || (System.getProperty("ch.abacus.null.build.out") != null)) {
            out = new PrintStream(StreamUtil.nullOutputStream());
            err = new PrintStream(StreamUtil.nullOutputStream());
        } else {
            out = System.out;
            err = System.err;
        }
    }

    /**
     * Don't instantiate {@code BuildUtil}.
     */
    private BuildUtil() {
    }

    /**
     * Enum for environment and system properties.
     */
    public enum Env {
        /**
         * The environment variable named {@code _}.
         */
        _JDK11("_"),
        ABABUILD_ABACI_URL,
        /**
         * The API-url of the build.
         */
        ABABUILD_API_URL,
        /**
         * The Cloud-url of the Build.
         */
        ABABUILD_CLOUD_URL,
        /**
         * The flatten option.
         */
        ABABUILD_FLATTEN,
        /**
         * The ababuild home.
         */
        ABABUILD_HOME,
        /**
         * the architecture where the build is running.
         */
        ABABUILD_HOST_ARCHITECTURE,
        /**
         * the name of the host on which the build runs.
         */
        ABABUILD_HOST_NAME,
        ABABUILD_HOST_PA,
        /**
         * the system (windows, linux).
         */
        ABABUILD_HOST_PLATFORM,
        /**
         * The nexus server url.
         */
        ABABUILD_NEXUS_URL,
        /**
         * The SVN server url.
         */
        ABABUILD_SVN_URL,
        /**
         * non-null if this is a continuous integration build.
         */
        ABACUS_CI,
        ANDROID_HOME,
        /**
         * The artifact repository url.
         */
        ARTIFACT_REPO,
        ARTIFACT_REPOPATH,
        BASH_ENV,
        /**
         * The branch name.
         */
        Branch,
        BUILD_CAUSE,
        BUILD_CAUSE_UPSTREAMTRIGGER,
        BUILD_DISPLAY_NAME,
        BUILD_FINAL,
        BUILD_FULLBASEVERSION,
        BUILD_ID,
        /**
         * the jenkins-build-number.
         */
        BUILD_NUMBER,
        /**
         * the user who requested the build.
         */
        BUILD_REQUESTOR,
        /**
         * the svn branch name.
         */
        BUILD_SVN_BRANCH,
        BUILD_SVN_RO_URL,
        BUILD_SVN_URL,
        BUILD_TAG,
        BUILD_URL,
        /**
         * the full Build Version.
         */
        BUILD_VERSION,
        /**
         * the svn revision.
         */
        BUILD_VERSION_ACT_REV,
        /**
         * the hotfix version per release.
         */
        BUILD_VERSION_BUILD,
        /**
         * the CD build Version.
         */
        BUILD_VERSION_CDDATE,
        /**
         * The major version of the release. Should be the AYear-version.
         */
        BUILD_VERSION_MAJOR,
        /**
         * The minor version of the release identified by {@link #BUILD_VERSION_MAJOR}.
         */
        BUILD_VERSION_MINOR,
        /**
         * the full Build Version (may append -SNAPSHOT).
         */
        BUILD_VERSION_MVN,
        SNAPSHOT,
        BUILD_VERSION_PATCHDATE,
        BUILD_VERSION_RELEASE,
        BUILD_VERSION_VERSIONPREFIX,
        /**
         * Build-Properties file.
         */
        BuildProperties,
        DBUS_SESSION_BUS_ADDRESS,
        EDITOR,
        ELR_BASE,
        EXECUTOR_NUMBER,
        HOME,
        HUDSON_HOME,
        HUDSON_SERVER_COOKIE,
        HUDSON_URL,
        JAVA_HOME,
        JENKINS_HOME,
        JENKINS_SERVER_COOKIE,
        JENKINS_URL,
        JOB_BASE_NAME,
        JOB_NAME,
        JOB_URL,
        LANG,
        LD_LIBRARY_PATH,
        LOGNAME,
        MOTD_SHOWN,
        NODE_LABELS,
        /**
         * Contains {@code null}, if Java 11 is not configured.
         */
        java11,
        linux,
        uglify,
        v2022,
        NODE_NAME,
        OLDPWD,
        /**
         * The flag if a maven-module is build as a Partial-Build.
         */
        PartialBuild,
        /**
         * The name of the build module.
         */
        M,
        PATH,
        PWD,
        REQ_PATH,
        /**
         * The root cause of the build.
         */
        ROOT_BUILD_CAUSE,
        ROOT_BUILD_CAUSE_MANUALTRIGGER,
        RUN_ARTIFACTS_DISPLAY_URL,
        RUN_CHANGES_DISPLAY_URL,
        RUN_DISPLAY_URL,
        RUN_TESTS_DISPLAY_URL,
        SHELL,
        SHLVL,
        SSH_CLIENT,
        SSH_CONNECTION,
        USER,
        /**
         * The workspace directory.
         */
        WORKSPACE,
        XDG_RUNTIME_DIR,
        XDG_SESSION_CLASS,
        XDG_SESSION_ID,
        XDG_SESSION_TYPE;

        /**
         * An alternative name used as environment name, e.g. "_" for {@link #_JDK11}.
         */
        private final String mAltName;

        /**
         * Creates an {@link Env} without alternative name.
         */
        Env() {
            mAltName = null;
        }

        /**
         * Creates an {@link Env} with an alternative name.
         *
         * @param altName the alternative name for the {@link Env}
         */
        Env(final String altName) {
            this.mAltName = altName;
        }

        /**
         * @return flag indicating if this enum has an alternative name
         */
        public boolean isAltNameAvailable() {
            return (this.mAltName != null);
        }

        /**
         * @return the name used for environment properties.
         */
        public String getEnvName() {
            // Only _JDK11 has an alternative name and is looked up as "_". Every other constant is
            // looked up by its exact declared name, so Branch is looked up as "Branch", not
            // "BRANCH".
            return isAltNameAvailable() ? this.mAltName : name();
        }
    }

    /**
     * Returns the latest known release according to the sorted {@code enum}.
     *
     * @return the latest release
     * @see CDRelease
     */
    public static CDRelease getLatestKnownCDRelease() {
        final CDRelease[] cdReleases = CDRelease.values();
        // Releases are ordered by year, then CD number, then branch. The sort is stable, so among
        // releases with equal keys the one declared last ends up last.
        Arrays.sort(cdReleases, (o1, o2) -> {
            int res = IntUtil.signum(o1.getYear() - o2.getYear());
            if (res == 0) {
                res = IntUtil.signum(o1.getCDNr() - o2.getCDNr());
            }
            if (res == 0) {
                res = IntUtil.signum(o1.getBranch() - o2.getBranch());
            }
            return res;
        });

        // An empty CDRelease enum would make this index -1 and throw.
        return cdReleases[cdReleases.length - 1];
    }

    /**
     * Checks if the given {@link Env} is available as system property or environment variable.
     *
     * @param env the environment variable to check.
     * @return {@code true} if the specified {@link Env} is set, otherwise {@code false} (e.g. not running in Jenkins
     * CI mode).
     */
    public static boolean isSet(final Env env) {
        // A present key counts as set even when its value is empty. A null env is never set.
        return (env != null) && SystemUtil.getEnvironment().containsKey(env.getEnvName());
    }

    /**
     * Checks if Jenkins is the current build-executor.
     *
     * @return {@code true} when Jenkins compiled the code, {@code false} when compiled locally.
     */
    public static boolean isInJenkinsBuild() {
        return isSet(Env.JENKINS_HOME);
    }

    /**
     * Returns the environment variable value. If it is not defined, the default value is returned.
     *
     * @param env          the environment variable to look for
     * @param defaultValue the default value to return if the environment variable is not defined.
     * @return {@code String} containing the value of the environment variable or {@code null} if the variable is not
     * defined and the default value is {@code null}.
     */
    public static String get(final Env env, final String defaultValue) {
        if (env == null) {
            return defaultValue;
        }

        // A null env or a missing value yields defaultValue.
        final String result = SystemUtil.getEnvironment().getProperty(env.getEnvName());
        if (result == null) {
            return defaultValue;
        }
        return result;
    }

    /**
     * Returns the environment variable value. If it is not defined, and exception is thrown.
     *
     * @param env the environment variable to look for
     * @return String containing the variable.
     * @throws IllegalArgumentException if the {@link Env} is not defined.
     */
    @Nonnull
    public static String get(
            @Nonnull
            final Env env
    ) {
        // The value must be present. A missing key throws IllegalArgumentException naming it.
        final String result = SystemUtil.getEnvironment().getProperty(env.getEnvName());
        if (result == null) {
            throw new IllegalArgumentException("Env." + env.getEnvName() + " is not available.");
        }
        return result;
    }

    /**
     * Gets the name of this module in the module hierarchy.
     *
     * @return the name of this module.
     */
    public static String getBuildModuleName() {
        // This throws IllegalArgumentException when Env.M is not available.
        return get(Env.M);
    }

    /**
     * checks if the running build is a normal RBranch build.
     *
     * @return [true|false] if the running build is a build of RBranch.
     */
    public static boolean isRBranchBuild() {
        // isSet is checked first because get(Env) throws when BUILD_VERSION is missing.
        return isSet(Env.BUILD_VERSION) && StringUtil.strLike(get(Env.BUILD_VERSION), "_r*_", false);
    }

    /**
     * Retrieves the year of the build version.
     *
     * @return The year of the build version, e.g. 22
     */
    public static String getBuildYear() {
        // This throws IllegalArgumentException when BUILD_VERSION_MAJOR is not available.
        return get(Env.BUILD_VERSION_MAJOR);
    }

    /**
     * Retrieves the {@link Env#BUILD_VERSION_MAJOR} from System properties.
     *
     * @param defaultYear the default value for build year
     * @return the build year.
     */
    public static int getBuildYear(final int defaultYear) {
        // The default is used twice: as text when the key is unset, and as the parse fallback.
        return StringUtil.parseInt(get(Env.BUILD_VERSION_MAJOR, String.valueOf(defaultYear)), defaultYear);
    }

    /**
     * Retrieves the {@link Env#BUILD_VERSION_MINOR} from System properties.
     *
     * @param defaultVersion the default value for {@link Env#BUILD_VERSION_MINOR}
     * @return the value of {@link Env#BUILD_VERSION_MINOR}, otherwise {@code defaultVersion}
     */
    public static int getBuildVersionMinor(final int defaultVersion) {
        // The default is used twice: as text when the key is unset, and as the parse fallback.
        return StringUtil.parseInt(get(Env.BUILD_VERSION_MINOR, String.valueOf(defaultVersion)), defaultVersion);
    }

    /**
     * Checks if build is running on trunk.
     *
     * @return true if running on trunk
     */
    public static boolean isTrunkBuild() {
        // An unset Branch yields "" and so false. The comparison ignores case, so "TRUNK" also
        // counts as trunk.
        return "trunk".equalsIgnoreCase(get(Env.Branch, ""));
    }

    /**
     * Executes an svn command.
     *
     * @param command the svn command, may be empty
     * @param params  parameters for svn call
     */
    public static void svn(
            @Nullable
            final String command,
            final String... params
    ) {
        final Runtime r = Runtime.getRuntime();
        try {
            final Process p;
            if (OSUtil.isWindows()) {
                p = r.exec(
                        ArrayUtil.append(
                                StringUtil.isEmpty(command) ? SVN_CMD_WIN :
                                        ArrayUtil.append(SVN_CMD_WIN, command),
                                params
                        )
                );
            } else if (OSUtil.isUnixDerivate()) {
                p = r.exec(
                        ArrayUtil.append(
                                StringUtil.isEmpty(command) ? SVN_CMD_UX :
                                        ArrayUtil.append(SVN_CMD_UX, command),
                                params
                        )
                );
            } else {
                throw new UnsupportedOperationException("Unsupported OS");
            }

            // Both process streams are drained while waiting, so the child cannot block on a full
            // output pipe before waitFor returns.
            AsynchronousStreamCopy.toConsole(p, "[SVN] ");

            final int exitCode = p.waitFor();
            if (exitCode != 0) {
                // Any non-zero svn exit code becomes an unchecked exception carrying that code.
                throw new RuntimeException("svn command failed: " + exitCode);
            }
        } catch (final IOException | InterruptedException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Signs an unsigned jar with the Abacus signing service using curl.
     *
     * @param unsignedFile the jar to be signed
     * @param target       the signed jar
     */
    public static void signAbaClientJarCURL(final File unsignedFile, final File target) {
        final ProcessBuilder pb = new ProcessBuilder();

        if (OSUtil.isWindows()) {
            pb.command("cmd", "/c");
        } else if (OSUtil.isLinux() || OSUtil.isMac()) {
            pb.command("bash", "-c", "\"$0\" \"$1\" \"$2\" \"$3\" \"$4\" > \"$6\"");
        } else {
            throw new IllegalStateException("OS '" + OSUtil.getOSName() + "' is not supported!");
        }

        pb.command().addAll(
                List.of(
                        "curl", "https://jar-signer.build.example:8009", "-n",
                        "-F", "sign=@" + unsignedFile.getAbsolutePath(),
                        ">", target.getAbsolutePath()
                )
        );
        run(pb);
    }

    /**
     * Runs a ProcessBuilder and waits for its termination. Output of stdout and stderr streams of the process will be
     * copied asynchronously to the console.
     *
     * @param pb the ProcessBuilder.
     */
    private static void run(final ProcessBuilder pb) {
        try {
            final Process process = pb.start();

            // The process output is copied to the console while this waits for it to end.
            final int returnCode = AsynchronousStreamCopy.toConsole(process).waitFor();

            // The return code is only logged, so a failing command does not throw here.
            LogUtil.info(pb.command().toString() + " => " + returnCode);
        } catch (InterruptedException | IOException e) {
            // The command line is attached to the exception to identify which call failed.
            throw ExceptionUtil.toUnchecked(e, pb.command().toString());
        }
    }

    /**
     * Signs an unsigned jar with the signing service.
     *
     * @param unsignedFile the jar to be signed
     * @param target       the signed jar
     */
    @TestOnly
    public static void signAbaClientJar(final File unsignedFile, final File target) {
        try {
            final URL url = new URL(ABA_SIGNER_BASE);
            LogUtil.info("Signer: " + url);
            URLUtil.postFile(
                    url,
                    unsignedFile,
                    "sign",
                    SystemUtil.getNetrcAuth().get(url.getHost()),
                    (final InputStream in) -> {
                        // The response body replaces any existing content of target.
                        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(target))) {
                            StreamUtil.copyStream(in, out);
                        } catch (final IOException e1) {
                            // The callback cannot throw checked exceptions, so I/O failures are
                            // rethrown unchecked.
                            throw ExceptionUtil.toUnchecked(e1);
                        }
                    }
            );
        } catch (final IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    /**
     * Collect project names of maven artifacts containing at least one of the patterns in jar.
     *
     * @param file        file to be scanned
     * @param patterns    Collection of patterns to be found in the jar
     * @param consumer    Consumer to receive the artifact name
     * @param showVersion flag to display version of project
     * @throws IOException if an I/O error occurs
     */
    private static void listProjectsOfFileByClassPatterns(
            @Nonnull
            final File file,
            @Nonnull
            final Collection<String> patterns,
            @Nonnull
            final Consumer<String> consumer,
            final boolean showVersion
    ) throws IOException {
        final Set<String> normalizedPatterns;
        normalizedPatterns = patterns.stream()
                .map(
                        s -> {
                            final boolean asterisk = s.endsWith("*");
                            s = StringUtil.rightTrim(s, '*');
                            s = s.replace('\\', '/');
                            if (!s.contains("/")) {
                                // support replace '.' by '/' if there is no '/'
                                s = s.replace('.', '/');
                            }
                            s = StringUtil.trim(s, '/');
                            if (asterisk) {
                                s = s + "*";
                            }
                            return s;
                        }
                )
                .collect(Collectors.toSet());
        // A TreeSet keeps the artifact strings sorted and drops duplicates.
        final TreeSet<String> mvnEntries = new TreeSet<>();
        // A MutableBoolean is used because the lambda cannot assign a local variable.
        final MutableBoolean found = new MutableBoolean();
        FileUtil.processZipEntries(
                file,
                (final Pair<ZipEntry, InputStream> zp) -> {
                    final ZipEntry ze = zp.getA();
                    // Each embedded Maven artifact contributes its pom.properties file.
                    if (StringUtil.strLike(ze.getName(), "META-INF/maven/*/pom.properties", false)) {
                        final Properties p = new Properties();
                        try {
                            p.load(zp.getB());
                        } catch (final IOException e) {
                            throw ExceptionUtil.toUnchecked(e, file + "->" + ze.getName());
                        }
                        // The version key is removed before the properties are turned into the
                        // artifact string.
                        if (!showVersion) {
                            p.remove("version");
                        }
                        mvnEntries.add(MavenUtil.toMavenArtifactString(p));
                    }
                    // Entry names are compared without slashes at either end and without the
                    // .class suffix, so "com/foo/Bar.class" is compared as "com/foo/Bar".
                    String name = StringUtil.trim(ze.getName(), '/');
                    if (name.endsWith(CLASS_EXT)) {
                        name = name.substring(0, name.length() - CLASS_EXT.length());
                    }
                    // The flag is only ever set, never cleared, and scanning goes on after a match
                    // because all pom.properties entries of the file still have to be collected.
                    for (final String pat : normalizedPatterns) {
                        if (StringUtil.strLike(name, pat, false)) {
                            found.set(true);
                            break;
                        }
                    }
                }
        );
        // Artifacts are reported only when at least one entry matched. In that case every
        // pom.properties found in this file is reported, not only the one owning the matching
        // class.
        if (found.is()) {
            mvnEntries.forEach(consumer);
        }
    }

    /**
     * Collect project names of maven artifacts containing at least one of the patterns in jar.
     *
     * @param dir         directory to be scanned for the relevant project names
     * @param patterns    Collection of patterns to be found in the jars
     * @param consumer    Consumer to receive the artifact name
     * @param showVersion flag to display version of project
     * @throws IOException if an I/O error occurs
     */
    public static void listProjectsByClassPatterns(
            @Nonnull
            final File dir,
            @Nonnull
            final Collection<String> patterns,
            @Nonnull
            final Consumer<String> consumer,
            final boolean showVersion
    ) throws IOException {
        // A missing path makes readAttributes throw. A path that is neither a directory nor a
        // regular file yields no output.
        final BasicFileAttributes basicFileAttributes =
                Files.readAttributes(dir.toPath(), BasicFileAttributes.class);
        if (basicFileAttributes.isDirectory()) {
            // The results of all files are merged into one set, so the consumer gets a single
            // sorted list without duplicates.
            final TreeSet<String> mvn = new TreeSet<>();
            for (final File f : FileUtil.listFiles(dir)) {
                // Subdirectories are skipped. Only files directly inside dir are scanned.
                if (f.isFile()) {
                    listProjectsOfFileByClassPatterns(
                            f,
                            patterns,
                            mvn::add,
                            showVersion
                    );
                }
            }
            mvn.forEach(consumer);
        } else if (basicFileAttributes.isRegularFile()) {
            // A single file is scanned directly, and its sorted entries go straight to the
            // consumer.
            listProjectsOfFileByClassPatterns(
                    dir,
                    patterns,
                    consumer,
                    showVersion
            );
        }
    }

    /**
     * Collect found project names.
     *
     * @param args command line arguments
     * @throws IOException if an I/O exception occurred.
     */
    public static void main(final String[] args) throws IOException {
        // Logging is switched off so that stdout carries only the found artifact names.
        LogManager.getLogManager().readConfiguration(StringInputStream.utf8(".level=OFF"));
        SystemUtil.registerStartArguments(args);
        final boolean showVersion = SystemUtil.hasStartArgument("--showVersion");
        switch (SystemUtil.getStartArgument(0)) {
            case "find":
                final TreeSet<String> mvn = new TreeSet<>();
                listProjectsByClassPatterns(
                        new File(SystemUtil.getStartArgument(1)),
                        StringUtil.split(SystemUtil.getStartArgument(2), ',')
                                .stream()
                                .map(
                                        s -> {
                                            // Text from the first '#' on is dropped, so
                                            // "com.foo.Bar#run" is searched as "com.foo.Bar".
                                            final int pos = s.indexOf('#');
                                            if (pos != -1) {
                                                s = s.substring(0, pos);
                                            }
                                            return s;
                                        }
                                )
                                .collect(Collectors.toList()),
                        mvn::add,
                        showVersion
                );
                // This writes to System.out rather than the out field, which in a Jenkins build is
                // a null stream.
                mvn.forEach(System.out::println);
                break;
            default:
                // This usage line is printed for any first argument other than "find".
                System.out.println("usage: BuildUtil find <dir> <pattern>");
        }
    }
}
