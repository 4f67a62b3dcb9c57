/*
 * Static helpers between the word-processor text pane and the application's RTF and table types.
 * They replace or load the pane's document from RTF text and write it back out. They also scale
 * font sizes by a factor of 20, register named styles, list the font families able to show 'A',
 * and translate table properties, width unit codes and horizontal alignment codes in both
 * directions.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.lib.rtf.RTFStyle;
import ch.abacus.lib.rtf.RTFUtil;
import ch.abacus.ulc.shared.HAlignment;
import ch.abacus.ulc.shared.rtf.RTFTableProperties;
import ch.abacus.ulc.shared.rtf.RTFValue;
import ch.abacus.ulc.shared.rtf.RTFValueUnit;

import com.pilot.jword.CharacterProperties;
import com.pilot.jword.InvalidParameterException;
import com.pilot.jword.JWordDocument;
import com.pilot.jword.JWordEditorKit;
import com.pilot.jword.JWordTextPane;
import com.pilot.jword.ParagraphProperties;
import com.pilot.jword.TableColumn;
import com.pilot.jword.TableProperties;
import com.pilot.jword.reader.RTFElementFactory;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.text.BadLocationException;

final class JWordUtil {

  private JWordUtil() {}

  static void setNewDocument(JWordEditorKit kit, JWordTextPane pane) {
    JWordDocument doc = (JWordDocument) kit.createDefaultDocument();

    // The old content is selected and removed before the empty document from the kit replaces it.
    // A BadLocationException from the removal is ignored, so the swap still happens.
    pane.selectAll();
    try {
      pane.removeSelection();
    } catch (BadLocationException e) {
    }
    pane.setDocument(doc);
  }

  static void setRTF(String rtf, JWordEditorKit kit, JWordTextPane pane,
      RTFElementFactory elementFactory) throws Exception {
    StringReader sr = new StringReader(rtf);

    JWordDocument doc = (JWordDocument) kit.createDefaultDocument();

    // The whole string is parsed into a new document, and the pane switches to it only after
    // reading succeeds. A failing read throws before setDocument, so the current document stays in
    // place.
    kit.read(sr, doc, -1, false, elementFactory);
    pane.setDocument(doc);
  }

  static String getRTF(JWordTextPane pane) {
    StringWriter sw = new StringWriter();
    JWordEditorKit kit = (JWordEditorKit) pane.getEditorKit();
    JWordDocument doc = pane.getDocument();
    try {
      kit.write(sw, doc, -1, -1, true);
    } catch (Exception e) {
      // Any failure from the kit is rethrown unchecked, so callers need no throws clause.
      throw ExceptionUtil.toUnchecked(e);
    }
    return sw.toString();
  }

  static void setFontSize(int fontSize, CharacterProperties props) {
    // The stored value is 20 times the given size; for example, 12 is stored as 240.
    props.fontSize = fontSize * 20;
  }

  static int getFontSize(CharacterProperties props) {
    // Inverse of setFontSize using integer division: 240 gives 12, and 250 also gives 12. An unset
    // size reads as 10.
    Integer size = props.fontSize;
    if (null == size) {
      return 10;
    }
    return size / 20;
  }

  @Nonnull
  static List<String> getUsableFonts() {
    hackToEnforceSunFontManagerLoadFontFiles();
    final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    final String[] fonts = env.getAvailableFontFamilyNames();
    final List<String> usableFonts = New.arrayList();
    for (String font : fonts) {
      try {
        final Font f = new Font(font, Font.PLAIN, 10);
        // A family is left out when its plain 10-point font can't display 'A', or when building
        // the font throws. Failures are logged at INFO and the loop goes on with the next family.
        if (f.canDisplay('A')) {
          usableFonts.add(f.getName());
        }
      }
      catch (Throwable e) {
        Logger.getLogger(JWordUtil.class.getName()).log(Level.INFO, "Ignore invalid font: " + font, e);
      }
    }
    return usableFonts;
  }

  private static void hackToEnforceSunFontManagerLoadFontFiles() {
    final Font font = new Font("Arial Narrow", Font.PLAIN, 13);
    font.toString();
  }

  static void addStyle(JWordTextPane pane, RTFStyle style, String basedOn, String forceFont,
      boolean forceModify) {
    final CharacterProperties charProps =
        RTFUtil.asJWordImpl(style.getCharacterProperties(), forceFont);
    final ParagraphProperties paraProps = RTFUtil.asJWordImpl(style.getParagraphProperties());
    try {
      // A style not yet on the pane is added. An existing style is changed only when forceModify
      // is set; otherwise the call does nothing. Any InvalidParameterException is rethrown
      // unchecked.
      if (null == pane.getStyle(style.getName())) {
        pane.addNamedStyle(style.getName(), 1, basedOn, style.getName(), charProps, paraProps, null,
            null);
      } else if (forceModify) {
        pane.modifyNamedStyle(style.getName(), basedOn, style.getName(), charProps, paraProps, null,
            null);
      }
    } catch (InvalidParameterException e) {
      throw ExceptionUtil.toUnchecked(e);
    }
  }

  static int getUnit(@Nonnull RTFValueUnit unit) {
    // Maps Physical to 1 and Percent to 2. fromUnit is the exact inverse, and both throw for
    // anything else.
    switch (unit) {
      case Physical:
        return 1;
      case Percent:
        return 2;
      default:
        throw new IllegalArgumentException("Unsupported " + unit);
    }
  }

  @Nonnull
  private static RTFValueUnit fromUnit(int unit) {
    switch (unit) {
      case 1:
        return RTFValueUnit.Physical;
      case 2:
        return RTFValueUnit.Percent;
      default:
        throw new IllegalArgumentException("Unsupported: " + unit);
    }
  }

  @Nonnull
  static RTFTableProperties convert(@Nonnull TableProperties props) {
    final RTFTableProperties ret = new RTFTableProperties();
    // A missing left indent counts as 0, here and in the maximum width below.
    ret.setLeftIndent(getInt(props.leftIndent));
    ret.setHAlign(getHAlign(props.hAlign));
    ret.setColIndex(props.colIndex);
    // props.width must be set. A unit code other than 1 or 2 makes fromUnit throw.
    ret.setWidth(new RTFValue(props.width.value, fromUnit(props.width.unit)));
    // The maximum width is baseWidth plus the left indent; for example, baseWidth 9000 with indent
    // 500 gives 9500.
    ret.setMaxWidth(props.baseWidth + getInt(props.leftIndent));
    final List<RTFValue> columns = New.arrayList();
    // Column widths are copied in order, one RTFValue per column, each with its unit translated.
    for (int i = 0; i < props.columns.size(); i++) {
      final TableColumn col = props.columns.get(i);
      columns.add(new RTFValue(col.width.value, fromUnit(col.width.unit)));
    }
    ret.setColumnWidths(columns);
    return ret;
  }

  private static int getInt(@Nullable Integer value) {
    return value == null ? 0 : value;
  }

  @Nonnull
  private static HAlignment getHAlign(@Nullable Integer hAlign) {
    // Null, or any code other than 1 or 2, falls back to Left. The reverse mapping below writes
    // Left as 0, so 0 round-trips to Left.
    if (hAlign != null) {
      switch (hAlign) {
        case 1:
          return HAlignment.Center;
        case 2:
          return HAlignment.Right;
      }
    }
    return HAlignment.Left;
  }

  static int getHAlign(@Nonnull HAlignment hAlign) {
    switch (hAlign) {
      case Left:
        return 0;
      case Center:
        return 1;
      case Right:
        return 2;
      default:
        throw new IllegalArgumentException("Unsupported " + hAlign);
    }
  }
}
