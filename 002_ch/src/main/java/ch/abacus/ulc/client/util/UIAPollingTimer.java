/*
 * Client side of a server polling timer whose basic object is a Swing Timer; each tick is
 * forwarded to the server as a ULC action event. Delays above 300 ms run as a 300 ms Swing timer
 * plus a countdown in ActionHandler. Only one forwarded event may be outstanding until
 * setDispatchingComplete clears the flag. After a non-repeating timer fires, or on stop(),
 * RunningHandler is queued as a dirty data owner and asks for collection if the timer is no longer
 * running. A separate map keeps started timers with their server stack traces for AbaMovie
 * reporting.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.New;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.UIProxy;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.Timer;

public class UIAPollingTimer extends UIProxy {
    private static final Logger LOG = Logger.getLogger(UIAPollingTimer.class.getName());
    /**
     * Read once at class load; when true, the info logs also include the stack trace.
     */
    private static final boolean DEBUG = Boolean.parseBoolean(System.getProperty("ch.abacus.PollingTimer.debug", "false"));
    private static final int MAX_TIMER_DELAY = 300;
    private Map<Integer, String> m_AbaMovieNotable; // Empty or [timerId : stackTrace]
    private RunningHandler fRunningHandler = null;
    private boolean fDispatchingEvent = false;
    private boolean fSyncClientState = true;
    private int  mDelayState;
    private int  mDelay;

    /**
     * Created lazily, so a proxy that never tracks a timer keeps the field null, which
     * hasRunningForAbaMovie and getRunningForAbaMovie treat as empty.
     */
    @Nonnull
    private Map<Integer, String> getAbaMovieNotable() {
        if (m_AbaMovieNotable == null) {
            m_AbaMovieNotable = New.hashMap();
        }
        return m_AbaMovieNotable;
    }

    public void serverPollingTimerStartAbaMovieOnly(final int id, final int delay, final boolean repeats, final int total, final String stack) {
        // Only delays up to ABAMOVIE_MAX_DELAY_TO_TRACK (1000 ms) are recorded; longer ones are
        // only logged as a warning with the full stack. A put that replaces an existing entry
        // means the same id was started twice.
        if(delay <= UIAPollingTimers.ABAMOVIE_MAX_DELAY_TO_TRACK) {
            final boolean known = getAbaMovieNotable().put(id, stack) != null;
            if(known) {
                LOG.info("Start again " + toDisplayString(id, stack, DEBUG));
            }
            else {
                LOG.info("Start " + toDisplayString(id, stack, DEBUG));
            }
        }
        else {
            LOG.warning("START LONG DELAYED POLLING TIMER: " + toDisplayString(id, stack, true) + " at:\n" + stack);
        }
    }

    public void serverPollingTimerStopAbaMovieOnly(final int id, final int delay, final boolean repeats, final int total, final String stack) {
        if(delay <= UIAPollingTimers.ABAMOVIE_MAX_DELAY_TO_TRACK) {
            // A null from remove means the id was never recorded or was already stopped.
            final boolean known = getAbaMovieNotable().remove(id) != null;
            if(known) {
                LOG.info("Stop " + toDisplayString(id, stack, DEBUG));
            }
            else {
                LOG.info("Stop again (or never started) " + toDisplayString(id, stack, DEBUG));
            }
        }
        else {
            LOG.warning("STOP LONG DELAYED POLLING TIMER: " + toDisplayString(id, stack, true));
        }
    }

    public boolean hasRunningForAbaMovie() {
        return null != m_AbaMovieNotable && !m_AbaMovieNotable.isEmpty();
    }

    @Nullable
    public String getRunningForAbaMovie() {
        if(null != m_AbaMovieNotable && !m_AbaMovieNotable.isEmpty()) {
            final StringBuilder sb = new StringBuilder();
            for (Map.Entry<Integer, String> p : m_AbaMovieNotable.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("\n\n");
                }
                sb.append("polling timer with id=").append(p.getKey()).append(" started server-side at\n").append(p.getValue());
            }
            return sb.toString();
        }
        return null;
    }

    private static String toDisplayString(final int id, final String stack, final boolean printStack) {
        if(printStack) {
            return "polling timer with id=" + id + ", stack:\n" + stack;
        }
        else {
            return "polling timer with id=" + id;
        }
    }

    @Override
    protected void preInitializeState() {
        super.preInitializeState();
        // Created here so it exists before any stop() or tick registers it as a dirty data owner.
        fRunningHandler = new RunningHandler();
    }

    @Override
    public void dispose() {
        getAbaBasicPollingTimer().stop();
    }

    public void stop() {
        getAbaBasicPollingTimer().stop();
        // Registering the handler defers the collectable check to the next dirty data flush.
        getSession().addDirtyDataOwner(fRunningHandler);
    }

    public void setRunning(boolean running) {
        // Only true has an effect; stopping goes through stop().
        if (running) {
            getAbaBasicPollingTimer().start();
        }
    }

    public boolean isSyncClientState() {
        return fSyncClientState;
    }

    public void setSyncClientState(boolean syncClientState) {
        fSyncClientState = syncClientState;
    }

    @Override
    protected Object createBasicObject(Object[] arguments) {
        return new AbaBasicPollingTimer();
    }

    public void setDispatchingComplete() {
        fDispatchingEvent = false;
    }

    public AbaBasicPollingTimer getAbaBasicPollingTimer() {
        return (AbaBasicPollingTimer)getBasicObject();
    }

    public class AbaBasicPollingTimer extends Timer {
        public AbaBasicPollingTimer(){
            super(0, new ActionHandler());
        }

        @Override
        public void setDelay(int delay) {
            // mDelay keeps the requested delay and the countdown restarts at 0, so the first tick
            // after a change fires; the Swing timer itself never runs slower than MAX_TIMER_DELAY.
            mDelay = delay;
            mDelayState = 0;
            super.setDelay(delay > MAX_TIMER_DELAY ? MAX_TIMER_DELAY : delay);
        }
    }

    private class RunningHandler implements IDirtyDataOwner {
        @Override
        public void flushDirtyData() {
            if (!getAbaBasicPollingTimer().isRunning()) {
                sendMarkCollectableULC();
            }
        }
    }

    private class ActionHandler implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            // Example with mDelay 1000: the first tick takes the state from 0 to -300, fires and
            // resets it to 1000. The next ticks give 700, 400 and 100 and return. The fourth gives
            // -200 and fires again, so events go out every fourth 300 ms tick.
            if(mDelay > MAX_TIMER_DELAY) {
                mDelayState -= MAX_TIMER_DELAY;
                if(mDelayState > 0) {
                    return;
                }
                mDelayState = mDelay;
            }
            // While an earlier event is still being dispatched the tick is dropped; the flag is
            // cleared only by setDispatchingComplete.
            if (!fDispatchingEvent) {
                fDispatchingEvent = true;
                getSession().run(isSyncClientState(), new Runnable() {
					@Override
					public void run() {
						fireActionPerformedULC(null, 0);
					}
				});
            }
            // A single-shot timer has stopped after this tick, so the running check is scheduled.
            if (!getAbaBasicPollingTimer().isRepeats()) {
                getSession().addDirtyDataOwner(fRunningHandler);
            }
        }
    }
}
