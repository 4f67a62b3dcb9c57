/*
 * Holds a client program's description string, its request count and total request time, and a
 * list of recent per-request measurements. The constructor turns a null or empty list into an
 * empty list, so getLatestRequests never hands back null. getMSPerRequest derives the average time
 * per request from the two totals.
 */
package ch.abacus.ulc.shared.util;

import ch.abacus.java.CollectionUtil;

import java.math.BigDecimal;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * POJO mit Informationen zum Client Programm
 */
public class ClientProgramInfo {
	
	private final String mProgramInfo;
	private final long mRequestsCount;
	private final long mRequestsTotalTime;
	private final List<RequestPerformanceInfo> mLatestRequests;

	public ClientProgramInfo(@Nonnull String programInfo, long requestsCount, long requestsTotalTime, List<RequestPerformanceInfo> latestRequests) {
		super();
		mProgramInfo = programInfo;
		mRequestsCount = requestsCount;
		mRequestsTotalTime = requestsTotalTime;
		mLatestRequests = ((latestRequests != null) && (latestRequests.size() > 0)) ? latestRequests : CollectionUtil.<RequestPerformanceInfo> emptyList(); 
	}

	@Nonnull
	public String getProgramInfo() {
		return mProgramInfo;
	}

	public long getRequestsCount() {
		return mRequestsCount;
	}

	public long getRequestsTotalTime() {
		return mRequestsTotalTime;
	}
	
	public BigDecimal getMSPerRequest () {
		// A count of zero or below returns zero instead of dividing by zero.
		if (mRequestsCount <= 0) {
			return BigDecimal.ZERO;
		}
		// The dividend gets scale 3 first, and divide keeps that scale. For example, a total of
		// 1000 over 3 requests gives 1000.000 / 3 = 333.333, rounded half up.
		return BigDecimal.valueOf(mRequestsTotalTime).setScale(3, BigDecimal.ROUND_UNNECESSARY).divide(BigDecimal.valueOf(mRequestsCount), BigDecimal.ROUND_HALF_UP);
	}

	@Nonnull
	public List<RequestPerformanceInfo> getLatestRequests() {
		return mLatestRequests;
	}

	@Override
	public String toString() {
		return mProgramInfo + ":" + mRequestsCount + ":" + mRequestsTotalTime;
	}
}
