package ch.abacus.ulc.client.util;

import java.util.Calendar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/** A filter to handle freeformat datetime-inputs */
public class FreeFormatDateTimeDocumentFilter extends FreeFormatDateDocumentFilter
{
	
	/**
	 * Typed digits are adjusted as in the date filter; only writing single characters differs.
	 */
	public FreeFormatDateTimeDocumentFilter (final IUIATextFieldEditorComponent textfield, final UIADateTimeDataType dataType)
	{
		super (textfield, dataType);
	}
	
	@Override
	protected boolean replaceSingleChar (final DocumentFilter.FilterBypass fb, final int offset, final char c, final AttributeSet attrs)
			throws BadLocationException
	{
		
		// Every separator found sets the caret, so the last one wins: a date separator over the
		// date-time separator over a time separator, whatever their positions.
		if (!NUMBERCHARS.contains (String.valueOf (c)))
		{
			// Kein gültiges Zeichen - drag and drop?
			// Check ob ein Separator sich im Datum befindet,
			// ist dies der Fall kommt das eingefügte Zeichen dort hin.
			final int nextTimeSeparator = mField.getText().indexOf (mDataType.getTimeSeparator(), offset);
			if (nextTimeSeparator >= 0)
				mField.getCaret().setDot (nextTimeSeparator + 1);
			final int nextDateTimeSeparator = mField.getText().indexOf (mDataType.getDateTimeSeparator(), offset);
			if (nextDateTimeSeparator >= 0)
				mField.getCaret().setDot (nextDateTimeSeparator + 1);
			final int nextDateSeparator = mField.getText().indexOf (mDataType.getDateSeparator(), offset);
			if (nextDateSeparator >= 0)
				mField.getCaret().setDot (nextDateSeparator + 1);
			return true;
		}
		else
		{
			// Offsets at or beyond the pattern length are dropped.
			if (offset >= mDataType.getFormatPattern().length())
				return true;
			
			// Ist an der Stelle ein Separator gespeichert? Dann einen Offset einbauen
			final char charAtOffset = mField.getText().charAt (offset);
			if ((charAtOffset == mDataType.getDateSeparator()) || (charAtOffset == mDataType.getTimeSeparator())
					|| ((charAtOffset == mDataType.getDateTimeSeparator())
							&& (!mDataType.getYearString (mField.getText()).startsWith ("0"))))
			{
				
				final int offsetNextLetter = offset + 1;
				fb.replace (offsetNextLetter, 1, Character.toString (c), attrs);
				mField.getCaret().setDot ((offsetNextLetter * 1) + 1);
				return false;
			}
			else if ((mDataType.getDatePartPosition (Calendar.YEAR) + 4 == offset))
			{
				// Ende des Jahres erreicht - also Jahresziffern nach links schieben
				
				final char[] chars = mDataType.getYearString (mField.getText()).toCharArray();
				final char[] einsNachLinks = new char[chars.length];
				System.arraycopy (chars, 1, einsNachLinks, 0, 3);
				einsNachLinks[3] = c;
				fb.replace (offset - 4, 4, new String (einsNachLinks), attrs);
				
			}
			else
			{
				fb.replace (offset, 1, Character.toString (c), attrs);
				mField.getCaret().setDot (offset + 1);
			}
			return false;
		}
		
	}
	
}
