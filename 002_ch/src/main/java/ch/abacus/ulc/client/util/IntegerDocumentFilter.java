/*
 * Filters edits to an integer text field so that only signs and digits reach the document and the
 * text stays a formatted whole number. The replace path drops any decimal part, strips other
 * characters, applies each sign through changeToPositive, then inserts digits one at a time
 * through replaceInt and replaceLen. Those respect the pre-decimal digit limit and call reformat,
 * which lets the field rewrite its value with group separators. While mOverride is set, the
 * filter's own setText calls pass straight through remove and replace. Empty text becomes "0", and
 * a lone "-" becomes "-0".
 */
package ch.abacus.ulc.client.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * DocumentFilter that validates input on Integer textfields. Invalid chars are stripped, so text containing them can
 * still be pasted. Also used for longs.
 * 
 * 
 */
@SuppressWarnings("serial")
public class IntegerDocumentFilter extends EditorDocumentFilter {

	/**
	 * Characters kept from incoming text before signs are applied; NUMBERS is the digit-only set
	 * used once the signs have been consumed.
	 */
	protected static final String VALIDCHARS = "+-1234567890";
	protected static final String NUMBERS = "1234567890";
	protected IUIATextFieldEditorComponent mField;
	/**
	 * Set around the filter's own setText and setValue calls so that the nested remove and replace
	 * calls skip validation and reformatting.
	 */
	protected boolean mOverride = false;

	public IntegerDocumentFilter(final IUIATextFieldEditorComponent pTextfield) {
		super();
		mField = pTextfield;
	}

	@Override
	public void reset() {
		return;
	}

	private UIAIntegerDataType getIntegerDataType() {
		return (UIAIntegerDataType) mField.getDataType();
	}

	@Override
	public void insertString(final FilterBypass fb, final int offset, final String string, final AttributeSet attr) throws BadLocationException {
		if (!mIsEditable)
			return;
		super.insertString(fb, offset, string, attr);
		mField.setDirty();
	}

	@Override
	public void remove(final FilterBypass fb, final int offset, final int length) throws BadLocationException {
		if (mOverride || mInsertionMode) {
			super.remove(fb, offset, length);
			mField.setDirty();
		} else {
			if (!mIsEditable)
				return;
			// Deleting a single group separator also deletes a neighbouring digit. When the caret
			// is not at the offset, it is the digit before the separator, so the range starts one
			// earlier; otherwise it is the digit after.
			if (length == 1 && mField.getText().charAt(offset) == this.getIntegerDataType().getGroupSep()) {
				int adjustedOffset = offset;
				if (offset != mField.getCaret().getDot())
					adjustedOffset--;
				super.remove(fb, adjustedOffset, length + 1);
			} else
				super.remove(fb, offset, length);

			mOverride = true;
			// The text is never left empty. The "0" placeholder is later swapped out by replace
			// when a digit is typed.
			if (mField.getText().length() == 0)
				mField.setText("0");
			if (mField.getText().length() == 1 && mField.getText().equals("-")) {
				mField.setValue(0);
			}
			mOverride = false;
			this.reformat();
			mField.setDirty();
		}
	}

	@Override
	public void replace(final FilterBypass fb, final int offset, final int length, String text, final AttributeSet attrs) throws BadLocationException {
		if (mOverride || mInsertionMode) {
			super.replace(fb, offset, length, text, attrs);
			mField.setDirty();
		} else {
			if (!mIsEditable)
				return;
			// Leading zeros are dropped, and a "-0" prefix loses its sign, so "-05" becomes "5".
			if (text.startsWith("-0"))
				text = text.substring(1, text.length());
			while (text.startsWith("0") && text.length() > 1)
				text = text.substring(1, text.length());
			// sobald long / int erkannt wird, werden alle folg. Zeichen abgeschnitten (nur ganzahlig)
			if (!this.getIntegerDataType().getPasteDecimalNumbersAsFullNumber()) {
				if (text.contains("."))
					text = text.substring(0, text.indexOf("."));
				if (text.contains(","))
					text = text.substring(0, text.indexOf(","));
			}
			int oldCaret = offset;
			final int oldLength = length;
			StringBuffer buffer = new StringBuffer(text);

			// Validate input text
			for (int i = buffer.length() - 1; i >= 0; i--) {
				if (VALIDCHARS.indexOf(buffer.charAt(i)) == -1) {
					buffer.deleteCharAt(i);
				}
			}
			if (buffer.length() <= 0) {
				return;
			}

			// Clears the selected range before any sign or digit is applied.
			fb.replace(oldCaret, oldLength, "", attrs);

			// Removes the placeholder zero so typed digits replace it; the caret is placed where
			// the digits should go.
			if (mField.getText().equals("0")) {
				super.remove(fb, 0, 1);
				oldCaret = 0;
			} else if (mField.getText().equals("-0")) {
				super.remove(fb, 1, 1);
				oldCaret = 1;
			}

			int replen;
			// Each '+' makes the value positive. A '-' only negates text that is not already
			// negative, so a '-' never switches the sign back. Each change shifts the caret by
			// one.
			for (int i = 0; i < buffer.length(); i++) {
				if (buffer.charAt(i) == '+') {
					replen = changeToPositive(true);
					oldCaret += replen;
				} else if (buffer.charAt(i) == '-') {
					if (!mField.getText().startsWith("-")) {
						replen = changeToPositive(false);
						oldCaret += replen;
					}
				}
			}

			for (int i = buffer.length() - 1; i >= 0; i--) {
				if (NUMBERS.indexOf(buffer.charAt(i)) == -1) {
					buffer.deleteCharAt(i);
				}
			}

			if (buffer.length() > 0) {
				// Dirty events are held back while digits are inserted one by one, then a single
				// setDirty is fired.
				boolean fire = ((AbstractTextFieldEditorComponent) mField).isFireDirty();
				mField.setFireDirty(false);
				replen = replaceInt(fb, oldCaret, oldLength, buffer.substring(0, 1), attrs);
				// A replaced leading zero (-1) leaves the first digit where it was asked for.
				oldCaret += Math.max(replen, 0);
				for (int i = 1; i < buffer.length(); i++) {
					replen = replaceInt(fb, oldCaret + i, 0, buffer.substring(i, i + 1), attrs);
					oldCaret += replen;
				}
				mField.setFireDirty(fire);
				mField.setDirty();
			}

			if (mField.getText().length() == 0) {
				mOverride = true;
				mField.setText("0");
				mOverride = false;
			} else if (mField.getText().equals("-")) {
				mOverride = true;
				mField.setText("-0");
				mOverride = false;
			}
		}
	}

	protected int replaceInt(final FilterBypass fb, final int oldCaret, final int oldLength, final String text, final AttributeSet attrs) throws BadLocationException {
		int replen = 0;
		int adjustedOldCaret = oldCaret;
		// A bare "0" or "-0" has its zero replaced by the digit. Inserting at position 0 before a
		// minus sign is moved to just after the sign.
		if (mField.getText().equals("0")) {
			replen = replaceLen(fb, 0, 1, text, attrs);
		} else if (mField.getText().equals("-0")) {
			fb.replace(1, 1, text, attrs);
			replen = -1;
		} else {
			if (oldLength == 0 && oldCaret == 0 && mField.getText().length() > 0 && mField.getText().charAt(0) == '-') {
				adjustedOldCaret++;
				mField.getCaret().setDot(mField.getCaret().getDot() + 1);
			}
			replen = replaceLen(fb, adjustedOldCaret, oldLength, text, attrs);

		}
		return replen;
	}

	protected int replaceLen(final FilterBypass fb, final int oldCaret, final int oldLength, final String text, final AttributeSet attrs) throws BadLocationException {
		String t = mField.getText();
		// A leading zero at the caret is overwritten, and -1 is returned because the caret does
		// not advance.
		if (oldCaret == 0 && mField.getText().startsWith("0")) {
			fb.replace(0, 1, text, attrs);
			return -1;
		} else if (t.length() - countFormatChars(t) - oldLength < getIntegerDataType().getPreDec()) {
			super.insertString(fb, oldCaret, text, attrs);
			if (mField.getText().equals("-0") && text.equals("0")) {
				return reformat();
			} else if (mField.getText().equals("-0")) {
				return 0;
			}
		}
		return reformat();
	}

	/**
	 * Rewrites the sign and moves the caret with it. Returns the change in text length: -1 when a
	 * minus is removed, 1 when one is added, 0 otherwise.
	 */
	public int changeToPositive(final boolean pPositive) {
		int pos = mField.getCaret().getDot();
		String val = mField.getText();
		String result = val;
		boolean isNegative = val.length() > 0 && val.charAt(0) == '-';
		int retVal = 0;
		if (pPositive && isNegative) {
			pos--;
			result = val.substring(1);
			retVal = -1;
		} else if (!pPositive) {
			if (isNegative) {
				pos--;
				result = val.substring(1);
				retVal = -1;
			} else {
				pos++;
				result = "-" + val;
				retVal = 1;
			}
		}

		mOverride = true;
		mField.setText(result); // int value
		mOverride = false;
		mField.getCaret().setDot(pos);
		return retVal;
	}

	protected int countFormatChars(final String pStr) {
		int res = 0;
		for (int i = 0; i < pStr.length(); i++) {
			if (pStr.charAt(i) == this.getIntegerDataType().getGroupSep()) {
				res++;
			}
		}
		return res;
	}

	public int getPreDecPlacesInString(final String pStr) {
		return pStr.length();
	}

	/**
	 * @return difference between oldAndNewLength
	 */
	private int reformat() {
		int pos = mField.getCaret().getDot();
		int oldLength = mField.getText().length();
		mOverride = true;
		// Round-trips the value so the field re-renders the text with current grouping. The caret
		// gains one position if a separator was added ahead of it, and loses the shrinkage
		// otherwise. For example, length 3 to 4 with the caret at 4 gives 5.
		mField.setValue(mField.getValue());
		mOverride = false;
		int newLength = mField.getText().length();
		int diff = newLength - oldLength;
		if (oldLength < newLength) {
			if (pos > 1) {
				pos += 1;
			}
		} else if (oldLength > newLength) {
			pos -= oldLength - newLength;
		}
		mField.getCaret().setDot(pos);
		return diff;
	}

	public void deminishPreDecPlaces(final int pDec) {
		int preDec = getPreDecPlacesInString(this.getNumberString(mField.getText()));
		final StringBuffer strMutator = new StringBuffer(mField.getText());
		for (int i = 0; i < pDec; i++) {
			// Removes up to pDec trailing digits, together with any separator left at the end, but
			// never removes the last digit.
			if (preDec > 1) {
				strMutator.deleteCharAt(strMutator.length() - 1);
				if (strMutator.charAt(strMutator.length() - 1) == this.getIntegerDataType().getGroupSep())
					strMutator.deleteCharAt(strMutator.length() - 1);
				preDec--;
			}
		}
		mOverride = true;
		mField.setText(strMutator.toString());
		mOverride = false;
	}

	// das ist der String für die Zahl
	private String getNumberString(final String pStr) {
		// Digits only: group separators and the minus sign are skipped.
		final StringBuffer res = new StringBuffer();
		for (int i = 0; i < pStr.length(); i++) {
			char c = pStr.charAt(i);
			if (c != this.getIntegerDataType().getGroupSep() && c != '-') {
				res.append(c);
			}
		}
		return res.toString();
	}

}
