/*
 * Swing document behind a UIATextArea: before text goes in it upper-cases it when the field asks
 * for that, and refuses any change that would push the text past the field's maximum length. After
 * an insert it cuts the whole text to the field's maximum rows, counting both newlines and wraps
 * at the maximum column count. Each insert, replace and remove that gets through reports the
 * change to the field with sendModified(true).
 */
package ch.abacus.ulc.client;

import com.ulcjava.base.client.UiPlainDocument;

import javax.annotation.Nullable;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

class StringDocument extends UiPlainDocument
{
    StringDocument(UIATextArea field) {
        super(field);
    }

    private UIATextArea getField() {
        return (UIATextArea)fTextField;
    }

  /**
   * insert a String.
   *
   * @param offset position where the String is to be inserted.
   * @param text String to be inserted
   */
    @Override
    public void insertString(int offset, String text, AttributeSet attrs)
        throws BadLocationException
    {
        // A null insert is ignored and sends no modification notice.
        if (text == null)
        {
          return;
        }

        if (getField().isAllUpperCase())
         { text = text.toUpperCase(); }

        // respect the max length property
        if (getField().getMaxLength() > 0 && text.length() + getLength() > getField().getMaxLength())
        {
          return;
        }

        super.insertString(offset, text, attrs);

        // Rows are checked on the full text after insertion; only when truncation shortens it is
        // the whole text replaced through the basic text area.
        if (getField().getMaxRows() > 0) {
          // consider max rows
          text = getText(0, getLength());
          String truncatedText = truncateToLinecount(text,getField().getMaxRows());
          if (text.length() != truncatedText.length())
          {
            getField().getBasicTextArea().setText(truncatedText);
          }
        }

        getField().sendModified(true);

    }

    // consider max rows and max columns
    private String truncateToLinecount(String text, int desiredLinecount)
    {
      // A line ends at a newline or when it reaches getMaxColumns characters. Example with 3
      // columns and 2 rows on "abcdefg": the line count becomes 1 at 'd' and 2 at 'g', so "abcdef"
      // is kept.
      StringBuilder buf = new StringBuilder();
      if (desiredLinecount > 0)
      {
        int linecount = 0;
        // Max. Zeichenanzahl sind pro Zeile gedacht...
        int currentLineLength = 0;
        for (int i = 0; i < text.length(); i++)
        {
          if (text.charAt(i) == '\n' || currentLineLength >= getField().getMaxColumns()) {
            linecount++;
            currentLineLength = 0;
          }

          if ( linecount < desiredLinecount )
          {
            buf.append(text.charAt(i));
          }
          // Newlines do not count toward the line length; only visible characters fill a line.
          if (text.charAt(i) != '\n') {
            currentLineLength++;
          }
        }
      }

    return buf.toString();
  }

    /**
     * Replaces text, respecting the upper case and max length properties.
     */
    public void replace(int offset, int length, String text, @Nullable AttributeSet attrs)
        throws BadLocationException
    {
        if (text == null)
        {
          return;
        }

        if (getField().isAllUpperCase())
        { text = text.toUpperCase(); }

        // respect the max length property
        if (  (getField().getMaxLength() > 0)
           && ((text.length() + getLength() - length) > getField().getMaxLength()))
        {
          return;
        }

        super.replace(offset, length, text, attrs);

        getField().sendModified(true);
    }

    public void remove(int start, int end) throws BadLocationException {
        super.remove(start, end);
        getField().sendModified(true);
    }

}
