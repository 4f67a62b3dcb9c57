/*
 * Writes HTML documents through AbaWhiteSpaceHandlingHTMLWriter and hands it a print-space flag,
 * which defaults to true. Other documents go to the parent kit's write.
 */
package ch.abacus.ulc.client.html.swing.component;

import java.io.IOException;
import java.io.Writer;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLWriter;

public class AbaWhiteSpaceHandlingHTMLEditorKit extends AbaHTMLEditorKit {

  private boolean mPrintSpace;

  public AbaWhiteSpaceHandlingHTMLEditorKit() {
    mPrintSpace = true;
  }

  /**
   * writeFormattedHTML becomes the print-space flag for each writer that write creates. A later
   * setPrintSpace call changes only the writes that follow it.
   */
  public AbaWhiteSpaceHandlingHTMLEditorKit(boolean writeFormattedHTML) {
    mPrintSpace = writeFormattedHTML;
  }

  public boolean getPrintSpace() {
    return mPrintSpace;
  }

  public void setPrintSpace(boolean printSpace) {
    mPrintSpace = printSpace;
  }

  @Override
  public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
    if (doc instanceof HTMLDocument) {
      HTMLWriter w = new AbaWhiteSpaceHandlingHTMLWriter(out, (HTMLDocument) doc, pos, len, mPrintSpace);
      w.write();
    } else {
      super.write(out, doc, pos, len);
    }
  }
}
