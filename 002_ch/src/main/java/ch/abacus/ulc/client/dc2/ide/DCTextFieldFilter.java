/*
 * Swing text document that drops any insertion containing a character outside an allowed set,
 * chosen from a preset filter type or given as a string. The constructors fix the set, and
 * setNegativeAccepted may then add a minus sign. insertString checks each whole insertion, then
 * either passes it to PlainDocument (after optional case conversion) or silently ignores it.
 */
package ch.abacus.ulc.client.dc2.ide;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class DCTextFieldFilter extends PlainDocument
{
	public enum FilterType
	{
		None,
		Alpha,
		AlphaLowercase,
		AlphaUppercase,
		Integer,
		Numeric,
		AlphaNumeric,
		ObjectName,
		Custom
	}

	/**
	 * Chooses the rule insertString applies: ObjectName uses Java identifier rules instead of
	 * acceptedChars, and None skips every check.
	 */
	private FilterType m_FilterType;

	private static final String LOWERCASE = "abcdefghijklmnopqrstuvwxyz";
	private static final String UPPERCASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String ALPHA = LOWERCASE + UPPERCASE;
	private static final String INTEGER = "0123456789";
	private static final String FLOAT = "0123456789.";
	private static final String ALPHA_NUMERIC = LOWERCASE + UPPERCASE + INTEGER;

	/**
	 * Stays null for None and ObjectName, whose paths in insertString never read it.
	 */
	protected
		String	acceptedChars = null;
	protected
		boolean	negativeAccepted = false;

	public DCTextFieldFilter(FilterType filterType)
	{
		m_FilterType = filterType;
		setAcceptedChars();
	}

	/**
	 * The given set is used as is, because setAcceptedChars is not called to replace it from the
	 * preset table.
	 */
	public DCTextFieldFilter(String acceptedchars)
	{
		acceptedChars = acceptedchars;
		m_FilterType = FilterType.Custom;
	}

	private void setAcceptedChars()
	{
		switch (m_FilterType)
		{
		case Alpha:
			acceptedChars = ALPHA;
			break;
		case AlphaUppercase:
			acceptedChars = UPPERCASE;
			break;
		case AlphaLowercase:
			acceptedChars = LOWERCASE;
			break;
		case Integer:
			acceptedChars = INTEGER;
			break;
		case Numeric:
			acceptedChars = FLOAT;
			break;
		case AlphaNumeric:
			acceptedChars = ALPHA_NUMERIC;
			break;
		case ObjectName:
		case Custom:
		case None:
			break;
		}
	}

	/**
	 * Takes effect only while the accepted set equals the integer, float or alphanumeric constant.
	 * When given true it appends "-" to that set, so after such a call the set no longer equals
	 * those constants.
	 */
	public void setNegativeAccepted(boolean negativeaccepted)
	{
		if (acceptedChars.equals(INTEGER)
				|| acceptedChars.equals(FLOAT)
				|| acceptedChars.equals(ALPHA_NUMERIC))
		{
			negativeAccepted = negativeaccepted;
			if (negativeaccepted)
			{
				acceptedChars += "-";
			}
		}
	}

	public void insertString(int offset, String str, AttributeSet attr)
		throws BadLocationException
	{
		if (str == null)
		{
			return;
		}

		// Case conversion happens before the check, so typing "abc" into an AlphaUppercase field
		// inserts "ABC" instead of being rejected.
		if (m_FilterType != FilterType.None)
		{
			if (m_FilterType == FilterType.AlphaUppercase)
			{
				str = str.toUpperCase();
			}
			else if (m_FilterType == FilterType.AlphaLowercase)
			{
				str = str.toLowerCase();
			}

			if (m_FilterType == FilterType.ObjectName)
			{
				// Only an insertion at the start must begin with an identifier-start character:
				// "1a" at offset 0 is dropped, but "1" typed after an existing "a" is kept.
				if (offset == 0)
				{
					char firstChar = str.charAt(0);
					boolean bValidFirstChar = Character.isJavaIdentifierStart(firstChar);
					if (!bValidFirstChar)
					{
						return;
					}
				}
				for (int i = 0; i < str.length(); i++)
				{
					if (!Character.isJavaIdentifierPart(str.charAt(i)))
					{
						return;
					}
				}
			}
			else
			{
				// One bad character drops the whole insertion, so pasting "12a" into an Integer
				// field inserts nothing.
				for (int i = 0; i < str.length(); i++)
				{
					if (acceptedChars.indexOf(
							String.valueOf(str.charAt(i))) == -1)
					{
						return;
					}
				}

				// Allows at most one decimal point: with "1.5" already present, inserting "." is
				// ignored.
				if ((acceptedChars.equals(FLOAT)
						|| acceptedChars.equals(FLOAT + "-") && negativeAccepted)
						&& str.indexOf(".") != -1
						&& getText(0, getLength()).indexOf(".") != -1)
				{
					return;
				}

				// A minus is accepted only as the first character inserted at offset 0: "-" before
				// "12" is kept, while "-" at offset 2 is dropped.
				if (negativeAccepted
						&& (str.indexOf("-") != -1)
						&& !(str.indexOf("-") == 0 && offset == 0))
				{
					return;
				}
			}
		}

		super.insertString(offset, str, attr);
	}
}
