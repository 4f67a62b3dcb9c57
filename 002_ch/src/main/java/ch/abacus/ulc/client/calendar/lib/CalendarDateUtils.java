/*
 * Static helpers for calendar views: comparing dates by their calendar fields, testing whether two
 * time ranges overlap, turning a time of day into minutes, and building localized day captions.
 * Field-based checks read each date through Calendar.getInstance(), so they use the default time
 * zone and locale. Every method builds its own Calendar, so calls share no state.
 */
package ch.abacus.ulc.client.calendar.lib;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Utility class containing various convenience methods.
 */
public class CalendarDateUtils {

	/**
	 * Chooses how much detail getDateCaption includes, from weekday, day, month and year (Full)
	 * down to the day number alone (Tiny).
	 */
	public enum CaptionSize {
		Full, Medium, Normal, Short, Tiny
	}

	private CalendarDateUtils() {
		// empty, for util classes
	}

	/**
	 * One Calendar is reused: the first date's fields are read into locals before setTime switches
	 * it to the second date. A null second date never matches.
	 */
	public static boolean sameDay(@Nonnull Date date1, @Nullable Date date2) {
		if (date2 == null) {
			return false;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date1);
		int year1 = calendar.get(Calendar.YEAR);
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DATE);

		calendar.setTime(date2);
		int year2 = calendar.get(Calendar.YEAR);
		int month2 = calendar.get(Calendar.MONTH);
		int day2 = calendar.get(Calendar.DATE);

		return year1 == year2 && month1 == month2 && day1 == day2;
	}

	/**
	 * The month is compared as a zero-based Calendar.MONTH value, so January is 0, and the year is
	 * ignored: January of any year matches 0.
	 */
	public static boolean sameMonth(@Nonnull Date date, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month1 = calendar.get(Calendar.MONTH);
		return month1 == month;
	}

	public static boolean sameYear(@Nonnull Date date1, @Nonnull Date date2) {
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(date1);
		int year1 = calendar.get(Calendar.YEAR);

		calendar.setTime(date2);
		int year2 = calendar.get(Calendar.YEAR);

		return year1 == year2;
	}

	/**
	 * A null end means the range is open-ended. For example, from1=10, to1=null, from2=5, to2=8
	 * gives 10 <= 8, which is false. When both ranges are bounded, the third check catches range 2
	 * lying wholly inside range 1. Touching endpoints count as overlap.
	 */
	public static boolean intersects(@Nonnull Date from1, @Nullable Date to1, @Nonnull Date from2, @Nullable Date to2) {
		if (to1 == null && to2 == null) {
			return true;
		}

		if (to1 == null) {
			return from1.getTime() <= to2.getTime();
		}

		if (to2 == null) {
			return from2.getTime() <= to1.getTime();
		}

		return isInRange(from1, from2, to2) || isInRange(to1, from2, to2) || isInRange(from2, from1, to1);
	}

	/**
	 * Both bounds are inclusive, compared in epoch milliseconds.
	 */
	private static boolean isInRange(@Nonnull Date currentDate, @Nonnull Date startDate, @Nonnull Date endDate) {
		return currentDate.getTime() >= startDate.getTime() && currentDate.getTime() <= endDate.getTime();
	}

	/**
	 * The date part and seconds are ignored: 14:35 gives 14 * 60 + 35 = 875.
	 */
	public static int getMinutes(@Nonnull Date time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(time);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		return hour * 60 + minute;
	}

	@Nonnull
	public static String getDateCaption(@Nonnull CaptionSize size, @Nonnull Date date, @Nonnull Locale locale) {
		DateFormatSymbols formatSymbols = new DateFormatSymbols(locale);
		String[] shortWeekdays = formatSymbols.getShortWeekdays();
		String[] longWeekdays = formatSymbols.getWeekdays();
		String[] months = formatSymbols.getMonths();
		String[] shortMonths = formatSymbols.getShortMonths();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK is 1-based, and the DateFormatSymbols weekday arrays use the same 1-based
		// indexing, so it indexes them directly. MONTH is 0-based, like getMonths and
		// getShortMonths.
		int weekday = calendar.get(Calendar.DAY_OF_WEEK);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int year = calendar.get(Calendar.YEAR);

		switch (size) {
			case Full :
				return longWeekdays[weekday] + ", " + day + ". " + months[month] + " " + year;
			case Medium :
				return longWeekdays[weekday] + ", " + day + ". " + shortMonths[month];
			case Normal :
				return shortWeekdays[weekday] + ", " + day + ". " + shortMonths[month];
			// Short and Tiny captions end with a space after the period.
			case Short :
				return shortWeekdays[weekday] + ", " + day + ". ";
			case Tiny :
				return day + ". ";
			default :
				throw new IllegalArgumentException("Unknown caption size encountered: " + size);
		}
	}

}
