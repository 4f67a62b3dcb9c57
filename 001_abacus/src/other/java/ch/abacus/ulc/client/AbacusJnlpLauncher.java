/*
 * Starts the desktop client from web-start style arguments. main checks the runtime and system
 * properties, sets the look and feel and logging, then either hands the start to the listener
 * server or launches a ULC session itself. Each launch builds a Launcher from arguments and calls
 * startULCClient. startULCClient creates the UIASession, hides the splash screen once the session
 * starts and starts it, off the event dispatch thread if necessary. launchULC does the same for a
 * child application derived from a parent launcher. State shared between these paths is the static
 * local client properties, filled in main and read for the local server port.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.CollectionUtil;
import ch.abacus.java.DateUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.Handler;
import ch.abacus.java.PropertiesUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.security.SecurityManagerUtil;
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
import ch.abacus.ulc.shared.AbaULCLogManager;

import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.launcher.LauncherUtilities;

import java.awt.EventQueue;
import java.io.File;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class AbacusJnlpLauncher {

  private final static Logger LOG = Logger.getLogger(AbacusJnlpLauncher.class.getSimpleName());

  /**
   * Numbers launcher threads from 1 upward, so each thread started from the dispatch thread gets a
   * distinct name.
   */
  private final static AtomicInteger mLauncherThreadCounter = new AtomicInteger(1);

  /**
   * main copies selected launcher arguments into this object, the same object is handed to the
   * listener server, and getLocalServerPort reads LocalCommunicationPort from it.
   */
  private final static Properties mLocalClientProperties = new Properties();

  private AbacusJnlpLauncher() {

  }

  /**
   * Marks a launcher started from main; launchULC clears it, so child launchers do not inherit it.
   */
  private static final class FromMainParam extends Launcher.Param {
  }

  @Nonnull
  static Properties localClientProperties() {
    return mLocalClientProperties;
  }

  public static int getLocalServerPort() {
    // Falls back to 0 when LocalCommunicationPort is absent.
    return StringUtil.parseInt(mLocalClientProperties.getProperty("LocalCommunicationPort", "0"), 0);
  }

  private static void launchJnlp(String[] args, boolean fromMain) {
    try {
      // A new launcher is built only when ClientAbaCom.checkIfStarted returns false.
      if (!ClientAbaCom.checkIfStarted(args)) {
        Launcher launcher = new Launcher();
        String code = ArrayUtil.getArgValue(args, "OAuthCode");
        // Defaults are filled in only for missing arguments (keep-alive-interval 900, log-level
        // WARNING and the Abacus coder registry provider), so caller values always win.
        if(ArrayUtil.getArgValue(args, "keep-alive-interval") == null) {
          args = ArrayUtil.setArgValue(args, "keep-alive-interval", "900");
        }
        if(ArrayUtil.getArgValue(args, "log-level") == null) {
          args = ArrayUtil.setArgValue(args, "log-level", "WARNING");
        }
        if (ArrayUtil.getArgValue(args, "client-coder-registry-provider") == null){
          args = ArrayUtil.setArgValue(args, "client-coder-registry-provider", "ch.abacus.ulc.client.serialization.AbaClientCoderRegistryProvider");
        }
        // A non-empty OAuthCode is stored in LaunchWithAbaOAuthLogin, and its SEND_PORT flag is
        // cleared.
        if (!StringUtil.isEmpty(code)) {
          LaunchWithAbaOAuthLogin.SEND_PORT.set(false);
          LaunchWithAbaOAuthLogin.OAUTH_CODE.set(code);
        }
        LaunchWithAbaJnlp.addTo(launcher, args);
        if (fromMain) {
          launcher.setParam(new FromMainParam());
        }
        startULCClient(launcher, null);
      }
    } catch (IllegalStateException e) {
      LOG.warning(e.getMessage());
      ClientAbaCom.anyToForeground();
    }
  }

  public static void main(String[] args) {

    SystemUtil.registerStartArguments(args);
    DateUtil.workAroundForJavaPack200TimeZoneBug();

    LOG.entering("AbacusJnlpLauncher", "main", args);

    System.out.println("JavaHome:   " + FileUtil.getJavaHome());
    System.out
        .println(System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version") + " (" + System.getProperty("java.vm.name") + ")");

    SecurityManagerUtil.set(null);
                                   
    // A runtime reporting Windows NT (unknown) with version 10.0 gets os.name rewritten before the
    // look and feel below is chosen.
    if ("Windows NT (unknown)".equals(System.getProperty("os.name"))
        && "10.0".equals(System.getProperty("os.version"))) {
      System.setProperty("os.name", "Windows Server 2016");
    }
    
    // client.timerqueue defaults to true when absent; client.sun.awt.nopixfmt uses the plain
    // boolean lookup.
    System.setProperty("client.timerqueue", String.valueOf(ArrayUtil.getArgValueBoolean(args, "client.timerqueue", true)));
    System.setProperty("client.sun.awt.nopixfmt", String.valueOf(ArrayUtil.getArgValueBoolean(args, "client.sun.awt.nopixfmt")));
    System.setProperty("ch.abacus.noide", "true");

    final String ABACUS_USERFEEDBACK_STRATEGY = "client.abacus_userfeedback_strategy.enabled";
    System.setProperty(ABACUS_USERFEEDBACK_STRATEGY, Boolean.toString(StringUtil.parseBoolean(ArrayUtil.getArgValue(args, ABACUS_USERFEEDBACK_STRATEGY), true)));

    try {
      // A failing look and feel aborts main with a RuntimeException.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }

    AbaULCLogManager.initULCLogger();

    if (ArrayUtil.getArgValueBoolean(args, "client.fontPreLoader", true)) {
      FontPreLoader.load();
    }
    System.setProperty("ch.abacus.WebStartClient", "true");

    Properties launcherArguments = LauncherUtilities.parseLauncherArguments(args);
    PropertiesUtil.copy(launcherArguments, AbacusJnlpLauncher.localClientProperties(), CollectionUtil.asSet("OAuthLogin", "base-url"), null);

    // Without AbaOwnVM, base-url and servlet-path are required. For example, base-url B,
    // servlet-path S and scope X are joined with StringUtil's slash delimiter and the scope suffix
    // into B/S_X, which keys the listener server.
    boolean ownVM = ArrayUtil.getArgValueBoolean(args, "AbaOwnVM");
    if (!ownVM) {
      String baseUrl = launcherArguments.getProperty("base-url");
      if (baseUrl == null || baseUrl.trim().length() == 0) {
        throw new IllegalArgumentException("need base-url");
      }
      String servletPath = launcherArguments.getProperty("servlet-path");
      if (servletPath == null || servletPath.trim().length() == 0) {
        throw new IllegalArgumentException("need servlet-path");
      }
      final String scope = launcherArguments.getProperty("scope");
      String abaULCServerUrl = StringUtil.concat2WithDelimiter(baseUrl, "/", servletPath);
      if (!StringUtil.isEmpty(scope)) {
        abaULCServerUrl += "_" + scope;
      }
      // When invoke returns true, main returns without launching a session.
      if (getWebStartProgramStartListenerServer(abaULCServerUrl).invoke(args)) {
        return;
      }
    }
    // The local launch is flagged as the initial start, and the licence and client path arguments
    // are stripped.
    args = ArrayUtil.setArgValue(args, "AbaWSInitialStart", "true");
    args = ArrayUtil.removeArgValue(args, "AbacusClientLicence");
    args = ArrayUtil.removeArgValue(args, "AbacusClientPath");
    launchJnlp(args, true);
    LOG.exiting("AbacusJnlpLauncher", "main");

  }

  private static WebStartProgramStartListenerInterface getWebStartProgramStartListenerServer(String abaULCServerUrl) {
    // One properties file per server URL; replaceSpecialChars turns the URL into part of the file
    // name under the user's Abacus home.
    final File propertiesFile = new File(FileUtil.getUserHomeAbacus(), "AbacusClientProperties_" + StringUtil.replaceSpecialChars(abaULCServerUrl));
    return new WebStartProgramStartListenerHttpServer(getStartHandler(), propertiesFile, abaULCServerUrl, localClientProperties());
  }

  private static Handler<List<String>> getStartHandler() {
    // Runs with the argument list of a later start. It removes code= and OAuthCode= entries from
    // that list in place, adds the current user token and launches without the main marker.
    return strings -> {
      CollectionUtil.removeStartsWith(strings, "code=");
      CollectionUtil.removeStartsWith(strings, "OAuthCode=");
      strings.add("AbacusUserToken=" + UIAClientConnectionProperties.INSTANCE.getUserToken());
      launchJnlp(strings.toArray(new String[strings.size()]), false);
    };
  }

  public static void launchULC(Launcher parentLauncher, int mandant, int application, int program, String className, String targetId, String targetOwnerId,
      String[] params) throws MalformedURLException {
    // The child inherits from the parent but drops FromMainParam, then adds its own target,
    // application, class, mandant and command parameters, the cfwulc servlet suffix and the static
    // server binding.
    Launcher launcher = new Launcher(parentLauncher);
    launcher.clearParam(FromMainParam.class);
    LaunchWithAbaClientAbaComWebStart.addTo(launcher);
    LaunchWithAbaTarget.addTo(launcher, targetId, targetOwnerId);
    LaunchWithAbaULCApp.addTo(launcher, application, program);
    LaunchWithAbaULCCFWApp.addTo(launcher, className);
    LaunchWithAbaMandant.addTo(launcher, mandant);
    LaunchWithAbaCmdParams.addTo(launcher, params);
    launcher.setParam(new LaunchWithAbaServletClient.ServletURLSuffix("cfwulc"));
    LaunchWithStaticAbacusServerBinding.addTo(launcher);
    startULCClient(launcher, null);
  }

  static void startULCClient(final Launcher launcher, final TestSessionStateListener abaMovieSessionStateListener) {
    Runnable runnable = () -> {
        try {
          LOG.info("ENTER " + Thread.currentThread().getName());
          // The cast requires launcher.newSession to return a UIASession; anything else ends in
          // the catch below.
          UIASession session = (UIASession) launcher.newSession(launcher);
          session.setAbaMovieSessionStateListener(abaMovieSessionStateListener);
          // The splash screen is hidden on the dispatch thread once the session has started.
          session.addSessionStateListener(new AbstractSessionStateListener() {
            @Override
            public void sessionStarted(UISession _session) throws Exception {
              SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                  SplashScreen.hideSplashScreen();
                }
              });
            }
          });
          session.start();
          // Outside movie playback or recording, stopping the last session exits the VM.
          if (!UISessionWithBaggage.isAbaMoviePlayingOrRecording()) {
            UISession.setExitOnLastSessionStop(true);
          }
          LOG.info("RETURN " + Thread.currentThread().getName());
        } catch (Throwable t) {
          LOG.log(Level.WARNING, Thread.currentThread().getName(), t);
          // A start that fails before its session runs closes the splash, so the VM can end.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              SplashScreen.hideSplashScreen();
            }
          });
        }
      };
    
    // On the dispatch thread the start moves to a new non-daemon thread, which keeps the VM alive
    // while it runs; elsewhere it runs on the caller's thread.
    if (EventQueue.isDispatchThread()) {
      final Thread thread = new Thread(runnable, "AbacusJnlpLauncherThread_" + mLauncherThreadCounter.getAndIncrement());
      thread.setDaemon(false);
      thread.start();
    } else {
      runnable.run();
    }
  }

}
