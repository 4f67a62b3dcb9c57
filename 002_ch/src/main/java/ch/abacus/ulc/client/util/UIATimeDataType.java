/*
 * Turns time text in the "HH:mm" format into calendars and steps it by minutes, building on the
 * date type it extends. Blank text means no time. getCalendar takes the date from the parent and
 * overwrites hour, minute and second with the values read from the text. getCorrectedCalendar
 * rejects any part outside the calendar's range with BadDateException, while
 * getCorrectedCalendarWithoutException clamps it instead; both take hour 24 as midnight of the
 * next day.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.BadDateException;
import ch.abacus.ulc.shared.EntryDataType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class UIATimeDataType extends UIADateDataType {

	public UIATimeDataType() {
		setFormat("HH:mm"); //$NON-NLS-1$
	}

	@Override
	public EntryDataType getType() {
		return EntryDataType.Time;
	}

	@Override
	protected boolean isNullDate(String date) {
		// Only empty or whitespace-only text counts as no time; any other text goes on to parsing.
		return date.trim().equals(""); //$NON-NLS-1$
	}

	public UIATimeDataType getBasicTimeDataType() {
		return (UIATimeDataType) getBasicObject();
	}

	@Override
	protected Date incDate(String dateStr, int val) {
		// Blank input starts from the default date, but only when one is set and it formats to
		// non-blank text; otherwise there is nothing to step and null comes back.
		if (dateStr == null || dateStr.trim().length() == 0) {
			if (getDefaultDate() != null && !isNullDate(getFormattedDate(getDefaultDate().getTime()))) {
				return getDefaultDate().getTime();
			} else {
				return null;
			}
		}
		GregorianCalendar date = null;
		try {
			date = getCalendar(dateStr);
			// The step is in minutes and carries over, e.g. "10:58" with val 5 gives 11:03, and
			// "23:58" with val 5 gives 00:03 of the next day.
			date.add(Calendar.MINUTE, val);
			return date.getTime();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected GregorianCalendar getCalendar(String text) {
		if (text.trim().length() == 0) {
			return null;
		}
		if (this.isNullDate(text)) {
			return null;
		}
		// The date part comes from the parent's reading of the text; the time fields are then
		// overwritten with the parts read from the text.
		GregorianCalendar dmy = super.getCalendar(text);
		dmy.set(Calendar.HOUR_OF_DAY, this.getHoursValue(text));
		dmy.set(Calendar.MINUTE, this.getMinutesValue(text));
		dmy.set(Calendar.SECOND, this.getSecondsValue(text));
		return dmy;
	}

	@Override
	protected GregorianCalendar getCorrectedCalendar(String text) throws BadDateException {
		if (text.trim().length() == 0) {
			return null;
		}
		if (this.isNullDate(text.trim())) {
			return null;
		}
		// The base is the pattern's parse of "00:00", so hour, minute and second start at zero; a
		// pattern that cannot parse it falls back to the parent's corrected calendar.
		GregorianCalendar dmy = new GregorianCalendar();
		try {
			Date d = new SimpleDateFormat(mFormatPattern).parse("00:00"); //$NON-NLS-1$
			dmy.setTime(d);
		} catch(ParseException e) {
			dmy = super.getCorrectedCalendar(text);
		}

		// For HOUR_OF_DAY a GregorianCalendar gives 0 to 23, so "25:10" fails below while "24:10"
		// takes the special branch.
		int maxH = dmy.getActualMaximum(Calendar.HOUR_OF_DAY);
		int minH = dmy.getActualMinimum(Calendar.HOUR_OF_DAY);
		int h = this.getHoursValue(text);

		if (h <= maxH && h >= minH) {
			//can be set
			dmy.set(Calendar.HOUR_OF_DAY, h);
		} else if (h == 24) {
			//check for special time "24:00" -> set "00:00" to days + 1
			// The strict parse behind minutes and seconds rejects hour 24, so they are read from "00".
			int p = getDatePartPosition(Calendar.HOUR_OF_DAY);
			// The two hour digits at position p are replaced, e.g. "24:30" with p at 0 becomes
			// "00:30".
			text = text.substring(0, p) + "00" + text.substring(p + 2); //$NON-NLS-1$
			try {
				// With the default lenient SimpleDateFormat, "24:00" rolls to 00:00 of the
				// following day; the catch reaches the same result by hand.
				Date d = new SimpleDateFormat(mFormatPattern).parse("24:00"); //$NON-NLS-1$
				dmy.setTime(d);
			} catch(ParseException e) {
				dmy.set(Calendar.HOUR_OF_DAY, 0);
				dmy.add(Calendar.DATE, 1);
			}
		} else {
			//cannot be set
			throw new BadDateException();
		}

		// Minutes must lie within 0 to 59; unlike hours, no value past the range is accepted.
		int maxM = dmy.getActualMaximum(Calendar.MINUTE);
		int minM = dmy.getActualMinimum(Calendar.MINUTE);
		int m = this.getMinutesValue(text);

		if (m <= maxM && m >= minM) {
			//can be set
			dmy.set(Calendar.MINUTE, m);
		} else {
			//cannot be set
			throw new BadDateException();
		}

		int maxS = dmy.getActualMaximum(Calendar.SECOND);
		int minS = dmy.getActualMinimum(Calendar.SECOND);
		int s = this.getSecondsValue(text);

		if (s <= maxS && s >= minS) {
			//can be set
			dmy.set(Calendar.SECOND, s);
		} else {
			//cannot be set
			throw new BadDateException();
		}

		return dmy;
	}

	@Override
	protected Calendar getCorrectedCalendarWithoutException(String text) {
		if (text.trim().length() == 0) {
			return null;
		}
		if (this.isNullDate(text.trim())) {
			return null;
		}
		// The parent supplies the base calendar; the hour, minute and second set below replace its
		// time fields.
		Calendar dmy = super.getCorrectedCalendarWithoutException(text);

		int maxH = dmy.getActualMaximum(Calendar.HOUR_OF_DAY);
		int minH = dmy.getActualMinimum(Calendar.HOUR_OF_DAY);
		int h = this.getHoursValue(text);

		// Out-of-range parts are clamped instead of rejected, so "25:75" becomes 23:59. Hour 24
		// still rolls to 00 of the next day, and the minutes and seconds are read with hour 00.
		if (h > maxH) {
			if (h == 24) {
				int p = getDatePartPosition(Calendar.HOUR_OF_DAY);
				text = text.substring(0, p) + "00" + text.substring(p + 2); //$NON-NLS-1$
				dmy.set(Calendar.HOUR_OF_DAY, 0);
				dmy.add(Calendar.DATE, 1);
			} else {
				dmy.set(Calendar.HOUR_OF_DAY, maxH);
			}
		} else if (h < minH) {
			dmy.set(Calendar.HOUR_OF_DAY, minH);
		} else {
			dmy.set(Calendar.HOUR_OF_DAY, h);
		}

		int maxM = dmy.getActualMaximum(Calendar.MINUTE);
		int minM = dmy.getActualMinimum(Calendar.MINUTE);
		int m = this.getMinutesValue(text);

		if (m > maxM) {
			dmy.set(Calendar.MINUTE, maxM);
		} else if (m < minM) {
			dmy.set(Calendar.MINUTE, minM);
		} else {
			dmy.set(Calendar.MINUTE, m);
		}

		int maxS = dmy.getActualMaximum(Calendar.SECOND);
		int minS = dmy.getActualMinimum(Calendar.SECOND);
		int s = this.getSecondsValue(text);

		if (s > maxS) {
			dmy.set(Calendar.SECOND, maxS);
		} else if (s < minS) {
			dmy.set(Calendar.SECOND, minS);
		} else {
			dmy.set(Calendar.SECOND, s);
		}

		return dmy;
	}

}
