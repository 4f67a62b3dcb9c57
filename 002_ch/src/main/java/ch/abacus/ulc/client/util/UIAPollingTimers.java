/*
 * Runs several server-requested polling timers, keyed by id, on the shared AbaSwingTimerQueue.
 * Each TimerProcessor is both the timer description and its action. A tick sends "timerAction"
 * with the id to the server, and further sends are blocked until the server calls completeTimer
 * for that id. Owned processors stay in mOwnTimers so that removeTimer, completeTimer and dispose
 * can find them. The AbaMovie queries look at the whole shared queue, whether or not this proxy
 * added the timers.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.IntMap;
import ch.abacus.java.timer.AbaTimerQueue;
import ch.abacus.java.timer.IAbaTimer;
import ch.abacus.lib.swing.AbaSwingTimerQueue;
import ch.abacus.ulc.client.uitest.UISessionWithBaggage;

import com.ulcjava.base.client.UIProxy;

import java.util.List;
import java.util.logging.Logger;

import javax.annotation.Nullable;

public class UIAPollingTimers extends UIProxy {
    private static final Logger LOG = Logger.getLogger(UIAPollingTimers.class.getSimpleName());
    public static final long ABAMOVIE_MAX_DELAY_TO_TRACK = 1000; // ms
    private final IntMap<TimerProcessor> mOwnTimers = new IntMap<>();

    private class TimerProcessor implements IAbaTimer, AbaTimerQueue.TimerAction {
        private final int mId;
        private final int mInitialDelay;
        private final int mDelay;
        private final boolean mRepeats;
        private final String mStackForAbaMovieOnly;
        /**
         * Volatile, so a write by complete() on one thread is seen by timerAction on another.
         */
        private volatile boolean mCompleted = true; // false while the last timer action is not yet completed

        public TimerProcessor(final int id, final int initialDelay, final int delay, final boolean repeats,
                              @Nullable final String stackForAbaMovieOnly) {
            mId = id;
            mInitialDelay = initialDelay;
            mDelay = delay;
            mRepeats = repeats;
            mStackForAbaMovieOnly = stackForAbaMovieOnly;
        }

        /**
         * Key-only form: equality and hash use the id alone, so it matches any processor with the
         * same id.
         */
        public TimerProcessor(final int id) {
            mId = id;
            mInitialDelay = 0;
            mDelay = 0;
            mRepeats = false;
            mStackForAbaMovieOnly = null;
        }

        @Override
        public void timerAction(final IAbaTimer timer) {
            // A tick that arrives before the previous one was completed is not sent to the server;
            // it is only logged.
            if(mCompleted) {
                mCompleted = false;
                invokeULC("timerAction", new Object[] {mId});
            }
            else {
                LOG.warning("Overhauled " + this);
            }
        }

        public void complete() {
            mCompleted = true;
        }

        @Override
        @Nullable
        public String getActionCommand() {
            return null;
        }

        @Override
        public int getInitialDelay() {
            return mInitialDelay;
        }

        @Override
        public int getDelay() {
            return mDelay;
        }

        @Override
        public boolean isRepeats() {
            return mRepeats;
        }

        @Override
        public boolean equals(final Object o) {
            if(this == o) { return true; }
            if(o == null || getClass() != o.getClass()) { return false; }
            final TimerProcessor that = (TimerProcessor) o;
            return mId == that.mId;
        }

        @Override
        public int hashCode() {
            return mId;
        }

        @Override
        public String toString() {
            return mId + " " + mInitialDelay + "ms " + mDelay + "ms " + (mRepeats ? "repeated" : "single");
        }
    }

    public void addTimer(final int id, final int initialDelay, final int delay,
                         final boolean repeats, @Nullable final String stackForAbaMovieOnly) {
        // Long delays are only warned about while AbaMovie plays or records; the timer is still
        // added.
        if(UISessionWithBaggage.isAbaMoviePlayingOrRecording() && delay > ABAMOVIE_MAX_DELAY_TO_TRACK) {
            LOG.warning("START LONG DELAYED POLLING TIMER at:\n" + stackForAbaMovieOnly);
        }
        final TimerProcessor tp = new TimerProcessor(id, initialDelay, delay, repeats, stackForAbaMovieOnly);
        // A second add with the same id replaces the map entry.
        mOwnTimers.put(id, tp);
        AbaSwingTimerQueue.sharedInstance().addTimer(tp, tp);
    }

    public void removeTimer(final int id) {
        AbaSwingTimerQueue.sharedInstance().removeTimer(mOwnTimers.remove(id));
    }

    public void completeTimer(final int id) {
        // The processor is looked up again in the shared queue; when none comes back, nothing is
        // completed.
        final TimerProcessor tp = (TimerProcessor) AbaSwingTimerQueue.sharedInstance().getTimer(mOwnTimers.get(id));
        if(tp != null) {
            tp.complete();
        }
    }

    public boolean hasRunningForAbaMovie() {
        // Counts every timer in the shared queue with a delay up to 1000 ms, whoever added it.
        final List<IAbaTimer> timers = AbaSwingTimerQueue.sharedInstance().getTimersWithLessOrEqualDelay(ABAMOVIE_MAX_DELAY_TO_TRACK);
        return !timers.isEmpty();
    }

    @Nullable
    public String getRunningForAbaMovie() {
        final List<IAbaTimer> timers = AbaSwingTimerQueue.sharedInstance().getTimers();
        if(timers.isEmpty()) { return null; }
        final StringBuilder sb = new StringBuilder();
        for(final IAbaTimer timer : timers) {
            if(sb.length() > 0) {
                sb.append("\n\n");
            }
            // TimerProcessor entries show their id and server stack; any other timer is listed by
            // its toString.
            if(timer instanceof final TimerProcessor tp) {
                sb.append("polling timer with id=").append(tp.mId).append(" started server-side at\n").append(tp.mStackForAbaMovieOnly);
            }
            else {
                sb.append("unknown timer ").append(timer);
            }
        }
        return sb.toString();
    }

    @Override
    public void dispose() {
        // Each owned processor is taken off the shared queue before the map is cleared.
        for(final TimerProcessor tp : mOwnTimers.values()) {
            AbaSwingTimerQueue.sharedInstance().removeTimer(tp);
        }
        mOwnTimers.clear();
    }
}
