/*
 * Subclass of AbaHTMLWriter that suppresses indentation and line separators unless printSpace is
 * set. The mInText flag marks calls made while text content is written, so writeLineSeparator can
 * still keep line breaks that belong to text written without line wrapping.
 */
package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.ulc.client.html.swing.util.AbaHTMLWriter;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

/**
 * HTML writer that writes formatted HTML (line breaks and indentation between the tags) only when
 * asked to; otherwise the tags follow each other without added white space, so no space appears
 * in the text that was not in the document.
 */
public class AbaWhiteSpaceHandlingHTMLWriter extends AbaHTMLWriter {

  private final boolean mPrintSpace;

  private boolean mInText;

  public AbaWhiteSpaceHandlingHTMLWriter(Writer w, HTMLDocument doc, int pos, int len, boolean printSpace) {
    super(w, doc, pos, len);
    mPrintSpace = printSpace;
    if (!printSpace) {
      // With the largest possible line length the writer never wraps long lines, since wrapping
      // would insert line separators into the output.
      setLineLength(Integer.MAX_VALUE);
    }
  }

  @Override
  protected void indent() throws IOException {
    if (mPrintSpace) {
      super.indent();
    }
  }

  @Override
  protected void text(Element elem) throws BadLocationException, IOException {
    // The flag is reset in finally, so a failed write cannot leave later tag output treated as
    // text.
    mInText = true;
    try {
      super.text(elem);
    } finally {
      mInText = false;
    }
  }

  @Override
  protected void writeLineSeparator() throws IOException {
    // The line breaks of preformatted text (the only text written without line wrapping) are
    // content and stay.
    if (mPrintSpace || (mInText && !getCanWrapLines())) {
      super.writeLineSeparator();
    }
  }
}
