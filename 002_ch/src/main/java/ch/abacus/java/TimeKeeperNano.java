/*
 * Elapsed-time stopwatch that records System.nanoTime once at construction and reports the
 * difference on every call; it has no stop or reset, so each call measures from the same start.
 */
package ch.abacus.java;

import java.util.Locale;

/**
 * Stopwatch in nanoseconds, based on System.nanoTime, so changes of the wall clock do not count.
 */
public class TimeKeeperNano {

    private final long mStartTime;

    public TimeKeeperNano() {
        mStartTime = System.nanoTime();
    }

    public static TimeKeeperNano fromNow() {
        return new TimeKeeperNano();
    }

    /**
     * @return the nanoseconds passed since start
     */
    public long getAge() {
        return System.nanoTime() - mStartTime;
    }

    /**
     * @return the age in seconds with three decimals, e.g. "1.250s"
     */
    public String toStringSeconds() {
        // Truncates to whole microseconds before dividing, so an age of 1,250,400,000 ns becomes
        // 1,250,400 µs and prints "1.250s".
        long micros = getAge() / 1000L;
        return String.format(Locale.ROOT, "%.3fs", micros / 1_000_000.0);
    }

    @Override
    public String toString() {
        return toStringSeconds();
    }
}
