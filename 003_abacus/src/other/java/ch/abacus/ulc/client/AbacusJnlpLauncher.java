/*
 * Starts the client from command-line arguments. main sets system properties, the look and feel,
 * logging and font preloading. Unless AbaOwnVM is set, it then derives a server URL and offers the
 * arguments to a local start listener tied to a per-server properties file in the user's Abacus
 * home, and returns if that listener takes them. Otherwise launchJnlp fills in default arguments,
 * builds a Launcher and hands it to startULCClient, which creates and starts the session.
 * getStartHandler lets the listener relaunch here with a later start's arguments, and launchULC
 * builds a child launcher for one program.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.CollectionUtil;
import ch.abacus.java.DateUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.Handler;
import ch.abacus.java.PropertiesUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.ulc.client.abacom.AbaClientSplashController;
import ch.abacus.ulc.client.abacom.ClientAbaCom;
import ch.abacus.ulc.client.launcher.LaunchWithAbaClientAbaComWebStart;
import ch.abacus.ulc.client.launcher.LaunchWithAbaCmdParams;
import ch.abacus.ulc.client.launcher.LaunchWithAbaJnlp;
import ch.abacus.ulc.client.launcher.LaunchWithAbaMandant;
import ch.abacus.ulc.client.launcher.LaunchWithAbaOAuthLogin;
import ch.abacus.ulc.client.launcher.LaunchWithAbaServletClient;
import ch.abacus.ulc.client.launcher.LaunchWithAbaTarget;
import ch.abacus.ulc.client.launcher.LaunchWithAbaULCApp;
import ch.abacus.ulc.client.launcher.LaunchWithAbaULCCFWApp;
import ch.abacus.ulc.client.launcher.LaunchWithStaticAbacusServerBinding;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.TestSessionStateListener;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.uitest.function.capture.LaunchWithAbaScriptCapturing;
import ch.abacus.ulc.client.util.JavaConsole;
import ch.abacus.ulc.shared.AbaULCLogManager;

import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.launcher.LauncherUtilities;

import java.awt.EventQueue;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Abacus Client Main Class
 * gets settings from command-line arguments
 */
public final class AbacusJnlpLauncher {
    private static final Logger LOG = Logger.getLogger(AbacusJnlpLauncher.class.getSimpleName());

    /**
     * Numbers launcher threads from 1; getAndIncrement gives each started thread its own name
     * suffix.
     */
    static private final AtomicInteger mLauncherThreadCounter = new AtomicInteger(1);

    /**
     * Shared by the whole class: main copies OAuthLogin and base-url into it, the start listener
     * server receives it, and getLocalServerPort reads LocalCommunicationPort from it.
     */
    private static final Properties mLocalClientProperties = new Properties(); // double use of the properties from locally running servers

    /**
     * File name prefix for the per-server properties files in the user's Abacus home;
     * listLocalServers finds them by this prefix plus a wildcard.
     */
    public static final String ABACUS_CLIENT_PROPERTIES = "AbacusClientProperties_";

    private AbacusJnlpLauncher() {
    }

    /**
     * Marker parameter: launchJnlp sets it only for launches coming from main, and launchULC
     * clears it on child launchers.
     */
    private static final class FromMainParam extends Launcher.Param {
    }

    @Nonnull
    static Properties localClientProperties() {
        return mLocalClientProperties;
    }

    public static int getLocalServerPort() {
        // Gives 0 while no LocalCommunicationPort is stored.
        return StringUtil.parseInt(mLocalClientProperties.getProperty("LocalCommunicationPort", "0"), 0);
    }

    /**
     * Completes the arguments and starts a session, or returns at once when
     * ClientAbaCom.checkIfStarted reports true. Each default is added only when its key is absent,
     * so values passed in win. An IllegalStateException from any step is logged, and another
     * client is brought to the foreground instead of the exception propagating.
     */
    private static void launchJnlp(String[] args, boolean fromMain) {
        try {
            if (ClientAbaCom.checkIfStarted(args)) {
                return;
            }

            Launcher launcher = new Launcher();
            String code = ArrayUtil.getArgValue(args, "OAuthCode");

            // set default keep alive interval of 900 seconds / 15 minutes.
            if (ArrayUtil.getArgValue(args, "keep-alive-interval") == null) {
                args = ArrayUtil.setArgValue(args, "keep-alive-interval", "900");
            }

            if (ArrayUtil.getArgValue(args, "log-level") == null) {
                args = ArrayUtil.setArgValue(args, "log-level", "WARNING");
            }

            // set client coder registry provider to AbaClientCoderRegistryProvider, unless other properties already specified
            if (ArrayUtil.getArgValue(args, "client-coder-registry-provider") == null) {
                args = ArrayUtil.setArgValue(args, "client-coder-registry-provider",
                        "ch.abacus.ulc.client.serialization.AbaClientCoderRegistryProvider");
            }

            // A non-empty OAuth code goes into static holders before the launcher is built, and
            // port sending is switched off for that login.
            if (!StringUtil.isEmpty(code)) {
                LaunchWithAbaOAuthLogin.SEND_PORT.set(Boolean.FALSE);
                LaunchWithAbaOAuthLogin.OAUTH_CODE.set(code);
            }
            // Runs after the defaults are added, so the cookie store sees the completed arguments.
            LocalClientAuthCookieStore.initialize(args);

            LaunchWithAbaJnlp.addTo(launcher, args);

            if (fromMain) {
                // marks a launch started by main
                launcher.setParam(new FromMainParam());
            }

            startULCClient(launcher, null);
        } catch (IllegalStateException e) {
            LOG.warning(e.getMessage());
            ClientAbaCom.anyToForeground();
        }
    }

    public static void main(String[] argsArg) {
        // Start arguments are registered and the splash listener installed first; system
        // properties are set before the look and feel and the logger.
        SystemUtil.registerStartArguments(argsArg);
        DateUtil.workAroundForJavaPack200TimeZoneBug();
        AbaClientSplashController.installSplashListener();
        System.out.println("JavaHome:   " + FileUtil.getJavaHome());
        System.out.println(System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version") + " (" + System.getProperty("java.vm.name") + ")");

        // Workaround for windows 10
        if ("Windows NT (unknown)".equals(System.getProperty("os.name")) && "10.0".equals(System.getProperty("os.version"))) {
            // Replaces the generic name the JVM reports for version 10.0 with a concrete Windows
            // name.
            System.setProperty("os.name", "Windows Server 2016");
        }
        // client.timerqueue is true unless the arguments say otherwise; the other flags are copied
        // from the arguments into system properties.
        System.setProperty("client.timerqueue", String.valueOf(ArrayUtil.getArgValueBoolean(argsArg, "client.timerqueue", true)));
        System.setProperty("client.sun.awt.nopixfmt", String.valueOf(ArrayUtil.getArgValueBoolean(argsArg, "client.sun.awt.nopixfmt")));
        System.setProperty("ch.abacus.noide", "true");
        System.setProperty("client.abacus_userfeedback_strategy.enabled",Boolean.toString(StringUtil.parseBoolean(ArrayUtil.getArgValue(argsArg, "client.abacus_userfeedback_strategy.enabled"), true)));

        // If the system look and feel cannot be installed, main ends with an unchecked exception.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        AbaULCLogManager.initULCLogger();

        if (ArrayUtil.getArgValueBoolean(argsArg, "client.fontPreLoader", true)) {
            FontPreLoader.load();
        }

        System.setProperty("ch.abacus.WebStartClient", "true");

        String[] args = argsArg;
        Properties launcherArguments = LauncherUtilities.parseLauncherArguments(args);
        Properties clientProperties = localClientProperties();
        // Only the OAuthLogin and base-url keys are copied into the shared client properties.
        PropertiesUtil.copy(launcherArguments, clientProperties, CollectionUtil.<String> asSet("OAuthLogin", "base-url"), null);

        // With AbaOwnVM set, the listener check is skipped and this VM always launches.
        boolean ownVM = ArrayUtil.getArgValueBoolean(args, "AbaOwnVM");
        if (!ownVM) {
            // Throws IllegalArgumentException out of main when base-url or servlet-path is
            // missing.
            String abaULCServerUrl = buildServerUrl(launcherArguments);
            // True means the listener took the arguments, so this VM disposes its console and ends
            // without launching.
            if (getWebStartProgramStartListenerServer(abaULCServerUrl).invoke(args)) {
                JavaConsole.disposeConsole();
                return;
            }
        }
        // Marks the first start of this VM and removes the licence and path arguments before
        // launching.
        args = ArrayUtil.setArgValue(args, "AbaWSInitialStart", "true");
        args = ArrayUtil.removeArgValue(args, "AbacusClientLicence");
        args = ArrayUtil.removeArgValue(args, "AbacusClientPath");
        launchJnlp(args, true);
        LOG.exiting("AbacusJnlpLauncher", "main");
    }

    /**
     * Joins base-url and servlet-path with a slash and appends an underscore and the scope when
     * one is set: for base-url B, servlet-path S and scope T the result is B/S_T. Blank values
     * count as missing.
     */
    private static String buildServerUrl(Properties launcherArguments) {
        String baseUrl = launcherArguments.getProperty("base-url");
        if (baseUrl == null || baseUrl.trim().length() == 0) {
            throw new IllegalArgumentException("need base-url");
        } else {
            String servletPath = launcherArguments.getProperty("servlet-path");
            if (servletPath == null || servletPath.trim().length() == 0) {
                throw new IllegalArgumentException("need servlet-path");
            } else {
                String scope = launcherArguments.getProperty("scope");
                String abaULCServerUrl = StringUtil.concat2WithDelimiter(baseUrl, "/", servletPath);
                if (StringUtil.is(scope)) {
                    abaULCServerUrl += "_" + scope;
                }
                return abaULCServerUrl;
            }
        }
    }

    private static WebStartProgramStartListenerInterface getWebStartProgramStartListenerServer(String abaULCServerUrl) {
        // Gives each server URL its own properties file: the prefix plus the URL with special
        // characters replaced.
        final File propertiesFile = new File(FileUtil.getUserHomeAbacus(), ABACUS_CLIENT_PROPERTIES + StringUtil.replaceSpecialChars(abaULCServerUrl));
        return new WebStartProgramStartListenerHttpServer(getStartHandler(), propertiesFile, abaULCServerUrl, localClientProperties());
    }

    /**
     * @return <File, Properties>; if a stored properties file could not be read, its properties hold the stack trace
     *         under the key "message"
     */
    @Nonnull
    public static Map<File, Properties> listLocalServers() {
        // Sorted by file. Each file is read on its own, so one unreadable file does not stop the
        // rest.
        TreeMap<File, Properties> result = new TreeMap<>();
        for (File f : FileUtil.files(FileUtil.getUserHomeAbacus(), ABACUS_CLIENT_PROPERTIES + "*")) {
            Properties p = new Properties();
            try (InputStream in = new BufferedInputStream(new FileInputStream(f))) {
                p.load(in);
            } catch (IOException e) {
                p.setProperty("message", ExceptionUtil.stackTrace(e));
            }
            result.put(f, p);
        }
        return result;
    }

    public static Handler<List<String>> getStartHandler() {
        // Changes the received list, so it must be modifiable: any code= and OAuthCode= entries
        // are dropped and the current user token is appended. The launch then runs without the
        // main marker.
        return strings -> {
            CollectionUtil.removeStartsWith(strings, "code=");
            CollectionUtil.removeStartsWith(strings, "OAuthCode=");
            strings.add("AbacusUserToken=" + UIAClientConnectionProperties.INSTANCE.getUserToken());
            launchJnlp(strings.toArray(ArrayUtil.emptyStringArray()), false);
        };
    }

    /**
     * Builds a child of the parent launcher for one program. Target, application and program,
     * class name, mandant and command parameters are added as aspects. The servlet URL gets the
     * cfwulc suffix, and a static server binding is added.
     */
    public static void launchULC(Launcher parentLauncher, int mandant, int application, int program, String className, String targetId, String targetOwnerId, String[] params) throws MalformedURLException {
        // start the application
        Launcher launcher = new Launcher(parentLauncher);
        // The child must not carry the marker of a launch started by main.
        launcher.clearParam(FromMainParam.class);
        LaunchWithAbaClientAbaComWebStart.addTo(launcher);
        LaunchWithAbaTarget.addTo(launcher, targetId, targetOwnerId);
        LaunchWithAbaULCApp.addTo(launcher, application, program);
        LaunchWithAbaULCCFWApp.addTo(launcher, className);
        LaunchWithAbaMandant.addTo(launcher, mandant);
        LaunchWithAbaCmdParams.addTo(launcher, params);
        launcher.setParam(new LaunchWithAbaServletClient.ServletURLSuffix("cfwulc"));
        LaunchWithStaticAbacusServerBinding.addTo(launcher);
        // Script capturing is added only when the recording system property is true, ignoring
        // case, and no capturing aspect is present yet; it sets a recording flag on the connector.
        if ("true".equalsIgnoreCase(System.getProperty("ch.abacus.functest.recording.on"))) {
            launcher.addAspectIfMissing(LaunchWithAbaScriptCapturing.class, new Launcher.StaticPlugin() {
                @Override
                protected void initConnector(IConnector connector) {
                    LaunchWithAbaServletClient.setConnectorFlag(connector, "x-abacus-functest-recording-on");
                }
            });
        }
        AbacusJnlpLauncher.startULCClient(launcher, null);
    }

    /**
     * On the event dispatch thread, the launch runs on a new non-daemon thread, so the dispatch
     * thread is not blocked and the thread keeps the VM alive. On any other thread it runs in the
     * caller's thread.
     */
    static void startULCClient(final Launcher launcher, final TestSessionStateListener abaMovieSessionStateListener) {
        Runnable runnable = () -> {
            try {
                LOG.info("ENTER " + Thread.currentThread().getName());
                // The session must be a UIASession; a failing cast lands in the catch below.
                UIASession session = (UIASession) launcher.newSession(launcher);
                session.setAbaMovieSessionStateListener(abaMovieSessionStateListener);
                session.addSessionStateListener(new AbstractSessionStateListener() {
                    @Override
                    public void sessionStarted(UISession _session) {
                        SwingUtilities.invokeLater(SplashScreen::hideSplashScreen);
                    }
                });
                session.start();
                // Set after start: the VM exits with the last stopped session, except during
                // AbaMovie playback or recording.
                if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
                    UISession.setExitOnLastSessionStop(true); // end the VM with the last closed client
                }
                LOG.info("RETURN " + Thread.currentThread().getName());
            } catch (Throwable t) {
                // Every failure, errors included, is only logged. The caller gets no exception. A
                // start that fails before its session runs closes the splash, so the VM can end.
                LOG.log(Level.WARNING, Thread.currentThread().getName(), t);
                SwingUtilities.invokeLater(SplashScreen::hideSplashScreen);
            }
        };
        if (EventQueue.isDispatchThread()) {
            Thread thread = new Thread(runnable, "AbacusJnlpLauncherThread_" + mLauncherThreadCounter.getAndIncrement());
            thread.setDaemon(false);
            thread.start();
        } else {
            runnable.run();
        }
    }
}
