/*
 * Filters edits on a Swing plain document. insertString and replace upper-case incoming text when
 * asked, and silently drop any edit whose resulting length would pass the maximum. setFullText
 * goes through replace, so whole-text updates obey the same limits.
 */
package ch.abacus.ulc.shared;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain document with an optional maximum length and optional conversion to upper case.
 */
public class StringDocument extends PlainDocument
{
    /**
     * Zero or negative means no length limit.
     */
    private final int mMaxLength;
    private final boolean mAllUpperCase;

    public StringDocument(int maxLength, boolean allUpperCase)
    {
        this.mMaxLength = maxLength;
        this.mAllUpperCase = allUpperCase;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException
    {
        if (str == null)
            return;

        if (mAllUpperCase) {
            str = str.toUpperCase();
        }

        // The whole insert is rejected, not truncated: with a maximum of 5 and 3 characters
        // present, inserting "abc" is ignored.
        if (mMaxLength > 0 && str.length() + getLength() > mMaxLength) {
            return;
        }

        super.insertString(offset, str, a);
    }

    @Override
    public void replace(int offset, int length, String str, AttributeSet attrs) throws BadLocationException
    {
        if (str == null)
            return;

        if (mAllUpperCase) {
            str = str.toUpperCase();
        }

        // The replaced span is subtracted first: with a maximum of 5 and length 5, replacing 2
        // characters with "xy" gives 5, which is allowed.
        if (mMaxLength > 0 && (str.length() + getLength() - length) > mMaxLength) {
            return;
        }

        super.replace(offset, length, str, attrs);
    }

    public void setFullText(String string)
    {
        try {
            // A null string leaves the text unchanged, since replace returns early.
            replace(0, getLength(), string, null);
        } catch (BadLocationException e) {
            assert false;
        }
    }

    public String getFullText()
    {
        try {
            return getText(0, getLength());
        } catch (BadLocationException e) {
            assert false;
            return "";
        }
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public boolean isAllUpperCase() {
        return mAllUpperCase;
    }

}
