/*
 * Creates GMT calendars with Swiss week rules, moves calendars back to the start of their week,
 * and fixes the JVM's default time zone together with the user.timezone property.
 */
package ch.abacus.java;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import javax.annotation.Nonnull;

/**
 * Calendar helpers.
 */
public final class DateUtil
{
	private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
	private static final Locale DE_CH = new Locale("de", "CH");

	private DateUtil()
	{
	}

	/**
	 * @return a new calendar in GMT with Swiss week rules (weeks start on Monday, ISO week numbers),
	 *         set to now
	 */
	@Nonnull
	public static GregorianCalendar new_GMT_de_CH()
	{
		return new GregorianCalendar(GMT, DE_CH);
	}

	/**
	 * Moves the calendar back to the first day of its week (by its own first day of week); the time
	 * of day stays.
	 */
	public static void setToWeekStart(@Nonnull Calendar calendar)
	{
		// Days since the week start: Wednesday (4) with Monday (2) as first day gives (4 - 2 + 7)
		// % 7 = 2, and Sunday (1) gives 6. Adding 7 keeps the value non-negative before the %.
		final int back = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
		calendar.add(Calendar.DAY_OF_MONTH, -back);
	}

	/**
	 * Fixes the default time zone early: when the JVM could not tell the zone of the machine (left
	 * "user.timezone" empty), later readers of that property get the zone the JVM fell back to
	 * instead of nothing, and the default is set explicitly so every thread uses the same one.
	 */
	public static void workAroundForJavaPack200TimeZoneBug()
	{
		final TimeZone zone = TimeZone.getDefault();
		final String property = System.getProperty("user.timezone");
		// The property is written only when it is missing or empty; a value already there is kept.
		if (property == null || property.isEmpty())
			System.setProperty("user.timezone", zone.getID());
		TimeZone.setDefault(zone);
	}
}
