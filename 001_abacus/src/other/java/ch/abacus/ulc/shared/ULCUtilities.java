/*
 * Prepares a JVM to run the client and builds command-line argument arrays for test launches. The
 * two init methods are synchronized on the class, so concurrent calls run one after the other.
 * Both start by copying an HTTP retry setting into a JDK field. Both then reach client classes by
 * name through `ReflectionUtil`. The argument helpers append option/value pairs to a caller's
 * array and return a new or the original array.
 */
package ch.abacus.ulc.shared;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.JREUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.lib.swing.util.WindowsAltProcessor;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.JRootPane;
import javax.swing.UIManager;

import sun.net.www.http.HttpClient;

public class ULCUtilities {

  private static final Logger LOG = Logger.getLogger(ULCUtilities.class.getSimpleName());

  public static final String CLOUD_LNF_CLASS = "ch.abacus.cloud.CloudLookAndFeel";

  /**
   * Reduced setup with no ULC logger, services or color chooser change: HTTP setting, UI defaults,
   * desktop integration, AWT accessor and system info log.
   */
  @UsedBy("QS Client")
  public static synchronized void initClientVMSwingOnly() {
    cleanUpHttpClientProperties();
    // Force load and initialize
    UIManager.getUI(new JRootPane());
    initDesktopIntegration();
    ReflectionUtil.callStatic("ch.abacus.lib.awt.AWTComponentAccessorDelegator", "install");
    LOG.info("SystemInfo\n" + SystemUtil.fillinSystemInfo(new StringBuilder()));
  }

  /**
   * Order matters. The HTTP setting is applied first, and the look-and-feel helper class must load
   * before UI defaults are touched. The services are then installed, the system info is logged,
   * and only at the end is the ULC component list altered.
   */
  public static synchronized void initClientVM() {
    cleanUpHttpClientProperties();

    // Ensure that the look-and-feel helper class is loaded
    try {
      Class.forName("ch.abacus.ulc.client.UIALookAndFeelHelper");
    } catch (Exception ex) {
      // A missing helper class aborts initialisation instead of continuing with a partial setup.
      throw new RuntimeException(ex);
    }

    WindowsAltProcessor.init();

    AbaULCLogManager.initULCLogger();
    // Force load and initialize
    UIManager.getUI(new JRootPane());
    ReflectionUtil.callStatic("ch.abacus.ulc.client.util.KeyboardUtil", "getForwardFocusTravesalKeys");
    initDesktopIntegration();
    ReflectionUtil.callStatic("ch.abacus.ulc.client.AbacusFileService", "install");
    ReflectionUtil.callStatic("ch.abacus.ulc.client.AbacusMessageService", "install");
    ReflectionUtil.callStatic("ch.abacus.ulc.client.AbacusEventFilterQueue", "install");
    ReflectionUtil.callStatic("ch.abacus.ulc.client.util.ClientSessionUtil", "initDevelopmentRunner");
    ReflectionUtil.callStatic("ch.abacus.lib.awt.AWTComponentAccessorDelegator", "install");
    LOG.info("SystemInfo\n" + SystemUtil.fillinSystemInfo(new StringBuilder()));
    workaroundJRE6ColorChooser();
  }

  /**
   * Only when `sun.net.http.retryPost` is set does this parse it as a boolean into HttpClient's
   * static `retryPostProp` field. It then logs the value read back, so the log shows the effective
   * setting even if the write failed.
   */
  private static void cleanUpHttpClientProperties() {
    String propValue = System.getProperty("sun.net.http.retryPost");
    if (propValue != null) {
      Field f = ReflectionUtil.getAccessibleField(HttpClient.class, "retryPostProp");
      try {
        f.set(null, StringUtil.parseBoolean(propValue));
      } catch (IllegalAccessException e) {
        LOG.log(Level.SEVERE, "Could not set sun.net.www.http.HttpClient.retryPostProp", e);
      }
      try {
        LOG.info("sun.net.www.http.HttpClient.retryPostProp = " + f.get(null));
      } catch (IllegalAccessException e) {
        LOG.log(Level.SEVERE, "Could not get sun.net.www.http.HttpClient.retryPostProp", e);
      }
    }
  }

  /**
   * Adds a user parameter to the command line arguments.
   *
   * @param _params - could be null
   * @param _ParamName parameter name, nothing is added if null
   * @param _ParamValue parameter value, nothing is added if null
   *
   * @return new list with added userparameter, never null
   */
  @Nonnull
  private static String[] setupUP(@Nullable String[] _params, @Nullable String _ParamName,
      @Nullable String _ParamValue) {

    // Both name and value are needed. For example, `["-a"]` with X and 1 gives
    // `["-a","-userParameter","X=1"]`. Otherwise the input array itself is returned, or the shared
    // empty array when it is null.
    if ((_ParamName != null) && (_ParamValue != null)) {
      final String[] result = new String[_params != null ? _params.length + 2 : 2];
      final int off = result.length - 2;
      if (_params != null) {
        // copy from params
        System.arraycopy(_params, 0, result, 0, _params.length);
      }
      // set user parameters
      result[off] = "-userParameter";
      result[off + 1] = _ParamName + "=" + _ParamValue;
      return result;
    }
    return _params != null ? _params : ArrayUtil.EMPTY_STRING_ARRAY;
  }

  @TestOnly
  @Nonnull
  public static String[] setupMandant(@Nullable String[] _params, int _ClientName) {
    // Client number 7 becomes the pair `-userParameter`, `AbacusMandant=7`.
    return setupUP(_params, "AbacusMandant", String.valueOf(_ClientName));
  }

  @TestOnly
  @Nonnull
  public static String[] setupUserNamePassword(@Nullable String[] _params, @Nullable String _UserName,
      @Nullable String _Password) {
    return setupUserNamePasswordMandant(_params, _UserName, _Password, null);
  }

  @TestOnly
  @Nonnull
  public static String[] setupUserNamePasswordMandant(@Nullable String[] _params, @Nullable String _UserName,
      @Nullable String _Password, @Nullable Integer _Client) {

    // Each non-null argument adds one pair, in the order user name, password, client. With all
    // three set, 6 entries follow the copied params.
    List<String> ret = New.arrayList();
    // params
    if (_params != null) {
      Collections.addAll(ret, _params);
    }
    if (_UserName != null) {
      ret.add("-userParameter");
      ret.add("AbacusLoginUserName=" + _UserName);
    }
    if (_Password != null) {
      ret.add("-userParameter");
      ret.add("AbacusLoginPassword=" + _Password);
    }
    if (_Client != null) {
      ret.add("-userParameter");
      ret.add("AbacusMandant=" + _Client);
    }
    return ret.toArray(ArrayUtil.EMPTY_STRING_ARRAY);
  }

  @TestOnly
  @Nonnull
  public static String[] setupCoders(@Nullable String[] _params) {
    // The fixed 6 entries are three option/value pairs for the coder registries and the model
    // adapter provider. If an `AutoLoginKey` preference exists under the user root node, 2 more
    // are added. For example, 3 params plus a key give 11 entries, starting at offset 3.
    int addCount = 6;
    final String autoLoginKey = Preferences.userRoot().node("/ch/abacus/lib/auth/login").get("AutoLoginKey", null);
    if (autoLoginKey != null) {
      addCount += 2;
    }
    String ret[] = new String[_params != null ? _params.length + addCount : addCount];
    if (_params != null) {
      System.arraycopy(_params, 0, ret, 0, _params.length);
    }
    final int offset = _params != null ? _params.length : 0;
    ret[offset] = "-server-coder-registry-provider";
    ret[offset + 1] = "ch.abacus.ulc.server.serialization.AbaServerCoderRegistryProvider";
    ret[offset + 2] = "-client-coder-registry-provider";
    ret[offset + 3] = "ch.abacus.ulc.client.serialization.AbaClientCoderRegistryProvider";
    ret[offset + 4] = "-model-adapter-provider";
    ret[offset + 5] = "ch.abacus.ulc.server.AbacusModelAdapterProvider";
    if (autoLoginKey != null) {
      ret[offset + 6] = "-userParameter";
      ret[offset + 7] = "AALK=" + autoLoginKey;
    }
    return ret;
  }

  @TestOnly
  @Nonnull
  public static String[] setupAdminLogin(@Nullable String[] _args) {
    // Coder options come first, then the user name and password pairs.
    return setupUserNamePassword(setupCoders(_args), "Administrator", "<PASSWORD>");
  }

  public static boolean isAbaMenuId(@Nullable final String _Id) {
    // Calling `equals` on the literal makes a null id simply return false.
    return "ABAMENU".equals(_Id) || "ABAMENU_AbaJVM".equals(_Id);
  }

  /**
   * Finds the static `SWING_COMPONENTS_IN_ULC` array in the ULC `ClientInfo` class. It replaces,
   * in place, the first entry whose simple name is `JColorChooser` with `String.class`, which
   * changes the shared array for all readers. Failures are only logged as warnings.
   */
  private static void workaroundJRE6ColorChooser() {
    try {
      final Class<?> ClientInfo = ReflectionUtil.classForName("com.ulcjava.base.client.ClientInfo");
      final Class<?>[] arr =
          (Class<?>[])ReflectionUtil.getStaticFieldObject(ClientInfo, "SWING_COMPONENTS_IN_ULC", null);
      if (null != arr) {
        for (int i = 0; i < arr.length; i++) {
          if ("JColorChooser".equals(arr[i].getSimpleName())) {
            arr[i] = String.class;
            return;
          }
        }
      } else {
        LOG.warning("workaroundJRE6ColorChooser fail");
      }
    } catch (final Exception e) {
      LOG.log(Level.WARNING, "workaroundJRE6ColorChooser fail", e);
    }
  }

  private static void initDesktopIntegration() {
    // init quit handler on Java9 or later
    if (JREUtil.isJava9OrLater()) {
      ReflectionUtil.callStatic("ch.abacus.lib.awt.DesktopJava9Impl", "installQuitHandler");
    } else
    // init macApplicationMenu
    if (OSUtil.isMac()) {
      ReflectionUtil.callStatic("ch.abacus.lib.swing.os.osx.OSXApplication", "initMacApplicationMenu");
    }
  }

}
