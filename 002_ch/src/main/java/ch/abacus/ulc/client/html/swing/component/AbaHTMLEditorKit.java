package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.java.ArrayUtil;
import ch.abacus.lib.awt.DashedBorder;
import ch.abacus.ulc.client.UIAClientConnectionProperties;
import ch.abacus.ulc.client.html.swing.CoreEditor;
import ch.abacus.ulc.client.html.swing.util.AbaHTMLWriter;
import ch.abacus.ulc.client.html.swing.views.TableView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FilterReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Comment on the editor kit: it installs the custom views, the custom style sheets, a writer and a
 * reader that drops no-break spaces.
 */
public class AbaHTMLEditorKit extends HTMLEditorKit {

  private static final Logger LOG = Logger.getLogger("AbaHTMLEditorKit");

  /**
   * Border used for td cells whose box painter has no border of its own. The stroke in place
   * before super.paintBorder is put back afterwards, so a stroke set while painting does not carry
   * over to later painting with the same Graphics.
   */
  private static final Border DASHED_TABLE_BORDER = new DashedBorder(Color.black) {

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Graphics2D g2 = (Graphics2D) g;
      Stroke backupStroke = g2.getStroke();
      super.paintBorder(c, g, x, y, width, height);
      g2.setStroke(backupStroke);
    }
  };

  private StyleSheet mDefaultStyles;

  @Override
  public ViewFactory getViewFactory() {
    return new HTMLFactoryExtended();
  }

  @Override
  public AbaHTMLDocument createDefaultDocument() {
    StyleSheet styles = new StyleSheet() {

      @Override
      public BoxPainter getBoxPainter(AttributeSet attributes) {
        BoxPainter boxPainter = super.getBoxPainter(attributes);
        // Only td elements are changed, and only when the painter's private "border" field holds
        // an EmptyBorder. If that field is missing or cannot be read, the error is logged and the
        // painter is returned unchanged.
        if ("td".equalsIgnoreCase(String.valueOf(attributes.getAttribute(StyleConstants.NameAttribute)))) {
          try {
            Field field = boxPainter.getClass().getDeclaredField("border");
            field.setAccessible(true);
            Border border = (Border) field.get(boxPainter);
            if (border instanceof EmptyBorder) {
              field.set(boxPainter, DASHED_TABLE_BORDER);
            }
          } catch (NoSuchFieldException | IllegalAccessException e) {
            LOG.log(Level.SEVERE, "border", e);
          }
        }
        return boxPainter;
      }
    };
    return createDefaultDocument(styles);
  }

  @Override
  public StyleSheet getStyleSheet() {
    // Built once per kit instance and then reused, so every document created by this kit shares
    // these rules.
    if (mDefaultStyles == null) {
      mDefaultStyles = new StyleSheet() {

        @Override
        public BoxPainter getBoxPainter(AttributeSet attributes) {
          // The copy leaves the caller's attributes untouched. Every box painter from this sheet
          // then sees border="1", whatever the element declared.
          MutableAttributeSet attr = new SimpleAttributeSet(attributes);
          attr.removeAttribute(HTML.Attribute.BORDER);
          attr.addAttribute(HTML.Attribute.BORDER, "1");
          return super.getBoxPainter(attr);
        }
      };

      InputStream input;
      final byte[] defaultCSS = UIAClientConnectionProperties.INSTANCE.getDefaultCSS();
      // Without configured CSS the bundled editordefault.css is used. Configured CSS gets a 1px td
      // border rule appended. If the resource is missing, input is null and the sheet stays empty.
      if (defaultCSS == null) {
        input = CoreEditor.class.getResourceAsStream("editordefault.css");
      } else {
        input = new ByteArrayInputStream(ArrayUtil.concat(defaultCSS, "\ntd {\n  border-width: 1px\n}\n".getBytes(StandardCharsets.ISO_8859_1)));
      }
      if (input != null) {
        // The stream is decoded as ISO-8859-1, the same charset used to encode the appended rule.
        // Load errors are only logged, so the sheet may be partly loaded.
        try (Reader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.ISO_8859_1))) {
          mDefaultStyles.loadRules(reader, null);
        } catch (Exception e) {
          LOG.log(Level.WARNING, "", e);
        }
      }
    }
    return mDefaultStyles;
  }

  public AbaHTMLDocument createDefaultDocument(StyleSheet styles) {
    // The shared kit sheet is added to the document's own sheet, whose td border override still
    // applies on top.
    styles.addStyleSheet(getStyleSheet());
    AbaHTMLDocument doc = new AbaHTMLDocument(styles);
    doc.setParser(getParser());
    doc.setAsynchronousLoadPriority(4);
    // The parser hands content to the document in batches of 100 tokens.
    doc.setTokenThreshold(100);
    return doc;
  }

  /**
   * Writes the document as HTML using an AbaHTMLWriter.
   * 
   * @param out the output stream
   * @param doc the document to write
   * @param pos the starting position
   * @param len the number of items to write
   * @exception IOException on any I/O error
   * @exception BadLocationException if pos represents an invalid location within the document
   */
  public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
    AbaHTMLWriter writer = new AbaHTMLWriter(out, (HTMLDocument) doc, pos, len);
    writer.write();
  }

  private static class InternalFilterReader extends FilterReader {

    private InternalFilterReader(Reader in) {
      super(in);
    }

    @Override
    public int read() throws IOException {
      // 160 is the no-break space; consecutive ones are all skipped.
      int result = in.read();
      while (result == 160) {
        result = super.read();
      }
      return result;
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
      // At most len characters are read, and only those that are not 160 are copied into cbuf from
      // off. The returned count covers only the copied characters.
      char[] buffer = new char[len];
      int read = in.read(buffer);
      int count = 0;
      for (int i = 0; i < read; i++) {
        char c = buffer[i];
        if (c != 160) {
          cbuf[off + count++] = c;
        }
      }
      return count;
    }
  }

  /**
   * Reads HTML into the given document, dropping all non-breaking space characters from the input.
   * An IndexOutOfBoundsException thrown while reading is ignored.
   * 
   * @param in the reader to read from
   * @param doc the document to read into
   * @param pos the location in the document to insert the content
   * @exception IOException on any I/O error
   * @exception BadLocationException if pos represents an invalid location within the document.
   */
  public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
    // An IndexOutOfBoundsException stops the read. The document keeps whatever had been inserted
    // before it.
    try {
      super.read(new InternalFilterReader(in), doc, pos);
    } catch (IndexOutOfBoundsException e) {
      //ignore;
    }
  }

  /**
   * ViewFactory that creates a RelativeImageView for img elements and a TableView for table elements;
   * all other elements are handled by HTMLFactory.
   */
  public static class HTMLFactoryExtended extends HTMLFactory implements ViewFactory {

    public View create(Element elem) {
      AttributeSet attrs = elem.getAttributes();
      Object elemName = attrs.getAttribute(StyleConstants.NameAttribute);
      // Names that are not HTML.Tag, and every tag other than img and table, go to HTMLFactory.
      if (elemName instanceof HTML.Tag) {
        HTML.Tag kind = (HTML.Tag) elemName;
        if (kind == HTML.Tag.IMG) {
          return new RelativeImageView(elem);
        } else if (kind == HTML.Tag.TABLE) {
          return new TableView(elem);
        }
      }
      return super.create(elem);
    }
  }
}
