/*
 * Client settings for a string entry field: maximum length, case mode, trimming, overwrite, an
 * input mask with placeholder and valid or invalid characters, the caret position on focus and an
 * optional validation data type. The mode, mask, placeholder and character-set setters fire
 * property changes through the inherited manager with old and new values; the other setters only
 * store. createBasicObject makes a new default instance as the basic object.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.java.EnumUtil;
import ch.abacus.ulc.shared.EntryDataType;

public class UIAStringDataType extends UIADataType
{
	public static final String PROPERTY_MODE = "mode";
	public static final String PROPERTY_MASK = "mask";
	public static final String PROPERTY_PLACEHOLDER_CHAR = "p_char";
	public static final String PROPERTY_VALID_CHARS = "valid_chars";
	public static final String PROPERTY_INVALID_CHARS = "invalid_chars";

	public static final int DEFAULT_MAXLENGTH = Integer.MAX_VALUE;
	public static final int DEFAULT_MODE = 0;

	public enum Mode
	{
		Uppercase, Lowercase, Normal
	}

	private boolean mOverwrite;
	private boolean mShouldTrim;
	private int mMaxLength;
	/**
	 * A space unless setMaskPlaceHolderCharacter changes it.
	 */
	private char mPlaceHolderCharacter = ' ';
	private String mValidChars;
	private String mInValidChars;
	private String mMask;
	private Mode mMode;
	/**
	 * Defaults to {-1, 0}; the array is stored and returned as is, so a caller's changes show
	 * through.
	 */
	private int[] mCaretPositionOnFocus = { -1, 0 };
	private UIADataType mValidationDataType;

	public UIAStringDataType()
	{
		super();
		mMaxLength = DEFAULT_MAXLENGTH;
		mMode = Mode.Normal;
	}

	@Override
	public EntryDataType getType()
	{
		return EntryDataType.String;
	}

	@Override
	public boolean valueIsNullOrEmpty(Object value)
	{
		// Empty here means equal to getNullValue(); the value is not trimmed before the compare.
		return value == null || value.equals(getNullValue());
	}

	public void setOverwrite(boolean overwrite)
	{
		this.mOverwrite = overwrite;
	}

	public void setMaxLength(int maxLength)
	{
		this.mMaxLength = maxLength;
	}

	/**
	 * setTrim and setShouldTrim write the same flag, and isShouldTrim and isTrimming both read it.
	 */
	public void setTrim(boolean trim)
	{
		this.mShouldTrim = trim;
	}

	public void setMode(String mode)
	{
		Mode oldMode = this.mMode;
		// Listeners receive the old and new Mode values, not the raw string.
		this.mMode = EnumUtil.stringToEnum(Mode.class, mode);
		mPropertyMananger.firePropertyChange(PROPERTY_MODE, oldMode, this.mMode);
	}

	public int[] getCaretPositionOnFocus()
	{
		return mCaretPositionOnFocus;
	}

	public void setCaretPositionOnFocus(int[] caretPositionOnFocus)
	{
		this.mCaretPositionOnFocus = caretPositionOnFocus;
	}

	public String getMask()
	{
		return mMask;
	}

	public void setMask(String mask)
	{
		String oldMask = this.mMask;
		this.mMask = mask;
		mPropertyMananger.firePropertyChange(PROPERTY_MASK, oldMask, this.mMask);
	}

	public boolean isMaskSet()
	{
		// A mask of only whitespace, such as three spaces, counts as not set.
		return mMask != null && mMask.trim().length() > 0;
	}

	public char getMaskPlaceHolderCharacter()
	{
		return mPlaceHolderCharacter;
	}

	public void setMaskPlaceHolderCharacter(char placeHolderCharacter)
	{
		char old = this.mPlaceHolderCharacter;
		this.mPlaceHolderCharacter = placeHolderCharacter;
		mPropertyMananger.firePropertyChange(PROPERTY_PLACEHOLDER_CHAR, old, this.mPlaceHolderCharacter);
	}

	public String getMaskValidChars()
	{
		return mValidChars;
	}

	public void setMaskValidChars(String validChars)
	{
		String old = this.mValidChars;
		this.mValidChars = validChars;
		mPropertyMananger.firePropertyChange(PROPERTY_VALID_CHARS, old, this.mValidChars);
	}

	public String getMaskInvalidChars()
	{
		return mInValidChars;
	}

	public void setMaskInvalidChars(String inValidChars)
	{
		String old = this.mInValidChars;
		this.mInValidChars = inValidChars;
		mPropertyMananger.firePropertyChange(PROPERTY_INVALID_CHARS, old, this.mInValidChars);
	}

	public boolean isShouldTrim()
	{
		return mShouldTrim;
	}

	public void setShouldTrim(boolean shouldTrim)
	{
		this.mShouldTrim = shouldTrim;
	}

	public boolean isOverwrite()
	{
		return mOverwrite;
	}

	public boolean isTrimming()
	{
		return mShouldTrim;
	}

	public int getMaxLength()
	{
		return mMaxLength;
	}

	public Mode getMode()
	{
		return mMode;
	}

	public UIADataType getValidationDataType()
	{
		return mValidationDataType;
	}

	public void setValidationDataType(UIADataType dt)
	{
		this.mValidationDataType = dt;
	}

	public UIAStringDataType getBasicStringDataType()
	{
		// Throws ClassCastException if the basic object is not a UIAStringDataType.
		return (UIAStringDataType) getBasicObject();
	}

	@Override
	protected Object createBasicObject(Object[] arguments)
	{
		return new UIAStringDataType();
	}

}
