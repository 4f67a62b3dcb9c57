/*
 * Answers look-ups on the editor's HTML text. checkParentTags reads the caret position from the
 * editor's text pane, then walks from the character element at that position up through its
 * ancestors in the editor's HTML document. getElementText and getFontName are static and need no
 * editor. getFontName tries three attribute sources in a fixed order before it falls back to a
 * default name.
 */
package ch.abacus.ulc.client.html.swing;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;

/**
 * Look-ups in the HTML document of an editor: the enclosing element of a kind at the caret, the
 * text of an element, the font named by character attributes.
 */
public class HTMLUtilities {

  @Nonnull
  private final CoreEditor mEditor;

  public HTMLUtilities(@Nonnull CoreEditor editor) {
    mEditor = editor;
  }

  /**
   * The innermost element around the caret whose tag is one of the given tags, or null.
   */
  @Nullable
  public Element checkParentTags(HTML.Tag... tags) {
    // Starting at the character element makes the first match the innermost one: with the caret in
    // bold text inside a table cell and the tags TD and TABLE, the TD element is met and returned
    // before the TABLE.
    int pos = mEditor.getTextPane().getCaretPosition();
    for (Element e = mEditor.getHtmlDoc().getCharacterElement(pos); e != null; e = e.getParentElement()) {
      Object name = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
      for (HTML.Tag tag : tags) {
        // Comparing by identity works because the tag stored as NameAttribute is one of the shared
        // HTML.Tag constants.
        if (tag == name) {
          return e;
        }
      }
    }
    return null;
  }

  /**
   * The text the element covers.
   */
  @Nonnull
  public static String getElementText(@Nonnull Element element) {
    try {
      // The end offset is exclusive, so end minus start is the length: an element from offset 5 to
      // 12 yields 7 characters.
      return element.getDocument().getText(element.getStartOffset(), element.getEndOffset() - element.getStartOffset());
    } catch (BadLocationException e) {
      // A bad range yields empty text rather than an exception, so callers never get null.
      return "";
    }
  }

  /**
   * The font family the attributes name (as CSS font-family, a FONT face or a font family
   * attribute); the default font's name when they name none.
   */
  @Nonnull
  public static String getFontName(@Nullable AttributeSet attributes, @Nullable CoreEditor.DefaultFontItem defaultFont) {
    if (attributes != null) {
      // The order sets precedence: a CSS font-family wins over a FONT face, which wins over a
      // StyleConstants family, so text styled in two ways reports the CSS value.
      Object css = attributes.getAttribute(CSS.Attribute.FONT_FAMILY);
      if (css != null) {
        return css.toString();
      }
      Object font = attributes.getAttribute(HTML.Tag.FONT);
      if (font instanceof AttributeSet) {
        Object face = ((AttributeSet) font).getAttribute(HTML.Attribute.FACE);
        if (face != null) {
          return face.toString();
        }
      }
      Object family = attributes.getAttribute(StyleConstants.FontFamily);
      if (family != null) {
        return family.toString();
      }
    }
    if (defaultFont != null && defaultFont.getFontName() != null) {
      return defaultFont.getFontName();
    }
    // Used when neither the attributes nor the default font item name a family.
    return "SansSerif";
  }
}
