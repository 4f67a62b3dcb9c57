/*
 * Shows a dialog where the user types an HTML font size and sees a live sample in the editor's
 * current font at that size. The static show method picks a constructor by parent window type, and
 * the dialog is packed and made visible before show returns, so for a modal dialog the caller can
 * read getFontSize right after. Edits to the size field re-render the preview through updateSample
 * and getFontSampleString. The buttons of the embedded JOptionPane and the window close box both
 * end in propertyChange, which stores the result in fontSize and hides the dialog.
 */
package ch.abacus.ulc.client.html.swing.component;

import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.html.swing.CoreEditor;
import ch.abacus.ulc.client.html.swing.HTMLUtilities;
import ch.abacus.ulc.client.html.swing.util.Translations;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Font Size Dialog
 */
public class FontSizeDialog extends BaseDialog implements PropertyChangeListener, WindowListener {

  private static final long serialVersionUID = 422771137838485456L;

  private JTextField mTxtSize;

  /**
   * Holds the result; starts at 6 and is overwritten by propertyChange with the parsed size, or
   * with -1 on cancel or close.
   */
  private int fontSize = 6;

  private JOptionPane jOptionPane;

  private JTextPane jtpFontPreview;

  /**
   * Sample text shown in the preview, fixed once by init and reused on every re-render.
   */
  private String defaultText;
  /**
   * Button captions; propertyChange tells accept from cancel by comparing the option pane value
   * with the first entry.
   */
  private final Object[] buttonLabels = { Translations.getTranslationString("DialogAccept"),
      Translations.getTranslationString("DialogCancel") };

  /**
   * Call and set the visible state in this static method
   *
   * @param editor - the editor
   * @param title - the Dialog title
   * @param bModal - the Dialog modal state
   * @param attribName - the label shown above the size field
   * @return - a new FontSize Dialog object
   */
  public static FontSizeDialog show(CoreEditor editor, String title, boolean bModal, String attribName) {
    // An empty demo text makes init fall back to the built-in sample string.
    return show(editor, title, bModal, attribName, "");
  }

  public static FontSizeDialog show(CoreEditor editor, String title, boolean bModal, String attribName,
      String demoText) {
    Window parent = editor.getParentWindow();

    FontSizeDialog me;
    // Both branches end packed and visible: the Frame constructor does it itself, while the Dialog
    // branch does it here after construction.
    if (parent instanceof Frame) {
      me = new FontSizeDialog(editor, (Frame) parent, title, bModal, attribName, demoText);
    } else if (parent instanceof Dialog) {
      me = new FontSizeDialog(editor, (Dialog) parent, title, bModal, attribName, demoText);
      me.pack();
      me.setVisible(true);
    } else {
      throw new IllegalArgumentException("parent must be a Frame or a Dialog");
    }
    return me;
  }

  private FontSizeDialog(CoreEditor editor, Dialog parent, String title, boolean bModal, String attribName,
      String demoText) {
    super(editor, parent, title, bModal);
    init(attribName, demoText);
  }

  private FontSizeDialog(CoreEditor editor, Frame parent, String title, boolean bModal, String attribName,
      String demoText) {
    super(editor, parent, title, bModal);
    init(attribName, demoText);
    pack();
    setVisible(true);
  }

  private void init(String attribName, String demoText) {
    // Sample text longer than 24 characters is cut to its first 24; null or empty uses the
    // built-in sample.
    if (demoText != null && demoText.length() > 0) {
      if (demoText.length() > 24)
        defaultText = demoText.substring(0, 24);
      else
        defaultText = demoText;
    } else {
      defaultText = "aAbBcCdDeEfFgGhH,.0123";
    }

    mTxtSize = new JTextField();
    // Set before the document listener is attached, so this initial value does not trigger
    // updateSample; the preview is filled explicitly further down.
    mTxtSize.setText("6");
    // Every insert or removal in the size field rebuilds the whole preview HTML, so typing "1"
    // then "2" renders size 1 and then size 12.
    mTxtSize.getDocument().addDocumentListener(new DocumentListener() {

      @Override
      public void insertUpdate(DocumentEvent e) {
        updateSample();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        updateSample();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        updateSample();
      }
    });

    jtpFontPreview = new JTextPane();
    HTMLEditorKit kitFontPreview = new HTMLEditorKit();
    HTMLDocument docFontPreview = (HTMLDocument) kitFontPreview.createDefaultDocument();
    jtpFontPreview.setEditorKit(kitFontPreview);
    jtpFontPreview.setDocument(docFontPreview);
    jtpFontPreview.setMargin(new Insets(4, 4, 4, 4));
    jtpFontPreview.setPreferredSize(new Dimension(240, 72));
    jtpFontPreview.setText(getFontSampleString(defaultText));

    // JOptionPane stacks the array top to bottom: caption string, size field, sample caption,
    // preview pane.
    final Object[] panelContents = { attribName, mTxtSize, Translations.getTranslationString("FontSample"),
        jtpFontPreview };

    jOptionPane = new JOptionPane(panelContents, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, null,
        buttonLabels, buttonLabels[0]);

    setContentPane(jOptionPane);

    // Closing via the window frame is routed through windowClosing instead of hiding directly, so
    // the result is set to -1 the same way as Cancel.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(this);
    jOptionPane.addPropertyChangeListener(this);

    removeEnterFocusKeysOnButtons(jOptionPane);
  }

  private void updateSample() {
    jtpFontPreview.setText(getFontSampleString(defaultText));

  }

  @Override
  public void propertyChange(PropertyChangeEvent e) {
    String prop = e.getPropertyName();
    // Only reacts to value changes of this dialog's own option pane while it is showing.
    if (isVisible() && (e.getSource() == jOptionPane) && (prop.equals(JOptionPane.VALUE_PROPERTY) || prop
        .equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
      Object value = jOptionPane.getValue();

      // Resetting the value below fires another property change carrying UNINITIALIZED_VALUE; this
      // return ignores that echo.
      if (value == JOptionPane.UNINITIALIZED_VALUE) {
        return;
      }

      // JOptionPane fires only when its value changes, so clearing it lets the same button fire
      // again if the dialog is shown again.
      jOptionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

      if (value.equals(buttonLabels[0])) {
        // Text that does not parse yields -1, the same value as cancel; for example "12" gives 12
        // and "abc" gives -1.
        fontSize = StringUtil.parseInt(mTxtSize.getText(), -1);
        setVisible(false);
      } else {
        fontSize = -1;
        setVisible(false);
      }

    }
  }

  /**
   * @return - the chosen font size, or -1 if the dialog was cancelled
   */
  public int getFontSize() {
    return fontSize;
  }

  private String getFontSampleString(String demoText) {
    // The font name comes from the character just before the caret, with the editor's default font
    // item as fallback.
    AttributeSet previousCharacterAttributes = mParentEditor
        .getCharacterAttributesAt(mParentEditor.getCaretPosition() - 1);
    String activeFontName = HTMLUtilities.getFontName(previousCharacterAttributes, mParentEditor.getDefaultFontItem());

    // The size falls back to 6 when the field does not parse, so an empty field previews at size 6
    // while accepting it returns -1.
    return "<HTML><BODY>" + "<FONT FACE=\"" + activeFontName + "\" size=\"" + StringUtil
        .parseInt(mTxtSize.getText(), 6) + "\">" + demoText + "</FONT></BODY></HTML>";
  }

  @Override
  public void windowActivated(WindowEvent e) {
  }

  @Override
  public void windowClosed(WindowEvent e) {
  }

  @Override
  public void windowClosing(WindowEvent we) {
    // A value that is not the accept caption sends propertyChange down the cancel path, hiding the
    // dialog with fontSize -1.
    jOptionPane.setValue(-1);
  }

  @Override
  public void windowDeactivated(WindowEvent e) {
  }

  @Override
  public void windowDeiconified(WindowEvent e) {
  }

  @Override
  public void windowIconified(WindowEvent e) {
  }

  @Override
  public void windowOpened(WindowEvent e) {
  }

}
