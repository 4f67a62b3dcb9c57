/*
 * Tells whether any polling timer in the active client sessions still counts as running, and
 * builds a text report of those timers. Both checks run on the AWT event thread through
 * invokeAndWait. They look at three kinds of registry entries: raw ULC UIPollingTimer,
 * UIAPollingTimer and UIAPollingTimers. A raw ULC timer counts only if its delay is 1000 or less.
 * A running raw timer with a longer delay is left out and logged once per timer id per session.
 */
package ch.abacus.ulc.client.uitest.function.replay.impl;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.Mutable;
import ch.abacus.java.New;
import ch.abacus.java.annotation.Reviewed;
import ch.abacus.java.concurrent.AtomicString;
import ch.abacus.ulc.client.launcher.Launcher;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;
import ch.abacus.ulc.client.util.UIAPollingTimer;
import ch.abacus.ulc.client.util.UIAPollingTimers;

import com.ulcjava.base.client.UIPollingTimer;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.shared.ICallable;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

import javax.annotation.Nonnull;

public final class PollingTimerMonitor {
    private final static Logger LOG = Logger.getLogger(PollingTimerMonitor.class.getName());
    /**
     * All oids of raw ULC timers reported to contain a long delayed timer.
     */
    @Reviewed("CR-ATK-183")
    private final static WeakHashMap<UISession, Set<Integer>> REPORTED_OIDS_BY_SESSION = New.weakHashMap();

    public static void addTo(Launcher _launcher) {
        UISessionWithBaggage.addTo(_launcher);
    }

    /**
     * Stops at the first session with any counting timer. It checks raw ULC timers first, then
     * UIAPollingTimers, then legacy UIAPollingTimer. invokeAndWait failures are rethrown
     * unchecked. Calling this from the event dispatch thread makes invokeAndWait throw an Error.
     */
    static boolean areAnyPollingTimersActive() {
        final AtomicBoolean ret = new AtomicBoolean();
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    for (UISession session : UISession.getActiveSessions()) {
                        if (areAnyULCPollingTimersActive(session) || areAnyAbaPollingTimersActive(session) || areAnyLegacyAbaPollingTimersActive(session)) {
                            ret.set(true);
                            return;
                        }
                    }
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
        return ret.get();
    }

    /**
     * Counts a timer only if its basic timer is running and isULCImplActive accepts it. That check
     * logs long-delay timers as a side effect.
     */
    private static boolean areAnyULCPollingTimersActive(@Nonnull UISession _Session) {
        ICallable[] timers = _Session.getRegistry().findAssignables(UIPollingTimer.class);
        for (ICallable timer : timers) {
            UIPollingTimer ulcTimer = (UIPollingTimer) timer;
            UIPollingTimer.BasicPollingTimer t = ulcTimer.getBasicPollingTimer();
            if (t.isRunning()) {
                if (isULCImplActive(_Session, ulcTimer, t))
                    return true;
            }
        }
        return false;
    }

    /**
     * A legacy timer counts only when its basic timer is running and it also reports running for
     * the movie.
     */
    private static boolean areAnyLegacyAbaPollingTimersActive(@Nonnull UISession _Session) {
        ICallable[] timers = _Session.getRegistry().findAssignables(UIAPollingTimer.class);
        for (ICallable timer : timers) {
            UIAPollingTimer abaTimer = (UIAPollingTimer) timer;
            UIAPollingTimer.AbaBasicPollingTimer t = abaTimer.getAbaBasicPollingTimer();
            if (t.isRunning()) {
                if (abaTimer.hasRunningForAbaMovie()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the other two checks, this one does not look at a basic timer's running state; it
     * relies only on hasRunningForAbaMovie.
     */
    private static boolean areAnyAbaPollingTimersActive(@Nonnull UISession _Session) {
        ICallable[] timers = _Session.getRegistry().findAssignables(UIAPollingTimers.class);
        for (ICallable timer : timers) {
            UIAPollingTimers abaTimers = (UIAPollingTimers) timer;
            if (abaTimers.hasRunningForAbaMovie()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gathers entries from all sessions into one lazily created builder. The start banner comes
     * with the first entry, and each later entry goes on a new line. The end banner is added only
     * if something was found, so the result is "" when nothing is running. Example: entries A and
     * B give the start banner line, then A, then B, then the end banner line.
     */
    @Nonnull
    static String getActivePollingTimersInfo() {
        final AtomicString ret = new AtomicString();
        try {
            EventQueue.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    Mutable<StringBuilder> info = New.mutable();
                    for (UISession session : UISession.getActiveSessions()) {
                        attachActiveULCPollingTimersInfo(info, session);
                        attachActiveLegacyAbaPollingTimersInfo(info, session);
                        attachActiveAbaPollingTimersInfo(info, session);
                    }
                    StringBuilder sb = info.get();
                    if (null != sb) {
                        sb.append("\n---------------- POLLING TIMER INFO END ----------------");
                        ret.set(sb.toString());
                    }
                }
            });
        } catch (InterruptedException | InvocationTargetException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
        String s = ret.get();
        if (null != s)
            return s;
        return "";
    }

    /**
     * Raw ULC timers appear as fixed text with no id. They use the same delay filter, so
     * long-delay timers are logged rather than listed.
     */
    private static void attachActiveULCPollingTimersInfo(@Nonnull Mutable<StringBuilder> _Info, @Nonnull UISession _Session) {
        ICallable[] timers = _Session.getRegistry().findAssignables(UIPollingTimer.class);
        for (ICallable timer : timers) {
            UIPollingTimer ulcTimer = (UIPollingTimer) timer;
            UIPollingTimer.BasicPollingTimer t = ulcTimer.getBasicPollingTimer();
            if (t.isRunning()) {
                if (isULCImplActive(_Session, ulcTimer, t)) {
                    String temp = "RAW ULC INSTANCE RUNNING";
                    StringBuilder sb = _Info.get();
                    if (null == sb) {
                        sb = new StringBuilder("\n---------------- POLLING TIMER INFO START ----------------\n").append(temp);
                        _Info.set(sb);
                    } else {
                        sb.append("\n").append(temp);
                    }
                }
            }
        }
    }

    /**
     * The entry text comes from getRunningForAbaMovie; a null result means there is nothing to
     * list for that timer.
     */
    private static void attachActiveLegacyAbaPollingTimersInfo(@Nonnull Mutable<StringBuilder> _Info, @Nonnull UISession _Session) {
        ICallable[] timers = _Session.getRegistry().findAssignables(UIAPollingTimer.class);
        for (ICallable timer : timers) {
            UIAPollingTimer abaTimer = (UIAPollingTimer) timer;
            UIAPollingTimer.AbaBasicPollingTimer t = abaTimer.getAbaBasicPollingTimer();
            if (t.isRunning()) {
                String temp = abaTimer.getRunningForAbaMovie();
                if (null != temp) {
                    StringBuilder sb = _Info.get();
                    if (null == sb) {
                        sb = new StringBuilder("\n---------------- POLLING TIMER INFO START ----------------\n").append(temp);
                        _Info.set(sb);
                    } else {
                        sb.append("\n").append(temp);
                    }
                }
            }
        }
    }

    /**
     * As in areAnyAbaPollingTimersActive, there is no basic-timer running check here.
     */
    private static void attachActiveAbaPollingTimersInfo(@Nonnull Mutable<StringBuilder> _Info, @Nonnull UISession _Session) {
        ICallable[] timers = _Session.getRegistry().findAssignables(UIAPollingTimers.class);
        for (ICallable timer : timers) {
            UIAPollingTimers abaTimers = (UIAPollingTimers) timer;
            String temp = abaTimers.getRunningForAbaMovie();
            if (null != temp) {
                StringBuilder sb = _Info.get();
                if (null == sb) {
                    sb = new StringBuilder("\n---------------- POLLING TIMER INFO START ----------------\n").append(temp);
                    _Info.set(sb);
                } else {
                    sb.append("\n").append(temp);
                }
            }
        }
    }

    /**
     * Example: a delay of 500 returns true. A delay of 5000 is passed to reportLongDelayed and
     * returns false, so that timer never blocks the active check.
     */
    private static boolean isULCImplActive(@Nonnull UISession _Session, @Nonnull UIPollingTimer _Timer, @Nonnull UIPollingTimer.BasicPollingTimer _BasicTimer) {
        if (_BasicTimer.getDelay() <= 1000)
            return true;

        reportLongDelayed(_Session, _Timer);

        return false;
    }

    /**
     * Throws IllegalStateException off the AWT thread, because the shared map has no
     * synchronization. Set.add returns false for an id already seen, so the warning is logged once
     * per timer id per session.
     */
    private static void reportLongDelayed(UISession _Session, ICallable _Timer) {
        if (!EventQueue.isDispatchThread())
            throw new IllegalStateException("AWT only");
        // The result is unused; calling size() makes WeakHashMap drop entries whose sessions have
        // been collected.
        REPORTED_OIDS_BY_SESSION.size();
        Set<Integer> reportedOids = REPORTED_OIDS_BY_SESSION.get(_Session);
        if (null == reportedOids) {
            reportedOids = New.hashSet();
            REPORTED_OIDS_BY_SESSION.put(_Session, reportedOids);
        }
        if (reportedOids.add(_Timer.getId())) {
            LOG.warning("LONG DELAYED RAW ULC POLLING TIMER DETECTED. THIS SOULD NEVER HAPPEN");
        }
    }

    private PollingTimerMonitor() {
    }
}
