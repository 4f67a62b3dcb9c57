/*
 * Wraps a timestamp in a tolerance window of half the resolution on each side, so that timestamps
 * in the same window compare as equal; TimeSeries relies on this to binary-search its sorted
 * frames without needing exact matches.
 */
package ch.abacus.ulc.client.chart;

public class TimeFrame implements Comparable
{
	private Long	m_Timestamp;
	private long low;
	private long high;

	private TimeFrame()
	{
	}

	public static TimeFrame fromTimeStamp(Long _Timestamp, int _MillisResolution)
	{
		TimeFrame result = new TimeFrame();
		result.m_Timestamp = _Timestamp;
		// Integer division applies here: a resolution of 1000 gives 500 on each side, so a frame
		// at 10000 spans 9500-10500.
		result.low = _Timestamp - _MillisResolution / 2;
		result.high = _Timestamp + _MillisResolution / 2;
		return result;
	}

	@Override
	public int hashCode()
	{
		throw new RuntimeException("Doesnt make sense !!!");
	}

	@Override
	public boolean equals(Object obj)
	{
		TimeFrame other = (TimeFrame) obj;
		return m_Timestamp >= other.low && m_Timestamp <= other.high;
	}

	public boolean isLess(TimeFrame _Value)
	{
		return m_Timestamp < _Value.low;
	}

	public boolean isGreater(TimeFrame _Value)
	{
		return m_Timestamp > _Value.high;
	}

	@Override
	public String toString()
	{
		return low + "-" + high;
	}

	public Long getTimestamp()
	{
		return m_Timestamp;
	}

	public int compareTo(Object o)
	{
		if (equals(o))
		{
			return 0;
		}
		else if (isLess((TimeFrame) o))
		{
			return -1;
		}
		else if (isGreater((TimeFrame) o))
		{
			return 1;
		}
		else
		{
			throw new IllegalArgumentException();
		}

	}
}
