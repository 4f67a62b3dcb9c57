/*
 * Filters every edit of a string editor field before it reaches the document. Nothing is changed
 * while the field is not editable. In replace, line breaks become spaces, the text is cut to the
 * data type's maximum length, and upper or lower case is applied by the mode. When the field has a
 * mask field, each edit is applied to that field's document first. The whole visible text is then
 * replaced by the mask field's formatted text and the caret is copied across. The valid-edit flag
 * is cleared from the mask field's invalid-edit hook and reset after each replace. Each edit that
 * passes the gate marks the field dirty and rechecks its pattern.
 */
package ch.abacus.ulc.client.util;

import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class StringEditorDocumentFilter extends EditorDocumentFilter

{
	protected StringTextFieldEditorComponent mField;
	/**
	 * Cleared by the field when its mask rejects an edit, so replace does not copy the rejected
	 * result back to the visible text.
	 */
	private boolean mValidEdit = true;
	private UIAStringDataType mDataType;

	public StringEditorDocumentFilter(StringTextFieldEditorComponent field, UIAStringDataType dataType)
	{
		super();
		mField = field;
		mDataType = dataType;
	}

	@Override
	public void reset()
	{

	}

	public boolean isValidEdit()
	{
		return mValidEdit;
	}

	public void setValidEdit(boolean validEdit)
	{
		this.mValidEdit = validEdit;
	}

	@Override
	public void remove(DocumentFilter.FilterBypass fb, int offset, int length)
			throws BadLocationException
	{

		if (!mIsEditable)
		{
			return;
		}

		// With a mask, the removal runs on the mask field, whose formatter may re-insert
		// placeholder characters, and the visible text is then rebuilt from it.
		if (mField.getMaskFormatterField() != null)
		{
			try
			{
				mField.getMaskFormatterField().getDocument().remove(offset, length);

				String formattedText = mField.getMaskFormatterField().getText();

				fb.remove(0, mField.getText().length());
				fb.replace(0, 0, formattedText, null);

				mField.getCaret().setDot(mField.getMaskFormatterField().getCaret().getDot());

			}
			catch (BadLocationException ex)
			{
				System.out.println(ex);
				// On a bad location the mask field is emptied, but the visible text is left as it
				// was.
				mField.getMaskFormatterField().setText("");
			}

		}
		else
		{
			fb.remove(offset, length);
		}

		mField.setDirty();

		mField.checkPattern();
	}

	@Override
	public void insertString(DocumentFilter.FilterBypass fb, int offset,
			String string, AttributeSet attr)
			throws BadLocationException
	{

		if (!mIsEditable)
		{
			return;
		}

		fb.insertString(offset, string, attr);
		mField.setDirty();
		mField.checkPattern();
	}

	@Override
	public void replace(DocumentFilter.FilterBypass fb, int offset, int length,
			String text, AttributeSet attrs)
			throws BadLocationException
	{

		if (!mIsEditable)
		{
			return;
		}

		StringBuilder buffer = new StringBuilder(text);
		// Each line break is swapped for one space, so the length of the text is unchanged.
		for (int i = 0; i < buffer.length(); i++)
		{
			switch (buffer.charAt(i))
			{
			case '\n':
			case '\r':
				buffer.replace(i, i + 1, " ");
				break;
			}
		}

		text = buffer.toString();

		// handle maxlength
		int maxLength = mDataType.getMaxLength();

		// In overwrite mode the new text replaces as many existing characters as it has. For
		// example, with field text "abc", maximum 5, offset 1 and length 0, typing "XY" sets
		// length to min(2, 2) = 2, giving "aXY".
		if (mDataType.isOverwrite())
		{
			if (text.length() > maxLength - offset)
			{
				text = text.substring(0, maxLength - offset);
			}

			if (offset < mField.getText().length())
			{
				if (length == 0)
				{
					length = Math.min(mField.getText().length() - offset, text.length());
				}
				else if (mField.getText().length() - offset < length)
				{
					length = mField.getText().length() - offset;
				}
			}
		}
		else if (mField.getMaskFormatterField() == null)
		{

			// nothing can be inserted once the remaining text is already at max length
			if (mField.getText().length() - length == maxLength)
			{
				return;
			}

			if (mField.getText().length() + text.length() - length > maxLength)
			{
				// Keeps only what fits. For example, field "abcd", maximum 5, pasting "XYZ" with
				// length 0 keeps the first 5 - 4 + 0 = 1 character, "X".
				text = text.substring(0, maxLength - mField.getText().length() + length);
			}
		}

		switch (mDataType.getMode())
		{
		case Uppercase:
			text = text.toUpperCase();
			break;
		case Lowercase:
			text = text.toLowerCase();
			break;
		default:
			break;
		}

		if (mField.getMaskFormatterField() != null)
		{
			try
			{
				((AbstractDocument) mField.getMaskFormatterField().getDocument())
						.replace(offset, length, text, attrs);

				if (mValidEdit)
				{
					String formattedText = mField.getMaskFormatterField().getText();

					// For a plain insertion the visible text is removed first, so the following
					// replace starts from an empty document.
					if (length == 0)
					{
						fb.remove(0, mField.getText().length());
					}

					fb.replace(0, mField.getText().length(), formattedText, attrs);

					mField.getCaret().setDot(mField.getMaskFormatterField().getCaret().getDot());

				}
			}
			catch (Exception e)
			{
				System.out.println(e);
			}

			// Reset for the next edit whether or not this one was valid.
			mValidEdit = true;

		}
		else
		{
			fb.replace(offset, length, text, attrs);
		}

		mField.setDirty();
		mField.checkPattern();
	}

}
