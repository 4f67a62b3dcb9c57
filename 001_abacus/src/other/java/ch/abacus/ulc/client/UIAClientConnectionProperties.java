/*
 * Keeps one JVM-wide set of connection values in INSTANCE (user, language, licence, version, token
 * and download URL) and mirrors them to every live proxy of this class, one per ULC session.
 * Proxies join a static list in postInitializeState and leave it in sessionEnded, both under
 * mInstancesLock. A change made on the client goes through runProperty, which stores the value and
 * then posts an updateStateULC call to each listed proxy on the Swing event thread. A change sent
 * by a server takes the same path but skips the proxy that received it. The remaining methods are
 * server-invoked helpers for version checks, a UI defaults dump, forced exit, heap dumps,
 * keep-alive and program statistics.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.build.BuildInfo;
import ch.abacus.java.concurrent.AtomicString;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.java.concurrent.Task;
import ch.abacus.lib.awt.MouseShiver;
import ch.abacus.ulc.client.util.JavaConsole;
import ch.abacus.ulc.servlet.client.ServletConnector;
import ch.abacus.ulc.shared.UAScalingFactor;
import ch.abacus.ulc.shared.util.ClientProgramInfo;

import com.ulcjava.base.client.ClientInfo;
import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

public class UIAClientConnectionProperties extends UIProxy implements ISessionStateListener {
	private static final Logger LOG = Logger.getLogger(UIAClientConnectionProperties.class.getSimpleName());

	/**
	 * Captured once when the class is loaded, in milliseconds since the epoch.
	 */
	public static final long StartTimeStamp = System.currentTimeMillis();

	/**
	 * Proxies whose session has started and not yet ended; read and changed only while holding
	 * mInstancesLock, which also serializes every runProperty call.
	 */
	private static final ArrayList<UIAClientConnectionProperties> mInstances = new ArrayList<UIAClientConnectionProperties>();
	private static final ReentrantLock mInstancesLock = new ReentrantLock();

	/**
	 * Shared by all sessions in this JVM; its propagating setters push changes to every proxy in
	 * mInstances.
	 */
	public static final ClientConnectionProperties INSTANCE = new ClientConnectionProperties();

	/**
	 * Nesting depth of runProperty on the thread that holds mInstancesLock; a value above 1 marks
	 * a call made from inside another update, which must not push to the servers a second time.
	 */
	private static final AtomicInteger mEntranceCounter = new AtomicInteger();

	/**
	 * Created by the first setKeepComputerAlive call and then shared by all proxies.
	 */
	private static MouseShiver mMouseShiver;

	private String mProgramInfo;
	
	private final static ReentrantLock mQSLock = new ReentrantLock();
	
	/**
	 * Pairs storing a value locally with sending it to one proxy's server side; runProperty calls
	 * the first once and the second once per target proxy.
	 */
	private interface ServerPropertyUpdater {
		void setClientProperty();
		void updateServer(UIAClientConnectionProperties ccp);
	}

	public static final class ClientConnectionProperties {
		private volatile String mUserInfo;
		private volatile String mLicenceInfo;
		private volatile String mVersionInfo;
		private volatile String mUserToken;
		private volatile String mDownloadURL;
		private volatile byte[] mDefaultCSS;
		private volatile String mClientJarInfo;
		private volatile boolean mInternalLicence;
		private final AtomicString mLBServerBinding = new AtomicString();
		private UIAFrame mLoginFrame;
		private volatile String mUserLanguage;

		@Nonnull
		public String getUserLanguage() {
			// Falls back to the JVM's user.language property while the stored language is null or
			// empty.
			if (StringUtil.isEmpty(mUserLanguage)) {
				return System.getProperty("user.language");
			} else {
				return mUserLanguage;
			}
		}

		public void setUserLanguage(final String userLanguage) {
			// An unchanged value returns early so no redundant updates are posted to every server;
			// the other propagating setters, except setDownloadURL, use the same check.
			if (StringUtil.equals(mUserLanguage, userLanguage)) {
				return;
			}
			UIAClientConnectionProperties.runPropertyFromClient(new ServerPropertyUpdater() {
				
				@Override
				public void setClientProperty() {
					mUserLanguage = userLanguage;
				}
				
				@Override
				public void updateServer(UIAClientConnectionProperties ccp) {
					ccp.updateStateULC("UserLanguage", userLanguage);
				}
			});
		}

		public String getUserInfo() {
			return mUserInfo;
		}

		public void setUserInfo(final String userInfo) {
			if (StringUtil.equals(mUserInfo, userInfo)) {
				return;
			}
			UIAClientConnectionProperties.runPropertyFromClient(new ServerPropertyUpdater() {
				
				@Override
				public void setClientProperty() {
					mUserInfo = userInfo;
				}
				
				@Override
				public void updateServer(UIAClientConnectionProperties ccp) {
					ccp.updateStateULC("UserInfo", userInfo);
				}
			});
		}

		public String getLicenceInfo() {
			return mLicenceInfo;
		}

		public void setLicenceInfo(final String licenceInfo) {
			if (StringUtil.equals(mLicenceInfo, licenceInfo)) {
				return;
			}
			UIAClientConnectionProperties.runPropertyFromClient(new ServerPropertyUpdater() {
				
				@Override
				public void setClientProperty() {
					mLicenceInfo = licenceInfo;
				}
				
				@Override
				public void updateServer(UIAClientConnectionProperties ccp) {
					ccp.updateStateULC("LicenceInfo", licenceInfo);
				}
			});
		}

		public String getVersionInfo() {
			return mVersionInfo;
		}

		public void setVersionInfo(final String versionInfo) {
			if (StringUtil.equals(mVersionInfo, versionInfo)) {
				return;
			}
			UIAClientConnectionProperties.runPropertyFromClient(new ServerPropertyUpdater() {
				
				@Override
				public void setClientProperty() {
					mVersionInfo = versionInfo;
				}
				
				@Override
				public void updateServer(UIAClientConnectionProperties ccp) {
					ccp.updateStateULC("VersionInfo", versionInfo);
				}
			});
		}

		public String getUserToken() {
			return mUserToken;
		}

		public void authorize(@Nonnull URLConnection connection) {
			// Sets an Authorization header of the form ULC_ followed by the token; it must be
			// called before the connection is opened.
			connection.setRequestProperty("Authorization", "ULC_" + INSTANCE.getUserToken());
		}

		public boolean isLoggedIn() {
			// Null and empty tokens both count as logged out.
			return !StringUtil.isEmpty(mUserToken);
		}

		public void setUserToken(final String userToken) {
			if (StringUtil.equals(mUserToken, userToken)) {
				return;
			}
			UIAClientConnectionProperties.runPropertyFromClient(new ServerPropertyUpdater() {
				
				@Override
				public void setClientProperty() {
					mUserToken = userToken;
				}
				
				@Override
				public void updateServer(UIAClientConnectionProperties ccp) {
					ccp.updateStateULC("UserToken", userToken);
				}
			});
		}

		public String getDownloadURL() {
			return mDownloadURL;
		}

		public void setDownloadURL(final String downloadURL) {
			// Has no equality check, so every call pushes the URL to all servers again, even when
			// it is unchanged.
			UIAClientConnectionProperties.runPropertyFromClient(new ServerPropertyUpdater() {
				
				@Override
				public void setClientProperty() {
					mDownloadURL = downloadURL;
				}
				
				@Override
				public void updateServer(UIAClientConnectionProperties ccp) {
					ccp.updateStateULC("DownloadURL", downloadURL);
				}
			});
		}

		public void setDefaultCSS(byte[] defaultCSS) {
			// Stored locally only; nothing is sent to the servers from here.
			mDefaultCSS = defaultCSS;
		}

		public byte[] getDefaultCSS() {
			return mDefaultCSS;
		}

		public String getClientJarInfo() {
			return mClientJarInfo;
		}

		public void setClientJarInfo(String clientJarInfo) {
			mClientJarInfo = clientJarInfo;
		}

		public void setLBServerBinding(String LBServerBinding) {
			// Only the first binding sticks: compareAndSet succeeds only while the current value
			// is null, so later calls are ignored.
			mLBServerBinding.compareAndSet(null, LBServerBinding);
		}

		public String getLBServerBinding() {
			return mLBServerBinding.get();
		}

		public String getScopeId() {
			String scope = INSTANCE.getDownloadURL();
			// Derives the scope from the download URL: StringUtil.startOf gets the "scope=" marker
			// and "DefaultScope" as the fallback argument, and leftOf then cuts the result at "&".
			return StringUtil.leftOf(StringUtil.startOf(scope, "scope=", "DefaultScope"), "&");
		}

		public File getScopeDir() {
			// Resolves AbaPath.getScopeDirectory(String) by reflection at call time and casts its
			// result to File.
			return (File) ReflectionUtil.callStatic(ReflectionUtil.getStaticMethod("ch.abacus.lib.util.core.AbaPath", "getScopeDirectory", String.class), getScopeId());
		}

		public String getSeverDocumentURL(String relativeServerPath) {
		    // Placeholders must appear URL-encoded in the download URL, e.g. "{path}" encodes to
		    // "%7Bpath%7D"; the path and token are inserted as given, without encoding.
		    return StringUtil.replace(StringUtil.replace(getDownloadURL(), encode("{path}"), relativeServerPath), encode("{user.token}"), getUserToken());
		}

		private static String encode(String value) {
			// UTF-8 is always supported by the JVM, so the checked exception is only rethrown as
			// unchecked.
			try	{
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException ex) {
				throw ExceptionUtil.toUnchecked(ex);
			}
		}

		public void setInternalLicence(boolean internalLicence) {
			mInternalLicence = internalLicence;
		}

		public boolean isInternalLicence() {
			return mInternalLicence;
		}

		public void loginCallback(String code, int port) {
			// The field is read once, so the null check and the call use the same frame even if
			// setLoginFrame runs concurrently; without a frame the callback is dropped.
			UIAFrame loginFrame = mLoginFrame;
			if (loginFrame != null) {
				loginFrame.invokeULC(1, "loginCallBack", new Object[] { code, port });
			}
		}

		public void setLoginFrame(UIAFrame loginFrame) {
			mLoginFrame = loginFrame;
		}

		public void setShowJavaConsole(boolean showing) {
			// Acts on the local console only; the proxy's setShowJavaConsole is what tells the
			// servers.
			if (showing) {
				JavaConsole.showConsole();
			}
			else {
				JavaConsole.hideConsole();
			}
		}
	}

	@Override
	protected void postInitializeState() {
		super.postInitializeState();
		// Registering here is what lets sessionEnded run later and remove this proxy from
		// mInstances.
		getSession().addSessionStateListener(this);

		// Holding the lock while adding the proxy and sending its initial values keeps a
		// concurrent runProperty from running between the two steps.
		mInstancesLock.lock();
		try {
			mInstances.add(this);
			updateStateULC("UserInfo", INSTANCE.getUserInfo());
			updateStateULC("ShowJavaConsole", Boolean.valueOf(JavaConsole.isShowingConsole()));
		}
		finally {
			mInstancesLock.unlock();
		}
	}

	@Override
	public void sessionStarted(UISession session) throws Exception {}

	@Override
	public void sessionEnded(UISession session) throws Exception {
		mInstancesLock.lock();
		try {
			// After removal, later property changes no longer post updates to this session.
			mInstances.remove(this);
		}
		finally {
			mInstancesLock.unlock();
		}
	}

	@Override
	public void sessionError(UISession session, Throwable reason) {}

	private static void runPropertyFromClient(ServerPropertyUpdater propertyUpdater) {
		runProperty(propertyUpdater, null);
	}

	/**
	 * Trace for a client-side change: the counter goes to 1, the value is stored, and one runnable
	 * is posted per listed proxy. For a server-side change the outer updater calls an INSTANCE
	 * setter, which reenters this method (ReentrantLock permits it), raises the counter to 2,
	 * stores the field and returns without pushing; back at 1, the outer call pushes to every
	 * proxy except the sender.
	 */
	private static void runProperty(final ServerPropertyUpdater propertyUpdater, @Nullable final UIAClientConnectionProperties except) {
		mInstancesLock.lock();
		try {
			int count = mEntranceCounter.incrementAndGet();
			try {
				propertyUpdater.setClientProperty();
				if (count == 1) {
					for (final UIAClientConnectionProperties ccp : mInstances) {
						if (ccp != except) {
							// Each push runs later on the Swing event thread; ccp is captured per
							// iteration, so each runnable targets its own proxy.
							SwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									propertyUpdater.updateServer(ccp);
								};
							});
						}
					}
				}
			}
			finally {
				// Decremented in finally, so an exception from setClientProperty cannot leave the
				// counter raised, which would block all later pushes.
				mEntranceCounter.decrementAndGet();
			}
		}
		finally {
			mInstancesLock.unlock();
		}
	}

	private void runPropertyUpdateFromServer(ServerPropertyUpdater propertyUpdater) {
		// Passing this excludes the receiving proxy, so the value is not echoed back to the server
		// that sent it.
		runProperty(propertyUpdater, this);
	}

	public void setUserInfo(final String userInfo) {
		// The nested INSTANCE.setUserInfo stores the field without pushing; this outer updater
		// then sends "UserInfo" to the other proxies. The setters below follow the same pattern.
		runPropertyUpdateFromServer(new ServerPropertyUpdater() {
			@Override
			public void setClientProperty() {
				INSTANCE.setUserInfo(userInfo);
			}

			@Override
			public void updateServer(UIAClientConnectionProperties ccp) {
				ccp.updateStateULC("UserInfo", userInfo);
			}
		});
	}

	public void setUserLanguage(final String userLanguage) {
		runPropertyUpdateFromServer(new ServerPropertyUpdater() {
			@Override
			public void setClientProperty() {
				INSTANCE.setUserLanguage(userLanguage);
			}

			@Override
			public void updateServer(UIAClientConnectionProperties ccp) {
				ccp.updateStateULC("UserLanguage", userLanguage);
			}
		});
	}

	public void setLicenceInfo(final String licenceInfo) {
		runPropertyUpdateFromServer(new ServerPropertyUpdater() {
			@Override
			public void setClientProperty() {
				INSTANCE.setLicenceInfo(licenceInfo);
			}

			@Override
			public void updateServer(UIAClientConnectionProperties ccp) {
				ccp.updateStateULC("LicenceInfo", licenceInfo);
			}
		});
	}

	public void setVersionInfo(final String versionInfo) {
		runPropertyUpdateFromServer(new ServerPropertyUpdater() {
			@Override
			public void setClientProperty() {
				INSTANCE.setVersionInfo(versionInfo);
			}

			@Override
			public void updateServer(UIAClientConnectionProperties ccp) {
				ccp.updateStateULC("VersionInfo", versionInfo);
			}
		});
	}

	public void setUserToken(final String userToken) {
		runPropertyUpdateFromServer(new ServerPropertyUpdater() {
			@Override
			public void setClientProperty() {
				INSTANCE.setUserToken(userToken);
			}

			@Override
			public void updateServer(UIAClientConnectionProperties ccp) {
				ccp.updateStateULC("UserToken", userToken);
			}
		});
	}

	public void setDownloadURL(final String downloadURL) {
		runPropertyUpdateFromServer(new ServerPropertyUpdater() {
			@Override
			public void setClientProperty() {
				INSTANCE.setDownloadURL(downloadURL);
			}

			@Override
			public void updateServer(UIAClientConnectionProperties ccp) {
				ccp.updateStateULC("DownloadURL", downloadURL);
			}
		});
	}

	public void setDefaultCSS(final byte[] defaultCSS) {
		// Only the local CSS changes; the empty updateServer makes the runnables posted for other
		// proxies do nothing.
		runPropertyUpdateFromServer(new ServerPropertyUpdater() {
			@Override
			public void setClientProperty() {
				INSTANCE.setDefaultCSS(defaultCSS);
			}

			@Override
			public void updateServer(UIAClientConnectionProperties ccp) {
				
			}
		});
	}

	public void setShowJavaConsole(boolean showing) {
		// INSTANCE.setShowJavaConsole does not reenter runProperty, so only this outer call pushes
		// ShowJavaConsole to the other proxies.
		runPropertyUpdateFromServer(new ServerPropertyUpdater() {
			@Override
			public void setClientProperty() {
				INSTANCE.setShowJavaConsole(showing);
			}
			@Override
			public void updateServer(UIAClientConnectionProperties ccp) {
				ccp.updateStateULC("ShowJavaConsole", Boolean.valueOf(showing));
			}
		});
	}
	
	public void setProgramInfo(String programInfo) {
		// Also handed to the session when it is a UIASession; the stored value feeds
		// updateProgramInfoList.
		mProgramInfo = programInfo;
		UISession session = getSession();
		if (session instanceof UIASession) {
			((UIASession) session).setProgramInfo(mProgramInfo);
		}
	}

	public String getProgramInfo() {
		return mProgramInfo;
	}
	
	////////// Methods called from the server side only //////////

	public void setClientJarInfo(String clientJarInfo) {
		// Stores the revision the server reports, then compares it with this client's build
		// revision; a mismatch is only logged, and not when running in the IDE.
		INSTANCE.setClientJarInfo(clientJarInfo);

		if (!StringUtil.equals(clientJarInfo, BuildInfo.REVISION_STRING) && !IDEUtil.isInIdeaRunning()) {
			LOG.warning("atk_ulc_client.jar does not match version on the server.\n  Server: " + clientJarInfo + "\n  Client: " + BuildInfo.REVISION_STRING);
		}
	}
	
	public void setLBServerBinding(String LBServerBinding) {
		INSTANCE.setLBServerBinding(LBServerBinding);
	}

	public void setInternalLicence(boolean internalLicence) {
		INSTANCE.setInternalLicence(internalLicence);
	}
	
	public void forceClientRuntimeException(String message) {
		// Throws on the client on purpose, letting the server raise a client-side failure with a
		// message of its choice.
		throw new RuntimeException(message);
	}

	private void sendMessage(String id, @Nullable String message) {
		// Method must have name: "receiveMessage"
		invokeULC("receiveMessage", new Object[] { id, message });
	}

	public void receiveClientUIDefaults(String id) {
		// Streams every look-and-feel default as a "key => value" line tagged with id, then sends
		// a null message to mark the end.
		ArrayList<String> dataList = new ArrayList<String>();
		UIDefaults uiDefaults = UIManager.getDefaults();
		for (Map.Entry<Object, Object> me : uiDefaults.entrySet()) {
			Object value = me.getValue();
			if (value instanceof UIDefaults.ActiveValue) {
				// ActiveValues are resolved to their current value and flagged with an asterisk
				// after the key.
				value = ((UIDefaults.ActiveValue) value).createValue(uiDefaults);
				dataList.add(me.getKey() + "* => " + value);
			}
			else {
				dataList.add(me.getKey() + " => " + value);
			}
		}
		// Sorting the whole lines puts them in key order, e.g. Button.background before
		// Label.font.
		Collections.sort(dataList);
		for (String s : dataList) {
			sendMessage(id, s);
		}
		sendMessage(id, null); // signals end of message.
	}

	public void receiveClientJarInfo() {
		// Answers through an event rather than a return value, carrying this client's build
		// revision.
		fireEventULC("clientJarInfo", "actionPerformed", new Object[] { BuildInfo.REVISION_STRING });
	}

	public void forceClientExit(final int exitCode, int delayMs) {
		// A zero or negative delay exits at once; otherwise the exit runs once on the global
		// executor after delayMs.
		if (delayMs <= 0) {
			System.exit(exitCode);
		} else {
			PeriodicTaskExecutor.global().onceAfter(delayMs, new Task() {
				@Override
				public void run() throws Exception {
					System.exit(exitCode);
				}
			});
		}
	}
	
	public void setSessionProperty(String propertyName, String value) {
		UIASession.setSessionProperty(propertyName, value);
	}
	
	public void setKeepComputerAlive(boolean on) {
		
		// The lock guards the lazy creation, so only one MouseShiver is created and scheduled,
		// with a pause of 5000 between runs.
		mInstancesLock.lock();
		try {
			if (mMouseShiver == null) {
				mMouseShiver = new MouseShiver();
				PeriodicTaskExecutor.global().repeatWithPause(5000, mMouseShiver);
			}
		}
		finally {
			mInstancesLock.unlock();
		}
		
		// Runs outside the lock; mMouseShiver is non-null by now because this call or an earlier
		// one created it.
		mMouseShiver.setActive(on);
	}
	
	public static Iterable<UIAClientConnectionProperties> getAllClientConnectionProperties() {
		mInstancesLock.lock();
		try {
			// A copy, so callers can iterate and call into sessions without holding mInstancesLock
			// while sessions come and go.
			return new ArrayList<UIAClientConnectionProperties>(mInstances);
		}
		finally {
			mInstancesLock.unlock();
		}
	}
	
	public void updateProgramInfoList() {
		
		ArrayList<ClientProgramInfo> result = new ArrayList<ClientProgramInfo>();
		// The first entry is a placeholder with an empty name, zero commands, the current time and
		// no stats; the proxies follow in list order.
		result.add(new ClientProgramInfo("", 0, System.currentTimeMillis(), null));
		
		// Proxies are listed only when this session is a UIASession; otherwise the server gets
		// just the first entry.
		if (getSession() instanceof UIASession) {
			for (UIAClientConnectionProperties uccp : getAllClientConnectionProperties()) {
				// Servlet connections add their command count, total command time and stats; other
				// connectors report zeros.
				if (((UIASession) uccp.getSession()).getConnector() instanceof ServletConnector) {
					ServletConnector sc = (ServletConnector) ((UIASession) uccp.getSession()).getConnector();
					result.add(new ClientProgramInfo(uccp.getProgramInfo(), sc.getCommandCount(), sc.getCommandTotalTime(), sc.getStats(null)));
				}
				else {
					result.add(new ClientProgramInfo(uccp.getProgramInfo(), 0, 0, null));
				}
			}		
		}
		
		invokeULC("updatedProgramInfoList", new Object[] { result });
	}
	
	public void dumpHeapAndShow() {
		// Writes an hprof file to the user's home directory, named from host, user name and
		// timestamp, e.g. abacus_client_<host>_<user>_<stamp>.hprof.
		String dir = System.getProperty("user.home");
        String file = String.format("abacus_client_%s_%s_%s.hprof", SystemUtil.getHostName(), System.getProperty("user.name"), SystemUtil.getTimeStamp());

        try {
            SystemUtil.dumpHeap(FileUtil.concat(dir, file));
        } catch (Exception e) {
        	LOG.log(Level.WARNING, "Cannot write heapdump to " + dir, e);
        	// When the dump fails, nothing is opened.
        	return;
        }

        // Opens the home directory, not the file itself, in the desktop's file manager; a failure
        // here is only logged.
        Desktop desktop = Desktop.getDesktop();
        try {
            desktop.open(new File(dir));
        } catch (IOException e) {
        	LOG.log(Level.WARNING, "Cannot open directory " + dir, e);
        }
	}
	
	public void initializeLookAndFeel(String _ScalingFactor, boolean _CJKEnabled, String _ColorPalette) {
		// Parses the scaling factor and applies the look and feel first, so the ClientInfo sent
		// afterwards reflects the new settings.
		UAScalingFactor scalingFactor = UAScalingFactor.fromString(_ScalingFactor);
		UIALookAndFeelHelper.initializeLookAndFeel(scalingFactor, _CJKEnabled, _ColorPalette);
		invokeULC("updateClientInfo", new Object[]{ new ClientInfo() });
	}
	
}
