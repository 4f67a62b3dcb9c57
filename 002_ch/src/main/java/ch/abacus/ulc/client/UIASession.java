/*
 * Client-side ULC session that adds restart, a program log and per-session properties on top of
 * UISessionWithBaggage. handleRequest reacts to server requests: "restartOnStop" stores a restart
 * token and server binding, and "stopCommunication" then either relaunches a new client with them
 * or stamps the run time into the program log. The program log is a static list shared by every
 * session in the process and guarded by locking on the list itself. Session properties live in a
 * per-session map, and static helpers fall back to a process-wide map when no UIASession is
 * current.
 */
package ch.abacus.ulc.client;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.abacom.ClientAbaCom;
import ch.abacus.ulc.client.launcher.LaunchWithAbaComId;
import ch.abacus.ulc.client.launcher.LaunchWithAbacusServerBinding;
import ch.abacus.ulc.client.launcher.LaunchWithAbacusUserToken;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.rtf.LanguageTool;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.servlet.client.ServletConnector;

import com.ulcjava.base.client.IConnector;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.internal.Anything;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class UIASession extends UISessionWithBaggage {
    private static final Logger LOG = Logger.getLogger(UIASession.class.getSimpleName());

    /**
     * Entry of the shared program log: the AbaComId it belongs to (null for free messages), the
     * descriptive text, and an ending text that toString prints after it.
     */
    public static class ProgramInfo {
        private final String mAbaComId;
        private final String mInfo;
        /**
         * Volatile because a session stop rewrites it while another thread may read it through
         * getEndingInfo outside the log lock.
         */
        private volatile String mEndingInfo;

        public ProgramInfo(String abaComId, String info) {
            // "*" stays until the stop of a session with the same AbaComId replaces it with the
            // elapsed run time.
            this(abaComId, info, "*");
        }

        public ProgramInfo(String abaComId, String info, @Nonnull String endingInfo) {
            mAbaComId = abaComId;
            mInfo = info;
            mEndingInfo = endingInfo;
        }

        public String getAbaComId() {
            return mAbaComId;
        }

        public String getInfo() {
            return mInfo;
        }

        public String getEndingInfo() {
            return mEndingInfo;
        }

        public void setEndingInfo(@Nonnull String endingInfo) {
            mEndingInfo = endingInfo;
        }

        public String toString() {
            return mInfo + " " + mEndingInfo;
        }

    }

    /**
     * Static, so it holds entries from every session in the process; all access synchronizes on
     * the list, and it is capped at 1000 entries.
     */
    private static final ArrayList<ProgramInfo> mProgramStartLog = new ArrayList<ProgramInfo>();

    private ClientAbaCom mPostponedClientAbaCom;
    private final IConnector mConnector;
    private String mProgramInfo;
    private long mStartTime;
    /**
     * Defaults to true so isHandlingRequest follows the superclass until
     * setOverrideHandlingRequest(false) forces it to false.
     */
    private boolean mOverrideHandlingRequest = true;

    // session properties
    private final ConcurrentHashMap<String, String> mProperties = new ConcurrentHashMap<String, String>();
    // properties used when no UIASession is current (development mode)
    private static final ConcurrentHashMap<String, String> mDevelopmentPropertyMap = new ConcurrentHashMap<String, String>();

    // session restart
    private String mRestartToken;
    private String mServerBinding;

    // error id reported by the server
    private String mServerErrorId;

    public UIASession(IConnector connector, Properties userParameters) {
        super(connector, userParameters);
        mConnector = connector;
        // User parameters are logged only when at least one is present.
        if (userParameters.size() > 0) {
            LOG.info(connector + "\n" + StringUtil.mapToString(userParameters));
        }
    }

    @Override
    public void handleRequest(String request, Anything args) {
        LOG.fine("Request: " + request + "\nArgs: " + args);
        if (request.equals("restartOnStop")) {
            // The payload must be a String array holding at least the token at index 0 and the
            // server binding at index 1. A non-null token is what makes isRestartSession true for
            // the later stop.
            String[] sargs = (String[]) args.toObject();
            mRestartToken = sargs[0];
            mServerBinding = sargs[1];
            LOG.info("Client Session Restart\n  x-abacus-server-binding=" + mServerBinding + "\n  RestartToken=" + mRestartToken);
        } else if ("stopCommunication".equals(request)) {
            if (isRestartSession()) {
                String abaComId = getUserParameters().getProperty("AbaComId", null);
                // A non-empty load-balancer binding from the connection properties overrides the
                // binding sent with restartOnStop.
                String staticServerBinding = UIAClientConnectionProperties.INSTANCE.getLBServerBinding();
                if (!StringUtil.isEmpty(staticServerBinding)) {
                    mServerBinding = staticServerBinding;
                }
                LOG.info("Restarting Application\n  x-abacus-server-binding=" + mServerBinding + "\n  RestartToken=" + mRestartToken + " AbaComId=" + abaComId);
                final Launcher launcher = Launcher.getFromSession(this);
                LaunchWithAbacusUserToken.addTo(launcher, mRestartToken);
                LaunchWithAbacusServerBinding.addTo(launcher, mServerBinding);
                LaunchWithAbaComId.addTo(launcher, abaComId);
                AbacusJnlpLauncher.startULCClient(launcher, removeAndGetAbaMovieSessionStateListener());
                // Turned off before the stop is passed to super below, so that stopping this
                // session does not end the process that the relaunch just used.
                setExitOnLastSessionStop(false);
            } else {
                // update program log info
                final String abaComId = getUserParameters().getProperty("AbaComId", null);
                // Entries added with an empty or missing AbaComId are never updated. Every entry
                // with a matching id is stamped, including earlier runs with the same id.
                if (!StringUtil.isEmpty(abaComId)) {
                    synchronized (mProgramStartLog) {
                        for (ProgramInfo pi : mProgramStartLog) {
                            if (abaComId.equals(pi.getAbaComId())) {
                                // Elapsed time since start(): for example, started at 10,000 ms
                                // and stopped at 75,500 ms gives 65,500 ms, formatted by
                                // timeToStringMS.
                                pi.setEndingInfo(StringUtil.timeToStringMS(System.currentTimeMillis() - mStartTime));
                            }
                        }
                    }
                }
                // The list still contains this session, so a size of 1 or less means no other
                // session remains to use the language tool. A failure during shutdown is only
                // logged so that the stop still reaches super.
                if (getActiveSessions().size() <= 1) {
                    try {
                        // this is the last active session during stopCommunication
                        LanguageTool.shutdown();
                    } catch (Throwable e) {
                        LOG.log(Level.WARNING, "Could not shut down language tool", e);
                    }
                }
            }
            LOG.info("--- before ulc stop ---");
            super.handleRequest(request, args);
            LOG.info("--- after ulc stop ---");
        } else if ("serverErrorId".equals(request)) {
            // Kept for getServerErrorId. The payload must be a String.
            mServerErrorId = (String) args.toObject();
        } else {
            super.handleRequest(request, args);
        }
    }

    public void start() {
        // Must run before setProgramInfo, which formats mStartTime into the log entry, and before
        // the stop, which measures from it.
        mStartTime = System.currentTimeMillis();
        super.start();
    }

    public IConnector getConnector() {
        return mConnector;
    }

    public String getRestartToken() {
        return mRestartToken;
    }

    public boolean isRestartSession() {
        return mRestartToken != null;
    }

    public ClientAbaCom getPostponedClientAbaCom() {
        return mPostponedClientAbaCom;
    }

    public void setPostponedClientAbaCom(ClientAbaCom postponedClientAbaCom) {
        mPostponedClientAbaCom = postponedClientAbaCom;
    }

    public String getProgramInfo() {
        return mProgramInfo;
    }

    public void setProgramInfo(String programInfo) {
        // Only the first call adds a log entry; later calls just replace the text returned by
        // getProgramInfo.
        if (mProgramInfo == null) {
            synchronized (mProgramStartLog) {
                mProgramStartLog.add(new ProgramInfo(getUserParameters().getProperty("AbaComId", ""), programInfo + " " + StringUtil.formatDateTimeStamp(mStartTime)));
                // Drops the oldest entries first until at most 1000 remain.
                while (mProgramStartLog.size() > 1000) {
                    mProgramStartLog.remove(0);
                }
            }
        }
        mProgramInfo = programInfo;
    }

    public Date getStartTime() {
        // Before start() this is the epoch, because mStartTime is still 0.
        return new Date(mStartTime);
    }

    public String getStartTimeAsString() {
        return StringUtil.formatDateTimeStamp(mStartTime);
    }

    public static void listProgramsLog(PrintStream ps) {
        synchronized (mProgramStartLog) {
            for (ProgramInfo pi : mProgramStartLog) {
                ps.println(pi.toString());
            }
        }
    }

    public static void addProgramLog(String message) {
        synchronized (mProgramStartLog) {
            // A null AbaComId never matches in the stop handler, so this message keeps its empty
            // ending text.
            mProgramStartLog.add(new ProgramInfo(null, message, ""));
            while (mProgramStartLog.size() > 1000) {
                mProgramStartLog.remove(0);
            }
        }
    }

    @Override
    public boolean isHandlingRequest() {
        // True only when the superclass is handling a request and the override flag has not been
        // cleared.
        return super.isHandlingRequest() && mOverrideHandlingRequest;
    }

    public void setOverrideHandlingRequest(boolean handlingRequest) {
        mOverrideHandlingRequest = handlingRequest;
    }

    public void setProperty(@Nonnull String propertyName, @Nonnull String value) {
        // ConcurrentHashMap rejects null keys and values with a NullPointerException.
        mProperties.put(propertyName, value);
    }

    @Nullable
    public String getProperty(@Nonnull String propertyName) {
        return mProperties.get(propertyName);
    }

    public static String getSessionProperty(@Nonnull String propertyName) {
        UISession session = UISession.currentSession();
        // Uses the current session's map when it is a UIASession. Otherwise it uses the static
        // development map shared by the whole process.
        if (session instanceof UIASession) {
            return ((UIASession) session).getProperty(propertyName);
        }
        // development mode
        return mDevelopmentPropertyMap.get(propertyName);
    }

    public static void setSessionProperty(@Nonnull String propertyName, @Nonnull String value) {
        UISession session = UISession.currentSession();
        if (session instanceof UIASession) {
            ((UIASession) session).setProperty(propertyName, value);
        } else {
            // development mode
            mDevelopmentPropertyMap.put(propertyName, value);
        }
    }

    public String getServerBinding() {
        return mServerBinding;
    }


    public static String getServerURL(UISession session) {
        if (session instanceof UIASession) {
            IConnector connector = ((UIASession) session).getConnector();
            if (connector instanceof ServletConnector) {
                return ((ServletConnector) connector).getUrlString();
            }
        }
        // Returned when the session is not a UIASession or its connector is not a
        // ServletConnector.
        return "n/a";
    }

    @Nullable
    public String getServerErrorId() {
        return mServerErrorId;
    }

}
