package ch.abacus.ulc.client;

import ch.abacus.java.AbaClientUtil;
import ch.abacus.java.ExceptionCollector;
import ch.abacus.java.FileUtil;
import ch.abacus.java.IDEUtil;
import ch.abacus.java.ReflectionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.build.BuildInfo;
import ch.abacus.java.concurrent.AtomicString;
import ch.abacus.java.concurrent.PeriodicTaskExecutor;
import ch.abacus.java.net.AbaURI;
import ch.abacus.java.net.URLUtil;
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
import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * The ABACUS specific representation of the ClientConnectionProperties ULC Component.
 * <p>
 * Values can also be sent from server to client to assign specific properties like
 * {@link ClientConnectionProperties#setLoginFrame(UIAFrame)}.
 */
@SuppressWarnings("unused")
public class UIAClientConnectionProperties extends UIProxy implements ISessionStateListener {
    private static final Logger LOG = Logger.getLogger(UIAClientConnectionProperties.class.getSimpleName());

    /**
     * To compute the time elapsed since launch
     */
    public static final long StartTimeStamp = System.currentTimeMillis();

    /**
     * Guarded by mInstancesLock. Every read or write of this list takes that lock.
     */
    private static final ArrayList<UIAClientConnectionProperties> mInstances = new ArrayList<>();
    private static final ReentrantLock mInstancesLock = new ReentrantLock();

    // Every UIAClientConnectionProperties proxy registers itself here; property changes are
    // synchronized to all other registered instances.
    //
    // In addition, INSTANCE holds the local values on the client itself,
    // and its getters can be used at any time to return the latest values.

    public static final ClientConnectionProperties INSTANCE = new ClientConnectionProperties();
    /**
     * Nesting depth of runProperty. It is only changed while mInstancesLock is held.
     */
    private static final AtomicInteger mEntranceCounter = new AtomicInteger();
    private static final AtomicBoolean mFirstInit = new AtomicBoolean();
    private static MouseShiver mMouseShiver;

    private String mProgramInfo;

    private static final ReentrantLock mQSLock = new ReentrantLock();

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        getSession().addSessionStateListener(this);
        mInstancesLock.lock();
        try {
            // Registration and the initial values are read under the same lock that runProperty
            // holds while it changes INSTANCE. A new proxy therefore either receives the current
            // values here or is included in the next fan-out.
            mInstances.add(this);
            // send user info and console status to new client
            updateStateULC("UserInfo", INSTANCE.getUserInfo());
            updateStateULC("ShowJavaConsole", JavaConsole.isShowingConsole());
        } finally {
            mInstancesLock.unlock();
        }
    }

    @Override
    public void sessionStarted(UISession session) throws Exception {
    }

    @Override
    public void sessionEnded(UISession session) throws Exception {
        mInstancesLock.lock();
        try {
            // After removal an ended session receives no further property pushes. Removing a proxy
            // that is not in the list does nothing.
            mInstances.remove(this);
        } finally {
            mInstancesLock.unlock();
        }
    }

    @Override
    public void sessionError(UISession session, Throwable reason) {
    }

    private interface ServerPropertyUpdater {
        void setClientProperty();

        void updateServer(UIAClientConnectionProperties ccp);
    }

    private static void runPropertyFromClient(ServerPropertyUpdater propertyUpdater) {
        runProperty(propertyUpdater, null);
    }

    /**
     * Every property change goes through here under mInstancesLock, so the stored value and the
     * list of targets are consistent with each other. With except set to null, as for
     * client-originated changes, every registered proxy is updated.
     */
    private static void runProperty(ServerPropertyUpdater propertyUpdater, @Nullable UIAClientConnectionProperties except) {
        mInstancesLock.lock();
        try {
            int count = mEntranceCounter.incrementAndGet(); // the lock is reentrant; only the outermost call propagates
            try {
                propertyUpdater.setClientProperty();
                // Only the outermost call fans out. Example: the server sets UserInfo on proxy A,
                // so count is 1. Inside it INSTANCE.setUserInfo re-enters runProperty, count
                // becomes 2, and that inner call only stores the field. Back at count 1, the loop
                // pushes the value to every registered proxy except A.
                if (count == 1) {
                    for (UIAClientConnectionProperties ccp : mInstances) {
                        if (ccp == except) continue;
                        // The push is posted to the event thread, so it runs after the lock is
                        // released. Each task captures its own proxy and the value that was
                        // current at this moment.
                        SwingUtilities.invokeLater(() -> propertyUpdater.updateServer(ccp));
                    }
                }
            } finally {
                // Decremented in finally, so an exception in setClientProperty does not leave the
                // counter raised. A raised counter would block all later propagation.
                mEntranceCounter.decrementAndGet();
            }
        } finally {
            mInstancesLock.unlock();
        }
    }

    private void runPropertyUpdateFromServer(ServerPropertyUpdater propertyUpdater) {
        runProperty(propertyUpdater, this);
    }

    //###########################################################################################

    /**
     * See {@link ClientConnectionProperties}. 
     */
    public void setUserInfo(String userInfo) {
        // A server-driven setter. It updates INSTANCE, then echoes the value to every other
        // connected proxy but not back to this one. The setters below follow the same pattern.
        runPropertyUpdateFromServer(new ServerPropertyUpdater() {
            @Override
            public void setClientProperty() {
                INSTANCE.setUserInfo(userInfo);
            }

            @Override
            public void updateServer(UIAClientConnectionProperties ccpf) {
                ccpf.updateStateULC("UserInfo", userInfo);
            }
        });
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setUserLanguage(String userLanguage) {
        runPropertyUpdateFromServer(new ServerPropertyUpdater() {
            @Override
            public void setClientProperty() {
                INSTANCE.setUserLanguage(userLanguage);
            }

            @Override
            public void updateServer(UIAClientConnectionProperties ccpf) {
                ccpf.updateStateULC("UserLanguage", userLanguage);
            }
        });
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setLicenceInfo(String licenceInfo) {
        runPropertyUpdateFromServer(new ServerPropertyUpdater() {
            @Override
            public void setClientProperty() {
                INSTANCE.setLicenceInfo(licenceInfo);
            }

            @Override
            public void updateServer(UIAClientConnectionProperties ccpf) {
                ccpf.updateStateULC("LicenceInfo", licenceInfo);
            }
        });
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setVersionInfo(String versionInfo) {
        runPropertyUpdateFromServer(new ServerPropertyUpdater() {
            @Override
            public void setClientProperty() {
                INSTANCE.setVersionInfo(versionInfo);
            }

            @Override
            public void updateServer(UIAClientConnectionProperties ccpf) {
                ccpf.updateStateULC("VersionInfo", versionInfo);
            }
        });
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setUserToken(String userToken) {
        runPropertyUpdateFromServer(new ServerPropertyUpdater() {
            @Override
            public void setClientProperty() {
                INSTANCE.setUserToken(userToken);
            }

            @Override
            public void updateServer(UIAClientConnectionProperties ccpf) {
                ccpf.updateStateULC("UserToken", userToken);
            }
        });
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setDownloadURL(String downloadURL) {
        runPropertyUpdateFromServer(new ServerPropertyUpdater() {
            @Override
            public void setClientProperty() {
                INSTANCE.setDownloadURL(downloadURL);
                ExceptionCollector ec = INSTANCE.getClientExceptionCollector();
                // This runs inside runProperty while the lock is held. getClientExceptionCollector
                // parses the download URL, so an unparsable URL throws out of this setter after
                // the field has been set.
                if (ec.isAnyReportLogEntryAvailable()) { // report local exceptions from previous client executions
                    // The network sends happen on a separate thread, so neither the caller nor
                    // mInstancesLock waits on the server.
                    new Thread(()-> {
                                try {
                                    ec.getReportLogEntries().forEach(le -> {
                                        AbaURI sendError = INSTANCE.getSendErrorURI();
                                        sendError.getQuery().add("serverErrorId", le.toString());
                                        sendError.put();
                                    });
                                    // Reached only if every entry was sent. If any put throws, no
                                    // entries are cleaned up, and they are all offered again on
                                    // the next download URL update.
                                    ec.cleanupReportLogEntries();
                                } catch (Throwable e) {
                                    LOG.warning(String.valueOf(e));
                                }
                    }).start();
                }
            }

            @Override
            public void updateServer(UIAClientConnectionProperties ccpf) {
                ccpf.updateStateULC("DownloadURL", downloadURL);
            }
        });
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setDefaultCSS(byte[] defaultCSS) {
        runPropertyUpdateFromServer(new ServerPropertyUpdater() {
            @Override
            public void setClientProperty() {
                INSTANCE.setDefaultCSS(defaultCSS);
            }

            @Override
            public void updateServer(UIAClientConnectionProperties ccpf) {
                // Not propagated to other clients
            }
        });
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setShowJavaConsole(boolean showing) {
        runPropertyUpdateFromServer(new ServerPropertyUpdater() {
            @Override
            public void setClientProperty() {
                INSTANCE.setShowJavaConsole(showing);
            }

            @Override
            public void updateServer(UIAClientConnectionProperties ccpf) {
                ccpf.updateStateULC("ShowJavaConsole", showing);
            }
        });
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setFinalBuild(boolean finalBuild) {
        runPropertyUpdateFromServer(new ServerPropertyUpdater() {
            @Override
            public void setClientProperty() {
                INSTANCE.setFinalBuild(finalBuild);
            }

            @Override
            public void updateServer(UIAClientConnectionProperties ccpf) {
                // Not propagated to other clients
            }
        });
    }


    /**
     * Sets the program info.
     */
    public void setProgramInfo(String programInfo) {
        mProgramInfo = programInfo;
        UISession session = getSession();
        // The value is always kept on this proxy but is forwarded only to a UIASession.
        if (session instanceof UIASession) {
            ((UIASession) session).setProgramInfo(mProgramInfo);
        }
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public String getProgramInfo() {
        return mProgramInfo;
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setClientJarInfo(String clientJarInfo) {
        INSTANCE.setClientJarInfo(clientJarInfo);
        // The value is stored even when it differs from the local revision. A mismatch only logs a
        // warning, and inside IDEA not even that.
        if (!StringUtil.equals(clientJarInfo, BuildInfo.REVISION_STRING) && !IDEUtil.isInIdeaRunning()) {
            // Outside of IDEA, client and server versions of the ulc component should match in order for all components & features to be loaded
            LOG.warning("atk_ulc_client.jar does not match version on the server.\n" +
                    "  Server: " + clientJarInfo + "\n" +
                    "  Client: " + BuildInfo.REVISION_STRING);
        }
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setLogToServerActions(String logToServerActions) {
        INSTANCE.setLogToServerActions(logToServerActions);
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setLBServerBinding(String lbServerBinding) {
        INSTANCE.setLBServerBinding(lbServerBinding);
    }

    /**
     * See {@link ClientConnectionProperties}.
     */
    public void setInternalLicence(boolean internalLicence) {
        INSTANCE.setInternalLicence(internalLicence);
    }

    /**
     * Uses the error handler on the client.
     *
     * @param message for the exception
     * @param outsideUlcDispatch if <b>true</b> the exception will be thrown outside from the ulc dispatch thread,
     *                           else it will be thrown inside.
     */
    public void forceClientRuntimeException(String message, boolean outsideUlcDispatch) {
        // When false, the exception propagates to the caller on the current thread. When true, it
        // is thrown on the AWT event thread and reaches that thread's uncaught-exception handling
        // instead.
        if (!outsideUlcDispatch) {
            throw new RuntimeException(message);
        }
        EventQueue.invokeLater(() -> {
            throw new RuntimeException(message);
        });
    }

    private void sendMessage(String id, @Nullable String message) {
        invokeULC("receiveMessage", new Object[]{id, message});
    }

    public void receiveClientUIDefaults(String id) {
        ArrayList<String> dataList = new ArrayList<>();
        UIDefaults uiDefaults = UIManager.getDefaults();
        for (Map.Entry<Object, Object> me : uiDefaults.entrySet()) {
            Object value = me.getValue();
            if (value instanceof UIDefaults.ActiveValue) {
                value = ((UIDefaults.ActiveValue) value).createValue(uiDefaults);
                dataList.add(me.getKey() + "* => " + value);
            } else {
                dataList.add(me.getKey() + " => " + value);
            }
        }
        // The lines are sorted by their full text, which starts with the key. Keys whose value was
        // an ActiveValue are resolved first and marked with "*" after the key.
        Collections.sort(dataList);
        for (String s : dataList) {
            sendMessage(id, s);
        }
        // Each line goes out as a separate message under the same id. A final null message marks
        // the end of the list.
        sendMessage(id, null);
    }

    /**
     * <h2>Attention!!!</h2>
     * <p>
     * Make sure, that the version of the atk_ulc_client.jar matches the version, which was used to build the server code,
     * otherwise the server may not know the <code>fireEventULC</code> calls.
     */
    public void receiveClientJarInfo() {
        // Replies with the client's own revision so the server can compare it with its own.
        fireEventULC("clientJarInfo", "actionPerformed", new Object[]{BuildInfo.REVISION_STRING});
    }

    /**
     * Exits the client VM.
     */
    public void forceClientExit(int exitCode, int delayMs) {
        // A delay of zero or less exits immediately. A positive delay schedules a single exit
        // after that many milliseconds.
        if (delayMs <= 0) {
            System.exit(exitCode);
        } else {
            PeriodicTaskExecutor.global().onceAfter(delayMs, () -> System.exit(exitCode));
        }
    }

    /**
     * Sets the property to the session.
     *
     * @see UIASession#setSessionProperty(String, String)
     */
    public void setSessionProperty(String propertyName, String value) {
        // This is a static call on UIASession and is not tied to this proxy's session.
        UIASession.setSessionProperty(propertyName, value);
    }

    public void setKeepComputerAlive(boolean on) {
        mInstancesLock.lock();
        try {
            // One shared MouseShiver is created for the whole process and scheduled every 5000 ms,
            // only on the first call. Later calls from any session only switch it on or off, and
            // the last call wins.
            if (mMouseShiver == null) {
                mMouseShiver = new MouseShiver();
                PeriodicTaskExecutor.global().repeatWithPause(5000L, mMouseShiver);
            }
        } finally {
            mInstancesLock.unlock();
        }
        // This runs outside the lock. mMouseShiver is never reset to null, so it is always set by
        // this point.
        mMouseShiver.setActive(on);
    }

    public static Iterable<UIAClientConnectionProperties> getAllClientConnectionProperties() {
        mInstancesLock.lock();
        try {
            // Returns a copy so callers can iterate without holding the lock
            return new ArrayList<>(mInstances);
        } finally {
            mInstancesLock.unlock();
        }
    }

    public void updateProgramInfoList() {
        ArrayList<ClientProgramInfo> result = new ArrayList<>();
        // The first entry always has an empty program info and the current client time. It is sent
        // even when this session is not a UIASession.
        result.add(new ClientProgramInfo("", 0L, System.currentTimeMillis(), null));
        if (getSession() instanceof UIASession) {
            // Iterates over a copy, so the instance lock is not held while session statistics are
            // gathered.
            for (UIAClientConnectionProperties uccp : getAllClientConnectionProperties()) {
                if (((UIASession) uccp.getSession()).getConnector() instanceof ServletConnector) {
                    ServletConnector sc = (ServletConnector) ((UIASession) uccp.getSession()).getConnector();
                    result.add(new ClientProgramInfo(uccp.getProgramInfo(), sc.getCommandCount(), sc.getCommandTotalTime(), sc.getStats(null)));
                } else {
                    result.add(new ClientProgramInfo(uccp.getProgramInfo(), 0L, 0L, null));
                }
            }
        }
        invokeULC("updatedProgramInfoList", new Object[] {result});
    }

    public void dumpHeapAndShow() {
        String dir = System.getProperty("user.home");
        String file = String.format("abacus_client_%s_%s_%s.hprof", SystemUtil.getHostName(), System.getProperty("user.name"), SystemUtil.getTimeStamp());
        try {
            SystemUtil.dumpHeap(FileUtil.concat(dir, file));
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Cannot write heap dump to " + dir, e);
            // If the dump fails, nothing is opened.
            return;
        }
        Desktop desktop = Desktop.getDesktop();
        try {
            desktop.open(new File(dir));
        } catch (IOException e) {
            LOG.log(Level.WARNING, "Cannot open directory " + dir, e);
        }
    }


    public void initializeLookAndFeel(String _ScalingFactor, boolean _CJKEnabled, String _ColorPalette) {
        UIALookAndFeelHelper.initializeLookAndFeel(UAScalingFactor.fromString(_ScalingFactor), _CJKEnabled, _ColorPalette);
        
        // Send the updated client info to the server
        invokeULC("updateClientInfo", new Object[] {new ClientInfo()});
    }

    public void initializeClientData() {
        // Send the local communication port to the server
        updateStateULC("LocalCommunicationPort", AbacusJnlpLauncher.getLocalServerPort());
    }

    //###########################################################################################

    /**
     * ABACUS specific representation of the ClientConnectionProperties ULC Component.
     * <p>
     * These represent the values passed at the start of the program or received through the {@link UIAClientConnectionProperties}.
     * By default, when running locally, all relevant values in this will contain null / 0 / false values and so on. If some of these values are relevant for the local
     * program, they need to be set by the local version.
     */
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

        /**
         * Actions for forwarding the log to the server; they are run once, on the first non-empty value.
         */
        private volatile String mLogToServerActions;
        private volatile boolean mFinalBuild;

        private ExceptionCollector mExceptionCollector;

        @Nonnull
        public String getUserLanguage() {
            // Null or empty falls back to the JVM's user.language, so callers get a language even
            // before the server sends one.
            if (StringUtil.isEmpty(mUserLanguage)) {
                return System.getProperty("user.language");
            }
            return mUserLanguage;
        }

        public void setUserLanguage(String userLanguage) {
            if (!StringUtil.equals(mUserLanguage, userLanguage)) {
                runPropertyFromClient(new ServerPropertyUpdater() {
                    @Override
                    public void setClientProperty() {
                        mUserLanguage = userLanguage;
                    }

                    @Override
                    public void updateServer(UIAClientConnectionProperties ccpf) {
                        ccpf.updateStateULC("UserLanguage", userLanguage);
                    }
                });
            }
        }

        /**
         * Returns further information about the user.
         */
        public String getUserInfo() {
            return mUserInfo;
        }

        public void setUserInfo(String userInfo) {
            if (!StringUtil.equals(mUserInfo, userInfo)) {
                runPropertyFromClient(new ServerPropertyUpdater() {
                    @Override
                    public void setClientProperty() {
                        mUserInfo = userInfo;
                    }

                    @Override
                    public void updateServer(UIAClientConnectionProperties ccpf) {
                        ccpf.updateStateULC("UserInfo", userInfo);
                    }
                });
            }
        }

        /**
         * Returns further information about the abacus license present on the client.
         */
        public String getLicenceInfo() {
            return mLicenceInfo;
        }

        public void setLicenceInfo(String licenceInfo) {
            if (!StringUtil.equals(mLicenceInfo, licenceInfo)) {
                runPropertyFromClient(new ServerPropertyUpdater() {
                    @Override
                    public void setClientProperty() {
                        mLicenceInfo = licenceInfo;
                    }

                    @Override
                    public void updateServer(UIAClientConnectionProperties ccpf) {
                        ccpf.updateStateULC("LicenceInfo", licenceInfo);
                    }
                });
            }
        }

        /**
         * Returns further information about the abacus version present on the client.
         */
        public String getVersionInfo() {
            return mVersionInfo;
        }

        public void setVersionInfo(String versionInfo) {
            if (!StringUtil.equals(mVersionInfo, versionInfo)) {
                runPropertyFromClient(new ServerPropertyUpdater() {
                    @Override
                    public void setClientProperty() {
                        mVersionInfo = versionInfo;
                    }

                    @Override
                    public void updateServer(UIAClientConnectionProperties ccpf) {
                        ccpf.updateStateULC("VersionInfo", versionInfo);
                    }
                });
            }
        }


        /**
         * Return the string used to establish the user identity of the currently logged in user.
         * <p>
         * The user token may be used for the Authorization header when calling {@link ServletConnector} URLs (the
         * {@link ClientConnectionProperties#authorize(URLConnection)} method helps configuring this).
         *
         * @return the string used to establish the user identity
         */
        public String getUserToken() {
            return mUserToken;
        }

        public void authorize(@Nonnull URLConnection connection) {
            // If no token is set, string concatenation produces "ULC_null". isLoggedIn tells
            // whether a real token exists.
            connection.setRequestProperty("Authorization", "ULC_" + INSTANCE.getUserToken());
        }

        public boolean isLoggedIn() {
            // A null token and an empty token both count as logged out.
            return !StringUtil.isEmpty(mUserToken);
        }

        public void setUserToken(String userToken) {
            if (!StringUtil.equals(mUserToken, userToken)) {
                runPropertyFromClient(new ServerPropertyUpdater() {
                    @Override
                    public void setClientProperty() {
                        mUserToken = userToken;
                    }

                    @Override
                    public void updateServer(UIAClientConnectionProperties ccpf) {
                        ccpf.updateStateULC("UserToken", userToken);
                    }
                });
            }
        }

        /**
         * Returns the download URL; its query may contain the scope.
         */
        public String getDownloadURL() {
            return mDownloadURL;
        }

        /**
         * <strong>client-side</strong>
         * <p>
         * Throws exception on incorrect JNLP or unparsable URI in JNLP
         *
         * @return DownloadURL processed with {@link AbaURI}
         */
        @Nonnull
        public AbaURI getDownloadAbaURI() {
            return AbaURI.createAbaURI(mDownloadURL);
        }

        /**
         * <strong>client-side</strong>
         * <p>
         * Throws exception on incorrect JNLP or unparsable URI in JNLP
         *
         * @return getDownloadAbaURI().Host + "_" + getDownloadAbaURI. Port
         */
        @Nonnull
        public String getServerId() {
            AbaURI au = getDownloadAbaURI();
            return au.getHost() + "_" + au.getPort();
        }

        /**
         * <strong>client-side</strong>
         * <p>
         * Throws exception on incorrect JNLP or unparsable URI in JNLP
         *
         * @return A new ExceptionCollector, pointing to a directory that is specific for the server
         */
        @Nonnull
        public ExceptionCollector getClientExceptionCollector() {
            // The collector is created once and then cached. A later change of the download URL
            // does not move it to another server's folder. Example: a host h with port 40000 gives
            // the folder "h_40000".
            if (mExceptionCollector == null) {
                // Make sure we don't have a collision between exceptions from different servers
                mExceptionCollector = new ExceptionCollector(FileUtil.mkdirs(new File(AbaClientUtil.serverJarsMainFolder(), getServerId())).toPath());
            }
            return mExceptionCollector;
        }


        /**
         * @return "DownloadAbaURI" with path changed to "ulc/application/sendError",  query parameters path and AbacusUserToken removed
         */
        @Nonnull
        public AbaURI getSendErrorURI() {
            // The path is replaced and only the path and AbacusUserToken query parameters are
            // dropped. Other parameters such as scope stay in the URI.
            AbaURI sendError = getDownloadAbaURI();
            sendError.setPath("ulc/application/sendError");
            sendError.getQuery().remove("path");
            sendError.getQuery().remove("AbacusUserToken");
            return sendError;
        }

        public void setDownloadURL(String downloadURL) {
            runPropertyFromClient(new ServerPropertyUpdater() {
                @Override
                public void setClientProperty() {
                    mDownloadURL = downloadURL;
                }

                @Override
                public void updateServer(UIAClientConnectionProperties ccpf) {
                    ccpf.updateStateULC("DownloadURL", downloadURL);
                }
            });
        }

        public void setDefaultCSS(byte[] defaultCSS) {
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

        public String getLogToServerActions() {
            return mLogToServerActions;
        }

        public void setLogToServerActions(String logToServerActions) {
            mLogToServerActions = logToServerActions;
            // The flag is claimed only by the first non-empty value. The actions run at most once
            // per process, on that first non-empty value. A later non-empty value is stored but
            // not run.
            if (StringUtil.is(logToServerActions) && mFirstInit.compareAndSet(false, true)) {
                JavaConsole.runLogToServerFileAction(logToServerActions);
            }
        }

        /**
         * Sets the load balancer server binding; only the first value is kept.
         */
        public void setLBServerBinding(String LBServerBinding) {
            // A null argument does not claim the slot, so the first non-null value is the one
            // kept.
            mLBServerBinding.compareAndSet(null, LBServerBinding);
        }

        public String getLBServerBinding() {
            return mLBServerBinding.get();
        }

        /**
         * See ch.abacus.lib.util.core.AbaPath.getScopeDirectory
         */
        public String getScopeId() {
            // Cuts the value after "scope=" at the next "&". Example: "...?scope=S1&path=x" gives
            // "S1".
            String scope = INSTANCE.getDownloadURL(); // DownloadURL as passed in the JNLP
            // parse the scope from scope=
            return StringUtil.leftOf(
                    StringUtil.startOf(scope, "scope=", "DefaultScope"), "&");
        }

        /**
         * Returns a folder corresponding to the "scope" part of the {@link #getDownloadURL()} string
         */
        public File getScopeDir() {
            // The class and method are resolved by name at run time. A rename there is not caught
            // by the compiler and fails only when this is called.
            return (File) ReflectionUtil.callStatic(ReflectionUtil.getStaticMethod("ch.abacus.lib.util.core.AbaPath", "getScopeDirectory", String.class), getScopeId());
        }
        
        public String getSeverDocumentURL(String relativeServerPath) {
            // The URL-encoded placeholders {path} and {user.token} are replaced with the raw
            // arguments. The inserted values are not encoded.
            return StringUtil.replace(StringUtil.replace(getDownloadURL(),
                                URLUtil.urlEncode("{path}"), relativeServerPath),
                            URLUtil.urlEncode("{user.token}"), getUserToken());
        }

        /**
         * Specify whether this is a secure internal development environment.
         */
        public void setInternalLicence(boolean internalLicence) {
            mInternalLicence = internalLicence;
        }

        public boolean isInternalLicence() {
            return mInternalLicence;
        }
        
        public void setFinalBuild(boolean finalBuild) {
            mFinalBuild = finalBuild;
        }
        
        public boolean isFinalBuild() {
            return mFinalBuild;
        }

        /**
         * Entry point for continuing the SSO login process.<br>
         * The call is forwarded to the login frame, which sends it on to the server.
         */
        public void loginCallback(String code, int port) {
            // The frame is read into a local once, so the check and the call use the same frame.
            // Without a login frame the callback is dropped.
            UIAFrame loginFrame = mLoginFrame;
            if (loginFrame != null) {
                loginFrame.invokeULC(1, "loginCallBack", new Object[] {code, port});
            }
        }

        public void setLoginFrame(UIAFrame loginFrame) {
            mLoginFrame = loginFrame;
        }

        /**
         * Whether or not the client Console should be shown
         */
        public void setShowJavaConsole(boolean showing) {
            // No flag is stored here. The current state is read back from
            // JavaConsole.isShowingConsole.
            if (showing) {
                JavaConsole.showConsole();
            } else {
                JavaConsole.hideConsole();
            }
        }
    }

}
