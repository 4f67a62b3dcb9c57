/*
 * Holds the settings of a whole-number entry: the format pattern, the count of digits before the
 * decimal point, grouping with its separator character, and flags for the sign, the empty display
 * of null and pasting. The setters of the digits, the grouping and the separator announce the old
 * and new value through the inherited property manager, so listeners can update. The other setters
 * only store the value.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.shared.EntryDataType;

/**
 * Whole numbers: format pattern, digits before the decimal point, grouping and its separator.
 * Changes of the digits, the grouping and the separator are reported to the editor as property
 * changes ("PreDecPlaces", "Grouping", "GroupingSeparator").
 */
public class UIAIntegerDataType extends UIADataType
{
	public static final String PROPERTY_PREDEC_PLACES = "PreDecPlaces";
	public static final String PROPERTY_GROUPING = "Grouping";
	public static final String PROPERTY_GROUPING_SEPARATOR = "GroupingSeparator";

	/**
	 * By default ten digits are allowed before the point; UIALongDataType raises this for the long
	 * range.
	 */
	public static final int DEFAULT_PREDEC_PLACES = 10;
	private static final String DEFAULT_INTEGER_FORMAT = "#0;-#";

	protected String mFormatPattern;

	private int mPreDec;
	private boolean mGrouping;
	private char mGroupSep;
	private boolean mNonNegativeNumbers;
	private boolean mShowNullValueAsEmptyString;
	private boolean mPasteDecimalNumbersAsFullNumber;

	public UIAIntegerDataType()
	{
		super();
		mFormatPattern = DEFAULT_INTEGER_FORMAT;
		mPreDec = DEFAULT_PREDEC_PLACES;
		// The apostrophe is the default group separator, as in 1'000'000.
		mGroupSep = '\'';
		setHorizontalAlignment(RIGHT);
	}

	@Override
	public EntryDataType getType()
	{
		return EntryDataType.Integer;
	}

	public String getFormatPattern()
	{
		return mFormatPattern;
	}

	public void setFormat(String format)
	{
		// The pattern is stored as given, and unlike the digit and grouping setters no property
		// change is fired.
		mFormatPattern = format;
	}

	public int getPreDec()
	{
		return mPreDec;
	}

	public void setPreDecPlaces(int preDec)
	{
		int old = mPreDec;
		mPreDec = preDec;
		// The event is fired after the field is set, so a listener that reads getPreDec sees the
		// new value.
		mPropertyMananger.firePropertyChange(PROPERTY_PREDEC_PLACES, old, mPreDec);
	}

	public boolean isGouping()
	{
		return mGrouping;
	}

	public void setGrouping(boolean grouping)
	{
		boolean old = mGrouping;
		mGrouping = grouping;
		// The old and new flag are reported as Boolean values under PROPERTY_GROUPING.
		mPropertyMananger.firePropertyChange(PROPERTY_GROUPING, old, mGrouping);
	}

	public char getGroupSep()
	{
		return mGroupSep;
	}

	public void setGroupSep(char groupSep)
	{
		char old = mGroupSep;
		mGroupSep = groupSep;
		mPropertyMananger.firePropertyChange(PROPERTY_GROUPING_SEPARATOR, old, mGroupSep);
	}

	/**
	 * True: the editor takes no minus sign.
	 */
	public boolean isNonNegativeNumbers()
	{
		return mNonNegativeNumbers;
	}

	public void setNonNegativeNumbers(boolean nonNegativeNumbers)
	{
		mNonNegativeNumbers = nonNegativeNumbers;
	}

	/**
	 * True: the null value is shown as an empty field.
	 */
	public boolean getShowNullValueAsEmptyString()
	{
		return mShowNullValueAsEmptyString;
	}

	public void setShowNullValueAsEmptyString(boolean showNullValueAsEmptyString)
	{
		mShowNullValueAsEmptyString = showNullValueAsEmptyString;
	}

	/**
	 * True: a pasted decimal number is taken with its digits after the point as a whole number.
	 */
	public boolean getPasteDecimalNumbersAsFullNumber()
	{
		return mPasteDecimalNumbersAsFullNumber;
	}

	public void setPasteDecimalNumbersAsFullNumber(boolean pasteDecimalNumbersAsFullNumber)
	{
		mPasteDecimalNumbersAsFullNumber = pasteDecimalNumbersAsFullNumber;
	}
}
