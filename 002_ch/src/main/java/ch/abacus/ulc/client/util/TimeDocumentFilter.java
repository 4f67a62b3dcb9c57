package ch.abacus.ulc.client.util;

import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class TimeDocumentFilter extends DateDocumentFilter
{

	public TimeDocumentFilter(IUIATextFieldEditorComponent textfield, UIATimeDataType dataType)
	{
		super(textfield, dataType);
	}

	@Override
	public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException
	{
		// if in override mode or if the removed length equals the pattern length remove chars.
		// otherwise remove index chars and update
		if (mOverride || length == mDataType.getFormatPattern().length())
		{
			// Override is forced on for the range removal and always switched off afterwards, even
			// if it was on before.
			setOverride(true);
			super.remove(fb, offset, length);
			mField.setDirty();
			setOverride(false);
		}
		else
		{
			// Otherwise each position is removed through removeSingleChar, one offset at a time.
			for (int i = 0; i < length; i++)
			{
				super.removeSingleChar(fb, offset + i);
			}
		}
	}
}
