/*
 * Mutable record of one request: bytes written and read, start timestamp, duration and failure
 * count. The fields can be filled one by one through the setters, as the coder's readObject does,
 * or all at once through the full constructor. reset zeroes every field so an instance can be
 * reused, and copy takes a snapshot of the current values.
 */
package ch.abacus.ulc.shared.util;

import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;

import java.util.Date;

public final class RequestPerformanceInfo {
	
	private long mBytesWritten;
	private long mBytesRead;
	private long mStartTime;
	private long mTime;
	private int mFailedCount;
	
	public RequestPerformanceInfo(long bytesWritten, long bytesRead, long startTime, long time, int failedCount) {
		mBytesWritten = bytesWritten;
		mBytesRead = bytesRead;
		mStartTime = startTime;
		mTime = time;
		mFailedCount = failedCount;
	}
	
	public void reset () {
		mBytesRead = 0;
		mBytesWritten = 0;
		mFailedCount = 0;
		mTime = 0;
		mStartTime = 0;
	}
	
	public RequestPerformanceInfo () {
	}

	public long getBytesWritten() {
		return mBytesWritten;
	}

	public void setBytesWritten(long bytesWritten) {
		mBytesWritten = bytesWritten;
	}

	public long getBytesRead() {
		return mBytesRead;
	}

	public void setBytesRead(long bytesRead) {
		mBytesRead = bytesRead;
	}

	public long getStartTime() {
		return mStartTime;
	}
	
	public String getStartTimeString() {
		// mStartTime goes to Date as epoch milliseconds, so after reset this formats the epoch
		// itself.
		return SystemUtil.getTimeStampFormat().format(new Date(mStartTime));
	}

	public void setStartTime(long startTime) {
		mStartTime = startTime;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	public int getFailedCount() {
		return mFailedCount;
	}

	public void setFailedCount(int failedCount) {
		mFailedCount = failedCount;
	}
	
	/**
	 * All fields are primitives, so the copy shares no state with this instance, and later setters
	 * or reset on either one leave the other unchanged.
	 */
	public RequestPerformanceInfo copy () {
		return new RequestPerformanceInfo(mBytesWritten, mBytesRead, mStartTime, mTime, mFailedCount);
	}
	
	@Override
	public String toString () {
		// Renders "start W written R read T time E failures", with mTime passed to a
		// milliseconds-to-seconds formatter.
		return getStartTimeString() + " W " + mBytesWritten + " R " + mBytesRead + " T " + StringUtil.millisecondsToSecondsStringPrecise(mTime) + " E " + mFailedCount;
	}

}
