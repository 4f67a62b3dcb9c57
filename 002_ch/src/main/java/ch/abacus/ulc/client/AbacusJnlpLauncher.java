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
import ch.abacus.java.movie.AbaMovieAwtUtil;
import ch.abacus.java.security.SecurityManagerUtil;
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
import ch.abacus.ulc.client.preload.ClassPreloader;
import ch.abacus.ulc.client.preload.IPreloader;
import ch.abacus.ulc.client.preload.MethodPreloader;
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
 * Startet eine JNLP Anwendung
 */
public final class AbacusJnlpLauncher {
	static private final Logger LOG = Logger.getLogger(AbacusJnlpLauncher.class.getSimpleName());
	/**
	 * Starts at 1, so thread names run AbacusJnlpLauncherThread_1, _2 and so on.
	 */
	static private final AtomicInteger mLauncherThreadCounter = new AtomicInteger(1);

	/**
	 * This single shared instance is also handed to the listener server.
	 */
	static private final Properties mLocalClientProperties = new Properties();

	private static final String ABACUS_CLIENT_PROPERTIES = "AbacusClientProperties_"; //$NON-NLS-1$

	private AbacusJnlpLauncher() {
	}

	private static final class FromMainParam extends Launcher.Param {
	}

	@Nonnull
	@SuppressWarnings("WeakerAccess")
	static Properties localClientProperties() {
		return mLocalClientProperties;
	}

	public static int getLocalServerPort() {
		// Falls back to 0 when LocalCommunicationPort is not set.
		return StringUtil.parseInt(mLocalClientProperties.getProperty("LocalCommunicationPort", "0"), 0); //$NON-NLS-1$
	}

	private static void launchJnlp(String[] ARGS, boolean fromMain) {
		try {
			/*
			 * Prüfe ob AbaClient bereits eingeloggt (gestartet) ist. Wenn einer bereit läuft oder nicht gestartet werden
			 * kann, so wird eine IllegalStateException geworfen.
			 */
			if (!ClientAbaCom.checkIfStarted(ARGS)) {
				final Launcher launcher = new Launcher();

				final String code = ArrayUtil.getArgValue(ARGS, "OAuthCode"); //$NON-NLS-1$

				// Defaults apply only when the argument is absent, so a value given on the command
				// line always wins.
				if (ArrayUtil.getArgValue(ARGS, "keep-alive-interval") == null) { //$NON-NLS-1$
					ARGS = ArrayUtil.setArgValue(ARGS, "keep-alive-interval", "900"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				if (ArrayUtil.getArgValue(ARGS, "log-level") == null) { //$NON-NLS-1$
					ARGS = ArrayUtil.setArgValue(ARGS, "log-level", "WARNING"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				final String REGISTRY_PROVIDER_NAME = "client-coder-registry-provider"; //$NON-NLS-1$
				if (ArrayUtil.getArgValue(ARGS, REGISTRY_PROVIDER_NAME) == null) {
					ARGS = ArrayUtil.setArgValue(//
							ARGS, REGISTRY_PROVIDER_NAME, //
							"ch.abacus.ulc.client.serialization.AbaClientCoderRegistryProvider");//$NON-NLS-1$
				}

				// A null or empty code leaves both OAuth settings as they were. A real code turns
				// off sending the port and hands the code to the OAuth login.
				if (!StringUtil.isEmpty(code)) {
					LaunchWithAbaOAuthLogin.SEND_PORT.set(false);
					LaunchWithAbaOAuthLogin.OAUTH_CODE.set(code);
				}
				// The login's cookies (AbacusClientCookies) go with every connection the client opens.
				LocalClientAuthCookieStore.initialize(ARGS);

				LaunchWithAbaJnlp.addTo(launcher, ARGS);
				// With functest recording on, capture what the user does (derived launchers inherit it).
				if ("true".equalsIgnoreCase(System.getProperty("ch.abacus.functest.recording.on"))) { //$NON-NLS-1$ //$NON-NLS-2$
					LaunchWithAbaScriptCapturing.addTo(launcher);
				}
				if (fromMain) {
					// Marks a launcher that was started through main. launchULC clears the marker
					// on the launchers it derives.
					launcher.setParam(new FromMainParam());
				}
				startULCClient(launcher, null);
			}
		} catch (IllegalStateException e) {
			LOG.warning(e.getMessage());
			ClientAbaCom.anyToForeground();
		}
	}

	public static void main(String[] ARGS) {
		SystemUtil.registerStartArguments(ARGS);

		DateUtil.workAroundForJavaPack200TimeZoneBug();

		/* Splash-Screen anzeigen. */
		AbaClientSplashController.installSplashListener();
		System.out.println("JavaHome:   " + FileUtil.getJavaHome()); //$NON-NLS-1$
		System.out.println(System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version") + //$NON-NLS-1$
				" (" + System.getProperty("java.vm.name") + ")");
		SecurityManagerUtil.set(null);

		// try to get correct Windows OS name and version
		if ("Windows NT (unknown)".equals(System.getProperty("os.name")) && "10.0".equals(System.getProperty("os.version"))) {
			System.setProperty("os.name", "Windows Server 2016");
		}

		System.setProperty(//
				"client.timerqueue", //
				String.valueOf(ArrayUtil.getArgValueBoolean(ARGS, "client.timerqueue", true)));

		System.setProperty(//
				"client.sun.awt.nopixfmt", //
				String.valueOf(ArrayUtil.getArgValueBoolean(ARGS, "client.sun.awt.nopixfmt")));

		System.setProperty("ch.abacus.noide", "true");

		System.setProperty(//
				"client.abacus_userfeedback_strategy.enabled", //
				Boolean.toString(StringUtil.parseBoolean(ArrayUtil.getArgValue(ARGS, "client.abacus_userfeedback_strategy.enabled"), true)));

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// A look-and-feel failure aborts startup.
			throw new RuntimeException(e);
		}

		// ULC Logger aufsetzen
		AbaULCLogManager.initULCLogger();
		// The Java console lists the start arguments (Action, Start arguments).
		JavaConsole.init(ARGS);

		if (ArrayUtil.getArgValueBoolean(ARGS, "client.fontPreLoader", true)) {
			FontPreLoader.load();
		}

		System.setProperty("ch.abacus.WebStartClient", "true");

		/*
		 * Nun kann gestartet werden. Zuerst jedoch prüfen, ob der AbacusClient bereits mit einer Anwendung gestartet
		 * wurde. Wenn ja, so wird diese geöffnet. Wenn nicht, so wird eine neue erstellt.
		 */

		final Properties cmdArgAsProperties = LauncherUtilities.parseLauncherArguments(ARGS);

		PropertiesUtil.copy(cmdArgAsProperties, localClientProperties(),
				CollectionUtil.asSet("OAuthLogin", "base-url"), null); //$NON-NLS-1$ //$NON-NLS-2$

		final boolean ownVM = ArrayUtil.getArgValueBoolean(ARGS, "AbaOwnVM"); //$NON-NLS-1$
		if (!ownVM) {
			final String abaULCServerUrl = buildServerUrl(cmdArgAsProperties);

			// When the listener server reports true, this start has been handed over to a client
			// already running for the same server URL, so this VM only drops its console and ends.
			// Setting AbaOwnVM skips the hand-over and always starts a new client here.
			if (getWebStartProgramStartListenerServer(abaULCServerUrl).invoke(ARGS)) {
				JavaConsole.disposeConsole();
				return;
			}
		}

		final String ABA_WS_INITIAL_START = "AbaWSInitialStart"; //$NON-NLS-1$

		final String ABACUS_CLIENT_LICENCE = "AbacusClientLicence"; //$NON-NLS-1$

		final String ABACUS_CLIENT_PATH = "AbacusClientPath"; //$NON-NLS-1$

		// The hand-over was declined or skipped, so this VM becomes the initial start. The licence
		// and path arguments are removed before the launch.
		ARGS = ArrayUtil.setArgValue(ARGS, ABA_WS_INITIAL_START, "true");

		ARGS = ArrayUtil.removeArgValue(ARGS, ABACUS_CLIENT_LICENCE);

		ARGS = ArrayUtil.removeArgValue(ARGS, ABACUS_CLIENT_PATH);

		// The splash shows the preloaders' progress until the session has started. It is shown on the event
		// dispatch thread, after the console JavaConsole.init queued there, so their icons load on one thread.
		final IPreloader[] preloaders = {new ClassPreloader(), new MethodPreloader()};
		final SplashScreen splash = AbaMovieAwtUtil.awtWait(() -> SplashScreen.showSplashScreen(
				preloaders[0].getItemCount() + preloaders[1].getItemCount(), SplashScreen.Type.Progress));
		for (IPreloader preloader : preloaders) {
			preloader.execute(splash);
		}

		try {
			launchJnlp(ARGS, true);
		} catch (RuntimeException e) {
			// A start that fails before its session runs closes the splash, so the VM ends.
			SwingUtilities.invokeLater(SplashScreen::hideSplashScreen);
			throw e;
		}
		LOG.exiting("AbacusJnlpLauncher", "main");
	}

	@SuppressWarnings("ConstantConditions")
	private static String buildServerUrl(Properties cmdArgAsProperties) {
		final String baseUrl = cmdArgAsProperties.getProperty("base-url");
		if (baseUrl == null || baseUrl.trim().length() == 0) {
			// Both base-url and servlet-path are required; a missing or blank value aborts
			// startup.
			throw new IllegalArgumentException("need base-url");
		}
		final String servletPath = cmdArgAsProperties.getProperty("servlet-path");
		if (servletPath == null || servletPath.trim().length() == 0) {
			throw new IllegalArgumentException("need servlet-path");
		}
		final String scope = cmdArgAsProperties.getProperty("scope");
		// For example, base-url "base", servlet-path "app" and scope "test" give "base/app_test".
		// Without a scope the "_" suffix is left out.
		String abaULCServerUrl = StringUtil.concat2WithDelimiter(baseUrl, "/", servletPath);
		if (StringUtil.is(scope)) {
			abaULCServerUrl += '_' + scope;
		}
		return abaULCServerUrl;
	}

	private static WebStartProgramStartListenerInterface getWebStartProgramStartListenerServer(String abaULCServerUrl) {

		// One file per server URL, named with ABACUS_CLIENT_PROPERTIES as a prefix.
		// listLocalServers finds these files only through that prefix, so both must keep using it.
		final File propertiesFile = new File(FileUtil.getUserHomeAbacus(), //
				ABACUS_CLIENT_PROPERTIES + StringUtil.replaceSpecialChars(abaULCServerUrl));

		return new WebStartProgramStartListenerHttpServer(//
				getStartHandler(), //
				propertiesFile, //
				abaULCServerUrl, //
				localClientProperties());
	}

	@Nonnull
	public static Map<File, Properties> listLocalServers() {
		// A TreeMap keeps the result sorted by file.
		final TreeMap<File, Properties> result = new TreeMap<>();
		for (File f : FileUtil.files(FileUtil.getUserHomeAbacus(), ABACUS_CLIENT_PROPERTIES + "*")) {
			Properties p = new Properties();
			try (InputStream in = new BufferedInputStream(new FileInputStream(f))) {
				p.load(in);
			} catch (IOException e) {
				// A file that cannot be read is still listed, with the stack trace stored under
				// "message".
				p.setProperty("message", ExceptionUtil.stackTrace(e));
			}
			result.put(f, p);
		}
		return result;
	}

	@Nonnull
	private static Handler<List<String>> getStartHandler() {
		// The forwarded arguments lose any one-time OAuth code ("code=", "OAuthCode=") and get
		// this client's user token instead. The list passed in is changed in place. The start then
		// runs without FromMainParam.
		return strings -> {
			CollectionUtil.removeStartsWith(strings, "code=");
			CollectionUtil.removeStartsWith(strings, "OAuthCode=");
			strings.add("AbacusUserToken=" + UIAClientConnectionProperties.INSTANCE.getUserToken());
			launchJnlp(strings.toArray(new String[strings.size()]), false);
		};
	}

	/**
	 * Startet ULC-Anwendung
	 *
	 * @param parentLauncher Launcher mit welchem ULC gestartet wurde, muss nicht gleich sein
	 * @param mandant        Mandanten-ID über welchen gestartet wird
	 * @param application    Anwendungs-ID für Verbindung zu AbacusServer
	 * @param program        Funktions-ID für Aufruf im Server
	 * @param className      Klasse bzw. Applikationsname der CFW-Anwendung
	 * @param targetId       technische Bezeichnung des Targets
	 * @param targetOwnerId  ID des Target-Besitzers
	 * @param params         Aufruf-Parameter mit denen ULC-Anwendung gestartet wird
	 */
	public static void launchULC(Launcher parentLauncher, int mandant, int application, int program,
			String className, String targetId, String targetOwnerId, String[] params) throws MalformedURLException {
		final Launcher launcher = new Launcher(parentLauncher);

		// Kein Start bzw. Argumente als "normale" Anwendung. Nur über `main`!
		launcher.clearParam(FromMainParam.class);

		// ABACOM über WebStart
		LaunchWithAbaClientAbaComWebStart.addTo(launcher);

		// Target setzen
		LaunchWithAbaTarget.addTo(launcher, targetId, targetOwnerId);

		// Anwendungstart: App-ID und Funktions-ID für Server
		LaunchWithAbaULCApp.addTo(launcher, application, program);

		// Anwendungstart: Klasse bzw. Applicationenname als CFW
		LaunchWithAbaULCCFWApp.addTo(launcher, className);

		// Mandant setzen
		LaunchWithAbaMandant.addTo(launcher, mandant);

		// Aufrufparameter der Anwendung
		LaunchWithAbaCmdParams.addTo(launcher, params);

		// Servlet-URL-Suffix setzen
		final LaunchWithAbaServletClient.ServletURLSuffix urlSuffix =
				new LaunchWithAbaServletClient.ServletURLSuffix(
						"cfwulc"); //$NON-NLS-1$
		launcher.setParam(urlSuffix);

		// statische AbacusServer-Bindung
		LaunchWithStaticAbacusServerBinding.addTo(launcher);

		// falls das Functest-Recording aktiviert ist
		if ("true".equalsIgnoreCase(System.getProperty("ch.abacus.functest.recording.on"))) { //$NON-NLS-1$ //$NON-NLS-2$
			launcher.addAspectIfMissing(LaunchWithAbaScriptCapturing.class, new Launcher.StaticPlugin() {
				@Override
				protected void initConnector(final IConnector connector) {
					LaunchWithAbaServletClient.setConnectorFlag(connector, //
							"x-abacus-functest-recording-on");
				}
			});
		}

		// ABA-Server bzw. ULC-Session starten
		startULCClient(launcher, null);
	}

	/**
	 * Startet die UISession; auf dem Event-Dispatch-Thread in einem eigenen Thread, sonst im aktuellen Thread.
	 */
	/* package */ static void startULCClient(final Launcher launcher, final TestSessionStateListener abaMovieSessionStateListener) {

		final Runnable runnable = () -> {
			try {
				LOG.info("ENTER " + Thread.currentThread().getName()); //$NON-NLS-1$
				// Abacus Engine Client
				final UIASession session = (UIASession) launcher.newSession(launcher);

				session.setAbaMovieSessionStateListener(abaMovieSessionStateListener);

				session.addSessionStateListener(new AbstractSessionStateListener() {
					@Override
					public void sessionStarted(final UISession _session) {
						// The splash is hidden on the event dispatch thread once the session has
						// started.
						SwingUtilities.invokeLater(SplashScreen::hideSplashScreen);
					}
				});

				session.start();
				// While an AbaMovie is playing or recording, the VM must stay up after the last
				// session stops, so exit-on-last-stop is left untouched.
				if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
					UISession.setExitOnLastSessionStop(true);
				}
				LOG.info("RETURN " + Thread.currentThread().getName()); //$NON-NLS-1$
			} catch (Throwable t) {
				LOG.log(Level.WARNING, Thread.currentThread().getName(), t);
				// A start that fails before its session runs closes the splash, so the VM can end.
				SwingUtilities.invokeLater(SplashScreen::hideSplashScreen);
			}
		};
		// On the event dispatch thread the session runs on its own non-daemon thread, so starting
		// it cannot block the UI and the thread keeps the VM alive. On any other thread the caller
		// is blocked until session.start() returns.
		if (EventQueue.isDispatchThread()) {
			final Thread thread = new Thread(runnable, "AbacusJnlpLauncherThread_" + mLauncherThreadCounter.getAndIncrement()); //$NON-NLS-1$
			thread.setDaemon(false);
			thread.start();
		} else {
			runnable.run();
		}
	}
}
