/*
 * Reads, checks and steps date strings typed into a date field, using a SimpleDateFormat pattern
 * (default "dd.MM.yyyy") and per-locale messages and shortcut letters held in a static table. Text
 * comes in through getCorrectedDate, which throws BadDateException, or
 * getCorrectedDateWithoutException, which clamps values instead. Both get day, month and year from
 * getValue (raw characters at the pattern's position) and getIntValue (a strict parse of the whole
 * text), falling back to mDefaultDate. For caret editing, getDatePart maps a caret offset to a
 * Calendar field, and incDecDatePart steps that field with wrap-around and rebuilds the text
 * through newDateString. The formatter and the empty-date string are cached on first use, so
 * setFormat and setLocale have to come before the first parse or format.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.BadDateException;
import ch.abacus.ulc.shared.EntryDataType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Date kind of UIADataType: getType reports EntryDataType.Date, and a text made of zeros and date
 * separators counts as "no date".
 */
public class UIADateDataType extends UIADataType {

	/** the NlsMap hold map of the following translatable messages with following keys 	 * 
	INVALID_DATE
	TODAY
	NO_DATE
	SHORTCUT_TODAY
	SHORTCUT_TOMORROW
	SHORTCUT_AFTER_TOMORROW
	SHORTCUT_YESTERDAY
	SHORTCUT_BEFORE_YESTERDAY
	SHORTCUT_NO_DATE
	 */
	public final static HashMap<Locale, Map<String, String>> NlsMap = new HashMap<Locale, Map<String, String>>();
	
	/**
	 * Keys into each NlsMap table; every shown table defines all nine of them.
	 */
	public final static String  SHORTCUT_TODAY 	 						 	= "SHORTCUT_TODAY";
	public final static String  SHORTCUT_TOMORROW 						 	= "SHORTCUT_TOMORROW";
	public final static String  SHORTCUT_AFTER_TOMORROW 				 	= "SHORTCUT_AFTER_TOMORROW";
	public final static String  SHORTCUT_YESTERDAY 						 	= "SHORTCUT_YESTERDAY";
	public final static String  SHORTCUT_BEFORE_YESTERDAY 				 	= "SHORTCUT_BEFORE_YESTERDAY";
	public final static String  SHORTCUT_NO_DATE 						 	= "SHORTCUT_NO_DATE";
	public final static String  INVALID_DATE 						     	= "INVALID_DATE";
	public final static String  TODAY 									 	= "TODAY";
	public final static String  NO_DATE 									= "NO_DATE";
	
	/**
	 * The constructor installs DEFAULT_DATE_FORMAT, and the separator defaults match the
	 * characters used in these patterns.
	 */
	protected static final String DEFAULT_DATETIME_FORMAT = "dd.MM.yyyy HH:mm";
	protected static final String DEFAULT_DATE_FORMAT = "dd.MM.yyyy";
	
	protected static final String DEFAULT_MONTH_FORMAT = "MM.yyyy";
	
	protected static final String DEFAULT_TIME_FORMAT = "HH:mm";
	
	protected static final char DEFAULT_DATE_SEPARATOR = '.';
	
	protected static final char DEFAULT_TIME_SEPARATOR = ':';
	
	protected static final char DEFAULT_DATETIME_SEPARATOR = ' ';
	
	/**
	 * Drives the field positions, the no-date text and the formatter.
	 */
	protected String mFormatPattern;
	
	protected int mCenturySplitYear = 30; // --> 00 - 29 -> 20xx; 30 - 99 -> 19xx
	
	/**
	 * Created as the current time; it supplies the year when the typed year is all zeros, and it
	 * supplies field values when the text cannot be parsed.
	 */
	protected GregorianCalendar mDefaultDate;
	
	/**
	 * Built lazily by getEmptyDate and never cleared, so a later setFormat does not change it.
	 */
	protected String mEmptyDateString;
	
	/**
	 * Boxed so the constructor can tell whether setFormat has already chosen '/'.
	 */
	protected Character mDateSeparator;
	protected char mTimeSeparator;
	protected char mDateTimeSeparator;
	
	protected boolean mEnableArrowKeys = true;
	protected boolean mEnablePageKeys = true;
	
	/**
	 * Message table of the active locale, replaced by the constructor and setLocale.
	 */
	private Map<String, String> mLanguageMap = new HashMap<String, String>();
	
	/**
	 * Created once by getLocalDateFormat and kept from then on.
	 */
	private java.text.SimpleDateFormat localDateFormat;
	
	/**
	 * The German table is registered under both GERMAN and GERMANY, so either lookup finds it.
	 */
	static
	{				
		Map<String, String>t1 = new HashMap<String, String>();
		t1.put(INVALID_DATE, "Ungültiges Datum");
		t1.put(TODAY, "Heute");
		t1.put(NO_DATE, "Keines");
		t1.put(SHORTCUT_TODAY, "h");
		t1.put(SHORTCUT_TOMORROW, "m");
		t1.put(SHORTCUT_AFTER_TOMORROW, "ü");
		t1.put(SHORTCUT_YESTERDAY, "g");
		t1.put(SHORTCUT_BEFORE_YESTERDAY, "v");
		t1.put(SHORTCUT_NO_DATE, "k");
		NlsMap.put(Locale.GERMAN, t1); //parent
		NlsMap.put(Locale.GERMANY, t1);
		
		Map<String, String>t2 = new HashMap<String, String>();
		t2.put(INVALID_DATE, "Invalid date");
		t2.put(TODAY, "Today");
		t2.put(NO_DATE, "No date");
		t2.put(SHORTCUT_TODAY, "t");
		t2.put(SHORTCUT_TOMORROW, "o");
		t2.put(SHORTCUT_AFTER_TOMORROW, "a");
		t2.put(SHORTCUT_YESTERDAY, "y");
		t2.put(SHORTCUT_BEFORE_YESTERDAY, "b");
		t2.put(SHORTCUT_NO_DATE, "n");
		NlsMap.put(Locale.ENGLISH, t2);
		
		Map<String, String>t3 = new HashMap<String, String>();
		t3.put(INVALID_DATE, "Date invalid");
		t3.put(TODAY, "Aujourd'hui");
		t3.put(NO_DATE, "Aucun");
		t3.put(SHORTCUT_TODAY, "a");
		t3.put(SHORTCUT_TOMORROW, "d");
		t3.put(SHORTCUT_AFTER_TOMORROW, "p");
		t3.put(SHORTCUT_YESTERDAY, "h");
		t3.put(SHORTCUT_BEFORE_YESTERDAY, "v");
		t3.put(SHORTCUT_NO_DATE, "n");
		NlsMap.put(Locale.FRENCH, t3);
		
		Map<String, String>t4 = new HashMap<String, String>();
		t4.put(INVALID_DATE, "Data non valida");
		t4.put(TODAY, "Oggi");
		t4.put(NO_DATE, "Nessuna");
		t4.put(SHORTCUT_TODAY, "o");
		t4.put(SHORTCUT_TOMORROW, "d");
		t4.put(SHORTCUT_AFTER_TOMORROW, "p");
		t4.put(SHORTCUT_YESTERDAY, "h");
		t4.put(SHORTCUT_BEFORE_YESTERDAY, "a");
		t4.put(SHORTCUT_NO_DATE, "n");
		NlsMap.put(Locale.ITALIAN, t4);
	}
	
	public UIADateDataType()
	{
		// setFormat runs first because it may set '/' as the separator, and the null check below
		// then keeps that choice.
		setFormat(DEFAULT_DATE_FORMAT);
		if (mDateSeparator == null)
			mDateSeparator = DEFAULT_DATE_SEPARATOR;
		mTimeSeparator = DEFAULT_TIME_SEPARATOR;
		mDateTimeSeparator = DEFAULT_DATETIME_SEPARATOR;
		mDefaultDate = new GregorianCalendar();
		// The texts of the default locale until the server sets one, German where there are none.
		Map<String, String> map = NlsMap.get(getLocale());
		mLanguageMap = map != null ? map : NlsMap.get(Locale.GERMAN);
	}
	
	@Override
	public EntryDataType getType() {
		return EntryDataType.Date;
	}
	
	@Override
	public boolean valueIsNullOrEmpty(Object value) {
		// Besides null, only a value equal to the base type's null value counts as empty.
		return (value == null || value.equals(getNullValue()));  
	}
	
	@Override
	public void setLocale(String languageCode) {
		super.setLocale(languageCode);
		Map<String, String> map = NlsMap.get(this.getLocale());
		if (map != null)
			mLanguageMap = map;
		else
			//if the locale is not found get a default nls map
			mLanguageMap = NlsMap.get(Locale.GERMAN);
	}
	
	/**
	 * Unknown locales fall back to the German table; a key that is missing from the table gives
	 * null.
	 */
	public static String getNlsString(Locale l,String key)
	{
		Map<String, String> map = NlsMap.get(l);
		if (map != null)
			return map.get(key);
		else
			//if the locale is not found get a default nls map
			return NlsMap.get(Locale.GERMAN).get(key);		
	}
	
	
	public String getNlsString(String key)
	{
		return mLanguageMap.get(key);
	}
	
	public String getFormatPattern()
	{
		return mFormatPattern;
	}
	
	public GregorianCalendar getDefaultDate()
	{
		return mDefaultDate;
	}
	
	public void setDateSeparator(char sep)
	{
		mDateSeparator = sep;
	}
	
	public char getDateSeparator()
	{
		return mDateSeparator;
	}
	
	public void setTimeSeparator(char c)
	{
		mTimeSeparator = c;
	}
	
	public char getTimeSeparator()
	{
		return mTimeSeparator;
	}
	
	public void setDateTimeSeparator(char c)
	{
		mDateTimeSeparator = c;
	}
	
	public char getDateTimeSeparator()
	{
		return mDateTimeSeparator;
	}
	
	public int getCenturySplitYear()
	{
		return mCenturySplitYear;
	}
	
	public void setCenturySpliYear(int year)
	{
		mCenturySplitYear = year;
	}
	
	/**
	 * Localized INVALID_DATE text of the active locale.
	 */
	public String getWrongDateError()
	{
		return mLanguageMap.get(UIADateDataType.INVALID_DATE);
	}
 	
	/**
	 * Each pattern character that is not a separator becomes '0', so "dd.MM.yyyy" gives
	 * "00.00.0000".
	 */
	public String getEmptyDate()
	{
		if (mEmptyDateString == null)
		{
			StringBuffer res = new StringBuffer(mFormatPattern.length());
			for (int i = 0; i < mFormatPattern.length(); i++)
			{
				char c = mFormatPattern.charAt(i);
				if (c == mDateSeparator || c == mTimeSeparator || c == mDateTimeSeparator)
					res.append(c);
				else
					res.append("0");
			}
			mEmptyDateString = res.toString();
		}
		
		return mEmptyDateString;
	}
	
	/**
	 * Blank or no-date text gives null; a parse failure prints the stack trace and also returns
	 * null.
	 */
	protected java.util.Date getFormattedDate(String text) {
		java.util.Date date = null;

		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		if (isNullDate(text)) {
			return null;
		}
		
			try {
				date = getLocalDateFormat().parse(text);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		return date;
	}

	/**
	 * Formats with the same cached, non-lenient formatter used for parsing.
	 */
	protected String getFormattedDate(java.util.Date date) {
		return getLocalDateFormat().format(date);
	}
	
	/**
	 * Same blank and no-date checks as getCorrectedDate, but it delegates to the clamping variant,
	 * so no exception is thrown.
	 */
	public java.util.Date getCorrectedDateWithoutException(String text) {
		if (text.trim().isEmpty()) {
			return null;
		}
		if (isNullDate(text.trim())) {
			return null;
		}
		return getCorrectedCalendarWithoutException(text).getTime();
	}

	/**
	 * Builds midnight of the typed day, clamping the month and day into range. The day comes from
	 * the raw characters. Month and year come from a strict parse, or from mDefaultDate when that
	 * fails, so for "31.02.2023" the month and year are the default date's and the day 31 is
	 * clamped to that month's length.
	 */
	protected Calendar getCorrectedCalendarWithoutException(String text) {
		if (text.trim().isEmpty()) {
			return null;
		}
		if (isNullDate(text)) {
			return null;
		}
		Calendar cal = new GregorianCalendar();
		int day = getDayValue(text);
		String yearStr = getYearString(text);
		// Zeroing both hour fields, the minutes, seconds and milliseconds yields midnight.
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		int month = getMonthValue(text);
		// A year written as all zeros means "use the default date's year".
		int year = ((("0000").equals(yearStr)) || (("00").equals(yearStr))) ? getDefaultDate().get(Calendar.YEAR)
				: getYearValue(text);// = 0 -> default year
		// Only years below 100 are shifted: a parsed 24 becomes 2024, and 45 becomes 1945 with the
		// split at 30.
		if (year < 100) {
			if (year >= mCenturySplitYear) {
				// 1930 - 1999
				year += 1900;
			} else {
				// 2000 - 2029
				year += 2000;
			}
		}
		// The year is set before month and day, so the actual maxima below account for leap years.
		cal.set(Calendar.YEAR, year);
		// Calendar.MONTH is zero-based, so valid months run 0 to 11.
		int maxM = cal.getActualMaximum(Calendar.MONTH);
		int minM = cal.getActualMinimum(Calendar.MONTH);
		if (month > maxM) {
			cal.set(Calendar.MONTH, maxM);
		} else if (month < minM) {
			cal.set(Calendar.MONTH, minM);
		} else {
			cal.set(Calendar.MONTH, month);
		}
		// A day beyond the month's length is cut to it, for example 31 in April becomes 30.
		int maxD = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int minD = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
		if (day > maxD) {
			cal.set(Calendar.DAY_OF_MONTH, maxD);
		} else if (day < minD) {
			cal.set(Calendar.DAY_OF_MONTH, minD);
		} else {
			cal.set(Calendar.DAY_OF_MONTH, day);
		}
		return cal;
	}
	
	/**
	 * Strict variant: a text that does not parse, or a month or day out of range, raises
	 * BadDateException.
	 */
	public Date getCorrectedDate(String text) throws BadDateException
	{
		if (text.trim().isEmpty())
		{
			return null;
		}
		if (isNullDate(text.trim()))
		{
			return null;
		}
		return getCorrectedCalendar(text).getTime();
	}
	
	/**
	 * Uses the same year rules as the clamping variant, but throws instead of clamping.
	 */
	protected GregorianCalendar getCorrectedCalendar(String text) throws BadDateException
	{
		if (text.trim().isEmpty())
		{
			return null;
		}
		if (isNullDate(text))
		{
			return null;
		}
		
		try{
			// The parse result is discarded; the call only rejects text that the non-lenient
			// format does not accept.
			getLocalDateFormat().parse(text);
		} catch (ParseException e){
			throw new BadDateException();
		}
		// Rebuilt from the separate parts, so a year of 0000 or 00 is replaced by the default year
		// and two-digit years are shifted.
		GregorianCalendar cal = new GregorianCalendar();
		int day = getDayValue(text);
		String yearStr = getYearString(text);
		cal.set(Calendar.HOUR, 0);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		int month = getMonthValue(text);
		int year = ((("0000").equals(yearStr)) || (("00").equals(yearStr))) ? getDefaultDate().get(Calendar.YEAR)
				: getYearValue(text);// = 0 -> default year
		if (year < 100)
		{
			if (year >= mCenturySplitYear)
			{
				// 1930 - 1999
				year += 1900;
			}
			else
			{
				// 2000 - 2029
				year += 2000;
			}
		}
		cal.set(Calendar.YEAR, year);
		int maxM = cal.getActualMaximum(Calendar.MONTH);
		int minM = cal.getActualMinimum(Calendar.MONTH);
		if (month <= maxM && month >= minM)
		{
			cal.set(Calendar.MONTH, month);
		}
		else
		{
			throw new BadDateException();
		}
		int maxD = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int minD = cal.getActualMinimum(Calendar.DAY_OF_MONTH);
		if (day <= maxD && day >= minD)
		{
			cal.set(Calendar.DAY_OF_MONTH, day);
		}
		else
		{
			throw new BadDateException();
		}
		
		return cal;		
	}
	
	/**
	 * Plain construction from the parsed parts, without default-year or century handling.
	 */
	protected GregorianCalendar getCalendar(String text)
	{
		if (text.trim().isEmpty())
		{
			return null;
		}
		if (isNullDate(text))
		{
			return null;
		}
		int day = getDayValue(text);
		int month = getMonthValue(text);
		int year = getYearValue(text);
		
		return new GregorianCalendar(year, month, day);		
	}
	
	/**
	 * Tries the raw day characters first, then the whole-text parse, then the default day. A
	 * result of zero or less becomes 1, so "00.05.2024" gives day 1.
	 */
	protected int getDayValue(String dateStr)
	{
		// With the default pattern, "5.3.2024" yields "5.", which does not parse as a number and
		// leads to the fallback below.
		String dStr = getValue(Calendar.DAY_OF_MONTH, dateStr,-1);
		int d;
		try {
			d = Integer.parseInt(dStr);
		}
		catch (Exception any)
		{
			d = getIntValue(Calendar.DAY_OF_MONTH, dateStr, getDefaultDate().get(Calendar.DAY_OF_MONTH));
		}
		if (d <= 0 )
		{
			d = 1;
		}
		return d;
	}

	/**
	 * Returns the pattern from the first to the last occurrence of the letter: "y" in "dd.MM.yyyy"
	 * gives "yyyy". A letter that occurs once or not at all gives the default.
	 */
	protected String getFormatForStartString(String startString, String defaultFormatPart)
	{
		int formatPartStartIndex = getFormatPattern().indexOf(startString);
		int formatPartEndIndex = getFormatPattern().lastIndexOf(startString);
		if (formatPartStartIndex >= 0 && formatPartEndIndex >=0 && formatPartEndIndex > formatPartStartIndex )
		{
			try{
				return getFormatPattern().substring(formatPartStartIndex, formatPartEndIndex + 1);
			}catch (StringIndexOutOfBoundsException e){
				return defaultFormatPart;
			}
		}else{
			return defaultFormatPart;
		}
	}

	/**
	 * Zero-based, and only available when the whole text parses; otherwise the default date's
	 * month is used.
	 */
	protected int getMonthValue(String dateStr)
	{
		return getIntValue(Calendar.MONTH, dateStr, getDefaultDate().get(Calendar.MONTH));
	}
	
	protected String getMonthString(String dateStr)
	{
		return getValue(Calendar.MONTH, dateStr, getDefaultDate().get(Calendar.MONTH));
	}
	
	protected int getYearValue(String dateStr)
	{
		return getIntValue(Calendar.YEAR, dateStr, getDefaultDate().get(Calendar.YEAR));
	}
	
	/**
	 * Raw characters, so the caller can compare them with "0000" or "00".
	 */
	protected String getYearString(String dateStr)
	{
		return getValue(Calendar.YEAR, dateStr, getDefaultDate().get(Calendar.YEAR));
	}
	
	/**
	 * Raw hour characters of "24" are returned as 24 before the parse-based lookup.
	 */
	protected int getHoursValue(String dateStr)
	{
		String hour =  getValue(Calendar.HOUR_OF_DAY, dateStr, -1);
		if (hour.equals("24"))
		{
			return 24;
		}
		return getIntValue(Calendar.HOUR_OF_DAY, dateStr, getDefaultDate().get(Calendar.HOUR_OF_DAY));
	}
	
	protected int getMinutesValue(String dateStr)
	{
		return getIntValue(Calendar.MINUTE, dateStr, getDefaultDate().get(Calendar.MINUTE));
	}
	
	protected int getSecondsValue(String dateStr)
	{
		return getIntValue(Calendar.SECOND, dateStr, getDefaultDate().get(Calendar.SECOND));
	}
	
	protected int getMilliSecondsValue(String dateStr)
	{
		return getIntValue(Calendar.MILLISECOND, dateStr, getDefaultDate().get(Calendar.MILLISECOND));
	}
	
	/**
	 * Blank text gives the formatted default date, or null when that is a no-date. Otherwise the
	 * text is clamped and reformatted, the field under the caret is stepped by one with
	 * wrap-around, and it is written back with newDateString.
	 */
	protected String incDecDatePart(int caretPos, String dateStr, boolean increment)
	{
		if (dateStr == null || dateStr.trim().isEmpty())
		{
			if (getDefaultDate() != null && !isNullDate( getFormattedDate( getDefaultDate().getTime() )))
			{
				dateStr = getFormattedDate( getDefaultDate().getTime() );
				return dateStr;
			}
			return null;
		}
		// Blank text is handled above, so null here means a no-date text, which is returned
		// unchanged.
		Calendar corrected = getCorrectedCalendarWithoutException(dateStr);
		if (corrected == null)
		{
			return dateStr;
		}
		dateStr = getFormattedDate( corrected.getTime() );
		
		// The caret is matched against the reformatted text, because its field widths follow the
		// pattern.
		int part = getDatePart(caretPos, dateStr);
		int val = getIntValue(part, dateStr, 0);
		if (part == Calendar.DAY_OF_MONTH)
		{
			// The actual maximum of the current month sets the wrap point: stepping past
			// 31.01.2024 gives 01.01.2024, and stepping down from 01.03.2024 gives 31.03.2024.
			GregorianCalendar checker = new GregorianCalendar();
			checker.setTime(getFormattedDate(dateStr));
			if (increment)
			{
				val++;
				if (val > checker.getActualMaximum(Calendar.DAY_OF_MONTH))
				{
					val = 1;
				}
			}
			else
			{
				val--;
				if (val < checker.getActualMinimum(Calendar.DAY_OF_MONTH))
				{
					val = checker.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
			}
		}
		else if (part == Calendar.MONTH)
		{
			// Months are zero-based, so December (11) steps up to January (0).
			if (increment)
			{
				val++;
				if (val > 11)
				{
					val = 0;
				}
			}
			else
			{
				val--;
				if (val > 11)
				{
					val = 11;
				}
			}
			if (val < 0)
			{
				val = 11;
			}			
		}
		else if (part == Calendar.YEAR)
		{
			if (increment)
			{
				val++;
			}
			else
			{
				val--;
			}
			// Years wrap inside 1 to 9999.
			if (val > 9999)
			{
				val = 1;
			}
			else if (val < 1)
			{
				val = 9999;
			}
		}
		else if (part == Calendar.HOUR_OF_DAY)
		{
			if (increment)
			{
				val++;
			}
			else
			{
				val--;
			}
			// Hours wrap inside 0 to 23, minutes and seconds inside 0 to 59, and milliseconds
			// inside 0 to 999.
			if (val > 23)
			{
				val = 0;
			}
			else if (val < 0)
			{
				val = 23;
			}
		}
		else if (part == Calendar.MINUTE)
		{
			if (increment)
			{
				val++;
			}
			else
			{
				val--;
			}
			if (val > 59)
			{
				val = 0;
			}
			else if (val < 0)
			{
				val = 59;
			}
		}
		else if (part == Calendar.SECOND)
		{
			if (increment)
			{
				val++;
			}
			else
			{
				val--;
			}
			if (val > 59)
			{
				val = 0;
			}
			else if (val < 0)
			{
				val = 59;
			}
		}
		else if (part == Calendar.MILLISECOND)
		{
			if (increment)
			{
				val++;
			}
			else
			{
				val--;
			}
			if (val > 999)
			{
				val = 0;
			}
			else if (val < 0)
			{
				val = 999;
			}
		}
		// Only the chosen field changes; the other fields keep their values.
		return newDateString(part,dateStr, val);
	}
	
	/**
	 * Moves the date by val days, where a negative val goes back, for example -1 from 01.03.2024
	 * gives 29.02.2024. Any strict-parse failure, including BadDateException, gives null, and
	 * blank text gives the default date unless that is a no-date.
	 */
	protected java.util.Date incDate(String dateStr, int val) {
		if (dateStr == null || dateStr.trim().isEmpty()) {
			if (getDefaultDate() != null
					&& !isNullDate(getFormattedDate(getDefaultDate().getTime()))) {
				return getDefaultDate().getTime();
			}
			return null;
		}
		try {
			GregorianCalendar date = getCorrectedCalendar(dateStr);
			date.add(Calendar.DAY_OF_YEAR, val);
			return date.getTime();
		} catch (Exception e) {
			return null;
		}
	}

	
	/**
	 * Reads the pattern letter under the caret, taking the last letter at the end and the letter
	 * before a separator. In "dd.MM.yyyy", caret 2 selects day and returns "dd".
	 */
	@SuppressWarnings("incomplete-switch")
	public String getDatePartString(int caretPosition)
	{
		char c;
		if (caretPosition == mFormatPattern.length())
		{
			c = mFormatPattern.charAt(caretPosition - 1);
		}
		else
		{
			c = mFormatPattern.charAt(caretPosition);
		}
		if (c == getDateSeparator() || c == getTimeSeparator() || c == getDateTimeSeparator())
		{
			c = mFormatPattern.charAt(caretPosition -1);
		}
		if (c == 'd')
		{
			return getFormatForStartString("d", "dd");
		}
		if (c == 'M')
		{
			return getFormatForStartString("M", "MM");
		}
		if (c == 'y')
		{
			return getFormatForStartString("y", "yyyy");
		}		
		if (c == 'H')
		{
			return getFormatForStartString("H", "HH");
		}
		if (c == 'm')
		{
			return getFormatForStartString("m", "mm");
		}	
		if (c == 's')
		{
			return getFormatForStartString("s", "ss");
		}	
		if (c == 'S')
		{
			return getFormatForStartString("S", "SSS");
		}	
		return null;
	}
	
	/**
	 * When the text parses, each field is formatted with a FieldPosition, and the first field
	 * whose span contains the caret (both ends inclusive) wins. Day is checked first, so caret 2
	 * in "05.03.2024" selects the day. Unparseable text falls back to reading the pattern letter,
	 * like getDatePartString.
	 */
	@SuppressWarnings("incomplete-switch")
	public int getDatePart(int caretPosition, String text)
	{
		try
		{
			java.util.Date date = getLocalDateFormat().parse(text);
			int datePartToCheck = Calendar.DAY_OF_MONTH;
			StringBuffer sb = new StringBuffer();
			// Formatting into a FieldPosition records the begin and end offsets of that field in
			// the output.
			java.text.FieldPosition fp = new java.text.FieldPosition(java.text.DateFormat.DATE_FIELD);
			getLocalDateFormat().format(date,sb,fp);
			if (checkIndexForFormatField(fp, caretPosition, datePartToCheck) > 0)
				return datePartToCheck;
			
			sb = new StringBuffer();
			fp = new java.text.FieldPosition(java.text.DateFormat.MONTH_FIELD);
			datePartToCheck = Calendar.MONTH;
			getLocalDateFormat().format(date,sb,fp);
			if (checkIndexForFormatField(fp, caretPosition, datePartToCheck) > 0)
				return datePartToCheck;
			
			sb = new StringBuffer();
			fp = new java.text.FieldPosition(java.text.DateFormat.YEAR_FIELD);
			datePartToCheck = Calendar.YEAR;
			getLocalDateFormat().format(date,sb,fp);
			if (checkIndexForFormatField(fp, caretPosition, datePartToCheck) > 0)
				return datePartToCheck;
			
			sb = new StringBuffer();
			fp = new java.text.FieldPosition(java.text.DateFormat.HOUR_OF_DAY0_FIELD);
			datePartToCheck = Calendar.HOUR_OF_DAY;
			getLocalDateFormat().format(date,sb,fp);
			if (checkIndexForFormatField(fp, caretPosition, datePartToCheck) > 0)
				return datePartToCheck;
			
			sb = new StringBuffer();
			fp = new java.text.FieldPosition(java.text.DateFormat.MINUTE_FIELD);
			datePartToCheck = Calendar.MINUTE;
			getLocalDateFormat().format(date,sb,fp);
			if (checkIndexForFormatField(fp, caretPosition, datePartToCheck) > 0)
				return datePartToCheck;
			
			sb = new StringBuffer();
			fp = new java.text.FieldPosition(java.text.DateFormat.SECOND_FIELD);
			datePartToCheck = Calendar.SECOND;
			getLocalDateFormat().format(date,sb,fp);
			if (checkIndexForFormatField(fp, caretPosition, datePartToCheck) > 0)
				return datePartToCheck;
			
			sb = new StringBuffer();
			fp = new java.text.FieldPosition(java.text.DateFormat.MILLISECOND_FIELD);
			datePartToCheck = Calendar.MILLISECOND;
			getLocalDateFormat().format(date,sb,fp);
			if (checkIndexForFormatField(fp, caretPosition, datePartToCheck) > 0)
				return datePartToCheck;
			
			// A caret that matches no field selects the year.
			return Calendar.YEAR;		
		}
		catch (java.text.ParseException e)
		{
			// Same caret-to-letter rule as getDatePartString, mapped to a Calendar constant.
			char c;
			if (caretPosition == mFormatPattern.length())
			{
				c = mFormatPattern.charAt(caretPosition - 1);
			}
			else
			{
				c = mFormatPattern.charAt(caretPosition);
			}
			if (c == getDateSeparator() || c == getTimeSeparator() || c == getDateTimeSeparator())
			{
				c = mFormatPattern.charAt(caretPosition -1);
			}
			if (c == 'd')
			{
				return Calendar.DAY_OF_MONTH;
			}
			if (c == 'M')
			{
				return Calendar.MONTH;
			}
			if (c == 'y')
			{
				return Calendar.YEAR;
			}
			
			if (c == 'H')
			{
				return Calendar.HOUR_OF_DAY;
			}
			if (c == 'm')
			{
				return Calendar.MINUTE;
			}
			if (c == 's')
			{
				return Calendar.SECOND;
			}
			if (c == 'S')
			{
				return Calendar.MILLISECOND;
			}
			return Calendar.YEAR;
		}
	}
	
	/**
	 * Returns the field when the caret lies within the recorded span, and -1 otherwise. Every
	 * Calendar constant passed here is positive, so callers can test for > 0.
	 */
	private int checkIndexForFormatField(java.text.FieldPosition fp, int caretPosition, int formatField)
	{
		if (fp.getBeginIndex() >= 0)
		{		
			if (caretPosition >= fp.getBeginIndex() && caretPosition <= fp.getEndIndex())
				return formatField;
		}
			
		return -1;
	}
	
	/**
	 * Offset of the first pattern letter for the field, or -1 when the pattern lacks it.
	 */
	@SuppressWarnings("incomplete-switch")
	public int getDatePartPosition(int calendarField)
	{
		switch (calendarField)
		{
			case Calendar.YEAR:
				return getFormatPattern().indexOf('y');
			case Calendar.MONTH:
				return getFormatPattern().indexOf('M');
			case Calendar.DAY_OF_MONTH:
				return getFormatPattern().indexOf('d');
			case Calendar.HOUR_OF_DAY:
				return getFormatPattern().indexOf('H');
			case Calendar.MINUTE:
				return getFormatPattern().indexOf('m');
			case Calendar.SECOND:
				return getFormatPattern().indexOf('s');
			case Calendar.MILLISECOND:
				return getFormatPattern().indexOf('S');
		}
		return -1;
	}
	
	
	/**
	 * Unknown fields give an empty string, which has length zero for getValue.
	 */
	public String getDateFormatForField(int calendarField)
	{
		switch (calendarField)
		{
		case Calendar.DAY_OF_MONTH:
			return getFormatForStartString("d", "dd");
		case Calendar.MONTH:
			return getFormatForStartString("M", "MM");
		case Calendar.YEAR:
			return getFormatForStartString("y", "yyyy");
		case Calendar.HOUR_OF_DAY:
			return getFormatForStartString("H", "HH");
		case Calendar.MINUTE:
			return getFormatForStartString("m", "mm");
		case Calendar.SECOND:
			return getFormatForStartString("s", "ss");
		case Calendar.MILLISECOND:
			return getFormatForStartString("S", "SSS");
		}
		return "";
	}
	
	/**
	 * Cuts the raw characters at the field's offset and pattern width. It keeps the default value,
	 * as text, when the pattern lacks the field or the text is too short.
	 */
	private String getValue(int calendarField, String dateStr, int defaultValue)
	{
		String v = Integer.toString(defaultValue);
		int vPos =  getDatePartPosition(calendarField);
		if (vPos >= 0)
		{
			try
			{
				v = dateStr.substring(vPos, vPos +  getDateFormatForField(calendarField).length());
			}
			catch (Exception any)
			{
			}
		}
		return v;
	}

	/**
	 * Parses the whole text strictly and reads one field, so a single bad part makes every field
	 * fall back to the default. MONTH comes back zero-based.
	 */
	protected int getIntValue(int calendarField, String dateStr, int defaultValue)
	{
		java.util.Date date = null;
		try {
			date = getLocalDateFormat().parse(dateStr);
			
		} catch (ParseException e) {
			return defaultValue;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(calendarField);
	}
	
	/**
	 * Unparseable text is returned unchanged. Calendar.getInstance is lenient by default, so a
	 * value beyond the field's range carries into the next field.
	 */
	public String newDateString(int calendarField, String dateStr, int value)
	{
		java.util.Date date = null;
		try {
			date = getLocalDateFormat().parse(dateStr);
		} catch (ParseException e) {
			return dateStr;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(calendarField,value);
		return getLocalDateFormat().format(cal.getTime());
	}
	
	/**
	 * Every character that is not a date separator becomes '0', so "dd.MM.yyyy" matches only
	 * "00.00.0000". The comparison is exact, with no trimming.
	 */
	protected boolean isNullDate(String date)
	{
		String regex = "[^" + getDateSeparator() + "]";
		return date.equals(mFormatPattern.replaceAll(regex, "0")); 
	}

	/**
	 * Set the format pattern that will be used for the SimpleDateFormat.
	 * A '/' in the pattern sets the date separator to '/'.
	 * 
	 * @param format
	 */
	public void setFormat(String format) {
		// Neither the cached formatter nor the cached empty-date text is rebuilt here.
		mFormatPattern = format;

		if (format.indexOf("/") > 0)
			mDateSeparator = '/';
	}
	
	/**
	 * Built from the pattern and locale current at the first call. Non-lenient, so texts such as
	 * "31.02.2024" fail to parse instead of rolling over.
	 */
	private SimpleDateFormat getLocalDateFormat(){
		if(localDateFormat == null){

			if(getLocale() != null)
				localDateFormat = new SimpleDateFormat(getFormatPattern(), getLocale());
			
			localDateFormat.setLenient(false); // Invalid dates throw an exception default is true 
			localDateFormat.setTimeZone(TimeZone.getDefault()); // get default time zone
		}
		return localDateFormat;
	}
	

	/**
	 * Null is ignored. The time is copied into a new calendar, so a later change to the passed
	 * Date does not affect the default.
	 */
	public void setDefaultDate(Date date) {
		if (date != null) {
			mDefaultDate = new GregorianCalendar();
			mDefaultDate.setTime(date);
		}
	}

	/**
	 * Arrow-key and page-key flags are only stored and returned here.
	 */
	public boolean isEnableArrowKeys() {
		return mEnableArrowKeys;
	}

	public void setEnableArrowKeys(boolean enableArrowKeys) {
		this.mEnableArrowKeys = enableArrowKeys;
	}

	public boolean isEnablePageKeys() {
		return mEnablePageKeys;
	}

	public void setEnablePageKeys(boolean enablePageKeys) {
		this.mEnablePageKeys = enablePageKeys;
	}
	
	/**
	 * Casts the base object to this type, so it throws ClassCastException when that object is of
	 * another type.
	 */
	public UIADateDataType getBasicDateDataType(){
		return (UIADateDataType) this.getBasicObject();
	}
}
