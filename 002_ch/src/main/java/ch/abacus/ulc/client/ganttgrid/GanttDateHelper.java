package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.shared.ganttgrid.DayOfWeekNames;
import ch.abacus.ulc.shared.ganttgrid.MonthNames;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.annotation.Nullable;

/**
 * this class provides formating and calculating tasks for the {@link GanttGrid}.
 * @see ClientFormatInfo
 */
public class GanttDateHelper
{
	/**
	 * is used to format data
	 */
	private ClientFormatInfo formatInfo;
	/**
	 * contains the month names
	 */
	private MonthNames monthNames;
	/**
	 * the needed width per name
	 */
	private Integer monthNameWidth;
	/**
	 * the shortcut for the week
	 */
	private String weekShortcut;
	/**
	 * contains the day of week names
	 */
	private DayOfWeekNames dayOfWeekNames;
	/**
	 * the needed width per name
	 */
	private Integer dayOfWeekNameWidth;
	
	/**
	 * constructs a new object
	 * @param formatInfo must not be <code>null</code>
	 */
	public GanttDateHelper(ClientFormatInfo formatInfo)
	{
		if(formatInfo==null)
			throw new IllegalArgumentException();
		
		this.formatInfo = formatInfo;
		// Month names always exist, while day-of-week names stay null until setDayOfWeekNames is
		// called. Until then the day-name getters return an empty string, width 0 or false.
		monthNames = new MonthNames();
		monthNameWidth = null;
		weekShortcut = "WO";
		dayOfWeekNames = null;
		dayOfWeekNameWidth = null;
	}
	
	/**
	 * sets the month names
	 * @param monthNames the month names
	 */
	public void setMonthNames(String monthNames)
	{
		this.monthNames.parse(monthNames);
		monthNameWidth = null;
	}
	
	/**
	 * sets the shortcut for the week
	 * @param weekShortcut
	 */
	public void setWeekShortcut(String weekShortcut)
	{
		this.weekShortcut=weekShortcut;
	}
	
	/**
	 * sets the name of the week days
	 * @param dayOfWeekNames the day of week names
	 */
	public void setDayOfWeekNames(String dayOfWeekNames)
	{
		// The DayOfWeekNames instance is created on first use and reused when new names are parsed
		// later.
		if(this.dayOfWeekNames==null)
			this.dayOfWeekNames = new DayOfWeekNames(null);
		
		this.dayOfWeekNames.parse(dayOfWeekNames);
		dayOfWeekNameWidth = null;
	}
	
	/**
	 * @return returns the current date
	 * @see ClientDate#today(ClientFormatInfo)
	 */
	public ClientDate today()
	{
		return ClientDate.today(formatInfo);
	}
	
	/**
	 * constructs a new {@link ClientDate}
	 * @param year
	 * @param month 1-based
	 * @param day
	 * @return a new {@link ClientDate}
	 */
	public ClientDate newDate(int year,int month,int day)
	{
		// ClientDate takes a month index one lower than the 1-based month accepted here, so month
		// 1 becomes 0.
		return new ClientDate(year,month-1,day,formatInfo);
	}
	
	/**
	 * @return returns the current date/time
	 * @see ClientDateTime#now()
	 */
	public ClientDateTime now()
	{
		return ClientDateTime.now();
	}

	/**
	 * @param time
	 * @return returns a date object without the time part
	 * @see ClientDateTime#truncTime(ClientDateTime, ClientFormatInfo)
	 */
	public ClientDate truncTime(ClientDateTime time)
	{
		return ClientDateTime.truncTime(time, formatInfo);
	}

	/**
	 * @param date
	 * @return day 1-based
	 * @see ClientDate#getDay(ClientFormatInfo)
	 */
	public int getDay(ClientDate date)
	{
		return date.getDay(formatInfo);
	}
	
	/**
	 * @param date
	 * @return day of week
	 * @see ClientDate#getDayOfWeek(ClientFormatInfo)
	 */
	public int getDayOfWeek(ClientDate date)
	{
		return date.getDayOfWeek(formatInfo);
	}

	/**
	 * @param date
	 * @return name of the day of week
	 * @see #setDayOfWeekNames(String)
	 */
	public String getDayOfWeekName(ClientDate date)
	{
		final String result;
		// An empty date or unset day names give an empty string, so getDay(date, true) then starts
		// with a single space.
		if(dayOfWeekNames==null || date.isEmpty())
			result = "";
		else
			result = dayOfWeekNames.getName(date.getDayOfWeek(formatInfo));

		return result;
	}

	/**
	 * @param g
	 * @return width of the day of week names
	 * @see #setDayOfWeekNames(String)
	 */
	public int getDayOfWeekNameWidth(Graphics g)
	{
		// The cached width is measured with whatever font g holds on the first call after
		// setDayOfWeekNames and is not tied to a font. When getDisplayDayOfWeekNameWithDay runs
		// first, that is maxFont. Until names are set, 0 is returned and nothing is cached.
		if(dayOfWeekNames!=null && dayOfWeekNameWidth==null)
		{
			FontMetrics fm = g.getFontMetrics();
			dayOfWeekNameWidth = 0;
			for (int i = 0; i < dayOfWeekNames.getNumberOf(); i++)
			{
				int width=fm.stringWidth(dayOfWeekNames.getName(i));
				if(width>dayOfWeekNameWidth)
					dayOfWeekNameWidth=width;
			}
		}

		return dayOfWeekNames!=null ? dayOfWeekNameWidth : 0;
	}

	/**
	 * @param date
	 * @return the first workday
	 * @see ClientDate#getFirstWorkday(ClientFormatInfo)
	 */
	public ClientDate getFirstWorkday(ClientDate date)
	{
		return date.getFirstWorkday(formatInfo);
	}
	
	/**
	 * @param date
	 * @return <code>true</code> if the given date is a workday
	 * @see ClientDate#isWorkday(ClientFormatInfo)
	 */
	public boolean isWorkday(ClientDate date)
	{
		return date.isWorkday(formatInfo);
	}
	
	/**
	 * adds the given number of days
	 * @param date
	 * @param days
	 * @return returns a new date
	 * @see ClientDate#addDays(int, ClientFormatInfo)
	 */
	public ClientDate addDays(ClientDate date,int days)
	{
		return date.addDays(days, formatInfo);
	}
	
	/**
	 * @param date
	 * @return the date with time
	 * @see ClientDateTime#ClientDateTime(ClientDate)
	 */
	public ClientDateTime toDateTime(ClientDate date)
	{
		return new ClientDateTime(date);
	}

	/**
	 * @param date
	 * @return the date next day midnight
	 * @see ClientDateTime#addZeroTime(ClientDate, int, int, ClientFormatInfo)
	 */
	public ClientDateTime toMidnight(ClientDate date)
	{
		return ClientDateTime.addZeroTime(date, 0, 1, formatInfo);
	}
	
	/**
	 * @param date
	 * @return month 1-based
	 * @see ClientDate#getMonth(ClientFormatInfo)
	 */
	public int getMonth(ClientDate date)
	{
		return date.getMonth(formatInfo);
	}
	
	/**
	 * @param month 1-based
	 * @param shortName
	 * @return name of the given month
	 * @see #setMonthNames(String)
	 */
	public String getMonthName(int month,boolean shortName)
	{
		final String result;
		if(shortName)
			result = monthNames.getName(month-1);
		else
			result = monthNames.getName(month-1).substring(0, 1);
		
		return result;
	}
	
	/**
	 * @param date
	 * @return name of the given month
	 * @see #setMonthNames(String)
	 */
	public String getMonthName(ClientDate date)
	{
		final String result;
		if(date.isEmpty())
			result = "";
		else
			result = monthNames.getName(date.getJavaMonth(formatInfo));
		
		return result;
	}
	
	/**
	 * @param g
	 * @param displayWidth the width available for the month name
	 * @return <code>true</code> if the long month names can be displayed
	 * @see #setMonthNames(String)
	 */
	public boolean getDisplayMonthShortName(Graphics g,int displayWidth)
	{
		// The widest of the 12 month names is cached until setMonthNames resets it, using the font
		// of g at the first call. The test is strict, so a name exactly as wide as displayWidth
		// does not fit.
		if(monthNameWidth==null)
		{
			FontMetrics fm=g.getFontMetrics();
			monthNameWidth = 0;
			for (int i = 0; i < 12; i++)
			{
				int width=fm.stringWidth(monthNames.getName(i));
				if(width>monthNameWidth)
					monthNameWidth=width;
			}
		}

		return monthNameWidth<displayWidth;
	}

	/**
	 * @param date
	 * @return year
	 * @see ClientDate#getYear(ClientFormatInfo)
	 */
	public int getYear(ClientDate date)
	{
		return date.getYear(formatInfo);
	}

	/**
	 * @param t1
	 * @param t2
	 * @return number of days between the two date/times
	 * @see ClientDate#getDayDifference(ClientDate)
	 */
	public int getDayDifference(ClientDateTime t1,ClientDateTime t2)
	{
		final int tage;
		
		if(t1!=null && t2!=null && !t1.isEmpty() && !t2.isEmpty())
		{
			ClientDate date1 = truncTime(t1);
			ClientDate date2 = truncTime(t2);
			
			// The date that isLess reports as earlier is always passed as the argument, so
			// argument order does not change the result. A null or empty input gives 0.
			if(date1.isLess(date2))
				tage = date2.getDayDifference(date1);
			else
				tage = date1.getDayDifference(date2);
		}
		else
			tage = 0;

		return tage;
	}

	/**
	 * @param t1
	 * @param years
	 * @return number of days between <code>t1</code> and the date/time after adding the years
	 * @see ClientDate#getDayDifference(ClientDate)
	 * @see ClientDateTime#addYears(int, ClientFormatInfo)
	 */
	public int getDayDifferenceAddYears(@Nullable ClientDateTime t1,int years)
	{
		final int result;
		
		// Only null is checked here; an empty t1 is passed on to addYears and truncTime.
		if(t1!=null)
		{
			ClientDateTime t2 = t1.addYears(years,formatInfo);
		
			ClientDate date1 = truncTime(t1);
			ClientDate date2 = truncTime(t2);
		
			result=date2.getDayDifference(date1);
		}
		else
			result = 0;
		
		return result;
	}

	/**
	 * @param t1
	 * @param months
	 * @return number of days between <code>t1</code> and the date/time after adding the months
	 * @see ClientDate#getDayDifference(ClientDate)
	 * @see ClientDateTime#addMonth(int, ClientFormatInfo)
	 */
	public int getDayDifferenceAddMonths(@Nullable ClientDateTime t1,int months)
	{
		final int result;
		
		if(t1!=null)
		{
			ClientDateTime t2 = t1.addMonth(months,formatInfo);
		
			ClientDate date1 = truncTime(t1);
			ClientDate date2 = truncTime(t2);
		
			result=date2.getDayDifference(date1);
		}
		else
			result = 0;
		
		return result;
	}
	
	/**
	 * @param t1
	 * @param t2
	 * @return number of seconds between the two date/times
	 * @see ClientDateTime#getSecondDifference(ClientDateTime)
	 */
	public int getSecondDifference(ClientDateTime t1,ClientDateTime t2)
	{
		final int sekunden;
		
		if(t1.isLess(t2))
			sekunden = t2.getSecondDifference(t1);
		else
			sekunden = t1.getSecondDifference(t2);
		
		return sekunden;
	}

	/**
	 * @param t the date/time
	 * @return the time part of the given date/time in seconds
	 */
	public int getDaySeconds(ClientDateTime t)
	{
		// Fractions of a second are not included. For example, 13:45:30 gives 46800 + 2700 + 30 =
		// 49530.
		final int sekundenStunde=t.getHour(formatInfo)*3600;
		final int sekundenMinute=t.getMinute(formatInfo)*60;
		final int sekunden=t.getSecond(formatInfo);
		return sekundenStunde+sekundenMinute+sekunden;
	}
	
	/**
	 * @param t
	 * @param days
	 * @return a new {@link ClientDateTime}
	 * @see ClientDateTime#addDays(int, ClientFormatInfo)
	 */
	public ClientDateTime addDays(ClientDateTime t,int days)
	{
		return t.addDays(days,formatInfo);
	}

	/**
	 * @param t
	 * @param seconds
	 * @return a new {@link ClientDateTime}
	 * @see ClientDateTime#addSeconds(int, ClientFormatInfo)
	 */
	public ClientDateTime addSeconds(ClientDateTime t,int seconds)
	{
		return t.addSeconds(seconds,formatInfo);
	}
	
	/**
	 * @param g
	 * @param maxFont
	 * @param maxWidth
	 * @return <code>true</code> if the day of week names can be displayed with the day part of a date
	 * @see #setDayOfWeekNames(String)
	 */
	public boolean getDisplayDayOfWeekNameWithDay(Graphics g,Font maxFont,int maxWidth)
	{
		boolean result;
		
		if(dayOfWeekNames!=null)
		{
			// The font is switched so that both the sample suffix and a first-time day-name width
			// are measured with maxFont. The original font is restored afterwards so the caller's
			// Graphics is left unchanged.
			Font orgFont = g.getFont();
			g.setFont(maxFont);
			
			FontMetrics fm = g.getFontMetrics();
			// This mirrors getDay(date, true): the name, a space, a two-digit sample day and the
			// dot.
			final String suffix=" 99.";
			int width=fm.stringWidth(suffix);
			
			result=getDayOfWeekNameWidth(g)+width<maxWidth;
			
			g.setFont(orgFont);
		}
		else
			result = false;

		return result;
	}

	/**
	 * @param date
	 * @param displayDayName
	 * @return day of month with optional day of week name
	 * @see #setDayOfWeekNames(String)
	 */
	public String getDay(ClientDate date,boolean displayDayName)
	{
		StringBuilder buffer=new StringBuilder(10);
		if(displayDayName)
		{
			buffer.append(getDayOfWeekName(date));
			buffer.append(' ');
		}
		
		buffer.append(getDay(date));
		buffer.append('.');
		return buffer.toString();
	}

	/**
	 * @param g
	 * @param maxFont
	 * @param maxWidth
	 * @return <code>true</code> if the day of week, day, month, year and week can be displayed
	 * @see #setDayOfWeekNames(String)
	 */
	public boolean getDisplayDayOfWeekNameWithDayMonthYearWeek(Graphics g,Font maxFont,int maxWidth)
	{
		boolean result;
		
		if(dayOfWeekNames!=null)
		{
			Font orgFont = g.getFont();
			g.setFont(maxFont);
			
			FontMetrics fm = g.getFontMetrics();
			// This mirrors the layout of getDayMonthYearWeek after the day name, using sample
			// digits and XXX for the month part. It must change together with that method and with
			// weekShortcut.
			final String suffix=" 99. XXX 9999 - "+weekShortcut+" 99";
			int width=fm.stringWidth(suffix);
			
			result=getDayOfWeekNameWidth(g)+width<maxWidth;
			
			g.setFont(orgFont);
		}
		else
			result = false;

		return result;
	}

	/**
	 * @param date
	 * @param displayDayName
	 * @return day of month, month, year und week with optional day of week name
	 * @see #setDayOfWeekNames(String)
	 */
	public String getDayMonthYearWeek(ClientDate date,boolean displayDayName)
	{
		StringBuilder buffer=new StringBuilder(48);
		if(displayDayName)
		{
			buffer.append(getDayOfWeekName(date));
			buffer.append(' ');
		}
		
		buffer.append(date.getDay(formatInfo));
		buffer.append('.');
		buffer.append(' ');
		buffer.append(getMonthName(date));
		buffer.append(' ');
		buffer.append(date.getYear(formatInfo));
		buffer.append(" - ");
		buffer.append(weekShortcut);
		buffer.append(' ');
		buffer.append(date.getCalendarWeek());

		return buffer.toString();
	}
	
	/**
	 * @param date
	 * @return month, year und week
	 * @see #setMonthNames(String)
	 */
	public String getMonthYearWeek(ClientDate date)
	{
		return
			getMonthName(date)+" "+date.getYear(formatInfo)+" - "+weekShortcut+" "+date.getCalendarWeek();
	}

	/**
	 * @param date
	 * @return month and year
	 */
	public String getMonthYear(ClientDate date)
	{
		return
			getMonthName(date)+" "+date.getYear(formatInfo);
	}

	/**
	 * @return a week text with the biggest width
	 */
	public String getWeek99()
	{
		// This is the week label with the widest two-digit sample, intended for measuring text
		// width.
		return weekShortcut+" 99";
	}
	
	/**
	 * @param date
	 * @param prefixWeekShortcut if <code>true</code> the {@link #weekShortcut} is added
	 * @return week of the year (weeks below week 10 don't have a leading 0)
	 */
	public String getWeek(ClientDate date,boolean prefixWeekShortcut)
	{
		final String result;
		if(prefixWeekShortcut)
			result = weekShortcut+" "+date.getCalendarWeek();
		else
			result = Integer.toString(date.getCalendarWeek());
		return result;
	}

	/**
	 * @param hour
	 * @param minute
	 * @return hour:minute with leading 0
	 */
	public String getHourMinute(int hour,int minute)
	{
		StringBuilder buffer=new StringBuilder(5);
		
		// The zero is added only for values below 10 and the value itself is not checked. For
		// example, 7 and 5 give 07:05.
		if(hour<10)
			buffer.append('0');
		buffer.append(hour);
		buffer.append(':');
		if(minute<10)
			buffer.append('0');
		buffer.append(minute);
		
		return buffer.toString();
	}
	
	/**
	 * @param hour
	 * @return hour with leading 0
	 */
	public String getHour(int hour)
	{
		final String result;
		
		if(hour<10)
			result="0"+Integer.toString(hour);
		else
			result=Integer.toString(hour);

		return result;
	}
	
	/**
	 * adjusts the time so that it is inside the given min and max time
	 * @param time
	 * @param minHourOfDay
	 * @param maxHourOfDay
	 * @return new {@link ClientDateTime} if time has changed, otherwise time
	 */
	public ClientDateTime maskTime(ClientDateTime time,int minHourOfDay,int maxHourOfDay)
	{
		int hour=time.getHour(formatInfo);
		
		final int maskedHour;
		// The same instance is returned when the hour is already within range. Otherwise the
		// result is rebuilt from the date and the clamped hour only, so the input's minutes and
		// seconds are not carried over.
		if(hour<minHourOfDay)
			maskedHour=minHourOfDay;
		else
			maskedHour=Math.min(hour, maxHourOfDay);
		
		return maskedHour==hour ? time : new ClientDateTime(time.getDate(), maskedHour, 0, formatInfo);
	}

	/**
	 * @param time
	 * @param minHourOfDay
	 * @param maxHourOfDay
	 * @return number of seconds between min and max time but only if the time is inside the given range
	 */
	public int getVisibleSeconds(ClientDateTime time,int minHourOfDay,int maxHourOfDay)
	{
		final int result;
		int hour=time.getHour(formatInfo);
		// Only hour and minute count, and any hour at or after maxHourOfDay yields the full span.
		// For example, with 8 to 18, 10:30 gives 2*3600 + 30*60 = 9000, and 19:00 gives 10*3600 =
		// 36000.
		if(hour<minHourOfDay)
			result=0;
		else if(hour>=maxHourOfDay)
			result=(maxHourOfDay-minHourOfDay)*3600;
		else
			result=(hour-minHourOfDay)*3600+time.getMinute(formatInfo)*60;
		return result;
	}
	
	/**
	 * @param year
	 * @return <code>true</code> if year is a leap year
	 */
	public static boolean isLeapYear(int year)
	{
		// This is the Gregorian rule. For example, 2000 and 2024 are leap years, while 1900 and
		// 2023 are not.
		return ((year % 4 == 0) && !(year % 100 == 0)) || ((year % 4 == 0) && (year % 400 == 0));
	}

	/**
	 * @param year
	 * @param month (1-12)
	 * @return the number of days of the given month
	 * @see #isLeapYear(int)
	 */
	public static int getDaysInMonth(int year, int month)
	{
		final int result;
		// There is no range check: any month other than 2, 4, 6, 9 or 11 yields 31, including
		// values outside 1-12.
		switch (month)
		{
			case 4:
			case 6:
			case 9:
			case 11:
				result = 30;
				break;

			case 2:
				result =  isLeapYear(year) ? 29 : 28;
				break;

			default:
				result = 31;
				break;
		}
		return result;
	}
	
	/**
	 * @param date
	 * @return the date is the first day in the same year
	 * @see #newDate(int, int, int)
	 */
	public ClientDate getFirstDayInYear(ClientDate date)
	{
		return newDate(date.getYear(formatInfo),1,1);
	}
	
	/**
	 * @param date
	 * @return the date is the first day in the same month
	 * @see #newDate(int, int, int)
	 */
	public ClientDate getFirstDayInMonth(ClientDate date)
	{
		return newDate(date.getYear(formatInfo),date.getMonth(formatInfo),1);
	}
	
	/**
	 * @param t1
	 * @param t2
	 * @return <code>true</code> if t1 and t2 are on the same day (without time)
	 * @see ClientDateTime#equalDay(ClientFormatInfo, ClientDateTime)
	 */
	public boolean equalDay(ClientDateTime t1,ClientDateTime t2)
	{
		return t1.equalDay(formatInfo, t2);
	}

	/**
	 * @param t1
	 * @param t2
	 * @return the month day difference between the two date/times
	 * @see ClientDateTime#getMonthDayDifference(ClientFormatInfo, ClientDateTime)
	 */
	public int getMonthDayDifference(ClientDateTime t1,ClientDateTime t2)
	{
		return t1.getMonthDayDifference(formatInfo, t2);
	}
	
	/**
	 * determines number of days between the first date and the first day of the next utilization period
	 * @param firstDate
	 * @param utilizationPeriod 1 for month, 2 for week, any other value for day
	 * @return number of days between the first date and the first day of the next utilization period, for weeks
	 * 5 and for days 1 is returned
	 */
	public int getUtilizationsSpansDays(ClientDate firstDate,int utilizationPeriod)
	{
		final int result;
		
		if(utilizationPeriod==1)
		{
			// For a month, this counts from firstDate through the last day inclusive. For example,
			// day 20 in a 31-day month gives 31 - 20 + 1 = 12. Weeks always give 5 and every other
			// value gives 1.
			int daysInMonth = firstDate.getDaysInMonth(formatInfo);
			result = daysInMonth-firstDate.getDay(formatInfo)+1;
		}
		else if(utilizationPeriod==2)
			result = 5;
		else
			result = 1;
		
		return result;
	}
}
