/*
 * Keeps a running sum and count of values to compute their average. Every method that reads or
 * changes the two fields is synchronized on the instance, so the sum and count always change
 * together. observe times a Runnable with the given TimeKeeper and records the elapsed age even
 * when the Runnable throws.
 */
package ch.abacus.java;

import javax.annotation.Nonnull;

public class AverageLong {
    private long mSum;
    private int mCount;

    public synchronized void add(long value) {
        mSum += value;
        mCount++;
    }

    public synchronized void add(int value) {
        mSum += value;
        mCount++;
    }

    public synchronized float getFloatValue() {
        // With a count of zero this is 0f/0 and yields NaN.
        return (float) mSum / mCount;
    }

    public synchronized long getLongValue() {
        // Long division truncates, so a sum of 7 over 2 values gives 3; a count of zero throws
        // ArithmeticException here.
        return mSum / mCount;
    }

    public synchronized int getCount() {
        return mCount;
    }

    public synchronized long getSum() {
        return mSum;
    }

    public synchronized void reset() {
        mSum = 0L;
        mCount = 0;
    }

    public void observe(@Nonnull TimeKeeper timeKeeper, @Nonnull Runnable runnable) {
        timeKeeper.reset();
        try {
            runnable.run();
        } finally {
            // Recording in finally counts a failed run's duration too, and the exception still
            // propagates to the caller.
            add(timeKeeper.getAge());
        }
    }

    public synchronized String asMilliseconds() {
        return StringUtil.millisecondsToSecondsStringPreciseAvg(mSum, mCount);
    }
}
