/*
 * Extends the date type with hours and minutes. Each way the base class turns text into a calendar
 * runs first, and then the hours and minutes read from the same text are set on its result. The
 * strict path rejects out-of-range time parts with BadDateException, the lenient path clamps them,
 * and the plain path sets them as read.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.BadDateException;
import ch.abacus.ulc.shared.EntryDataType;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date with a time of day (hours and minutes).
 */
public class UIADateTimeDataType extends UIADateDataType {

	public UIADateTimeDataType() {
		// This replaces the format that the superclass constructor set, which runs first.
		setFormat(DEFAULT_DATETIME_FORMAT);
	}

	@Override
	public EntryDataType getType() {
		return EntryDataType.AbaDateTime;
	}

	/**
	 * All digits zero, with the date, time and date-time separators in place.
	 */
	@Override
	protected boolean isNullDate(String date) {
		return date.equals(getEmptyDate());
	}

	@Override
	protected GregorianCalendar getCalendar(String text) {
		// A null from the base class, meaning the text is no date, passes through without a time.
		GregorianCalendar cal = super.getCalendar(text);
		if (cal != null) {
			cal.set(Calendar.HOUR_OF_DAY, getHoursValue(text));
			cal.set(Calendar.MINUTE, getMinutesValue(text));
		}
		return cal;
	}

	/**
	 * The date as a date, then hours and minutes; a part out of range is a bad date.
	 */
	@Override
	protected GregorianCalendar getCorrectedCalendar(String text) throws BadDateException {
		GregorianCalendar cal = super.getCorrectedCalendar(text);
		if (cal == null) {
			return null;
		}
		int h = getHoursValue(text);
		int m = getMinutesValue(text);
		// The bounds come from the calendar, so a Gregorian calendar allows hours 0 to 23 and
		// minutes 0 to 59; for example, 24:00 throws.
		if (h < cal.getActualMinimum(Calendar.HOUR_OF_DAY) || h > cal.getActualMaximum(Calendar.HOUR_OF_DAY)
				|| m < cal.getActualMinimum(Calendar.MINUTE) || m > cal.getActualMaximum(Calendar.MINUTE)) {
			throw new BadDateException();
		}
		cal.set(Calendar.HOUR_OF_DAY, h);
		cal.set(Calendar.MINUTE, m);
		return cal;
	}

	/**
	 * Out-of-range hours and minutes are clamped, as the date parts are.
	 */
	@Override
	protected Calendar getCorrectedCalendarWithoutException(String text) {
		Calendar cal = super.getCorrectedCalendarWithoutException(text);
		if (cal == null) {
			return null;
		}
		int h = getHoursValue(text);
		int m = getMinutesValue(text);
		// For example, hours 27 become 23 and minutes -5 become 0.
		cal.set(Calendar.HOUR_OF_DAY, Math.max(cal.getActualMinimum(Calendar.HOUR_OF_DAY), Math.min(h, cal.getActualMaximum(Calendar.HOUR_OF_DAY))));
		cal.set(Calendar.MINUTE, Math.max(cal.getActualMinimum(Calendar.MINUTE), Math.min(m, cal.getActualMaximum(Calendar.MINUTE))));
		return cal;
	}
}
