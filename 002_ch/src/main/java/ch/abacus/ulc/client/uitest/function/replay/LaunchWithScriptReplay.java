package ch.abacus.ulc.client.uitest.function.replay;

import ch.abacus.ulc.client.AbstractSessionStateListener;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.function.CallableResolver;
import ch.abacus.ulc.client.uitest.function.LaunchWithTypeRewriting;
import ch.abacus.ulc.client.uitest.function.replay.impl.PollingTimerMonitor;

import com.ulcjava.base.client.UISession;

/**
 * Installs the aspects needed for replaying scripts at the client.
 */
public class LaunchWithScriptReplay {

    /**
     * Adds the aspects for script replay to the given launcher.
     * 
     * @param _launcher
     */
    public static void addTo(Launcher _launcher) {
        // Installs the client-side replay aspects. LaunchWithAbaScriptReplay calls this before
        // adding its server-specific ones.
        CallableResolver.addTo(_launcher);
        
        PollingTimerMonitor.addTo(_launcher);
        
        LaunchWithTypeRewriting.addTo(_launcher);
        
        // signals session errors to the replaying script
        _launcher.addAspectIfMissing(LaunchWithScriptReplay.class, new Launcher.StaticPlugin() {
		    @Override
		    protected void initSession(UISession _session) {
		    	_session.addSessionStateListener(new AbstractSessionStateListener() {
		    		@Override
		    		public void sessionError(UISession _session, Throwable _reason) {
		    			// Session errors are handed to ScriptReplayingState, so the replaying
		    			// script learns of them.
		    			ScriptReplayingState.signalError(_reason);
		    		}
		    	});
		    }
		});
    }

}
