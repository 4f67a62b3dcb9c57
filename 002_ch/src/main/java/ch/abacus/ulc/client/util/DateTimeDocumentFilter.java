/*
 * Handles a single typed character in a date-time field. A non-digit is not inserted but moves the
 * caret past a following separator. Digits overwrite the character at the caret, or the one after
 * a separator, and advance the caret. Just past a year that starts with "0", digits shift in from
 * the right. The method returns false after replacing text itself and true otherwise.
 */
package ch.abacus.ulc.client.util;

import java.util.Calendar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class DateTimeDocumentFilter extends DateDocumentFilter
{
	protected static final String NUMBERCHARS = "1234567890";

	protected IUIATextFieldEditorComponent mField;
	protected UIADateTimeDataType mDataType;

	public DateTimeDocumentFilter(final IUIATextFieldEditorComponent textfield, final UIADateTimeDataType dataType)
	{
		super(textfield, dataType);
		this.mField = textfield;
		this.mDataType = dataType;
	}
	
	@Override
	protected boolean replaceSingleChar(final DocumentFilter.FilterBypass fb, final int offset, final String text, final AttributeSet attrs)
			throws BadLocationException
	{
		// a non-digit is not inserted, it moves the caret behind the next separator
		if (NUMBERCHARS.indexOf(text) < 0)
		{
			// The three searches run in order and each match overrides the previous caret; with
			// separators ".", space and ":" in "12.03.2024 10:15" and offset 0, the caret ends at
			// 3, after the first date separator.
			int nextTimeSeparator = mField.getText().indexOf(mDataType.getTimeSeparator(), offset);
			if (nextTimeSeparator >= 0)
			{
				mField.getCaret().setDot(nextTimeSeparator + 1);
			}
			int nextDateTimeSeparator = mField.getText().indexOf(mDataType.getDateTimeSeparator(), offset);
			if (nextDateTimeSeparator >= 0)
			{
				mField.getCaret().setDot(nextDateTimeSeparator + 1);
			}
			int nextDateSeparator = mField.getText().indexOf(mDataType.getDateSeparator(), offset);
			if (nextDateSeparator >= 0)
			{
				mField.getCaret().setDot(nextDateSeparator + 1);
			}
			return true;
		}
		// Offsets beyond the pattern length are left to the caller.
		if (offset > mDataType.getFormatPattern().length())
			return true;
		// '?' marks an offset at or past the end of the text.
		final char c = mField.getText().length() > offset ? mField.getText().charAt(offset) : '?';
		// Since && binds tighter than ||, the leading-zero year test applies only to the date-time
		// separator check; any other character goes through the overwrite path below.
		if (!(c == mDataType.getDateSeparator() || c == mDataType.getTimeSeparator() || c == mDataType.getDateTimeSeparator()
			  && !mDataType.getYearString(mField.getText()).startsWith("0")))
		{
			final int datePartPositionYear = mDataType.getDatePartPosition(Calendar.YEAR);
			// Example: the year "0002" with '5' typed right after it becomes "0025", each digit
			// shifting one place left.
			if (text.length() == 1 && datePartPositionYear > -1 && datePartPositionYear + 4 == offset)
			{
				if (!mDataType.getYearString(mField.getText()).startsWith("0"))
				{
					return true;
				}
				final char[] chars = mDataType.getYearString(mField.getText()).toCharArray();
				final char[] einsNachLinks = new char[chars.length];
				System.arraycopy(chars, 1, einsNachLinks, 0, 3);
				einsNachLinks[3] = text.charAt(0);
				fb.replace(offset - 4, 4, new String(einsNachLinks), attrs);
				return false;
			}
			if (c != '?')
			{
				// Overwrites the one character at the caret and moves the caret past it.
				fb.replace(offset, 1, text, attrs);
				mField.getCaret().setDot(offset + 1);
				return false;
			}
			return true;
		}
		// The caret sits on a separator, so the digit replaces the character after it: typing at
		// offset 2 in "12.03" writes over the '0', and the caret moves to 4.
		fb.replace(offset + 1, 1, text, attrs);
		mField.getCaret().setDot(offset + 2);
		return false;
	}
}
