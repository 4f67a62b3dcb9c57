/*
 * Prepares a client JVM for the ULC user interface and builds argument arrays for test launches.
 * initClientVM routes the work to initClientVMImpl on the event dispatch thread. That method loads
 * helpers by class name through ReflectionUtil, applies the HTTP retry setting, primes Swing
 * defaults and desktop integration, then patches a ULC class list. initClientVMSwingOnly runs a
 * smaller subset of the same steps. The setup methods append option and -userParameter pairs after
 * the caller's arguments, never before them.
 */
package ch.abacus.ulc.shared;

import ch.abacus.java.ArrayUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.JREUtil;
import ch.abacus.java.New;
import ch.abacus.java.OSUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.lib.swing.util.WindowsAltProcessor;

import java.awt.EventQueue;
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

public class ULCUtilities
{
	private static final Logger LOG = Logger.getLogger(ULCUtilities.class.getSimpleName());

	public static final String CLOUD_LNF_CLASS = "ch.abacus.cloud.CloudLookAndFeel";

	/**
	 * Lighter start-up on the calling thread: it skips the ULC logger, services and color chooser
	 * patch but still applies the HTTP setting, Swing defaults, desktop integration and the AWT
	 * accessor install.
	 */
	@UsedBy("QS Client")
	public static synchronized void initClientVMSwingOnly()
	{
		cleanUpHttpClientProperties();
		// Initialize the Swing UI defaults early
		UIManager.getUI(new JRootPane());
		initDesktopIntegration();
		ReflectionUtil.callStatic("ch.abacus.lib.awt.AWTComponentAccessorDelegator", "install");
		LOG.info("SystemInfo\n"+SystemUtil.fillinSystemInfo(new StringBuilder()));
	}


	public static synchronized void initClientVM()
	{
		// Already on the event dispatch thread, so the work runs directly; invokeAndWait cannot be
		// called from that thread.
		if(EventQueue.isDispatchThread())
		{
			initClientVMImpl();
		}
		else
		{
			// Only the exact string "true" selects the legacy path, which initializes on the
			// calling thread after logging a warning.
			if("true".equals(System.getProperty("ch.abacus.oldInit")))
			{
				LOG.warning("Initialization outside EDT. This may lead to unexpected results.");
				initClientVMImpl();
			}
			else
			{
				try
				{
					// Blocks until the work finishes on the event dispatch thread; an interruption
					// or a failure inside the work surfaces here and is rethrown unchecked.
					EventQueue.invokeAndWait(ULCUtilities::initClientVMImpl);
				}
				catch(Exception e)
				{
					throw ExceptionUtil.toUnchecked(e);
				}
			}
		}
	}

	private static void initClientVMImpl()
	{
		cleanUpHttpClientProperties();
		// A failure to load the look and feel helper aborts initialization with a RuntimeException
		// before any later step runs.
		try
		{
			// Load the look and feel helper class early
			Class.forName("ch.abacus.ulc.client.UIALookAndFeelHelper");
		}
		catch(Exception e)
		{
			throw new RuntimeException(e);
		}
		WindowsAltProcessor.init();
		AbaULCLogManager.initULCLogger();
		// Initialize the Swing UI defaults early
		UIManager.getUI(new JRootPane());
		ReflectionUtil.callStatic("ch.abacus.ulc.client.util.KeyboardUtil", "getForwardFocusTravesalKeys");
		initDesktopIntegration();
		ReflectionUtil.callStatic("ch.abacus.ulc.client.AbacusFileService", "install");
		ReflectionUtil.callStatic("ch.abacus.ulc.client.AbacusMessageService", "install");
		ReflectionUtil.callStatic("ch.abacus.ulc.client.AbacusEventFilterQueue", "install");
		ReflectionUtil.callStatic("ch.abacus.ulc.client.util.ClientSessionUtil", "initDevelopmentRunner");
		ReflectionUtil.callStatic("ch.abacus.lib.awt.AWTComponentAccessorDelegator", "install");
		LOG.info("SystemInfo\n"+SystemUtil.fillinSystemInfo(new StringBuilder()));
		workaroundJRE6ColorChooser();
	}

	// Applies the sun.net.http.retryPost system property to HttpClient.retryPostProp
	private static void cleanUpHttpClientProperties()
	{
		// Acts only when the property is set. The parsed value is written into the static field,
		// then read back and logged; access failures are logged at SEVERE rather than thrown.
		String propValue = System.getProperty("sun.net.http.retryPost");
		if(propValue != null)
		{
			Field f = ReflectionUtil.getAccessibleField(HttpClient.class, "retryPostProp");
			try
			{
				f.set(null, StringUtil.parseBoolean(propValue));
			}
			catch(IllegalAccessException e)
			{
				LOG.log(Level.SEVERE, "Could not set sun.net.www.http.HttpClient.retryPostProp", e);
			}
			try
			{
				LOG.info("sun.net.www.http.HttpClient.retryPostProp = "+f.get(null));
			}
			catch(IllegalAccessException e)
			{
				LOG.log(Level.SEVERE, "Could not get sun.net.www.http.HttpClient.retryPostProp", e);
			}
		}
	}

	@Nonnull
	private static String[] setupUP(@Nullable final String[] args, @Nullable final String key, @Nullable final String value)
	{
		// With either key or value null, nothing is appended and a null args becomes the empty
		// array, so callers get a non-null result.
		if(key == null || value == null)
		{
			return args != null ? args : ArrayUtil.EMPTY_STRING_ARRAY;
		}
		String[] result;
		result = new String[args != null ? args.length + 2 : 2];
		// The pair goes in the last two slots; for args {"a"}, key "K" and value "V" the result is
		// {"a", "-userParameter", "K=V"}.
		int off = result.length - 2;
		if(args != null)
		{
			System.arraycopy(args, 0, result, 0, args.length);
		}
		result[off] = "-userParameter";
		result[off + 1] = key + "=" + value;
		return result;
	}

	@TestOnly
	@Nonnull
	public static String[] setupMandant(@Nullable final String[] args, final int mandant)
	{
		return setupUP(args, "AbacusMandant", String.valueOf(mandant));
	}

	@TestOnly
	@Nonnull
	public static String[] setupUserNamePassword(@Nullable final String[] args, @Nullable final String user, @Nullable final String pwd)
	{
		return setupUserNamePasswordMandant(args, user, pwd, null);
	}

	@TestOnly
	@Nonnull
	public static String[] setupUserNamePasswordMandant(@Nullable final String[] args, @Nullable final String user, @Nullable final String pwd, @Nullable final Integer mandant)
	{
		// Each non-null credential adds its own -userParameter pair, in the order user, password,
		// mandant. With only user "u" and mandant 5, two pairs follow the args:
		// AbacusLoginUserName=u and AbacusMandant=5.
		final List<String> ret = New.arrayList();
		if(args != null)
		{
			Collections.addAll(ret, args);
		}
		if(user != null)
		{
			ret.add("-userParameter");
			ret.add("AbacusLoginUserName=" + user);
		}
		if(pwd != null)
		{
			ret.add("-userParameter");
			ret.add("AbacusLoginPassword=" + pwd);
		}
		if(mandant != null)
		{
			ret.add("-userParameter");
			ret.add("AbacusMandant=" + mandant);
		}
		return ret.toArray(ArrayUtil.EMPTY_STRING_ARRAY);
	}

	@TestOnly
	@Nonnull
	public static String[] setupCoders(@Nullable final String[] args)
	{
		// Six slots hold the three fixed provider options, plus two when the user preferences hold
		// an AutoLoginKey; with one incoming arg and a stored key the result has nine entries.
		int addCount = 6;
		final Preferences prefs = Preferences.userRoot();
		final Preferences node = prefs.node("/ch/abacus/lib/auth/login");
		final String autoLoginKey = node.get("AutoLoginKey", null);
		if(autoLoginKey != null)
		{
			addCount += 2;
		}
		final String[] newArgs = new String[args != null ? args.length + addCount : addCount];
		if(args != null)
		{
			System.arraycopy(args, 0, newArgs, 0, args.length);
		}
		final int offset = args != null ? args.length : 0;
		newArgs[offset] = "-server-coder-registry-provider";
		newArgs[offset + 1] = "ch.abacus.ulc.server.serialization.AbaServerCoderRegistryProvider";
		newArgs[offset + 2] = "-client-coder-registry-provider";
		newArgs[offset + 3] = "ch.abacus.ulc.client.serialization.AbaClientCoderRegistryProvider";
		newArgs[offset + 4] = "-model-adapter-provider";
		newArgs[offset + 5] = "ch.abacus.ulc.server.AbacusModelAdapterProvider";
		if(autoLoginKey != null)
		{
			newArgs[offset + 6] = "-userParameter";
			newArgs[offset + 7] = "AALK=" + autoLoginKey;
		}
		return newArgs;
	}

	@TestOnly
	@Nonnull
	public static String[] setupAdminLogin(@Nullable final String[] args)
	{
		// Coder options are added first, then the login name and password pairs after them.
		return setupUserNamePassword(setupCoders(args), "Administrator", "<admin-password>");
	}

	public static boolean isAbaMenuId(@Nullable String abaComId)
	{
		// A null id matches neither constant and yields false.
		return "ABAMENU".equals(abaComId) || "ABAMENU_AbaJVM".equals(abaComId);
	}

	private static void workaroundJRE6ColorChooser()
	{
		try
		{
			// Scans the static class array of ClientInfo and replaces, in place, the first class
			// whose simple name is JColorChooser with String.class, so that entry no longer names
			// that Swing class. A missing array or any reflection failure only logs a warning.
			final Class<?> clientInfo = ReflectionUtil.classForName("com.ulcjava.base.client.ClientInfo");
			Class<?>[] arr = (Class<?>[])ReflectionUtil.getStaticFieldObject(clientInfo, "SWING_COMPONENTS_IN_ULC", null);
			if(null != arr)
			{
				for(int i = 0; i < arr.length; i++)
				{
					if("JColorChooser".equals(arr[i].getSimpleName()))
					{
						arr[i] = String.class;
						return;
					}
				}
			}
			else
			{
				LOG.warning("workaroundJRE6ColorChooser fail");
			}
		}
		catch(Exception e)
		{
			LOG.log(Level.WARNING, "workaroundJRE6ColorChooser fail", e);
		}
	}

	private static void initDesktopIntegration()
	{
		// The window tabbing call on macOS runs even when the property below disables the rest of
		// desktop integration.
		if(OSUtil.isMac())
		{
			// Disable automatic window tabbing on Mac
			ReflectionUtil.callStatic("ch.abacus.ulc.client.os.mac.OSXAdapter", "disableAllowsAutomaticWindowTabbing");
		}
		if("true".equalsIgnoreCase(System.getProperty("ch.abacus.desktopIntegration.disabled", "false")))
		{
			LOG.info("Skip init desktop integration");
			return;
		}
		// On Java 9 or later the quit handler is installed on every operating system; older
		// runtimes get the application menu setup only on macOS.
		if(JREUtil.isJava9OrLater())
		{
			ReflectionUtil.callStatic("ch.abacus.lib.awt.DesktopJava9Impl", "installQuitHandler");
		}
		else if(OSUtil.isMac())
		{
			ReflectionUtil.callStatic("ch.abacus.lib.swing.os.osx.OSXApplication", "initMacApplicationMenu");
		}
	}
}
