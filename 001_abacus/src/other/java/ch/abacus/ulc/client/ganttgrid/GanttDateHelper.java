/*
 * Wraps ClientDate and ClientDateTime calls so that each one receives the single ClientFormatInfo
 * given at construction. It also builds the text shown in Gantt date headers from month names,
 * day-of-week names and a week prefix. Pixel widths of the widest month and day names are measured
 * once from a Graphics and cached in nullable fields. The setters clear that cache so the next
 * measurement reflects the new names. Callers ask the getDisplay… methods whether a label layout
 * fits a width, then build that label with the matching formatter.
 */
package ch.abacus.ulc.client.ganttgrid;

import ch.abacus.ulc.shared.ganttgrid.DayOfWeekNames;
import ch.abacus.ulc.shared.ganttgrid.MonthNames;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.annotation.Nullable;

public class GanttDateHelper {
   /**
    * Required because nearly every date call here passes it through; the constructor rejects null.
    */
   private ClientFormatInfo formatInfo;
   private MonthNames monthNames;
   /**
    * Null means the month names have not been measured yet; setMonthNames resets it to null.
    */
   private Integer monthNameWidth;
   /**
    * Prefix placed before calendar week numbers; defaults to "WO".
    */
   private String weekShortcut;
   /**
    * Stays null until setDayOfWeekNames is called; until then day names render as "" and their
    * width as 0.
    */
   private DayOfWeekNames dayOfWeekNames;
   private Integer dayOfWeekNameWidth;
   
   public GanttDateHelper(ClientFormatInfo formatInfo) {
      if (formatInfo == null) {
         throw new IllegalArgumentException();
      }
      this.formatInfo = formatInfo;
      monthNames = new MonthNames();
      monthNameWidth = null;
      weekShortcut = "WO";
      dayOfWeekNames = null;
   	dayOfWeekNameWidth = null;
   }
   
   /** Sets monthNames. */
   public void setMonthNames(String monthNames) {
      // Parses into the existing MonthNames instance, so earlier names are replaced in place
      // rather than by a new object.
      this.monthNames.parse(monthNames);
      monthNameWidth = null;
   }
   
   /** Sets weekShortcut. */
   public void setWeekShortcut(String weekShortcut) {
      this.weekShortcut = weekShortcut;
   }

   /** Sets dayOfWeekNames. */
   public void setDayOfWeekNames(String dayOfWeekNames) {
   	if (this.dayOfWeekNames == null) {
   		// Created lazily on first use, which is what switches day-name output on.
   		this.dayOfWeekNames = new DayOfWeekNames(null);
   	}
   	this.dayOfWeekNames.parse(dayOfWeekNames);
   	dayOfWeekNameWidth = null;
   }

	public ClientDate today() {
	   return ClientDate.today(formatInfo);
	}
	
	/** @param month 1-12 */
	public ClientDate newDate(int year, int month, int day) {
	   // ClientDate takes a zero-based month, so March (3) is passed as 2.
	   return new ClientDate(year, month - 1, day, formatInfo);
	}
	
	public ClientDateTime now() {
		return ClientDateTime.now();
	}
	
	public ClientDate truncTime(ClientDateTime dateTime) {
	   return ClientDateTime.truncTime(dateTime, formatInfo);
	}
	
	public int getDay(ClientDate date) {
	   return date.getDay(formatInfo);
	}

	public int getDayOfWeek(ClientDate date) {
	   return date.getDayOfWeek(formatInfo); 
	}
	
	public String getDayOfWeekName(ClientDate date) {
		if (dayOfWeekNames == null || date.isEmpty()) {
			return "";
		}
		return dayOfWeekNames.getName(date.getDayOfWeek(formatInfo));
	}

	public int getDayOfWeekNameWidth(Graphics g) {
		// The widest name is measured only once, in whatever font g holds at that first call, and
		// reused until the names are reset.
		if (dayOfWeekNames != null && dayOfWeekNameWidth == null) {
	   	FontMetrics fm = g.getFontMetrics();
	      dayOfWeekNameWidth = 0;
	   	for (int i = 0; i < dayOfWeekNames.getNumberOf(); i++) {
	   		int width;
	         if ((width = fm.stringWidth(dayOfWeekNames.getName(i))) > dayOfWeekNameWidth) {
	            dayOfWeekNameWidth = width;
	         }
	      }
		}
		return dayOfWeekNames != null ? dayOfWeekNameWidth : 0;
   }
	
	public ClientDate getFirstWorkday(ClientDate date) {
	   return date.getFirstWorkday(formatInfo);
	}
	
	public boolean isWorkday(ClientDate date) {
	   return date.isWorkday(formatInfo);
	}
	
	public ClientDate addDays(ClientDate date, int days) {
	   return date.addDays(days, formatInfo);
	}
	
	public ClientDateTime toDateTime(ClientDate date) {
	   return new ClientDateTime(date);
	}
	
	public ClientDateTime toMidnight(ClientDate date) {
	   return ClientDateTime.addZeroTime(date, 0, 1, formatInfo);
	}
	
	/** @return 1-12 */
   public int getMonth(ClientDate date) {
      return date.getMonth(formatInfo);
   }

   /** @param month 1-12 */
   public String getMonthName(int month, boolean shortName) {
      if (shortName) {
         return monthNames.getName(month - 1);
      } else {
         // With shortName false only the first character of the stored month name is returned.
         return monthNames.getName(month - 1).substring(0, 1);
      }
   }

   public String getMonthName(ClientDate date) {
   	if (date.isEmpty()) {
   		return "";
   	}
      // getJavaMonth is zero-based, matching the index MonthNames uses.
      return monthNames.getName(date.getJavaMonth(formatInfo));
   }
	
	public boolean getDisplayMonthShortName(Graphics g, int displayWidth) {
      // Measures all twelve names once and caches the widest; later calls only compare against
      // displayWidth.
      if (monthNameWidth == null) {
      	FontMetrics fm = g.getFontMetrics();
         monthNameWidth = 0;
      	 for (int i = 0; i < 12; i++) {
      	 	int width;
            if ((width = fm.stringWidth(monthNames.getName(i))) > monthNameWidth) {
               monthNameWidth = width;
            }
         }
      }
      // Strictly less than, so a name exactly as wide as displayWidth counts as not fitting.
      return monthNameWidth < displayWidth;
	}

	public int getYear(ClientDate date) {
	   return date.getYear(formatInfo); 
	}
	
	public int getDayDifference(ClientDateTime d1, ClientDateTime d2) {
		// A null or empty argument yields 0 rather than an exception.
		if (d1 == null || d2 == null || d1.isEmpty() || d2.isEmpty()) {
			return 0;
		}
		ClientDate tr1 = truncTime(d1);
      ClientDate tr2 = truncTime(d2);
      int tage;
      // Orders the pair so the later date's getDayDifference is always called with the earlier
      // one, making the argument order irrelevant.
      if (tr1.isLess(tr2)) {
         tage = tr2.getDayDifference(tr1);
      } else {
         tage = tr1.getDayDifference(tr2);
      }
      return tage;
	}
	
	public int getDayDifferenceAddYears(@Nullable ClientDateTime date, int years) {
	   if (date == null) {
	   	return 0;
	   }
	   ClientDateTime date2 = date.addYears(years, formatInfo);
	   ClientDate tr = truncTime(date);
	   ClientDate tr2 = truncTime(date2);
	   // Days between the date and the same date moved by years, compared on date parts only.
	   return tr2.getDayDifference(tr);
	}
	
	public int getDayDifferenceAddMonths(@Nullable ClientDateTime date, int months) {
	   if (date == null) {
	   	return 0;
	   }
	   ClientDateTime date2 = date.addMonth(months, formatInfo);
	   ClientDate tr = truncTime(date);
	   ClientDate tr2 = truncTime(date2);
	   return tr2.getDayDifference(tr);
	}

	public int getSecondDifference(ClientDateTime d1, ClientDateTime d2) {
	   int sekunden;
      // Like getDayDifference, orders the pair before asking for the difference, but it has no
      // null or empty guard.
      if (d1.isLess(d2)) {
         sekunden = d2.getSecondDifference(d1);
      } else {
         sekunden = d1.getSecondDifference(d2);
      }
	   return sekunden;
	}

	/**
	 * @return sekunden seit tageswechsel
	 */
	public int getDaySeconds(ClientDateTime date){
		// Example: 13:45:10 gives 46800 + 2700 + 10 = 49510.
		int sekundenStunde = date.getHour(formatInfo) * 60 * 60;
		int sekundenMinute = date.getMinute(formatInfo) * 60;
		int sekunden = date.getSecond(formatInfo);
		return sekundenStunde + sekundenMinute + sekunden;
	}
	
	public ClientDateTime addDays(ClientDateTime dateTime, int days) {
	   return dateTime.addDays(days, formatInfo);
	}
	
	public ClientDateTime addSeconds(ClientDateTime dateTime, int seconds) {
	   return dateTime.addSeconds(seconds, formatInfo);
	}
	
	public boolean getDisplayDayOfWeekNameWithDay(Graphics g, Font maxFont, int maxWidth) {
		boolean result;
		if (dayOfWeekNames != null) {
			// The caller's font is swapped for maxFont only while measuring and is restored
			// afterwards.
			Font orgFont = g.getFont();
	   	g.setFont(maxFont);
	   	FontMetrics fm = g.getFontMetrics();
	     String suffix = " 99.";
	     int width = fm.stringWidth(suffix);
	     // Adds the widest day name to the width of the day-number suffix that getDay(date, true)
	     // appends.
	     result = (getDayOfWeekNameWidth(g) + width) < maxWidth;
	     g.setFont(orgFont);
		} else {
			result = false;
		}
		return result;
	}
	
	public String getDay(ClientDate date, boolean displayDayName) {
		StringBuffer buffer = new StringBuffer(10);

		if (displayDayName) {
			// Prefixes the day name and a space, giving for example "<name> 5.".
			buffer.append(getDayOfWeekName(date));
			buffer.append(' ');
		}
		buffer.append(getDay(date));
		buffer.append('.');

		return buffer.toString();
	}

	public boolean getDisplayDayOfWeekNameWithDayMonthYearWeek(Graphics g, Font maxFont, int maxWidth) {
		boolean result;
		if (dayOfWeekNames != null) {
			Font orgFont = g.getFont();
	   	g.setFont(maxFont);
	   	FontMetrics fm = g.getFontMetrics();
	      // The measured text has the same layout that getDayMonthYearWeek appends after the day
	      // name: day, month, year, week prefix and week number.
	      String suffix = " 99. XXX 9999 - " + weekShortcut + " 99";
	      int width = fm.stringWidth(suffix);
	      result = (getDayOfWeekNameWidth(g) + width) < maxWidth;
	      g.setFont(orgFont);
		} else {
			result = false;
		}
		return result;
	}
	
	public String getDayMonthYearWeek(ClientDate date, boolean displayDayName) {
		StringBuffer buffer = new StringBuffer(48);
		
		if (displayDayName) {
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
	   // Uses getCalendarWeek without formatInfo, unlike the other date parts here.
	   buffer.append(date.getCalendarWeek());
	   
	   return buffer.toString();
	}

	public String getMonthYearWeek(ClientDate date) {
		return getMonthName(date) + " " + date.getYear(formatInfo) + " - " + weekShortcut  + " " + date.getCalendarWeek();
	}
	
	public String getMonthYear(ClientDate date) {
		return getMonthName(date) + " " + date.getYear(formatInfo);
	}
	
	public String getWeek99() {
		return weekShortcut + " 99";
	}

	public String getWeek(ClientDate date, boolean prefixWeekShortcut) {
		if (prefixWeekShortcut) {
			return weekShortcut + " " + Integer.toString(date.getCalendarWeek());
		} else {
			return Integer.toString(date.getCalendarWeek());
		}
	}
	
	public String getHourMinute(int hour, int minute) {
		StringBuffer buffer = new StringBuffer(5);
		
		// Zero-pads each value below 10, for example (7, 5) gives "07:05".
		if (hour < 10) {
			buffer.append('0');
		}
		buffer.append(Integer.toString(hour));
		buffer.append(':');
		if (minute < 10) {
			buffer.append('0');
		}
		buffer.append(Integer.toString(minute));

		return buffer.toString();
	}
	
	public String getHour(int hour) {
		if (hour < 10) {
			return "0" + Integer.toString(hour);
		} else {
			return Integer.toString(hour);
		}
	}
	
	public ClientDateTime maskTime(ClientDateTime time, int minHourOfDay, int maxHourOfDay) {
	   int hour = time.getHour(formatInfo);
      int maskedHour;
      // Clamps the hour into [minHourOfDay, maxHourOfDay]. With bounds 8 and 18, 06:30 becomes
      // 08:00 and 19:15 becomes 18:00.
      if (hour < minHourOfDay) {
         maskedHour = minHourOfDay;
      } else if (hour > maxHourOfDay) {
         maskedHour = maxHourOfDay;
      } else {
         maskedHour = hour;
      }
      // An hour already inside the window returns the same instance with its minutes kept; a
      // clamped time gets minute 0.
      return maskedHour == hour ? time : new ClientDateTime(time.getDate(), maskedHour, 0, formatInfo);
	}

	public int getVisibleSeconds(ClientDateTime time, int minHourOfDay, int maxHourOfDay) {
	   int hour = time.getHour(formatInfo);
      // Counts seconds from the window start up to the time; any seconds component is ignored.
      if (hour < minHourOfDay) {
         return 0;
      } else if (hour >= maxHourOfDay) {
         // At or after the upper bound the whole window is visible: with bounds 8 and 18 that is
         // 36000.
         return (maxHourOfDay - minHourOfDay) * 3600;
      } else {
         // With bounds 8 and 18, 10:30 gives 2*3600 + 30*60 = 9000.
         return (hour - minHourOfDay) * 3600 
        		 	+ time.getMinute(formatInfo) * 60;
      }
	}
	
	public static boolean isLeapYear(int year) {
		// Gregorian rule: divisible by 4, except centuries, which must also be divisible by 400
		// (100 is not a leap year, 400 is).
		return (year % 4==0) && ((year % 100 != 0) || (year % 400 == 0));
	}
	
	/** @param month 1-12 */
	public static int getDaysInMonth(int year, int month) {
		switch(month) {
			case 2 :
				return isLeapYear(year) ? 29 : 28;
			case 4 :
			case 6 :
			case 9 :
			case 11 :
				return 30;
			// Any other value, including out-of-range months such as 0 or 13, yields 31.
			default :
				return 31;
		}
	}
	
	public ClientDate getFirstDayInYear(ClientDate date) {
	   return newDate(date.getYear(formatInfo), 1, 1);
	}
	
	public ClientDate getFirstDayInMonth(ClientDate date) {
	   return newDate(date.getYear(formatInfo), date.getMonth(formatInfo), 1);
	}

	public boolean equalDay(ClientDateTime t1, ClientDateTime t2) {
	   return t1.equalDay(formatInfo, t2);
	}
	
	public int getMonthDayDifference(ClientDateTime t1, ClientDateTime t2) {
	   return t1.getMonthDayDifference(formatInfo, t2);
	}
	
	public int getUtilizationsSpansDays(ClientDate firstDate, int utilizationPeriod) {
		int result;
		// For period 1 the span runs from firstDate to the end of its month, inclusive: day 10 of
		// a 30-day month gives 30 - 10 + 1 = 21.
		if (utilizationPeriod == 1) {
			int daysInMonth = firstDate.getDaysInMonth(formatInfo);
			result = daysInMonth - firstDate.getDay(formatInfo) + 1;
		} else if (utilizationPeriod == 2) {
			result = 5;
		} else {
			result = 1;
		}
		return result;
	}

   
}
