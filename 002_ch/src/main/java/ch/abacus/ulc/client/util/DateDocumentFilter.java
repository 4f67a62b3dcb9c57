package ch.abacus.ulc.client.util;

import java.util.Calendar;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * The <code>DateDocumentFilter</code> keeps the text of a date field in its
 * format while the user is typing
 */
class DateDocumentFilter extends EditorDocumentFilter {
    /**
     * the characters that count as digits of a date
     */
    protected final static String NUMBERCHARS = "1234567890";

    /**
     * m_override true will pass all changes to the document unfiltered
     */
    protected boolean mOverride = false;

    /**
     * the Textfield whose date we are setting
     */
    protected IUIATextFieldEditorComponent mField;

    /**
     * the datatype
     */
    protected UIADateDataType mDataType;

    /**
     * insert leading zeros automatically even though the user typed the number
     * unzeroed
     */
    private boolean zeroInsertionDay = false;

    /**
     * insert leading zeros automatically even though the user typed the number
     * unzeroed
     */
    private boolean zeroInsertionMonth = false;

    /**
     * creates a new instance of <code>DateDocumentFilter</code>, a date
     * filter for the specified textfield
     * 
     * @param textfield
     *            the date field
     * @param dataType
     *            the datatype
     */
    public DateDocumentFilter(final IUIATextFieldEditorComponent textfield,
            final UIADateDataType dataType) {
        mField = textfield;
        mDataType = dataType;
    }

    /**
     * resets the zero insertion state of day and month
     */
    @Override
    public void reset() {
        // Called to forget a zero typed at the start of day or month, so the next entry starts
        // fresh.
        zeroInsertionDay = false;
        zeroInsertionMonth = false;
    }

    /**
     * inserts a character into the offset position of the date
     * 
     * @param fb
     *            all I/O of a DocumentFilter is performed through a
     *            FilterBypass. To prevent recursive calls back into the
     *            DocumentFilter, calls to interface methods of
     *            AbstractDocument are made via a FilterBypas
     * @param offset
     *            the offset into the document to insert the content >= 0, all
     *            positions indexed from 0
     * @param string
     *            string to insert; ignored or null
     * @param attr
     *            attributes to associate with inserted content ignored or null
     * @throws BadLocationException
     * 
     */
    @Override
    public void insertString(final FilterBypass fb, final int offset,
            final String string, final AttributeSet attr)
            throws BadLocationException {
        // A non-editable field ignores inserts entirely.
        if (!mIsEditable) {
            return;
        }
        super.insertString(fb, offset, string, attr);
        mField.setDirty();
    }

    /**
     * remove <code>length</code> characters from the field gradually
     * 
     * @param fb
     *            fb the FilterBypass that can be used to mutate the document
     * @param offset
     *            the starting position in the document >= 0
     * @param length
     *            the number of characters to remove >= 0
     * @throws BadLocationException
     *             the DocumentFilter.FilterBypass may throw an exception
     * 
     */
    @Override
    public void remove(final FilterBypass fb, final int offset, final int length)
            throws BadLocationException {
        if (mOverride) {
            super.remove(fb, offset, length);
            mField.setDirty();
            return;
        }
        // Override is checked first, so the filter's own clearing still works on a non-editable
        // field.
        if (!mIsEditable) {
            return;
        }
        // Characters are zeroed one by one at offset + i instead of being deleted, so the
        // separators and the text length keep matching the format pattern.
        for (int i = 0; i < length; i++) {
            removeSingleChar(fb, offset + i);
        }
        // Once every digit has been zeroed and the data type reports a null date, the text is
        // cleared under override so the field ends up empty rather than showing a zero date.
        if (mDataType.isNullDate(mField.getText())) {
            setOverride(true);
            mField.setText("");
            setOverride(false);
        }
    }

    /**
     * removes a single character at the given position of the date field
     * 
     * @param fb
     *            the FilterBypass
     * @param offset
     *            the offset of the removed character in the document
     * @throws BadLocationException
     *             FilterBypass may throw an exception
     */
    protected void removeSingleChar(final FilterBypass fb, final int offset)
            throws BadLocationException {
        // If the caret sits on the removed character (forward delete), it steps past the zeroed
        // digit. Otherwise (backspace) it stays on the zeroed digit.
        int move = offset == mField.getCaret().getDot() ? 1 : 0;
        // remove the character by replacing it with a 0 if it is a number char
        if (NUMBERCHARS.indexOf(mField.getText().charAt(offset)) >= 0) {
            super.replace(fb, offset, 1, "0", null);
            mField.setDirty();
        }
        mField.getCaret().setDot(offset + move);
    }

    /**
     * replaces the characters in the text field with the characters in the
     * <code>text</code> at the given <code>offset</code> of the date
     * 
     * @param fb
     *            the FilterBypass
     * @param offset
     *            the offset at which to put the inserted content
     * @param length
     *            the number of characters to replace, not needed here
     * @param text
     *            of characters
     * @param attrs
     *            not needed here
     * @throws BadLocationException
     *             FilterBypass may throw an exception
     */
    @Override
    public void replace(final FilterBypass fb, final int offset,
            final int length, String text, final AttributeSet attrs)
            throws BadLocationException {
        // Override is switched on only around the filter's own setText calls. Those writes must
        // reach the document unfiltered, or they would come back through this method and be
        // reformatted.
        if (mOverride) {
            super.replace(fb, offset, length, text, attrs);
            mField.setDirty();
            return;
        }
        if (!mIsEditable) {
            return;
        }
        // An empty field is filled with the default date first, so the per-character replacement
        // below has positions to overwrite.
        if (mField.getText().length() == 0) {
            // fill in the default date when the field is empty
            setOverride(true);
            mField.setText(mDataType.getFormattedDate(mDataType
                    .getDefaultDate().getTime()));
            setOverride(false);
            if (mField.getText() != null && mField.getText().length() > 0) {
                mField.setCaretPosition(1);
            }
        }
        // Text that is not a run of NUMBERCHARS is first checked against the localized shortcuts.
        // If none matches, it falls through to per-character handling.
        if (NUMBERCHARS.indexOf(text) < 0) {
            Calendar c = null;
            if (text.equalsIgnoreCase(mDataType
                    .getNlsString("SHORTCUT_TODAY"))) {
                // TODAY
                c = getCalendar();
            } else if (text.equalsIgnoreCase(mDataType
                    .getNlsString("SHORTCUT_TOMORROW"))) {
                // tomorrow
                c = getCalendar();
                c.add(Calendar.DAY_OF_MONTH, 1);
            } else if (text.equalsIgnoreCase(mDataType
                    .getNlsString("SHORTCUT_AFTER_TOMORROW"))) {
                // day after tomorrow
                c = getCalendar();
                c.add(Calendar.DAY_OF_MONTH, 2);
            } else if (text.equalsIgnoreCase(mDataType
                    .getNlsString("SHORTCUT_YESTERDAY"))) {
                // yesterday
                c = getCalendar();
                c.add(Calendar.DAY_OF_MONTH, -1);
            } else if (text.equalsIgnoreCase(mDataType
                    .getNlsString("SHORTCUT_BEFORE_YESTERDAY"))) {
                // day before yesterday
                c = getCalendar();
                c.add(Calendar.DAY_OF_MONTH, -2);
            } else if (text.equalsIgnoreCase(mDataType
                    .getNlsString("SHORTCUT_NO_DATE"))) {
                // empty
                mField.setValue(null);
                return;
            }
            if (c != null) {
                // shortcuts
                setOverride(true);
                mField
                        .setText(mDataType.getFormattedDate(c.getTime()));
                setOverride(false);
                // After a shortcut the caret returns to the start of the field.
                if (mField.getText() != null && mField.getText().length() > 0) {
                    mField.setCaretPosition(0);
                }
                return;
            }
        }
        // replaceSingleChar works at the caret, so the caret is placed at the edit offset before
        // the loop.
        mField.getCaret().setDot(offset);
        // automatically add a leading zero to number fields when editing
        // only digits into the fields
        if (text.length() == 1) {
            text = adjustText(offset, text);
        }
        boolean clean = true;
        for (int i = 0; i < text.length(); i++) {
            // The position is read from the caret, not offset + i, because each call may advance
            // it by one, by two over a separator, or past the next separator.
            clean &= replaceSingleChar(fb, mField.getCaret().getDot(), text
                    .substring(i, i + 1), attrs);
        }
        // clean stays true only when no character was written.
        if (!clean) {
            mField.setDirty();
        }
    }

    /**
     * Shortcut dates are today at 00:00:00. The add calls below roll over month and year ends,
     * e.g. 31 January + 1 gives 1 February.
     */
    private Calendar getCalendar() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        return c;
    }

    /**
     * makes life easy when entering data into date fields, tries to adjust the
     * first typed digit to a zero fill, makes hour and minute digit-entry
     * easier
     * <p>
     * 
     * For instance, a single digit typed at the start of the day or month
     * part is filled up with a leading zero. When the user enters a zero at
     * the start of a day or month part, the next digit is kept as typed.
     * </p>
     * 
     * @param offset
     *            the offset of the character in the text field
     * @param text
     *            the characters that should be inserted
     * @return the filtered String
     */
    private String adjustText(final int offset, final String text) {
        int datePart = mDataType.getDatePart(offset, text);
        int datePartPos = mDataType.getDatePartPosition(datePart);
        if (NUMBERCHARS.indexOf(text) < 0) {
            return text;
        }
        // there we try to fix all the problems in entering e.g. a day:
        // The user would like to enter 01 August so he types 1
        // the problem arises if the user want to enter the date 10 August.
        // It could normally be 10 but it is handled as 01 and the 0 is normal
        // in that case he typed a 1 and a 0
        if (Calendar.DAY_OF_MONTH == datePart) {
            // the value of the char typed in
            int n = Integer.parseInt(text);
            if (offset == datePartPos) {
                // we are at the normal position of the day that means
                // the char at the offset delivers the day
                // (In a user-friendly way the day can of course be replaced
                // by a single char too e.g. 1 ...
                if (n == 0) {
                    // A leading 0 is kept as typed, and the flag makes the following day digit
                    // count as entered.
                    zeroInsertionDay = true;
                    return text;
                }
                // A single nonzero digit at the start of the day fills both day positions: 5
                // becomes "05".
                return "0" + n;
            }
            if (offset == datePartPos + 1) {
                // there is something in the first position, but now we put
                // in a digit in the second position
                return text;
            }
            // Past the day's second digit, the result depends on the day value already in the text
            // and on whether a zero was typed first.
            int dayValue = mDataType.getDayValue(mField.getText());
            if (!zeroInsertionDay) {
                if (dayValue < 4) {
                    if (dayValue > 2 && n > 1) {
                        return mField.getText().charAt(offset) + "0" + n;
                    }
                    mField.getCaret().setDot(0);
                    return dayValue + text;
                }
                if (mField.getText().startsWith("0")) {
                    return mField.getText().charAt(offset) + "0" + n;
                }
                if (n == 0) {
                    zeroInsertionMonth = true; // user entered 0 we want him to
                                               // enter further zeroes though
                    return text;
                }
                return "0" + n;
            }
            zeroInsertionDay = false;
            if (n == 0) {
                // user entered more that 1 0 -> he wants to enter zeroes for
                // the month as well
                zeroInsertionMonth = true;
            }
            return text;
        } else if (Calendar.MONTH == datePart) {
            // the value of the char typed in
            int n = Integer.parseInt(text);
            if (offset == datePartPos) {
                // we are at the normal position of the month that means
                // the char at the offset delivers the month
                // (In a user-friendly way the month can of course be replaced
                // by a single char too e.g. 1 ...
                if (n == 0) {
                    zeroInsertionMonth = true;
                    return text;
                }
                // A single nonzero digit at the start of the month fills both positions: 3 becomes
                // "03".
                return "0" + n;
            }
            if (offset == datePartPos + 1) {
                // there is something in the first position, but now we put
                // in a digit in the second position
                return text;
            }
            int monthValue = mDataType.getMonthValue(mField.getText());
            if (!zeroInsertionMonth) {
                if (monthValue == 0 && n < 3) {
                    // The caret moves back two places so the returned two characters overwrite the
                    // month. Month 0 with 2 typed becomes "12".
                    mField.getCaret().setDot(mField.getCaret().getDot() - 2);
                    return (monthValue + 1) + text;
                }
                if (mDataType.getMonthString(mField.getText()).startsWith("0")) {
                    return "000" + text;
                }
                return mField.getText().charAt(offset) + "000" + n;
            }
            zeroInsertionMonth = false;
            return "000" + text;
            // special handling when we are dealing with "zero years"
        } else if (Calendar.YEAR == datePart) {
            // leaving the day and month parts ends their zero insertion
            zeroInsertionDay = false;
            zeroInsertionMonth = false;
            if (offset == datePartPos) {
                // A digit at the start of the year fills all four year positions, e.g. 7 becomes
                // "0007". Later digits then shift in from the right in replaceSingleChar.
                return "000" + text;
            }
            // the year does not start with 0 and the format has an hour part
            if (!mDataType.getYearString(mField.getText()).startsWith("0")
                    && mDataType.getDatePartPosition(Calendar.HOUR_OF_DAY) > -1) {
                int n = Integer.parseInt(text);
                if (n > 5) {
                    // A space is written before the hour digits. A first hour digit above 5 cannot
                    // be a tens digit, so it gets a leading zero: 7 becomes " 07".
                    return " 0" + text;
                }
                return " " + text;
            }
        } else if (Calendar.HOUR_OF_DAY == datePart) {
            // leaving the day and month parts ends their zero insertion
            zeroInsertionDay = false;
            zeroInsertionMonth = false;
            int n = Integer.parseInt(text);
            // we do not have to handle the first digit, this is saved already:
            // 01 : in the hh there can basically be 0,1 or 2 -> the second one
            // is adjusted
            if (n >= 2) {
                // On a separator, an hour digit above 5 is written as "0n" after the separator,
                // e.g. 8 becomes separator + "08".
                if (isSeparatorChar(mField.getText().charAt(offset))) {
                    if (n > 5) {
                        return mField.getText().charAt(offset) + "0" + n;
                    }
                    return mField.getText().charAt(offset) + text;
                }
                if (offset == datePartPos + 1) {
                    // there is a digit already, it can be 0, 1, or 2 - simply
                    // save it
                    return text;
                }
                // if there is e.g. 0 entered instead of 00, we have to add two
                // 0s else a 2 would be typed to 02 and a 0 would make it 20 ->
                // think of it!
                if (n > 2) {
                    // Digits 3 to 9 cannot start an hour, so 3 becomes "03". A 2 is kept because
                    // it may begin 20 to 23.
                    return "0" + n;
                }
            }
        } else if (Calendar.MINUTE == datePart) {
            // leaving the day and month parts ends their zero insertion
            zeroInsertionDay = false;
            zeroInsertionMonth = false;
            int n = Integer.parseInt(text);
            // we do not have to handle the first digit, this is saved already:
            // 01 : in the mm there can basically be 0,1,2,3,4 or 5 -> the
            // second one is
            // adjusted
            if (n >= 6) {
                if (mField.getText().length() <= offset) {
                    return text;
                }
                if (offset == datePartPos + 1) {
                    // there is a digit already, it can be 0, 1 ... 5 - simply
                    // save it
                    return text;
                }
                if (isSeparatorChar(mField.getText().charAt(offset))) {
                    if (n > 1) {
                        return mField.getText().charAt(offset) + "0" + n;
                    }
                    return mField.getText().charAt(offset) + text;
                }
                // if there is e.g. 0 entered instead of 00, we have to add two
                // 0s else a 2 would be typed to 02 and a 0 would make it 20 ->
                // think of it!
                if (n > 3) {
                    return "0" + n;
                }
            }
        }
        return text;
    }

    /**
     * is the <code>char</code> a separator
     * 
     * @param c
     *            the character
     * @return boolean - true if the given char is a separator
     */
    private boolean isSeparatorChar(final char c) {
        // Date, time and date-time separators all count as separators here.
        return (c == mDataType.getDateSeparator())
                || (c == mDataType.getTimeSeparator())
                || (c == mDataType.getDateTimeSeparator());
    }

    /**
     * replaces a single character in the textfield with text on the position
     * <code>offset</code> if it is possible with this character; a non digit
     * moves the cursor behind the next separator
     * 
     * @param fb
     *            the FilterBypass
     * @param offset
     *            the offset at which to replace the content
     * @param text
     *            of characters
     * @param attrs
     *            not needed here
     * @return boolean false if a character was replaced
     * @throws BadLocationException
     *             FilterBypass may throw an exception
     */
    protected boolean replaceSingleChar(final FilterBypass fb,
            final int offset, final String text, final AttributeSet attrs)
            throws BadLocationException {
        // A non-digit writes nothing. It moves the caret just past the nearest following date or
        // time separator, so typing a separator jumps to the next part.
        if (NUMBERCHARS.indexOf(text) < 0) {
            // search for the next date or time separator from the position
            // onwards
            int nextDateSeparator = mField.getText().indexOf(
                    mDataType.getDateSeparator(), offset);
            int nextTimeSeparator = mField.getText().indexOf(
                    mDataType.getTimeSeparator(), offset);
            if ((nextDateSeparator >= 0) && (nextTimeSeparator >= 0)) {
                mField.getCaret().setDot(
                        Math.min(nextDateSeparator, nextTimeSeparator) + 1);
            } else if (nextDateSeparator >= 0) {
                mField.getCaret().setDot(nextDateSeparator + 1);
            } else if (nextTimeSeparator >= 0) {
                mField.getCaret().setDot(nextTimeSeparator + 1);
            }
        } else {
            // main handling of field
            if (offset > mDataType.getFormatPattern().length()) {
                // true means nothing was written at this offset.
                return true;
            }
            // '?' marks an offset past the end of the text. Nothing is written there.
            char c = (mField.getText().length() > offset) ? mField.getText()
                    .charAt(offset) : '?';
            if ((c == mDataType.getDateSeparator())
                    || (c == mDataType.getTimeSeparator())
                    || ((c == mDataType.getDateTimeSeparator()) && !mDataType
                            .getYearString(mField.getText()).startsWith("0"))) {
                // A digit typed onto a separator goes into the following position and the caret
                // lands after it. The date-time separator is skipped this way only once the year
                // no longer starts with 0. Until then, the year shift in the next branch handles
                // that offset.
                fb.replace(offset + 1, 1, text, attrs);
                mField.getCaret().setDot(offset + 2);
                return false;
            }
            else if ((text.length() == 1)
                    && (mDataType.getDatePartPosition(Calendar.YEAR) > -1 && mDataType
                            .getDatePartPosition(Calendar.YEAR) + 4 == offset)) {
                // A year still padded with zeros shifts one place left and takes the new digit on
                // the right. For example, "0002" plus 0 gives "0020". Then 2 gives "0202", and 4
                // gives "2024".
                if (mDataType.getYearString(mField.getText()).startsWith("0")) {
                    char[] chars = mDataType.getYearString(mField.getText())
                            .toCharArray();
                    char[] einsNachLinks = new char[chars.length];
                    // die naechsten drei - also chars 2,3 und 4 - finden sich
                    // ab System.arraycopy(chars, 1),
                    System.arraycopy(chars, 1, einsNachLinks, 0, 3);
                    // und das eben eingefuegte zeichen wird ganz rechts
                    // angehaengt
                    einsNachLinks[3] = text.charAt(0);
                    fb.replace(offset - 4, 4, new String(einsNachLinks), attrs);
                    return false;
                }
            } else if (c != '?') {
                fb.replace(offset, 1, text, attrs);
                mField.getCaret().setDot(offset + 1);
                return false;
            }
        }
        return true;
    }

    /**
     * sets the OverrideState <code>true</code> passes all changes to the
     * TextField unfiltered, <code>false</code> enables filtering of character
     * events within the TextField
     * 
     * @param override
     *            boolean
     */
    public void setOverride(final boolean override) {
        // Callers switch override on only around their own text writes and switch it off again
        // right after.
        mOverride = override;
    }
}
