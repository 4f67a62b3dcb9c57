package ch.abacus.java;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * gets a stopwatch for measuring time that already passd<br>
 * can be restarted
 */

public class TimeKeeper {

    private static final Logger LOG = Logger.getLogger( TimeKeeper.class.getSimpleName() );

    //STATE *******************************************************************************************************************

    private volatile long  mStartTime;
    /**
     * Defaults to 0, so autoCheckStale() throws until an interval is set.
     */
    private volatile int   mAutoCheckInterval; // >0 interval is in effect

    //CONSTRUCTION ************************************************************************************************************





    public TimeKeeper() {
        this(0);
    }

    public TimeKeeper(long offset) {
        // A positive offset puts the start in the future, so getAge() is negative until then (e.g.
        // offset 500 gives about -500).
        mStartTime = System.currentTimeMillis()+offset;
    }

    public void reset(long offset) {
        mStartTime = System.currentTimeMillis()+offset;
    }

    /**
     * (re)set start time of the stopwatch  ("start now")
     */


    public void reset() {
        reset(0);
    }


    //USAGE *******************************************************************************************************************









    public long getStartTime() {
        return mStartTime;
    }


    //AGE *********************************************************************************************************************

    /**
     * time that already passed since start
     *
     * @return time that elapsed between start and now (in ms)
     */

    public long getAge() {
        return System.currentTimeMillis() - mStartTime;
    }




    public boolean isStale(long checkTimeMS) {
        long age = getAge();
        // The guard skips building the message when FINE is off.
        if (LOG.isLoggable( Level.FINE )) {
            LOG.fine( checkTimeMS + " < " + age );
        }

        // Strictly greater: an age equal to checkTimeMS is not yet stale. A negative age counts as
        // stale.
        return checkTimeMS < age || age<0; //as time may move backward
    }




    public boolean checkStale(long checkTimeMS) {
        boolean result = isStale( checkTimeMS );
        if (result) {
            // Restarts only on a stale result, so the next check measures from this moment.
            reset();
        }
        return result;
    }




    /**
     * Milliseconds per unit, largest first; toAge() and hoursToAge() depend on this index order.
     */
    private static final long[] POWERS = new long[]{
            1000L * 60L * 60L * 24L * 7L, // 1 week
            1000L * 60L * 60L * 24L,      // 1 day
            1000L * 60L * 60L,            // 1 hour
            1000L * 60L,                  // 1 minute
            1000L * 1,                    // 1 second
            1                             // 1 ms
    };




    @Override
    public String toString() {
        return StringUtil.millisecondsToString( getAge() );
    }


    public String toStringPrecise() {
        return StringUtil.millisecondsToSecondsStringPrecise( getAge() );
    }





    /**
     * prints current age precisely and automatically restarts
     *
     * @return the current age as precise as possible
     */



    public String consumePrecise() {
        try {
            // The age is formatted before the finally block restarts, so the result is the time up
            // to this call.
            return toStringPrecise();
        } finally {
            reset();
        }
    }



    /**
     * helper to convert time-parts into an age
     *
     * @param weeks        week-count
     * @param days         day-count
     * @param hours        hour-count (24h)
     * @param minutes      minute-count
     * @param seconds      second-count
     * @param milliseconds ms-count
     * @return the age implied by the given timeparts in ms (if any)
     */




    public static long toAge(int weeks, int days, int hours, int minutes, int seconds, int milliseconds) {
        // Each int is widened to long by the multiplication, e.g. toAge(0,1,2,0,0,0) = 86400000 +
        // 7200000 = 93600000.
        return weeks * POWERS[0] + days * POWERS[1] + hours * POWERS[2] + minutes * POWERS[3] + seconds * POWERS[4] + milliseconds;
    }


    /**
     * helper to construct a age object in ms out of hours and minutes
     *
     * @param hours   hour count
     * @param minutes minute count
     * @return hours:minutes as an age in ms
     */
    public static long hoursToAge(int hours, int minutes) {
        // E.g. hoursToAge(1, 30) = 3600000 + 1800000 = 5400000.
        return hours * POWERS[2] + minutes * POWERS[3];
    }


    /**
     * helper to construct a age object in ms out of hours
     *
     * @param hours hour count
     * @return hours in ms
     */
    public static long hoursToAge(int hours) {
        return hours * POWERS[2];
    }





    public int compareTo(long age) {
        // Negative when this keeper is younger than age, positive when older.
        return Long.compare(getAge(), age);
    }




    public static TimeKeeper fromNow() {
        return new TimeKeeper();
    }


    public TimeKeeper copy() {
        TimeKeeper result = new TimeKeeper();
        // Only the start time is copied; the auto-check interval of the copy stays 0.
        result.mStartTime = mStartTime;
        return result;
    }


    public TimeKeeper lap() {
        return new TimeKeeper(-getAge());
    }





    //AUTOCHECKSTALE **********************************************************************************************************







    public int getAutoCheckInterval() {
        return mAutoCheckInterval;
    }


    public void setAutoCheckInterval(int autoCheckInterval) {
        mAutoCheckInterval = autoCheckInterval;
    }


    public TimeKeeper autoCheckInterval(int autoCheckInterval) {
        setAutoCheckInterval( autoCheckInterval );
        return this;
    }





    public boolean autoCheckStale() {
        int autoCheckInterval = getAutoCheckInterval();
        if (autoCheckInterval <= 0) {
            // Without this check a zero interval would make checkStale() restart on almost every
            // call.
            throw new IllegalStateException( "autoCheckInterval must be > 0" );
        }
        return checkStale( autoCheckInterval );
    }



}
