package ch.abacus.ulc.client.util;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class NumberDocumentFilter extends EditorDocumentFilter

{

	/**
	 * Characters typed or pasted that are not in this set are dropped in replace before any digit
	 * is placed.
	 */
	protected static final String VALIDCHARS = "1234567890.,-";
	
	protected IUIATextFieldEditorComponent mField;
	/**
	 * While true, remove and replace pass edits straight through, so programmatic setText and
	 * reformat are not filtered a second time.
	 */
	protected boolean mOverride = false;
	
	public NumberDocumentFilter(IUIATextFieldEditorComponent textfield)	{
		mField = textfield;
	}
	
	@Override
	public void reset() {
		
	}
	
	private UIANumberDataType getNumberDataType(){
		return (UIANumberDataType)mField.getDataType();
	}
	
	/*
	 * (non-Javadoc)
	 * @see ch.abacus.ulc.client.util.EditorDocumentFilter#insertString(javax.swing.text.DocumentFilter.FilterBypass, int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	public void insertString(DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {

		// Edits are ignored while the field is not editable; otherwise they pass through unchanged
		// and only mark the field dirty.
		if (!mIsEditable) return;
		super.insertString(fb, offset, string, attr);
		mField.setDirty();
	}

	
	public void remove(DocumentFilter.FilterBypass fb, int offset, int length) throws javax.swing.text.BadLocationException 
	{
		if (!mOverride && !isInserting()){

			if (!mIsEditable) return;
			
			// Taken before anything is removed, because the removal and reformat move the decimal
			// separator.
			boolean setDotToSep = mField.getCaret().getDot() == mField.getText().indexOf(getNumberDataType().getDecSep());

			// Only one char to remove and if char to remove is separator than just set caret to the right
			if (length == 1 && mField.getText().charAt(offset) == getNumberDataType().getDecSep()){
				// Delete (caret at offset) steps over the separator; backspace lands in front of
				// it. Either way the separator is never removed.
				if (offset == mField.getCaret().getDot())
					mField.getCaret().setDot(offset+1);
				else
					mField.getCaret().setDot(offset);
				return;
			}
			
			if (getNumberDataType().getPostDec() != 0){
				// Index of the first fraction digit, e.g. "12.50" with two post-decimals gives 5 -
				// 2 = 3, and the decimal separator sits at 3 - 1.
				final int separator = mField.getText().length() - getNumberDataType().getPostDec();	
				if (offset >= separator){
					// Remove post decimal
					removePostDecimal(fb, offset, length);
				}
				else{
					
					// A range that ends before the decimal separator only touches the integer
					// part.
					if (offset + length < separator -1 ){
						// Remove pre decimal
						removePreDecimal(fb, offset, length);
					}
					else{
						// Post and pre decimal
						removePostDecimal(fb, separator, length - separator + offset);
						removePreDecimal(fb, offset, separator - offset -1);
					}
				}
			}
			
			// No post decimal
			else{
				// Pre decimal remove
				removePreDecimal(fb, offset, length);
			}
			
			reformat();
			
			// reformat keeps the old caret index, so a caret that sat on the separator is put back
			// on it.
			if (setDotToSep)
				mField.getCaret().setDot(mField.getText().indexOf(getNumberDataType().getDecSep()));
			
			mField.setDirty();
	
		}
		
		else {
			super.remove(fb, offset, length);
			mField.setDirty();
		}
	}
	
	
	
	/**
	 * Remove post decimal by replacing the characters with zeros
	 * @param fb
	 * @param offset
	 * @param length
	 * @throws BadLocationException
	 */
	private void removePostDecimal(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException{

		// Digits are overwritten with zeros, so the number of fraction places never changes.
		final int pos= mField.getCaret().getDot();
		
		for (int i = 0; i < length; i++) 
			super.replace(fb, offset + i, 1, "0", null);

		if (length == 1){
			if (offset < pos)
				mField.getCaret().setDot(offset);
			else
				mField.getCaret().setDot(offset+1);
		}
		else
			mField.getCaret().setDot(offset);
	}
	
	
	private void removePreDecimal(DocumentFilter.FilterBypass fb, int offset, int length) throws BadLocationException{

		// Special case: remove leading char, also thousands separator if offset char is thousands separator
		if (length == 1 && mField.getText().charAt(offset) == getNumberDataType().getGroupSep()){
			// moves offset back before remove
			if (offset != mField.getCaret().getDot())
				offset--;
			length++;
		}

		super.remove(fb, offset, length);	
	}
	
	private void resetToEmpty(DocumentFilter.FilterBypass fb){
		try {
			// Goes through the bypass, so the field is emptied without any formatting.
			fb.remove(0, mField.getText().length());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see ch.abacus.ulc.client.util.EditorDocumentFilter#replace(javax.swing.text.DocumentFilter.FilterBypass, int, int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	public void replace(DocumentFilter.FilterBypass fb, int offset, int length, String str, AttributeSet attr) throws BadLocationException {

		if (!mOverride && !mField.getText().equals("") && !isInserting()){
			// Remove leading zero
			if (str.startsWith("-0") && !str.startsWith("-0" + getNumberDataType().getDecSep()))
				str = str.substring(1, str.length());
			while (str.startsWith("0") && str.length() > 1)
				str = str.substring(1, str.length());

			//remember the old value
			String oldValue = mField.getText();
			// Whole text selected, or everything except a leading minus.
			boolean replaceAll = (mField.getText().length() == length || mField.getText().charAt(0) == '-' && mField.getText().length() == length+1);
			if (replaceAll && str.equals("")){
				resetToEmpty(fb);
				mField.setDirty();
				return;
			}

			if (!mIsEditable) return;

			if (length > 0){

				final int separator = mField.getText().indexOf(getNumberDataType().getDecSep());

				// Selection inside the fraction: each selected digit becomes zero, so the length
				// stays the same.
				if (separator > 0 && offset >= separator){

					if (mField.getText().charAt(offset) == getNumberDataType().getDecSep() && length == 1)
						return;
					
					for (int i = 0; i < length; i++) 
						fb.replace(offset + i, 1, "0", attr);

					mField.getCaret().setDot(offset);
				}
				else if (separator != -1 && offset + length > separator){
					//Don't remove minus when updating from data field with negative value
					if (oldValue.startsWith("-") && length == oldValue.length()-1){
						if(!str.startsWith("-"))
							str = "-" + str;
						offset=0;
					}
					
					adjustPreDec(fb, str);
					adjustPostDec(fb, str, replaceAll);
				}
				else if (mField.getText().charAt(offset) == '\'' && length == 1){
					return;
				}

				else{
					// Selection inside the integer part is deleted first. length 0 makes the chars
					// below be inserted, not replaced.
					fb.replace(offset, length, "", attr);
					length = 0;
				}
			}

			int preDec = getNumberDataType().getPreDec();
			int formatChars = countFormatChars(mField.getText());
			int sep = getPreDecPlacesInString(mField.getText()) - formatChars;

			// When the integer part already holds all allowed digits, an insert is refused unless
			// it starts with the decimal separator.
			if (preDec > 1 && preDec == sep && length == 0 && (offset - formatChars -preDec <= 0) && getNumberDataType().getDecSep() != str.charAt(0)) {
				return;
			}
				
			StringBuffer buffer = new StringBuffer(str);

			// Walks backwards so deleting a char does not shift the chars not yet checked.
			for (int i = buffer.length()-1; i >= 0; i--) {
				if (VALIDCHARS.indexOf(buffer.charAt(i)) == -1)
					buffer.deleteCharAt(i);
			}

			// Sums what replaceOrInsertChar reports: 0 means rejected, 1 means one position taken,
			// 2 means it stepped over the separator as well.
			int offsetMover = 0;
			for (int i = 0; i < buffer.length(); i++) {
				if (length != 0){
					int replaced = replaceOrInsertChar(fb, offset + offsetMover, true, buffer.substring(i, i+1), attr);
					if (replaced > 0)
						offsetMover += replaced;
				}
				else {
					int inserted = replaceOrInsertChar(fb, offset + offsetMover, false, buffer.substring(i, i+1), attr);
					if (inserted > 0) {
						offsetMover += inserted;

						// Keeps the next offset inside the text after formatting shortened it.
						while (offset + offsetMover > mField.getText().length())
							offsetMover--;
						formatChars = countFormatChars(mField.getText());
						sep = getPreDecPlacesInString(mField.getText()) - formatChars;

						// If integer part is filled till its end then we are done
						if (getNumberDataType().getPreDec() <= sep)
							break;
					}
				}
			}

			reformat();

			// After replacing the whole text, the caret goes behind the decimal separator if the
			// input started with one, otherwise in front of it.
			if (replaceAll && getNumberDataType().getPostDec() != 0){

				if (str != null && str.length() > 0 && (str.charAt(0) == getNumberDataType().getDecSep() || 
						(str.charAt(0) == '.' && getNumberDataType().getGroupSep() != '.') || 
						(str.charAt(0) == ',' && getNumberDataType().getGroupSep() != ',')) ||
						str.equals("-.")) {
					if (mField.getText().contains(""+getNumberDataType().getDecSep()))
						mField.getCaret().setDot(mField.getText().indexOf(getNumberDataType().getDecSep()) + 1);
				}
				else
					mField.getCaret().setDot(mField.getText().indexOf(getNumberDataType().getDecSep()));
			}

			//Set isDirty only if value of textfield changed.
			boolean dirty = (oldValue != null ? !oldValue.equals(mField.getText()) : mField.getText() == null);
			if (dirty) mField.setDirty();
		}
		else {
			fb.replace(offset, length, str, attr);
			reformat();
			mField.setDirty();
		}
	}


	/**
	 * Returns how many positions the caller should advance; 0 leaves the value unchanged.
	 */
	protected int replaceOrInsertChar(DocumentFilter.FilterBypass fb, int offset, boolean replace, String str, AttributeSet attr) throws BadLocationException 
	{
		// If numbers has only post decimals then we do not want to get decimal separator 
		if (!replace)
			if ((str.charAt(0) == getNumberDataType().getDecSep()) || (str.charAt(0) == '.' && getNumberDataType().getGroupSep() != '.') || (str.charAt(0) == ',' && getNumberDataType().getGroupSep() != ','))
			{
				if (mField.getText().indexOf(getNumberDataType().getDecSep())> - 1)
					mField.getCaret().setDot(mField.getText().indexOf(getNumberDataType().getDecSep()) + 1);

				return 1;
			}

		// Do not accept grouping separator or decimal separator if we replace char, because caret is pointing on one of the group sepatarors
		if (replace){
			
			// Get numbers, decimal and group separator if char offset in format [-].[-]
			if (str.charAt(0) == getNumberDataType().getGroupSep() || str.charAt(0) == getNumberDataType().getDecSep()){
				// Set caret but do not change value by returning 0
				if (mField.getText().indexOf(getNumberDataType().getDecSep()) == offset){
					mField.getCaret().setDot(mField.getText().indexOf(getNumberDataType().getDecSep()) + 1);
					return 1;
				}
				return 0;
			}
		}

		// Special case: we are stuck with caret between minus and zero, no matter how many zeros are in front of a minus sign
		if (mField.getText().length() > 1 && mField.getText().charAt(0) == '-' && mField.getText().charAt(1) == '0' && offset < 3){
			return replaceOrInsertCharsBeforeSeparator(fb, 1, true, str, attr); 
		}
		
		int formatChars = countFormatChars(mField.getText());
		// Integer width without grouping separators.
		int separator = getPreDecPlacesInString(mField.getText()) - formatChars;

		//if char offset gt separator (length of integer part) then we are behind the decimal separator in format [-].[-]
		if ((offset - formatChars) >= separator && getNumberDataType().getPostDec() != 0){


			// Replace post decimal at caret position
			if ((mField.getCaret().getDot() - formatChars)> separator){
				
				// Caret at the end leaves no fraction digit to overwrite.
				if ((mField.getCaret().getDot())== mField.getText().length())
					return 0;
				
				try {
					// Special case: replace selection on position after separator
					if (separator == offset) {
						// Offset is on the decimal separator: the digit after it is overwritten
						// and 2 is returned, covering both.
						offset++;
						fb.replace(offset, 1, str, attr);
						return 2;
					}
					fb.replace(offset, 1, str, attr);
				} catch (Exception e) {
					return 0;
				}
				
				return 1;
			}

			// Caretposition points to separator
			else if (mField.getCaret().getDot() - formatChars == separator)
				return replaceOrInsertCharsBeforeSeparator(fb, offset, replace, str, attr);
			else 
				return 0;
		} 
		else {
			return replaceOrInsertCharsBeforeSeparator(fb, offset, replace, str, attr);
		}
	}

	
	
	/**
	 * Replaces or inserts a character in the integer part.
	 * 
	 */
	protected int replaceOrInsertCharsBeforeSeparator(DocumentFilter.FilterBypass fb, int offset, boolean replace, String str, AttributeSet attr) throws javax.swing.text.BadLocationException {
		
		int preDec = getNumberDataType().getPreDec();
		int formatChars = countFormatChars(mField.getText());
		int separator = getPreDecPlacesInString(mField.getText()) - formatChars;
		
		// Offset, counted without grouping chars, still lies inside the allowed integer width.
		if (offset - formatChars < preDec) {
			
			try{
				if (offset - formatChars == separator) {
					// A lone "0" integer part is overwritten instead of extended.
					if (separator == 1 && mField.getText().charAt(offset - 1) == '0'){
						fb.replace(offset - 1, 1, str, attr);
						return 1;
					}
					fb.replace(offset, 0, str, attr);
					return 1;
				}
			
				int dot = mField.getCaret().getDot();
			
				// The integer part is full, so chars are overwritten rather than inserted.
				if (separator == preDec) {
					// Replace first char of field with legal char if it's a zero, 
					// because offset can also point to equal index as field length 
					// otherwise replace char or append char at offset position
					if (mField.getText().substring(0, 1).equals("0")){
						fb.replace(offset, 1, str, attr);
						return 1;
					}

					else if (offset > 0){
						// A typed minus over an existing minus replaces position 0 and leaves the
						// digits alone.
						if (str.equals("-") && mField.getText().startsWith("-")){
							fb.replace(0, 1, str, attr);
							return 1;
						}
						
						fb.replace(offset, 1, str, attr);
						return 1;
					}
					else if (dot == 0 && offset == 0 && replace){
						fb.replace(offset, 1, str, attr);
						return 1;
					}
					else 
						return 0;
				}

				else if (separator < preDec){
					
					if (replace) {
						fb.replace(offset, 1, str, attr);
						return 1;
					}
					else{
						fb.insertString(offset, str, attr);
						return 1;		
					}
				}
				
				// Check if current position of caret points to a zero char in field, then do it
				else {
				
					// With more integer digits than allowed, a char is only accepted when
					// everything before the caret is zero.
					String beforeInsert = mField.getText().substring(0, dot);
					boolean invalid = false;
					for (int i = 0; i < beforeInsert.length(); i++) {
						if (beforeInsert.charAt(i) != '0')
							invalid =true;
					}
					
					if (!invalid){
						fb.replace(offset, 1, str, attr);
						return 1;
					}
					
					return 0;
				}
			}
			catch(Exception e){
				e.printStackTrace();
				return 0;
			}
		} 
		else{
			// Replace first char of field with legal char if it's a zero, 
			//because offset can also point to equal index as field length 
			if (mField.getText().substring(0, 1).equals("0")){
				fb.replace(0, 1, str, attr);
				return 1;
			}
			return 0;
		}
	}


	
	/**
	 * Adjust numbers to fill whole integer part.
	 * 
	 * @param fb
	 * @param textToInsert
	 */
	private void adjustPreDec(DocumentFilter.FilterBypass fb, String textToInsert){
		// Check if we have to add zeroes to fill the whole integer part. 
		if (textToInsert != null && textToInsert.length() > 0){
			
			// Both widths are counted without grouping separators or minus.
			int preDec = getPreDecPlacesInString(getNumberString(mField.getText()));
			int predDecToInsert = getPreDecPlacesInString(getNumberString(textToInsert));
			// Get minus sign if we replace all in textfield. In all other cases, that does not matter
			//since we don't remove the minus
			boolean insertMinus = (textToInsert.startsWith("-") || (mField.getText().startsWith("-") && (textToInsert.equals(".") || textToInsert.equals(","))));

			if (preDec > predDecToInsert){
				// Leading chars are dropped until the width fits both the new text and the data
				// type limit.
				while(preDec > predDecToInsert || preDec > getNumberDataType().getPreDec()){
					try {
						fb.remove(0, 1);
						preDec = getPreDecPlacesInString(mField.getText());
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
				
				if (insertMinus) {
					try {
						fb.insertString(0, "-", null);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
			}
			else if (preDec <= predDecToInsert){
				
				preDec = 0;
				
				try {
					// The field is cleared and refilled with zeros as wide as the new text, up to
					// the limit. The caller then overwrites these zeros.
					fb.remove(0, mField.getText().length());
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
				
				while(preDec < predDecToInsert && preDec < getNumberDataType().getPreDec()){
					try {
						fb.insertString(0, "0", null);
						preDec++;
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
				
				if (insertMinus) {
					try {
						fb.insertString(0, "-", null);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}	

	
	private void adjustPostDec(DocumentFilter.FilterBypass fb, String str, boolean clear){

		// && binds before ||, so this runs whenever clear is set, or when str contains the decimal
		// separator.
		if (str != null && str.length() > 0 && str.indexOf(getNumberDataType().getDecSep()) > -1 || clear){
			
			int separator = mField.getText().indexOf(getNumberDataType().getDecSep());
			int currentPostDecs = (separator > -1 ? mField.getText().substring(mField.getText().indexOf(getNumberDataType().getDecSep()) + 1).length() : 0);
			
			if (currentPostDecs < getNumberDataType().getPostDec()){
				
				try {
					if (separator == -1)
						fb.insertString(mField.getText().length(), Character.toString(getNumberDataType().getDecSep()), null);
					
					int offset = mField.getText().indexOf(getNumberDataType().getDecSep()) + 1;
					for (int i = offset; i < offset + getNumberDataType().getPostDec(); i++) {
						if (i < offset + currentPostDecs)
							fb.replace(i, 1, "0", null);
						else
							fb.insertString(i, "0", null);
					}

				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
			else if (currentPostDecs > getNumberDataType().getPostDec()){
				
				int offset = separator + 1;
				
				// First delete post decimals
				for (int i = offset; i < offset + currentPostDecs; i++) {
					try {
						fb.remove(offset, 1);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
				
				// Then add post decimals
				for (int i = offset; i < offset + getNumberDataType().getPostDec(); i++) {
					try {
						fb.insertString(i, "0", null);
					} catch (BadLocationException e) {
						e.printStackTrace();
					}
				}
			}
			else{
				
				int offset = separator + 1;
				
				// Reset all post decimals to zero
				try {
					for (int i = offset; i < offset + getNumberDataType().getPostDec(); i++) {
						fb.replace(i, 1, "0", null);
					}
				} catch (BadLocationException e) {
					e.printStackTrace();
				}

			}
		}
	}
	
	
	
	public int getPreDecPlacesInString(String str)
	{
		// Counts every char before the decimal separator, minus sign and grouping separators
		// included, e.g. "-1'234.50" gives 6.
		if (str.indexOf(getNumberDataType().getDecSep()) == -1)
			return str.length();

		return str.substring(0, str.indexOf(getNumberDataType().getDecSep())).length();
	}

	
	private String getNumberString(String text){
		StringBuffer res = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != getNumberDataType().getGroupSep() && c != '-')
				res.append(c);
		}
		return res.toString();
	}	

	private int countFormatChars(String str){
		int res = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == getNumberDataType().getGroupSep())
				res += 1;
		}
		return res;
	}
	
	
	/**
	 * Change to positive number
	 * @param positive true for positive, else negative
	 * @return 0 = no change, -1 = changed from negative to positive, 1 = positive to negative
	 */
	public int changeToPositive(boolean positive){
		int retVal = 0;

		int pos = mField.getCaret().getDot();
		String val = mField.getText();
		String result = val;
		
		boolean isNegative = val.length() > 0 && (val.charAt(0) == '-');
		
		if (positive && isNegative){
			// The caret moves by one so it stays on the same digit.
			pos -= 1;
			result = val.substring(1);
			retVal = -1;
		}
		else if (!positive) {
			if (isNegative) {
				pos -= 1;
				result = val.substring(1);
				retVal = -1;
			}
			else {
				pos += 1;
				result = "-" + val;
				retVal = 1;
			}
		}
		
		mOverride = true;
		mField.setText(result);
		mOverride = false;

		mField.getCaret().setDot(pos);
		return retVal;
	}

	
	/**
	 * Removes up to the given number of integer digits, keeping at least one.
	 * @param preDecPlaces
	 */
	public void deminishPreDecPlaces(int preDecPlaces){
		// Counted on the text without grouping separators or minus; the last char of the integer
		// part in the full field text is removed each time.
		int preDec = getPreDecPlacesInString(getNumberString(mField.getText()));
		StringBuffer strMutator = new StringBuffer(mField.getText());

		for(int i = 0;i < preDecPlaces; i++){
			// Stops at one integer digit, whatever count is requested.
			if(preDec > 1){
				strMutator.deleteCharAt(getPreDecPlacesInString(strMutator.toString()) - 1);
				preDec--;
			}
		}

		mOverride = true;
		mField.setText(strMutator.toString());
		mOverride = false;
	}

	
	
	/**
	 * Reformat field text while keeping correct caret position.
	 */
	protected void reformat(){
		
		final int pos = mField.getCaret().getDot();
		int len = mField.getText().length();
		boolean negative = false;

		mOverride = true;		
		if (len > 0)
			negative = mField.getText().charAt(0) == '-';

		// The filter is detached while the value is written back, so setValue formats without this
		// filter in the way.
		mField.removeDocumentFilter();
		mField.setValue(mField.getValue());
		
		// Puts back a minus that formatting dropped, e.g. from a negative zero.
		if (len > 0 && negative && mField.getText().length() > 0 && mField.getText().charAt(0) != '-')
			mField.setText("-" + mField.getText());
		
		mField.setDocumentFilter(this);	
		mOverride = false;
		
		// Text grew, e.g. a grouping separator was added, so the caret moves one to the right. If
		// a negative text shrank, the caret moves left by the number of chars lost.
		if (len < mField.getText().length() && pos > 1)
			mField.getCaret().setDot(pos + 1);
		else if (len > mField.getText().length() && negative && pos != 1)
			mField.getCaret().setDot(pos-(len-mField.getText().length()));
		else
			mField.getCaret().setDot(pos);
	}
	
}
