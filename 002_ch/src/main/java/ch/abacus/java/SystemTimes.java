/*
 * Immutable holder of four system CPU time totals (idle, kernel, user, nice), set once in the
 * constructor and read through getters; it performs no arithmetic on them.
 */
package ch.abacus.java;

/**
 * Aggregated CPU times of the system, in the units the system reports them (clock ticks on Linux).
 */
public final class SystemTimes
{
    private final long mIdle;
    private final long mKernel;
    private final long mUser;
    private final long mNice;

    public SystemTimes(long idle, long kernel, long user, long nice)
    {
        mIdle = idle;
        mKernel = kernel;
        mUser = user;
        mNice = nice;
    }

    public long getIdle()
    {
        return mIdle;
    }

    public long getKernel()
    {
        return mKernel;
    }

    public long getUser()
    {
        return mUser;
    }

    public long getNice()
    {
        return mNice;
    }

    @Override
    public String toString()
    {
        // Produces a single line such as "idle=5 kernel=2 user=9 nice=0", in the order the
        // constructor takes the values.
        return "idle=" + mIdle + " kernel=" + mKernel + " user=" + mUser + " nice=" + mNice;
    }
}
