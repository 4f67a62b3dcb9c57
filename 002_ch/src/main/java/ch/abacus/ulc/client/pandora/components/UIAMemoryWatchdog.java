/*
 * Proxy that switches a MemoryWarningSystem on and off for the ULC session current at
 * construction. The constructor records that session and subscribes a session state listener. When
 * that session ends or fails, the listener unsubscribes itself, uninstalls the watchdog and marks
 * the session as gone. install creates and attaches the warning system once, and only for certain
 * user names. uninstall detaches it while the session is still usable.
 */
package ch.abacus.ulc.client.pandora.components;

import ch.abacus.ulc.client.pandora.UIAFireDesigner;

import com.ulcjava.base.client.ISessionStateListener;
import com.ulcjava.base.client.UIProxy;
import com.ulcjava.base.client.UISession;

import java.util.concurrent.atomic.AtomicBoolean;

public class UIAMemoryWatchdog extends UIProxy
{

    /**
     * Cleared when the recorded session ends or fails. After that, uninstall does nothing even if
     * a warning system is still held.
     */
    private volatile AtomicBoolean sessionOk = new AtomicBoolean(true);

    //--- constructor -------------------------------------------------------------------------------------------------

    private UISession mySession;

    public UIAMemoryWatchdog()
    {
        mySession = UISession.currentSession();
        UISession.currentSession().addSessionStateListener(sessionStateListener);
    }

    //--- members -----------------------------------------------------------------------------------------------------

    private ISessionStateListener sessionStateListener = new ISessionStateListener()
    {

        @Override
        public void sessionStarted(UISession session) throws Exception
        {
        }

        @Override
        public void sessionEnded(UISession session) throws Exception
        {
            if (session == mySession) {
                // The flag is cleared only after uninstall, so the sessionOk check inside
                // uninstall still passes and the warning system is detached.
                mySession.removeSessionStateListener(this);
                uninstall(session);
                sessionOk.set(false);
            }
        }

        @Override
        public void sessionError(UISession session, Throwable reason)
        {
            if (session == mySession) {
                mySession.removeSessionStateListener(this);
                uninstall(session);
                sessionOk.set(false);
            }
        }

    };

    //--- interface ---------------------------------------------------------------------------------------------------

    /**
     * WatchDog is only installed for certain users
     */
    private MemoryWarningSystem mws;

    public void install()
    {
        String userName = System.getProperty("user.name");
        // A missing user.name becomes empty, so no name matches and nothing is installed.
        // Lower-casing makes the match case-insensitive, and the mws check keeps a second install
        // from creating another system.
        userName = userName == null ? "" : userName.toLowerCase();
        if ((userName.contains("hmuster") || userName.contains("kbeispiel")) && mws == null) {
            mws = new MemoryWarningSystem("");
            mws.attach();
            UIAFireDesigner.logInfoMessage(MemoryWarningSystem.class, "MemoryWatchDog active!");
        }
    }

    public void uninstall()
    {
        if (UISession.currentSession() != null) {
            this.uninstall(UISession.currentSession());
        }
    }

    public void uninstall(UISession session)
    {
        if (mws != null && sessionOk.get()) {
            session.removeSessionStateListener(sessionStateListener);
            mws.detach();
            mws = null;
            UIAFireDesigner.logInfoMessage(MemoryWarningSystem.class, "MemoryWatchDog inactive!");
        }
    }

}
