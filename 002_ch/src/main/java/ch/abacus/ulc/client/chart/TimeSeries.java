/*
 * Holds one named data series as two parallel lists, the sorted frames and their values, kept
 * aligned by index: each insert or removal touches both lists at the same position. Lookups and
 * writes binary-search the frames using their natural ordering, so a timestamp within half a
 * resolution of a stored frame hits that frame. Writes also widen a running minimum and maximum.
 * setRange trims the series to a window, fills gaps with zero entries and then patches some of
 * those zeros.
 */
package ch.abacus.ulc.client.chart;

import java.util.ArrayList;
import java.util.Collections;

public class TimeSeries
{
	private String					m_Name;
	private int						m_MillisResolution;

	private ArrayList<TimeFrame>	m_TimeFrames	= new ArrayList<TimeFrame>();
	private ArrayList<Number>		m_Values		= new ArrayList<Number>();

	/**
	 * These start at 0 and 1 and only grow through updateMinMax; clear resets both to 0.
	 */
	private Number					m_MinimumValue	= 0L;
	private Number					m_MaximumValue	= 1L;

	public TimeSeries(String _Name, int _MillisResolution)
	{
		m_Name = _Name;
		m_MillisResolution = _MillisResolution;
	}

	public String toString()
	{
		return m_Name;
	}

	public String getName()
	{
		return m_Name;
	}

	public Long getMinimumTimestamp()
	{
		if (m_TimeFrames.size() == 0)
		{
			return new Long(0L);
		}
		return m_TimeFrames.get(0).getTimestamp();
	}

	public Long getMaximumTimeStamp()
	{
		if (m_TimeFrames.size() == 0)
		{
			return new Long(0L);
		}
		return m_TimeFrames.get(m_TimeFrames.size() - 1).getTimestamp();
	}

	public Number getMinimumValue()
	{
		return m_MinimumValue;
	}

	public Number getMaximumValue()
	{
		return m_MaximumValue;
	}

	public void clear()
	{
		m_MinimumValue = new Long(0L);
		m_MaximumValue = new Long(0L);

		m_Values.clear();
		m_TimeFrames.clear();
	}

	private TimeFrame timeframe(Long _Timestamp)
	{
		return TimeFrame.fromTimeStamp(_Timestamp, m_MillisResolution);
	}

	public Number getValueForTimeStamp(Long _Timestamp)
	{
		TimeFrame f = timeframe(_Timestamp);
		// A null comparator makes binarySearch use TimeFrame.compareTo; a negative result means no
		// frame covers the timestamp, and then 0 is returned.
		final int index = Collections.<TimeFrame> binarySearch(m_TimeFrames, f, null);
		if (index < 0)
		{
			return new Long(0L);
		}
		return m_Values.get(index);
	}

	public void setValueForTimeStamp(Long _Timestamp, Number _Value)
	{
		TimeFrame f = timeframe(_Timestamp);
		setValueForTimeFrame(f, _Value);
	}

	private void setValueForTimeFrame(TimeFrame _Frame, Number _Value)
	{
		final int index = Collections.<TimeFrame> binarySearch(m_TimeFrames, _Frame, null);
		if (index < 0)
		{
			// binarySearch returns -(insertion point) - 1, so -index - 1 recovers the slot that
			// keeps the frames sorted; for example, a result of -3 inserts at position 2.
			m_TimeFrames.add(-index - 1, _Frame);
			m_Values.add(-index - 1, _Value);
		}
		else
		{
			m_Values.set(index, _Value);
		}
		updateMinMax(_Value);
	}

	private void updateMinMax(Number _Value)
	{
		if (_Value.longValue() > m_MaximumValue.longValue())
		{
			m_MaximumValue = _Value;
		}
		if (_Value.longValue() < m_MinimumValue.longValue())
		{
			m_MinimumValue = _Value;
		}
	}

	public int length()
	{
		return m_TimeFrames.size();
	}

	public Number getValueForIndex(int _Index)
	{
		if (_Index > m_Values.size() - 1)
		{
			return new Long(0L);
		}
		return m_Values.get(_Index);
	}

	public int getIndexForTimestamp(Long _Timestamp)
	{
		TimeFrame p = timeframe(_Timestamp);
		final int result = Collections.<TimeFrame> binarySearch(m_TimeFrames, p, null);
		if (result < 0)
		{
			return -1;
		}
		return result;
	}

	public Long getTimestampForIndex(int _Index)
	{
		TimeFrame p = m_TimeFrames.get(_Index);
		return p.getTimestamp();
	}

	private void interpolateMissingValues()
	{
		for (int i = 0; i < m_TimeFrames.size(); i++)
		{
			// Only indices 2 through size-3 are considered, so the first two and last two entries
			// are never changed here.
			if (i > 1 && i < m_TimeFrames.size() - 2)
			{
				Number val = m_Values.get(i);
				if (val.longValue() == 0)
				{
					long before = m_Values.get(i - 1).longValue();
					long after = m_Values.get(i + 1).longValue();

					if (before > 0 && after > 0)
					{
						Long interpolated = after;
						m_Values.set(i, interpolated);
					}
					else
					{
						m_Values.set(i, new Long(0));
					}
				}
			}
		}
	}

	public void setRange(Long _Start, Long _End)
	{
		TimeFrame begin = timeframe(_Start);
		TimeFrame end = timeframe(_End);

		// not using remove_if, iterate from the bottom to the top and remove elements
		for (int i = m_TimeFrames.size() - 1; i > -1; i--)
		{
			TimeFrame p = m_TimeFrames.get(i);
			if (p.isGreater(end))
			{
				m_Values.remove(i);
				m_TimeFrames.remove(i);
			}
		}
		// Leading frames before the window are removed from index 0 until the first frame lies
		// inside the window or the list is empty.
		if (m_TimeFrames.size() > 0)
		{
			do
			{
				TimeFrame p = m_TimeFrames.get(0);
				if (p.isLess(begin))
				{
					m_Values.remove(0);
					m_TimeFrames.remove(0);
				}
				else
				{
					break;
				}
			}
			while (m_TimeFrames.size() > 0);
		}

		// This is the number of resolution steps between the window ends; with resolution 1000,
		// start 5000 and end 9000 it is 4, so frames at 5000, 6000, 7000 and 8000 are added if
		// absent.
		int needed = (int) ((end.getTimestamp() / (long) m_MillisResolution) - (begin.getTimestamp() / (long) m_MillisResolution));
		for (int iCount = 0; iCount < needed; iCount++)
		{
			TimeFrame p = timeframe(begin.getTimestamp() + new Long(iCount * m_MillisResolution));
			final int index = Collections.<TimeFrame> binarySearch(m_TimeFrames, p, null);
			if (index < 0)
			{
				int insert = -index - 1;
				m_TimeFrames.add(insert, p);
				m_Values.add(insert, new Long(0));
			}
		}

		interpolateMissingValues();
	}
}
