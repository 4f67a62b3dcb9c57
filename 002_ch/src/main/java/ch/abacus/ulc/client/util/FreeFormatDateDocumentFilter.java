/*
 * Keeps a fixed-width date mask in a text field: removed digits become '0' and typed digits
 * overwrite positions instead of shifting text. Replacements go through shortcut words, then
 * adjustTextAndCaret (which may pad the digit or move the caret), then replaceSingleChar, which
 * writes at the caret and advances it. Whole values are written with setText while mOverride is
 * set, so remove and replace pass them through untouched. The two zero-insertion flags carry state
 * between keystrokes; reset, and typing in the year, hour or minute fields, clear them.
 */
package ch.abacus.ulc.client.util;

import java.util.Calendar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** A filter to handle freeformat date-inputs */
public class FreeFormatDateDocumentFilter extends EditorDocumentFilter
{
	
	protected final static String NUMBERCHARS = "1234567890";
	
	/**
	 * While true, remove and replace skip every mask rule; each setText here sets it first and
	 * clears it afterwards.
	 */
	protected boolean mOverride = false;
	protected IUIATextFieldEditorComponent mField;
	protected UIADateDataType mDataType;
	/**
	 * Records that a '0' was typed as the first day digit, which changes how the next digit is
	 * placed.
	 */
	private boolean zeroInsertionDay = false;
	private boolean zeroInsertionMonth = false;
	
	public FreeFormatDateDocumentFilter (final IUIATextFieldEditorComponent textfield, final UIADateDataType dataType)
	{
		mField = textfield;
		mDataType = dataType;
		
		System.out.println ("FreeFormatDateDocumentFilter");
	}
	
	@Override
	public void reset()
	{
		zeroInsertionDay = false;
		zeroInsertionMonth = false;
	}
	
	public void setOverride(final boolean override)
	{
		mOverride = override;
	}
	
	@Override
	public void insertString (final DocumentFilter.FilterBypass fb, final int offset, final String string, final AttributeSet attr) throws BadLocationException
	{
		if (! mIsEditable)
			return;
		
		super.insertString (fb, offset, string, attr);
		mField.setDirty();
	}
	
	@Override
	public void remove (final DocumentFilter.FilterBypass fb, final int offset, final int length) throws BadLocationException
	{
		if (mOverride)
		{
			super.remove (fb, offset, length);
			mField.setDirty();
			return;
		}
		if (! mIsEditable)
			return;
		
		// Each character is zeroed in place, so the text length never changes and offset + i stays
		// valid; removing two characters at offset 0 of "12:" leaves "00:".
		for (int i = 0; i < length; i++)
			removeSingleChar (fb, offset + i);
		
		// A text the data type reports as a null date is cleared under override, so the clear is
		// not zeroed again by this method.
		if (mDataType.isNullDate (mField.getText()))
		{
			setOverride (true);
			mField.setText ("");
			setOverride (false);
		}
		
	}
	
	protected void removeSingleChar (final DocumentFilter.FilterBypass fb, final int offset) throws BadLocationException
	{
		// When the caret sits at the removed position, it moves one step forward past the zero;
		// otherwise it returns to the offset.
		final boolean move = offset == mField.getCaret().getDot();
		// Separators are kept and only the caret moves.
		if (NUMBERCHARS.indexOf (mField.getText().charAt (offset)) >= 0)
		{
			super.replace (fb, offset, 1, "0", null);
			mField.setDirty();
		}
		
		mField.getCaret().setDot (offset + (move ? 1 : 0));
	}
	
	@Override
	public void replace (final DocumentFilter.FilterBypass fb, final int offset, final int length, String text, final AttributeSet attrs)
			throws BadLocationException
	{
		if (mOverride)
		{
			super.replace (fb, offset, length, text, attrs);
			
			mField.setDirty();
			return;
		}
		
		if (! mIsEditable)
			return;
		// An empty field is first filled with the formatted default date, so the mask exists
		// before characters are placed into it.
		if (mField.getText().length() == 0)
		{
			setOverride (true);
			mField.setText (mDataType.getFormattedDate (mDataType.getDefaultDate().getTime()));
			setOverride (false);
			if ((mField.getText() != null) && (mField.getText().length() > 0))
				mField.setCaretPosition (1);
		}
		
		// This is a substring test, so a single digit never counts as a shortcut. Text matching no
		// shortcut falls through to per-character handling, where non-digits only move the caret.
		if (! NUMBERCHARS.contains (text))
		{
			Calendar c = null;
			if (text.equalsIgnoreCase (mDataType.getNlsString ("SHORTCUT_TODAY")))
			{
				c = getCalendar();
			}
			else if (text.equalsIgnoreCase (mDataType.getNlsString ("SHORTCUT_TOMORROW")))
			{
				c = getCalendar();
				
				c.add (Calendar.DAY_OF_MONTH, 1);
				
			}
			else if (text.equalsIgnoreCase (mDataType.getNlsString ("SHORTCUT_AFTER_TOMORROW")))
			{
				c = getCalendar();
				c.add (Calendar.DAY_OF_MONTH, 2);
				
			}
			else if (text.equalsIgnoreCase (mDataType.getNlsString ("SHORTCUT_YESTERDAY")))
			{
				c = getCalendar();
				
				c.add (Calendar.DAY_OF_MONTH, -1);
				
			}
			else if (text.equalsIgnoreCase (mDataType.getNlsString ("SHORTCUT_BEFORE_YESTERDAY")))
			{
				c = getCalendar();
				c.add (Calendar.DAY_OF_MONTH, -2);
				
			}
			else if (text.equalsIgnoreCase (mDataType.getNlsString ("SHORTCUT_NO_DATE")))
			{
				// The no-date shortcut clears the value and writes nothing more.
				mField.setValue (null);
				return;
			}
			if (c != null)
			{
				setOverride (true);
				mField.setText (mDataType.getFormattedDate (c.getTime()));
				setOverride (false);
				if ((mField.getText() != null) && (mField.getText().length() > 0))
					mField.setCaretPosition (0);
				return;
			}
		}
		// replaceSingleChar writes at the caret, not at the offset, so the caret is put at the
		// offset first; adjustTextAndCaret may then move it.
		mField.getCaret().setDot (offset);
		
		if (text.length() == 1)
			text = adjustTextAndCaret (offset, text);
		
		// replaceSingleChar returns false once it has written, so the field is marked dirty only
		// if at least one character changed.
		boolean clean = true;
		for (int i = 0; i < text.length(); i++)
		{
			clean &= replaceSingleChar (fb, mField.getCaret().getDot(), text.charAt (i), attrs);
		}
		if (! clean)
			mField.setDirty();
		
	}
	
	/**
	 * Returns the string to write for one typed character, sometimes padded with zeros or preceded
	 * by the character already at the offset, and may move the caret back. For example, typing 5
	 * at the first day position returns "05", which fills both day digits.
	 */
	private String adjustTextAndCaret (final int offset, String text)
	{
		
		if (! NUMBERCHARS.contains (text))
			return text;
		
		final int datePart = mDataType.getDatePart (offset, text);
		final int datePartPos = mDataType.getDatePartPosition (datePart);
		if (Calendar.DAY_OF_MONTH == datePart)
		{
			final int n = Integer.parseInt (text);
			if (offset == datePartPos)
			{
				if (n == 0)
				{
					zeroInsertionDay = true;
					return text;
				}
				
				return "0" + n;
				
			}
			else if (offset == datePartPos + 1)
			{
				return text;
			}
			// The caret is past the two day digits here, so the digit either extends a day still
			// below 4 or is pushed into the next date part.
			final int dayValue = mDataType.getDayValue (mField.getText());
			if (!zeroInsertionDay)
			{
				if (dayValue < 4)
				{
					if ((dayValue > 2) && (n > 1))
						return mField.getText().charAt (offset) + getInsertionStringForNextDatePart (offset) + n;
					
					setCaretToDayStart();
					// With day value 1, typing 2 moves the caret to the day start and writes "12".
					return dayValue + text;
					
				}
				else
				{
					
					if (mField.getText().startsWith ("0"))
						return mField.getText().charAt (offset) + getInsertionStringForNextDatePart (offset) + n;
					if (n == 0)
					{
						zeroInsertionMonth = true;
						return text;
					}
					return getInsertionStringForNextDatePart (offset) + n;
				}
				
			}
			else
			{
				if ((n != 0) && zeroInsertionDay)
					return getInsertionStringForNextDatePart (offset) + n;
				if (n == 0)
				{
					final String nextDatePart = mDataType.getDatePartString (offset + 1);
					if ("MM".equals (nextDatePart))
						zeroInsertionMonth = true;
					else if ("yyyy".equals (nextDatePart))
						return getInsertionStringForNextDatePart (offset) + n;
				}
				zeroInsertionDay = false;
				return text;
			}
			
		}
		else if (Calendar.MONTH == datePart)
		{
			final int n = Integer.parseInt (text);
			if (offset == datePartPos)
			{
				if (n == 0)
				{
					zeroInsertionMonth = true;
					return (text);
				}
				else
					return "0" + n;
			}
			else if (offset == datePartPos + 1)
			{
				return text;
			}
			final int monthValue = mDataType.getMonthValue (mField.getText());
			if (zeroInsertionMonth == false)
			{
				// Month value 0 with digit 0, 1 or 2 steps the caret back two places and writes
				// "10", "11" or "12".
				if ((monthValue == 0) && (n < 3))
				{
					final int monthOffset = mField.getCaret().getDot() - 2;
					mField.getCaret().setDot (monthOffset);
					text = (monthValue + 1) + text;
					return text;
					
				}
				if (!mDataType.getMonthString (mField.getText()).startsWith ("0"))
				{
					if ((n == 0) && "dd".equals (mDataType.getDatePart (offset + 1, mField.getText())))
						zeroInsertionDay = true;
					return mField.getText().charAt (offset) + getInsertionStringForNextDatePart (offset) + n;
				}
				else
					return getInsertionStringForNextDatePart (offset) + text;
				
			}
			else
			{
				zeroInsertionMonth = false;
				if (n == 0)
				{
					zeroInsertionDay = true;
					return text;
				}
				return text;
			}
			
		}
		else if (Calendar.YEAR == datePart)
		{
			zeroInsertionDay = false;
			zeroInsertionMonth = false;
			if (offset == datePartPos)
			{
				// The year starts as "000" plus the digit; later digits then shift left through
				// replaceSingleChar.
				return "000" + text;
			}
			else
			{
				if (!mDataType.getYearString (mField.getText()).startsWith ("0"))
				{
					// Once the year has no leading zero and the format has an hour, typing
					// continues after the date-time separator, and digits above 5 get a leading 0.
					if (mDataType.getDatePartPosition (Calendar.HOUR_OF_DAY) > -1)
					{
						// Stunde nach dem Datum-Zeit-Trenner anfügen
						final int n = Integer.parseInt (text);
						if (n > 5)
							return mDataType.getDateTimeSeparator() + "0" + text;
						else
							return mDataType.getDateTimeSeparator() + text;
					}
				}
			}
		}
		else if (Calendar.HOUR_OF_DAY == datePart)
		{
			zeroInsertionDay = false;
			zeroInsertionMonth = false;
			final int n = Integer.parseInt (text);
			// Hour digits 0 and 1 are returned unchanged; when no separator is at the offset,
			// digits 3 to 9 become "03" to "09".
			if (n >= 2)
				if (isSeparatorChar (mField.getText().charAt (offset)))
				{
					if (n > 5)
						return mField.getText().charAt (offset) + "0" + n;
					else
						return mField.getText().charAt (offset) + text;
				}
				else
				{
					if (n > 2)
						return "0" + n;
				}
		}
		else if (Calendar.MINUTE == datePart)
		{
			zeroInsertionDay = false;
			zeroInsertionMonth = false;
			final int n = Integer.parseInt (text);
			// Minute digits 0 to 5 are returned unchanged; digits 6 to 9 get a leading 0, so
			// typing 7 writes "07".
			if (n >= 6)
				if (mField.getText().length() <= offset)
					return text;
				else if (isSeparatorChar (mField.getText().charAt (offset)))
				{
					if (n > 1)
						return mField.getText().charAt (offset) + "0" + n;
					else
						return mField.getText().charAt (offset) + text;
				}
				else
				{
					if (n > 3)
						return "0" + n;
				}
		}
		return text;
		
	}
	
	/**
	 * Returns false when it wrote a character, true when it only moved the caret or did nothing.
	 */
	protected boolean replaceSingleChar (final DocumentFilter.FilterBypass fb, final int offset, final char c, final AttributeSet attrs)
			throws BadLocationException
	{
		
		// A non-digit writes nothing and moves the caret just past the nearest following date or
		// time separator.
		if (!NUMBERCHARS.contains (String.valueOf (c)))
		{
			// Kein gültiges Zeichen - drag and drop?
			// Check ob ein Separator sich im Datum befindet,
			// ist dies der Fall kommt das eingefügte Zeichen dort hin.
			final int nextDateSeparator = mField.getText().indexOf (mDataType.getDateSeparator(), offset);
			final int nextTimeSeparator = mField.getText().indexOf (mDataType.getTimeSeparator(), offset);
			if ((nextDateSeparator >= 0) && (nextTimeSeparator >= 0))
				mField.getCaret().setDot (Math.min (nextDateSeparator, nextTimeSeparator) + 1);
			else if (nextDateSeparator >= 0)
				mField.getCaret().setDot (nextDateSeparator + 1);
			else if (nextTimeSeparator >= 0)
				mField.getCaret().setDot (nextTimeSeparator + 1);
			
		}
		else
		{
			if (offset > mDataType.getFormatPattern().length())
				return true;
			
			// Ist an der Stelle ein Separator gespeichert? Dann einen Offset einbauen
			final char charAtOffset = mField.getText().length() > offset ? mField.getText().charAt (offset) : '?';
			// A digit typed on a separator goes into the next position. The date-time separator
			// counts only once the year has no leading zero.
			if ((charAtOffset == mDataType.getDateSeparator()) || (charAtOffset == mDataType.getTimeSeparator())
					|| ((charAtOffset == mDataType.getDateTimeSeparator())
							&& (!mDataType.getYearString (mField.getText()).startsWith ("0"))))
			{
				
				final int offsetNextLetter = offset + 1;
				fb.replace (offsetNextLetter, 1, Character.toString (c), attrs);
				mField.getCaret().setDot ((offsetNextLetter * 1) + 1);
				return false;
			}
			else if ((mDataType.getDatePartPosition (Calendar.YEAR) > -1)
					&& (mDataType.getDatePartPosition (Calendar.YEAR) + 4 == offset))
			{
				// Ende des Jahres erreicht - also Jahresziffern nach links schieben
				
				if (mDataType.getYearString (mField.getText()).startsWith ("0"))
				{
					
					final char[] chars = mDataType.getYearString (mField.getText()).toCharArray();
					
					final char[] einsNachLinks = new char[chars.length];
					System.arraycopy (chars, 1, einsNachLinks, 0, 3);
					einsNachLinks[3] = c;
					fb.replace (offset - 4, 4, new String (einsNachLinks), attrs);
					return false;
				}
			}
			else if (c != '?')
			{
				fb.replace (offset, 1, Character.toString (c), attrs);
				mField.getCaret().setDot (offset + 1);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Returns the current moment with hour, minute and second set to zero, as the base for the day
	 * shortcuts.
	 */
	private Calendar getCalendar()
	{
		final Calendar c = Calendar.getInstance();
		c.set (Calendar.HOUR_OF_DAY, 0);
		c.set (Calendar.MINUTE, 0);
		c.set (Calendar.SECOND, 0);
		return c;
	}
	
	private void setCaretToDayStart()
	{
		final int startDay = mDataType.getDatePartPosition (Calendar.DAY_OF_MONTH);
		if (startDay >= 0)
			mField.getCaret().setDot (startDay);
	}
	
	// Liefert die Anzahl Stellen zum nächsten DatePart zurück
	private String getInsertionStringForNextDatePart (final int offset)
	{
		String nextDatePart = mDataType.getDatePartString (offset + 1);
		nextDatePart = nextDatePart.substring (0, nextDatePart.length() - 1);
		if (nextDatePart == null)
			return "";
		
		final StringBuilder res = new StringBuilder();
		for (int i = 0; i < nextDatePart.length(); i++)
			res.append ("0");
		return res.toString();
	}
	
	private boolean isSeparatorChar (final char c)
	{
		return (c == mDataType.getDateSeparator()) || (c == mDataType.getTimeSeparator())
				|| (c == mDataType.getDateTimeSeparator());
	}
	
}
