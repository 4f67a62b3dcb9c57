/*
 * Number entry data type built on the integer type. It adds a decimal separator, a count of places
 * after the separator and a decimal-place shift, and reports itself as EntryDataType.Number. The
 * separator and post-decimal setters fire property changes through the inherited manager with old
 * and new values; the shift and format setters only store.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.shared.EntryDataType;

public class UIANumberDataType extends UIAIntegerDataType
{
	public static final String PROPERTY_POSTDEC_PLACES = "PostDecPlaces";
	public static final String PROPERTY_DECIMAL_SEPARATOR = "DecimalSeparator";

	public static final int DEFAULT_POSTCEC_PLACES = 4;
	public static final int DEFAULT_NUMBER_PRECEC_PLACES = 4;
	/**
	 * Default pattern set by the constructor; setFormat replaces it.
	 */
	private static final String DEFAULT_NUMBER_FORMAT = "#0.##;-#";

	// Decimal separator for Numerics
	private char mDecSep;

	// Post decimal places for Numerics
	private int mPostDec;

	/**
	 * Shift applied to the formatted value; it starts at 0 and no range is enforced here.
	 */
	private int mShiftDecPlaces;

	public UIANumberDataType()
	{
		super();
		mFormatPattern = DEFAULT_NUMBER_FORMAT;
		mPostDec = DEFAULT_POSTCEC_PLACES;
		mDecSep = '.';
		mShiftDecPlaces = 0;
	}

	@Override
	public EntryDataType getType()
	{
		return EntryDataType.Number;
	}

	public char getDecSep()
	{
		return mDecSep;
	}

	public void setDecSep(char decSep)
	{
		char oldDecSep = this.mDecSep;
		this.mDecSep = decSep;
		mPropertyMananger.firePropertyChange(PROPERTY_DECIMAL_SEPARATOR, oldDecSep, this.mDecSep);
	}

	/**
	 * Returns the decimal places that are to shift on the formatted value.
	 * 
	 * @return value from 0 to n, default is 0
	 */
	public int getShiftDecPlaces()
	{
		return mShiftDecPlaces;
	}

	public void setShiftDecPlaces(final int shiftDecPlaces)
	{
		this.mShiftDecPlaces = shiftDecPlaces;
	}

	public int getPostDec()
	{
		return mPostDec;
	}

	public void setPostDecPlaces(int postDec)
	{
		int oldPostDec = this.mPostDec;
		this.mPostDec = postDec;
		mPropertyMananger.firePropertyChange(PROPERTY_POSTDEC_PLACES, oldPostDec, this.mPostDec);
	}

	@Override
	public void setFormat(String format)
	{
		mFormatPattern = format;
	}

	public UIANumberDataType getBasicNumberDataType()
	{
		// Throws ClassCastException if the basic object is not a UIANumberDataType.
		return (UIANumberDataType) getBasicObject();
	}

}
