package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.ulc.client.html.swing.util.AbaHTMLWriter;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.html.HTMLDocument;

/**
 * HTML writer that writes formatted HTML (line breaks and indentation between the tags) only when
 * asked to; otherwise the tags follow each other without added white space, so no space appears
 * in the text that was not in the document.
 */
public class AbaWhiteSpaceHandlingHTMLWriter extends AbaHTMLWriter {

  private final boolean mPrintSpace;

  public AbaWhiteSpaceHandlingHTMLWriter(Writer w, HTMLDocument doc, int pos, int len, boolean printSpace) {
    super(w, doc, pos, len);
    mPrintSpace = printSpace;
    if (!printSpace) {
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
  protected void writeLineSeparator() throws IOException {
    if (mPrintSpace) {
      super.writeLineSeparator();
    }
  }
}
