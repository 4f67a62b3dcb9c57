/*
 * Sliding-window rate limiter that keeps the times of the last maxPasses accepted passes in a ring
 * buffer. pass() compares the slot about to be overwritten, the oldest recorded pass, against the
 * period, and all access is synchronized on the instance.
 */
package ch.abacus.java;

import java.util.Arrays;

/**
 * Lets at most a number of passes through within a period, e.g. new Throttle(1, 60000) one pass a
 * minute. Thread-safe.
 */
public final class Throttle {

    private final long[] mPassTimes;
    private final long mPeriodMillis;
    private int mNext;

    /**
     * @param maxPasses    passes allowed within one period, at least 1
     * @param periodMillis length of the period
     */
    public Throttle(int maxPasses, long periodMillis) {
        // A maxPasses of zero or less is clamped to one slot, so at least one pass per period is
        // always possible.
        mPassTimes = new long[Math.max(1, maxPasses)];
        mPeriodMillis = periodMillis;
        // no pass yet: every slot is older than any period
        Arrays.fill(mPassTimes, Long.MIN_VALUE);
    }

    /**
     * @return true, and counts a pass, if fewer than the allowed passes happened within the last
     *         period
     */
    public synchronized boolean pass() {
        long now = System.currentTimeMillis();
        // the oldest of the last maxPasses passes decides
        long oldest = mPassTimes[mNext];
        // With two passes per 1000 ms, passes at 0 and 100 fill both slots; at 500 the oldest is 0
        // and 500 < 1000 rejects; at 1000 it passes and overwrites slot 0. The sentinel check also
        // keeps now - Long.MIN_VALUE from overflowing.
        if (oldest != Long.MIN_VALUE && now - oldest < mPeriodMillis) {
            return false;
        }
        mPassTimes[mNext] = now;
        mNext = (mNext + 1) % mPassTimes.length;
        return true;
    }
}
