/*
 * Text field editor for string values, whose behaviour follows a string data type. A
 * StringEditorDocumentFilter checks every edit. When the data type has a mask, a separate
 * JFormattedTextField with a MaskFormatter is built, and the filter routes edits through it and
 * copies back its formatted text. Listeners on the data type's mask, placeholder, valid and
 * invalid character properties rebuild that mask field and clear the text. A change of mode
 * reapplies the current text as a value. Values shown are converted through the validation data
 * type when one exists, and right-trimmed when trimming is set. Focus handling places the caret or
 * selects all text, and releaseListeners must be called to detach from the data type.
 */
package ch.abacus.ulc.client.util;

import ch.abacus.ulc.client.UIAEntry;
import ch.abacus.ulc.shared.serialization.AbaULCObject;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;

class StringTextFieldEditorComponent extends AbstractTextFieldEditorComponent
{

	/**
	 * The mask field, or null when the data type has no mask; the document filter checks for null
	 * to choose its path.
	 */
	private JFormattedTextField mMaskFormatterField;

	private final PropertyChangeListener maskPropertyChangeListener;

	private final PropertyChangeListener placeHolderCharPropertyChangeListener;

	private final PropertyChangeListener validCharsPropertyChangeListener;

	private final PropertyChangeListener invalidCharsPropertyChangeListener;

	private final PropertyChangeListener modePropertyChangeListener;

	/**
	 * Editor for the validation data type, created on first conversion, reused afterwards, and
	 * dropped in releaseListeners.
	 */
	private IUAEditorComponent converterEditorComp;

	/**
	 * Last caret position of this field, used to split the mask hint.
	 */
	private int mCaretPos;

	public StringTextFieldEditorComponent(UIAEntry entry,
			UIAStringDataType dataType)
	{
		super(entry, dataType);

		StringEditorDocumentFilter documentfilter = new StringEditorDocumentFilter(this, dataType);
		DefaultFormatter formatter = new DefaultFormatter();

		if (dataType.getMask() != null && !dataType.getMask().equals(""))
		{
			try
			{
				createMaskFormatter();
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}

		}

		setDocumentFilter(documentfilter);

		formatter.setValueClass(String.class);
		setFormatter(formatter);

		// Starts with an empty value without marking the field dirty.
		setValueWithoutFireDirty(null);

		maskPropertyChangeListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				try
				{
					String mask = (String) evt.getNewValue();
					if (mask != null && mask.trim().length() > 0)
					{
						createMaskFormatter();
						clearDocument();
					}
					else
					{
						// A blank mask drops the mask field, so later edits go straight to the
						// document.
						mMaskFormatterField = null;
						clearDocument();
					}

				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

			}
		};

		placeHolderCharPropertyChangeListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				try
				{
					createMaskFormatter();
					clearDocument();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

			}
		};

		validCharsPropertyChangeListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				try
				{
					createMaskFormatter();
					clearDocument();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

			}
		};

		invalidCharsPropertyChangeListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				try
				{
					createMaskFormatter();
					clearDocument();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

			}
		};

		modePropertyChangeListener = new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				setValue(getText());
			}
		};

		// Registration comes last because init reads the listener fields, which are only assigned
		// above.
		init();
	}

	@Override
	public String getFormattedValue(Object value)
	{
		// Conversion comes first, then right-trimming when the data type asks for trimming.
		String returnValue = forceStringValue(value);

		if (((UIAStringDataType) getDataType()).isTrimming())
		{
			returnValue = rightTrim(returnValue);
		}

		return returnValue;
	}

	@Override
	public void setValue(Object value)
	{
		// The caret is set to 0 first, and setCaret then applies any caret position configured for
		// focus.
		super.setValue(getFormattedValue(value));
		setCaretPosition(0);
		setCaret();
	}

	@Override
	public int getHorizontalAlignment()
	{
		return getStringDataType().getHorizontalAlignment();
	}

	public JFormattedTextField getMaskFormatterField()
	{
		return mMaskFormatterField;
	}

	/**
	 * Casts the mask field's formatter, so it needs a mask field to exist.
	 */
	public MaskFormatter getMaskFormatter()
	{
		return (MaskFormatter) mMaskFormatterField.getFormatter();
	}

	private void createMaskFormatter() throws ParseException
	{
		// Rejected input calls invalidEdit. The override tells the document filter not to copy the
		// result back, and shows the mask as an error hint split at the caret.
		mMaskFormatterField = new JFormattedTextField(new AllowEmptyMaskFormatter(getStringDataType().getMask()))
		{
			@Override
			protected void invalidEdit()
			{
				super.invalidEdit();
				getStringDocumentFilter().setValidEdit(false);
				setInternalValidationError(getTranslatedMaskHint(getStringDataType()
						.getMask()));
				showInternalValidationError();
			}
		};

		// With invalid input not allowed, the formatter refuses characters that do not fit the
		// mask instead of keeping them.
		getMaskFormatter().setAllowsInvalid(false);
		getMaskFormatter().setValidCharacters(getStringDataType().getMaskValidChars());
		getMaskFormatter().setInvalidCharacters(getStringDataType().getMaskInvalidChars());
		getMaskFormatter().setPlaceholderCharacter(getStringDataType().getMaskPlaceHolderCharacter());

		addCaretListener(new CaretListener()
		{
			@Override
			public void caretUpdate(CaretEvent e)
			{
				mCaretPos = e.getDot();
			}
		});
	}

	/**
	 * Builds an HTML hint with the part of the mask before the caret in black and the rest in red.
	 * For example, mask "##-##" with the caret at 3 gives "##-" in black and "##" in red.
	 */
	private String getTranslatedMaskHint(String mask)
	{
		if (mask == null || mask.trim().length() == 0)
		{
			return null;
		}

		StringBuffer res = new StringBuffer();
		res.append("<html>");
		res.append("<p><i><font color='black'>");
		res.append(mask.substring(0, mCaretPos));
		res.append("</font>");
		res.append("<font color='red'>");
		res.append(mask.substring(mCaretPos));
		res.append("</font></i></p>");
		res.append("</html>");

		return res.toString();
	}

	@Override
	protected JLabel getErrorLabel(String text)
	{

		// Creates the label once with a 3-pixel empty border before the superclass handles the
		// text.
		if (mErrorLabel == null)
		{
			mErrorLabel = new JLabel(text);
			mErrorLabel.setBorder(new EmptyBorder(3, 3, 3, 3));
		}

		return super.getErrorLabel(text);
	}

	private StringEditorDocumentFilter getStringDocumentFilter()
	{
		return (StringEditorDocumentFilter) getDocumentFilter();
	}

	/**
	 * Empties the text while dirty firing is off, then restores the earlier setting, so rebuilding
	 * the mask does not count as a user edit.
	 */
	private void clearDocument()
	{
		try
		{
			boolean fireDirty = isFireDirty();
			setFireDirty(false);
			getDocument().remove(0, getText().length());
			setFireDirty(fireDirty);
		}
		catch (BadLocationException e1)
		{
			e1.printStackTrace();
		}
	}

	private void init()
	{
		getDataType().addPropertyChangeListener("mask", maskPropertyChangeListener);
		getDataType().addPropertyChangeListener("p_char", placeHolderCharPropertyChangeListener);
		getDataType().addPropertyChangeListener("valid_chars", validCharsPropertyChangeListener);
		getDataType().addPropertyChangeListener("invalid_chars", invalidCharsPropertyChangeListener);
		getDataType().addPropertyChangeListener("mode", modePropertyChangeListener);
	}

	@Override
	public void releaseListeners()
	{
		super.releaseListeners();
		getDataType().removePropertyChangeListener("mask", maskPropertyChangeListener);
		getDataType().removePropertyChangeListener("p_char", placeHolderCharPropertyChangeListener);
		getDataType().removePropertyChangeListener("valid_chars", validCharsPropertyChangeListener);
		getDataType().removePropertyChangeListener("invalid_chars", invalidCharsPropertyChangeListener);
		getDataType().removePropertyChangeListener("mode", modePropertyChangeListener);

		converterEditorComp = null;
	}

	@Override
	protected void focusGainedAction()
	{

		// Because of short-circuiting, setCaret runs only when focus did not return from a
		// temporary loss. Select-all happens only if setCaret finds no configured position and
		// editing was not started by the grid's start-edit key.
		if (!mTemporaryFocusLostEvent
				&& !setCaret()
				&& !initializedByGridStartEditKey)
		{
			selectAll();
		}
	}

	/**
	 * Reads the data type's caret setting as a pair: position and number of spaces. A position of
	 * -1 or below means none, and false is returned. Integer.MAX_VALUE or anything past the end
	 * means the end of the text. If spaces is positive, that many spaces are inserted at the
	 * position and the text on both sides is trimmed. For example, text "ab cd" with position 2
	 * and 1 space becomes "ab" + " " + "cd", with the caret at 3. The caret is clamped to the text
	 * length because trimming can shorten it.
	 */
	private boolean setCaret()
	{
		int caretPos = getStringDataType().getCaretPositionOnFocus()[0];

		if (caretPos > -1)
		{

			int spaces = getStringDataType().getCaretPositionOnFocus()[1];

			if (caretPos == Integer.MAX_VALUE || caretPos > getText().length())
			{
				caretPos = getText().length();
			}

			if (spaces > 0)
			{
				boolean fireDirty = isFireDirty();

				if (isFireDirty())
				{
					setFireDirty(false);
				}

				StringBuffer spacesStr = new StringBuffer();
				StringBuffer newValue = new StringBuffer();
				for (int cnt = 0; cnt < spaces; cnt++)
				{
					spacesStr.append(" ");
				}

				if (caretPos == 0)
				{
					newValue.append(spacesStr).append(getText().trim());

				}
				else
				{
					newValue.append(getText().substring(0, caretPos)
							.trim())
							.append(spacesStr)
							.append(getText().substring(caretPos).trim());
				}

				// The superclass setter is used because this class's setValue would right-trim the
				// added spaces and call setCaret again.
				super.setValue(newValue.toString());

				setFireDirty(fireDirty);
			}

			if (caretPos + spaces > getText().length())
			{
				setCaretPosition(getText().length());
			}
			else
			{
				setCaretPosition(caretPos + spaces);
			}

			return true;
		}
		return false;
	}

	@Override
	protected void focusLostAction()
	{
		// Trimming runs with dirty firing off, so removing trailing spaces alone does not mark the
		// field dirty.
		if (((UIAStringDataType) getDataType()).isTrimming())
		{
			if (getValue() != null)
			{
				boolean fireDirty = isFireDirty();

				if (isFireDirty())
				{
					setFireDirty(false);
				}

				String value = rightTrim(getValue().toString());
				setValue(value);

				setFireDirty(fireDirty);
			}
		}

		// The owner is told of the value when focus is lost, whether or not trimming applied.
		mOwner.sendPermanantValueChanged();
		checkPattern();
	}

	private UIAStringDataType getStringDataType()
	{
		return (UIAStringDataType) getDataType();
	}

	/**
	 * Without a validation data type, null becomes "" and anything else its toString. With one,
	 * null and "" become "", and a String for a string validation type gets only the case of its
	 * mode. Other values go through an editor for the validation type and come back as text, with
	 * AbaULCObject unwrapped and BigDecimal written without an exponent (1E+3 gives "1000"). If
	 * conversion throws, the exception is printed and the value's own toString is returned.
	 */
	private String forceStringValue(Object value)
	{
		UIADataType dt = ((UIAStringDataType) getDataType()).getValidationDataType();

		if (dt != null)
		{
			if (value == null || value.equals(""))
			{
				return "";
			}
			else if (value instanceof String &&
					dt instanceof UIAStringDataType)
			{
				switch (((UIAStringDataType) dt).getMode())
				{
				case Uppercase:
					return ((String) value).toUpperCase();
				case Lowercase:
					return ((String) value).toLowerCase();
				default:
					return (String) value;
				}
			}

			try
			{
				if (converterEditorComp == null)
				{
					converterEditorComp = EditorComponentFactory.getEditorInstance(mOwner, dt);
					// The converter is only used to convert values, so it neither fires dirty nor
					// keeps listeners on its data type.
					converterEditorComp.setFireDirty(false);
					converterEditorComp.releaseListeners();

				}
				converterEditorComp.setValue(value);
				value = converterEditorComp.getValue();

				if (value == null)
				{
					return "";
				}

				if (value instanceof AbaULCObject)
				{
					value = ((AbaULCObject) value).getValue();
				}

				if (value instanceof BigDecimal)
				{
					return ((BigDecimal) value).toPlainString();
				}

				return value.toString();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return value == null ? "" : value.toString();
	}

	/**
	 * Mask formatter that returns "" for empty input while blanks are allowed, instead of parsing
	 * it against the mask. Blanks are allowed unless setAllowBlank(false) is called.
	 */
	private class AllowEmptyMaskFormatter extends MaskFormatter
	{

		private boolean mAllowBlank = true;

		public AllowEmptyMaskFormatter()
		{
			super();
		}

		public AllowEmptyMaskFormatter(String mask) throws ParseException
		{
			super(mask);
		}

		public void setAllowBlank(boolean allowBlank)
		{
			this.mAllowBlank = allowBlank;
		}

		public boolean isAllowBlank()
		{
			return mAllowBlank;
		}

		@Override
		public Object stringToValue(String value) throws ParseException
		{
			Object result;

			if (isAllowBlank()
					&&
					value.equals(""))
			{
				result = "";
			}
			else
			{
				result = super.stringToValue(value);
			}

			return result;
		}

	}

	@Override
	public void moveCaretPosition(int pos)
	{
		super.moveCaretPosition(pos);
	}

	@Override
	public void setCaretPosition(int position)
	{
		super.setCaretPosition(position);
	}

	@Override
	public void select(int selectionStart, int selectionEnd)
	{
		super.select(selectionStart, selectionEnd);
	}

	@Override
	protected void fireCaretUpdate(CaretEvent e)
	{
		super.fireCaretUpdate(e);
	}

}
