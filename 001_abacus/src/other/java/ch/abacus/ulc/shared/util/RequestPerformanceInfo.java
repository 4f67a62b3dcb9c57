/*
 * Holds the figures of one request, namely bytes written and read, start time, duration and
 * failure count, as a mutable value with a copy for snapshots and a one-line text form. The
 * no-argument constructor leaves every figure at zero.
 */
package ch.abacus.ulc.shared.util;

import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;

import java.util.Date;

public final class RequestPerformanceInfo
{
    private long mBytesWritten;
    private long mBytesRead;
    /**
     * Start time in epoch milliseconds, as getStartTimeString passes it to new Date.
     */
    private long mStartTime;
    private long mTime;
    private int mFailedCount;

    public RequestPerformanceInfo(long bytesWritten, long bytesRead, long startTime, long time, int failedCount)
    {
        mBytesWritten = bytesWritten;
        mBytesRead = bytesRead;
        mStartTime = startTime;
        mTime = time;
        mFailedCount = failedCount;
    }

    public RequestPerformanceInfo()
    {
        // Nothing to do.
    }

    public long getBytesWritten()
    {
        return mBytesWritten;
    }

    public void setBytesWritten(long bytesWritten)
    {
        mBytesWritten = bytesWritten;
    }

    public long getBytesRead()
    {
        return mBytesRead;
    }

    public void setBytesRead(long bytesRead)
    {
        mBytesRead = bytesRead;
    }

    public long getStartTime()
    {
        return mStartTime;
    }

    public String getStartTimeString()
    {
        return SystemUtil.getTimeStampFormat().format(new Date(mStartTime));
    }

    public void setStartTime(long startTime)
    {
        mStartTime = startTime;
    }

    public long getTime()
    {
        return mTime;
    }

    public void setTime(long time)
    {
        mTime = time;
    }

    public int getFailedCount()
    {
        return mFailedCount;
    }

    public void setFailedCount(int failedCount)
    {
        mFailedCount = failedCount;
    }

    public void incrementFailedCount()
    {
        mFailedCount++;
    }

    /**
     * Returns a new object holding the current values, so later changes to this one do not affect
     * the copy.
     */
    public RequestPerformanceInfo copy()
    {
        return new RequestPerformanceInfo(mBytesWritten, mBytesRead, mStartTime, mTime, mFailedCount);
    }

    @Override
    public String toString()
    {
        // Produces for example "<start timestamp> W 120 R 4096 T <duration> E 1" for 120 bytes
        // written, 4096 read and one failure.
        return getStartTimeString() + " W " + mBytesWritten + " R " + mBytesRead + " T " + StringUtil.millisecondsToSecondsStringPrecise(mTime) + " E " + mFailedCount;
    }
}
