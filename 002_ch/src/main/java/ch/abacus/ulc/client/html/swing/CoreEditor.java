/*
 * Provides a panel with a styled HTML pane and a plain source area, swapped by a card layout and
 * sharing one editor kit. The constructor first builds every command as an Action under a short
 * code, and the menus and tool bars then look those codes up, so actions must exist before either
 * is built. Caret moves refresh the toggle buttons and the element path label. One undo listener
 * follows whichever document the pane holds, and content loads suppress recording and clear
 * history. Switching views round-trips the text through the kit's HTML writer and setContent.
 */
package ch.abacus.ulc.client.html.swing;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.java.StringUtil;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.html.swing.action.AlignmentAction;
import ch.abacus.ulc.client.html.swing.action.ColorAction;
import ch.abacus.ulc.client.html.swing.action.FormatAction;
import ch.abacus.ulc.client.html.swing.action.SetFontSizeAction;
import ch.abacus.ulc.client.html.swing.action.StyledActions;
import ch.abacus.ulc.client.html.swing.component.AbaHTMLDocument;
import ch.abacus.ulc.client.html.swing.component.AbaHTMLEditorKit;
import ch.abacus.ulc.client.html.swing.component.ImageURLDialog;
import ch.abacus.ulc.client.html.swing.component.JComboBoxNoFocus;
import ch.abacus.ulc.client.html.swing.component.JHtmlEditorButton;
import ch.abacus.ulc.client.html.swing.component.JHtmlEditorToggleButton;
import ch.abacus.ulc.client.html.swing.util.PartialHTMLWriter;
import ch.abacus.ulc.client.html.swing.util.Translations;
import ch.abacus.ulc.shared.HtmlEditorTextItems;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.CSS;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * The HTML editor: a WYSIWYG pane on {@link AbaHTMLEditorKit} and a source view of the same
 * document, with a menu bar and three tool bars (main, format and the font selector) built from a
 * tool sequence such as "OP|PR|SP|CT|...|*|BL|IT|...|*|FO|" (codes separated by '|', tool bars by
 * '*', SP = separator). Subclasses place the menu bar and tool bars.
 */
public class CoreEditor extends JPanel {

  private static final Logger LOG = Logger.getLogger(CoreEditor.class.getName());

  /**
   * The card names are used both when adding the scroll panes and when showing them, so each pair
   * must match.
   */
  private static final String CARD_TEXT = "text";
  private static final String CARD_SOURCE = "source";

  /** The menus by key: file, edit, view, font, format, insert, table. */
  protected final Map<String, JMenu> htMenus = new LinkedHashMap<>();

  /** The tool bar components by tool code (e.g. "FO" is the font selector). */
  protected final Map<String, Object> htTools = new HashMap<>();

  /**
   * Null makes getParentWindow fall back to the window that contains this panel.
   */
  @Nullable
  private final Window mParentWindow;
  /**
   * Controls both whether the view menu offers the source toggle and whether the SR action does
   * anything.
   */
  private final boolean mShowViewSource;
  /**
   * One kit serves the pane, getDocumentText's writing and every HTML insertion.
   */
  private final AbaHTMLEditorKit mKit = new AbaHTMLEditorKit();
  private final JTextPane mTextPane;
  private final JTextArea mSourcePane;
  private final JScrollPane mTextScrollPane;
  private final JScrollPane mSourceScrollPane;
  private final JPanel mCards = new JPanel(new CardLayout());
  private final JMenuBar mMenuBar = new JMenuBar();
  private final JToolBar mToolBarMain = new JToolBar();
  private final JToolBar mToolBarFormat = new JToolBar();
  private final JToolBar mToolBarStyles = new JToolBar();
  /**
   * Entry 0 is a DefaultFontItem and the rest are the system's font family names; picking an entry
   * calls applyFont.
   */
  private final JComboBox<Object> mFontSelector;
  private final JPanel mInfoPanel = new JPanel(new BorderLayout());
  /**
   * A single space rather than empty text, so the label keeps a line of height before the first
   * caret update fills it.
   */
  private final JLabel mInfoLabel = new JLabel(" ");
  private final HTMLUtilities mHtmlUtilities;
  private final UndoManager mUndoManager = new UndoManager();
  /**
   * Edits reported while suppression is on, as during setContent, never reach the undo manager, so
   * loading text cannot be undone.
   */
  private final UndoableEditListener mUndoListener = e -> {
    if (!isSuppressUndoActions()) {
      mUndoManager.addEdit(e.getEdit());
    }
  };
  /**
   * Last values per dialog key, such as "SearchDialog" or "TableDialog"; a new value for a key
   * replaces the old one.
   */
  private final Map<String, String> mInitDialogData = new HashMap<>();
  /**
   * Filled by register; menus, tool bars and setEnabled all read from it, so a code missing here
   * gets no tool button.
   */
  private final Map<String, Action> mActions = new HashMap<>();
  /**
   * Assigned in createMenus from the insert menu's second item.
   */
  private JMenuItem mJmiImageURL;
  private boolean mSuppressUndoActions;
  /**
   * Tells which card is shown, and so whether text, selection and caret are read from the source
   * area or from the pane.
   */
  private boolean mSourceWindowActive;
  @Nullable
  private DocumentListener mDocumentListener;
  @Nullable
  private Document mUndoDocument;

  /** The first entry of the font selector: the document's default (body) font. */
  public static final class DefaultFontItem {
    /**
     * Null when the style sheet's body rule names no font family.
     */
    @Nullable
    private final String mFontName;

    DefaultFontItem(@Nullable String fontName) {
      mFontName = fontName;
    }

    @Nullable
    public String getFontName() {
      return mFontName;
    }

    @Override
    public String toString() {
      String label = Translations.getTranslationString(HtmlEditorTextItems.SelectorToolFontsDefaultFont);
      // With a name such as "Serif", the translated label is followed by " (Serif)"; without one,
      // the label stands alone.
      return mFontName == null ? label : label + " (" + mFontName + ")";
    }
  }

  /**
   * @param parentWindow the window dialogs are shown over (null: the editor's window)
   * @param document the initial HTML (null: empty)
   * @param showViewSource whether the source view can be switched on
   * @param showMenuIcons whether menu items show the tool icons
   * @param toolSequence the tools of the three tool bars
   * @param showToolBars whether the tool bars are shown
   */
  public CoreEditor(@Nullable Window parentWindow, @Nullable String document, boolean showViewSource, boolean showMenuIcons,
      @Nonnull String toolSequence, boolean showToolBars) {
    super(new BorderLayout());
    mParentWindow = parentWindow;
    mShowViewSource = showViewSource;
    mHtmlUtilities = new HTMLUtilities(this);

    // Overridden factory methods run while the superclass constructor is still running, so fields
    // of a subclass are not yet initialized inside them.
    mTextPane = createMainTextPane();
    mTextPane.setEditorKit(mKit);
    mTextPane.setDocument(mKit.createDefaultDocument());
    // The document was set before this listener existed, so installUndo is also called directly
    // next; the listener covers later document replacements.
    mTextPane.addPropertyChangeListener("document", e -> installUndo());
    installUndo();
    mTextPane.addCaretListener(e -> caretMoved());
    // Passing null gives a plain text area with its own document.
    mSourcePane = createSourceTextArea(null);
    mSourcePane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    mTextScrollPane = new JScrollPane(mTextPane);
    mSourceScrollPane = new JScrollPane(mSourcePane);
    mCards.add(mTextScrollPane, CARD_TEXT);
    mCards.add(mSourceScrollPane, CARD_SOURCE);
    add(mCards, BorderLayout.CENTER);
    mInfoPanel.add(mInfoLabel, BorderLayout.CENTER);
    // Stays hidden until setInfoPanelVisible shows it, although caretMoved keeps updating the
    // label.
    mInfoPanel.setVisible(false);
    add(mInfoPanel, BorderLayout.SOUTH);

    // Created before the tool bars because an "FO" code in the tool sequence adds this combo box.
    mFontSelector = new JComboBoxNoFocus(fontNames());
    mFontSelector.setAction(new AbstractAction(Translations.getTranslationString(HtmlEditorTextItems.SelectorToolFonts)) {
      @Override
      public void actionPerformed(ActionEvent e) {
        applyFont(mFontSelector.getSelectedItem());
      }
    });

    // Must run before createMenus and createToolBars, which both resolve codes through mActions.
    createActions();
    createMenus(showMenuIcons);
    createToolBars(toolSequence);
    // Tool bar visibility comes only from the flag; the TB action later toggles all three bars
    // together.
    for (JToolBar tb : new JToolBar[]{mToolBarMain, mToolBarFormat, mToolBarStyles}) {
      tb.setFloatable(false);
      tb.setVisible(showToolBars);
    }
    // Loaded last, so the undo history starts empty and the caret listener sees a complete editor.
    if (document != null) {
      setContent(document);
    }
  }

  /** An empty HTML document around the given body content. */
  public static String wrapHtmlDocument(String body) {
    // A null body gives an empty body element.
    return "<html><head></head><body>" + (body == null ? "" : body) + "</body></html>";
  }

  // ---- overridable parts ----------------------------------------------------------------------

  /** The WYSIWYG pane. */
  protected JTextPane createMainTextPane() {
    return new JTextPane();
  }

  /** The source pane; on the given document when one is given. */
  protected JTextArea createSourceTextArea(@Nullable StyledDocument style) {
    // The constructor passes null, so the base editor always gets a separate plain document.
    return style != null ? new JTextArea(style) : new JTextArea();
  }

  /** Opens a document file into the editor (the file menu's "open"). */
  protected void openDocument(@Nullable File whatFile) throws IOException, BadLocationException {
    if (whatFile != null) {
      // Reads the whole file as UTF-8 and loads it through setContent. The file menu calls this
      // with null, which does nothing here.
      setContent(new String(java.nio.file.Files.readAllBytes(whatFile.toPath()), java.nio.charset.StandardCharsets.UTF_8));
    }
  }

  /** Saves the document under another name (the file menu's "save as"). */
  protected void saveas() throws IOException, BadLocationException {
  }

  /** Inserts a local image file (the insert menu's "local image"). */
  protected void insertLocalImage(@Nullable File whatImage) throws IOException, BadLocationException {
    if (whatImage != null) {
      // Images added this way carry no virtual file id.
      insertImage(whatImage.getPath(), null);
    }
  }

  /** Whether inserted images carry the virtual file id they came from. */
  protected boolean isStoreVirtualFileIdWithImages() {
    // With false, insertImage never writes an id attribute, even when one is supplied.
    return false;
  }

  // ---- access ---------------------------------------------------------------------------------

  public JTextPane getTextPane() {
    return mTextPane;
  }

  public JTextArea getSourcePane() {
    return mSourcePane;
  }

  public JScrollPane getTextScrollPane() {
    return mTextScrollPane;
  }

  public JScrollPane getSourceScrollPane() {
    return mSourceScrollPane;
  }

  public JMenuBar getMenuBar() {
    return mMenuBar;
  }

  /** The main tool bar (open, print, clipboard, undo, search, ...); it always exists. */
  public JToolBar getToolBarMain(boolean show) {
    return mToolBarMain;
  }

  /** The format tool bar (character formats, alignment, lists). */
  public JToolBar getToolBarFormat(boolean show) {
    return mToolBarFormat;
  }

  /** The tool bar with the font selector. */
  public JToolBar getToolBarStyles(boolean show) {
    return mToolBarStyles;
  }

  public JComboBox<Object> getFontSelector() {
    return mFontSelector;
  }

  /** The insert menu's "image from URL" item. */
  public JMenuItem getJmiImageURL() {
    return mJmiImageURL;
  }

  public AbaHTMLDocument getHtmlDoc() {
    // Throws ClassCastException if a document of another type has been set on the pane.
    return (AbaHTMLDocument) mTextPane.getDocument();
  }

  public HTMLUtilities getHtmlUtilities() {
    return mHtmlUtilities;
  }

  /** The window dialogs are shown over. */
  public Window getParentWindow() {
    return mParentWindow != null ? mParentWindow : SwingUtilities.getWindowAncestor(this);
  }

  public Icon getAbaIcon(IconID id) {
    return UIUtilities.getToolbarIconById(id);
  }

  public int getCaretPosition() {
    // The offsets differ between the views: in the source area they count characters of the HTML
    // text.
    return mSourceWindowActive ? mSourcePane.getCaretPosition() : mTextPane.getCaretPosition();
  }

  public void setCaretPosition(int position) {
    // Clamps into the pane's range and acts on the pane only; with length 10, a position of 15
    // becomes 10 and -3 becomes 0.
    mTextPane.setCaretPosition(Math.max(0, Math.min(position, mTextPane.getDocument().getLength())));
  }

  public void setCaretPositionToEnd() {
    setCaretPosition(mTextPane.getDocument().getLength());
  }

  /** The attributes of the character at pos (of the first one for pos below 0). */
  public AttributeSet getCharacterAttributesAt(int pos) {
    // caretMoved passes caret minus one, so at offset 0 the -1 is clamped to 0 and the first
    // character's attributes are read.
    return getHtmlDoc().getCharacterElement(Math.max(0, pos)).getAttributes();
  }

  /** The first entry of the font selector, naming the body font of the style sheet. */
  public DefaultFontItem getDefaultFontItem() {
    // The family is null when the style sheet has no body rule or the rule sets no font-family.
    AttributeSet body = getHtmlDoc().getStyleSheet().getRule("body");
    Object family = body != null ? body.getAttribute(CSS.Attribute.FONT_FAMILY) : null;
    return new DefaultFontItem(family != null ? family.toString() : null);
  }

  public boolean isSourceWindowActive() {
    return mSourceWindowActive;
  }

  public void setSuppressUndoActions(boolean suppress) {
    mSuppressUndoActions = suppress;
  }

  private boolean isSuppressUndoActions() {
    return mSuppressUndoActions;
  }

  public void setInfoPanelVisible(boolean visible) {
    mInfoPanel.setVisible(visible);
    // Revalidating lets the layout take up or give back the panel's height.
    revalidate();
  }

  /** Remembers what a dialog showed last (e.g. the last search text), to start from next time. */
  public void updateInitDialogData(String dialog, String value) {
    mInitDialogData.put(dialog, value);
  }

  public void updateInitDialogDataAll(HashMap<String, String> dialogData) {
    // A null map is ignored and existing entries are kept unless the map overrides them.
    if (dialogData != null) {
      mInitDialogData.putAll(dialogData);
    }
  }

  @Nullable
  protected String getInitDialogData(String dialog) {
    return mInitDialogData.get(dialog);
  }

  // ---- content --------------------------------------------------------------------------------

  /** The document as HTML (the source text while the source view is shown). */
  public String getDocumentText() {
    // In the source view the raw, unparsed source text is returned as the user typed it.
    if (mSourceWindowActive) {
      return mSourcePane.getText();
    }
    try {
      StringWriter w = new StringWriter();
      // Serializes the whole document, from offset 0 to its length, through the kit's HTML writer.
      mKit.write(w, getHtmlDoc(), 0, getHtmlDoc().getLength());
      return w.toString();
    } catch (IOException | BadLocationException e) {
      LOG.log(Level.WARNING, "Could not write the document", e);
      // If writing fails, the pane's own getText result is used instead.
      return mTextPane.getText();
    }
  }

  /** The selection as HTML, or null without selection. */
  @Nullable
  public String getSelectedDocumentText() {
    // The bounds come from the pane even when the source view is active, but they are only used
    // for the pane.
    int start = mTextPane.getSelectionStart();
    int end = mTextPane.getSelectionEnd();
    // In the source view the plain selected text is returned, which is null without a selection.
    if (mSourceWindowActive || start == end) {
      return mSourceWindowActive ? mSourcePane.getSelectedText() : null;
    }
    try {
      StringWriter w = new StringWriter();
      // The writer takes a start and a length; a selection from 5 to 12 writes 7 characters with
      // their markup.
      new PartialHTMLWriter(w, getHtmlDoc(), start, end - start).write();
      return w.toString();
    } catch (IOException | BadLocationException e) {
      return mTextPane.getSelectedText();
    }
  }

  /** Replaces the content by the HTML (a body fragment is wrapped); returns it as the editor writes it. */
  public String setContent(String html) {
    // Null loads an empty document. Text not starting with "<html" after trimming, compared
    // case-insensitively, is wrapped: "<p>hi</p>" becomes a full document, while " <HTML>..." is
    // loaded as given.
    String text = html == null ? "" : html;
    if (!text.trim().toLowerCase().startsWith("<html")) {
      text = wrapHtmlDocument(text);
    }
    // The previous flag value is restored in finally, so a caller that was already suppressing
    // keeps suppression, even if setText throws.
    boolean suppress = mSuppressUndoActions;
    mSuppressUndoActions = true;
    try {
      mTextPane.setText(text);
    } finally {
      mSuppressUndoActions = suppress;
    }
    // Clears the history so undo cannot step back into the content that was replaced.
    mUndoManager.discardAllEdits();
    if (mSourceWindowActive) {
      // Keeps the source view in step when content is loaded while it is shown.
      mSourcePane.setText(getDocumentTextOfPane());
    }
    return getDocumentText();
  }

  private String getDocumentTextOfPane() {
    // Clears the flag briefly so that getDocumentText serializes the pane rather than returning
    // the source area's text; finally restores it.
    boolean source = mSourceWindowActive;
    mSourceWindowActive = false;
    try {
      return getDocumentText();
    } finally {
      mSourceWindowActive = source;
    }
  }

  public void setDocumentListeners(@Nullable DocumentListener listener) {
    // Removal and addition act on the documents the panes hold now. Passing null only detaches the
    // current listener.
    if (mDocumentListener != null) {
      mTextPane.getDocument().removeDocumentListener(mDocumentListener);
      mSourcePane.getDocument().removeDocumentListener(mDocumentListener);
    }
    mDocumentListener = listener;
    if (listener != null) {
      mTextPane.getDocument().addDocumentListener(listener);
      mSourcePane.getDocument().addDocumentListener(listener);
    }
  }

  public void runWithoutDocumentListener(Runnable doWithoutListener) {
    // The listener is restored in finally, so an exception from the task does not leave the
    // documents without it.
    DocumentListener listener = mDocumentListener;
    setDocumentListeners(null);
    try {
      doWithoutListener.run();
    } finally {
      setDocumentListeners(listener);
    }
  }

  @Override
  public void setComponentPopupMenu(JPopupMenu popup) {
    // Sets the menu on both panes as well, so a right-click in either view shows it.
    super.setComponentPopupMenu(popup);
    mTextPane.setComponentPopupMenu(popup);
    mSourcePane.setComponentPopupMenu(popup);
  }

  /** Switches between the WYSIWYG view and the HTML source. */
  protected void toggleSourceWindow() {
    if (!mSourceWindowActive) {
      // The HTML is taken before the flag is set; afterwards getDocumentText would return the old
      // source text.
      String html = getDocumentText();
      mSourceWindowActive = true;
      mSourcePane.setText(html);
      mSourcePane.setCaretPosition(0);
      ((CardLayout) mCards.getLayout()).show(mCards, CARD_SOURCE);
      mSourcePane.requestFocusInWindow();
    } else {
      String html = mSourcePane.getText();
      // The flag is cleared before setContent, so that setContent does not write back into the
      // source area and its returned text comes from the pane.
      mSourceWindowActive = false;
      setContent(html);
      ((CardLayout) mCards.getLayout()).show(mCards, CARD_TEXT);
      mTextPane.requestFocusInWindow();
    }
    // Keeps the SR toggle button, if the tool bar has one, in line with the view that is now
    // shown.
    Object source = htTools.get("SR");
    if (source instanceof AbstractButton) {
      ((AbstractButton) source).setSelected(mSourceWindowActive);
    }
  }

  /** Inserts an image file at the caret (with its virtual file id when images keep it). */
  public void insertImage(String path, @Nullable String virtualFileId) throws IOException, BadLocationException {
    File file = new File(path);
    // An existing local file is referenced by its file URI; any other path, such as a URL, is used
    // unchanged.
    String src = file.exists() ? file.toURI().toString() : path;
    StringBuilder img = new StringBuilder("<img src=\"").append(escape(src)).append('"');
    if (virtualFileId != null && isStoreVirtualFileIdWithImages()) {
      img.append(" id=\"").append(escape(virtualFileId)).append('"');
    }
    img.append('>');
    // Inserts at the pane's caret with zero pop and push depth, so the image joins the current
    // paragraph.
    mKit.insertHTML(getHtmlDoc(), mTextPane.getCaretPosition(), img.toString(), 0, 0, HTML.Tag.IMG);
  }

  private static String escape(String s) {
    // The ampersand is replaced first; otherwise the entities added next would be escaped again,
    // turning a quote into "&amp;quot;". The result is meant for double-quoted attributes and
    // element text.
    return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
  }

  // ---- state of the tools -----------------------------------------------------------------------

  private void caretMoved() {
    updateAlignmentState();
    // Reads the character before the caret, whose attributes typing continues with, to set the
    // state of the six format toggles.
    AttributeSet a = getCharacterAttributesAt(mTextPane.getCaretPosition() - 1);
    select("BL", StyleConstants.isBold(a));
    select("IT", StyleConstants.isItalic(a));
    select("UD", StyleConstants.isUnderline(a));
    select("SK", StyleConstants.isStrikeThrough(a));
    select("SU", StyleConstants.isSuperscript(a));
    select("SB", StyleConstants.isSubscript(a));
    StringBuilder path = new StringBuilder();
    // Walks from the element at the caret up to the root, inserting at the front so the label
    // reads root first, e.g. <html><body><p><content>.
    for (Element e = getHtmlDoc().getCharacterElement(mTextPane.getCaretPosition()); e != null; e = e.getParentElement()) {
      path.insert(0, "<" + e.getName() + ">");
    }
    mInfoLabel.setText(path.toString());
  }

  private void select(String code, boolean selected) {
    // Codes without a button, such as "FO", or codes absent from the tool sequence are ignored.
    Object tool = htTools.get(code);
    if (tool instanceof AbstractButton) {
      ((AbstractButton) tool).setSelected(selected);
    }
  }

  /** Marks the alignment tool of the paragraph (or table cell) at the caret. */
  public void updateAlignmentState() {
    // Inside a table cell the cell's own attributes decide; elsewhere the paragraph attributes at
    // the caret decide.
    Element cell = mHtmlUtilities.checkParentTags(HTML.Tag.TD, HTML.Tag.TH);
    AttributeSet a = cell != null ? cell.getAttributes() : mTextPane.getParagraphAttributes();
    // The HTML align attribute takes precedence over CSS text-align. When neither is set, "left"
    // is assumed, and any value other than the four known ones selects no button.
    Object align = a.getAttribute(HTML.Attribute.ALIGN);
    if (align == null) {
      align = a.getAttribute(CSS.Attribute.TEXT_ALIGN);
    }
    String value = align != null ? align.toString() : "left";
    select("AL", "left".equals(value));
    select("AC", "center".equals(value));
    select("AR", "right".equals(value));
    select("AJ", "justify".equals(value));
  }

  // ---- actions, menus, tool bars ------------------------------------------------------------------

  private static String tr(HtmlEditorTextItems item) {
    return Translations.getTranslationString(item);
  }

  private Action action(String code, HtmlEditorTextItems text, @Nullable IconID icon, Runnable run) {
    // A RuntimeException from the task is logged with the action name and does not reach the event
    // thread.
    Action a = new AbstractAction(tr(text)) {
      @Override
      public void actionPerformed(ActionEvent e) {
        try {
          run.run();
        } catch (RuntimeException ex) {
          LOG.log(Level.WARNING, String.valueOf(getValue(NAME)), ex);
        }
      }
    };
    return register(code, a, text, icon);
  }

  private Action register(String code, Action a, HtmlEditorTextItems text, @Nullable IconID icon) {
    // Name and tooltip are both the translated text; this also replaces any name the wrapped Swing
    // action had.
    a.putValue(Action.NAME, tr(text));
    a.putValue(Action.SHORT_DESCRIPTION, tr(text));
    // Without an icon the item shows text only, and createToolBars then labels the button with
    // text as well.
    Icon i = icon != null ? getAbaIcon(icon) : null;
    if (i != null) {
      a.putValue(Action.SMALL_ICON, i);
    }
    // A later registration under the same code replaces the earlier action.
    mActions.put(code, a);
    return a;
  }

  private Action styled(String code, Action swingAction, HtmlEditorTextItems text, @Nullable IconID icon) {
    // Swing's styled actions act on the focused editor; they get the text pane as source here
    Action a = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The event is re-created with the pane as its source so the Swing action edits the pane
        // rather than whatever is focused.
        swingAction.actionPerformed(new ActionEvent(mTextPane, e.getID(), e.getActionCommand()));
        // Focus returns to the pane because clicking a menu item or button may have taken it, and
        // the toggles are refreshed for the new attributes.
        mTextPane.requestFocusInWindow();
        caretMoved();
      }
    };
    return register(code, a, text, icon);
  }

  private void createActions() {
    // The file and local-image commands pass null, which does nothing in the base editor; a
    // subclass that picks a file must supply it.
    action("OP", HtmlEditorTextItems.OpenDocument, Icons.FOLDER_OPEN, () -> run(() -> openDocument(null)));
    action("SA", HtmlEditorTextItems.SaveAs, null, () -> run(this::saveas));
    action("PR", HtmlEditorTextItems.Print, Icons.PRINT, this::print);
    styled("CT", new DefaultEditorKit.CutAction(), HtmlEditorTextItems.Cut, Icons.CUT);
    styled("CP", new DefaultEditorKit.CopyAction(), HtmlEditorTextItems.Copy, Icons.COPY);
    action("PS", HtmlEditorTextItems.Paste, Icons.PASTE, mTextPane::paste);
    action("PP", HtmlEditorTextItems.PasteAsPlainText, null, this::pastePlainText);
    // Undo and redo with nothing to undo or redo give the look and feel's error feedback instead
    // of throwing.
    action("UN", HtmlEditorTextItems.Undo, Icons.ARROW_UNDO, () -> {
      try {
        mUndoManager.undo();
      } catch (CannotUndoException e) {
        beep(mTextPane);
      }
    });
    action("RE", HtmlEditorTextItems.Redo, Icons.ARROW_REDO, () -> {
      try {
        mUndoManager.redo();
      } catch (CannotRedoException e) {
        beep(mTextPane);
      }
    });
    action("SL", HtmlEditorTextItems.SelectAll, null, mTextPane::selectAll);
    action("FN", HtmlEditorTextItems.Search, Icons.FIND, this::search);
    // Each character of the string becomes one button in the picker dialog.
    action("UC", HtmlEditorTextItems.ToolUnicode, null, () -> insertCharacter(HtmlEditorTextItems.ToolUnicode,
        "\u00A0\u00A9\u00AE\u2122\u00A7\u00B6\u2020\u2021\u2022\u2026\u2013\u2014\u00AB\u00BB\u2039\u203A\u201C\u201D\u2018\u2019"
            + "\u20AC\u00A3\u00A5\u00A2\u00B0\u00B5\u00BC\u00BD\u00BE\u00E6\u00C6\u00F8\u00D8\u00DF\u2190\u2192\u2191\u2193\u2713\u2717"));
    action("UM", HtmlEditorTextItems.ToolUnicodeMath, null, () -> insertCharacter(HtmlEditorTextItems.ToolUnicodeMath,
        "\u00B1\u00D7\u00F7\u2260\u2264\u2265\u2248\u221E\u221A\u2211\u220F\u222B\u2202\u2206\u2207\u2208\u2209\u2229\u222A\u2282"
            + "\u2283\u2286\u2287\u2200\u2203\u00AC\u2227\u2228\u21D2\u21D4\u03B1\u03B2\u03B3\u03B4\u03C0\u03C3\u03C9\u03A9\u00B2\u00B3"));
    // Does nothing when the source view is disabled, even if the code appears in the tool
    // sequence.
    action("SR", HtmlEditorTextItems.ViewSource, null, () -> {
      if (mShowViewSource) {
        toggleSourceWindow();
      }
    });
    styled("BL", new StyledEditorKit.BoldAction(), HtmlEditorTextItems.FontBold, Icons.TEXT_BOLD);
    styled("IT", new StyledEditorKit.ItalicAction(), HtmlEditorTextItems.FontItalic, Icons.TEXT_ITALICS);
    styled("UD", new StyledEditorKit.UnderlineAction(), HtmlEditorTextItems.FontUnderline, Icons.TEXT_UNDERLINED);
    // Strike, superscript and subscript go through toggleCharacter instead of a Swing action, so
    // super and sub exclude each other.
    action("SK", HtmlEditorTextItems.FontStrike, Icons.TEXT_STRIKETHROUGH, () -> toggleCharacter(StyleConstants.StrikeThrough));
    action("SU", HtmlEditorTextItems.FontSuperscript, Icons.TEXT_SUPER, () -> toggleCharacter(StyleConstants.Superscript));
    action("SB", HtmlEditorTextItems.FontSubscript, Icons.TEXT_SUB, () -> toggleCharacter(StyleConstants.Subscript));
    styled("AL", new AlignmentAction("AlignLeft", StyleConstants.ALIGN_LEFT, null), HtmlEditorTextItems.AlignLeft, Icons.TEXT_ALIGN_LEFT);
    styled("AC", new AlignmentAction("AlignCenter", StyleConstants.ALIGN_CENTER, null), HtmlEditorTextItems.AlignCenter, Icons.TEXT_ALIGN_CENTER);
    styled("AR", new AlignmentAction("AlignRight", StyleConstants.ALIGN_RIGHT, null), HtmlEditorTextItems.AlignRight, Icons.TEXT_ALIGN_RIGHT);
    styled("AJ", new AlignmentAction("AlignJustified", StyleConstants.ALIGN_JUSTIFIED, null), HtmlEditorTextItems.AlignJustified, Icons.TEXT_ALIGN_JUSTIFIED);
    action("UL", HtmlEditorTextItems.ListUnordered, Icons.LIST_UNORDERED, () -> insertList(HTML.Tag.UL));
    action("OL", HtmlEditorTextItems.ListOrdered, Icons.LIST_ORDERED, () -> insertList(HTML.Tag.OL));
    action("TI", HtmlEditorTextItems.InsertTable, Icons.TABLE_ADD, this::insertTable);
    action("IL", HtmlEditorTextItems.InsertLocalImage, null, () -> run(() -> insertLocalImage(null)));
    action("IU", HtmlEditorTextItems.InsertURLImage, null, this::insertURLImage);
    action("HR", HtmlEditorTextItems.InsertHorizontalRule, null, () -> insertHtml("<hr>", HTML.Tag.HR));
    action("BR", HtmlEditorTextItems.InsertBreak, null, () -> insertHtml("<br>", HTML.Tag.BR));
    action("NB", HtmlEditorTextItems.InsertNBSP, null, () -> mTextPane.replaceSelection("\u00A0"));
    // A new size action is created on each use, with the pane as the event source.
    action("FS", HtmlEditorTextItems.FontSize, null, () -> new SetFontSizeAction(this, tr(HtmlEditorTextItems.FontSize))
        .actionPerformed(new ActionEvent(mTextPane, ActionEvent.ACTION_PERFORMED, "")));
    // The main bar's visibility decides; all three bars are then set to the opposite, so they
    // always end in the same state.
    action("TB", HtmlEditorTextItems.ViewToolbars, null, () -> {
      boolean show = !mToolBarMain.isVisible();
      for (JToolBar tb : new JToolBar[]{mToolBarMain, mToolBarFormat, mToolBarStyles}) {
        tb.setVisible(show);
      }
    });
  }

  /**
   * Lets tasks that throw the editor's checked exceptions be passed to action as lambdas; run logs
   * those exceptions instead of rethrowing.
   */
  private interface Throwing {
    void run() throws IOException, BadLocationException;
  }

  private void run(Throwing t) {
    try {
      t.run();
    } catch (IOException | BadLocationException e) {
      LOG.log(Level.WARNING, "Editor action failed", e);
    }
  }

  private void createMenus(boolean showMenuIcons) {
    // A null code in the list becomes a separator.
    menu("file", HtmlEditorTextItems.File, showMenuIcons, "OP", "SA", null, "PR");
    menu("edit", HtmlEditorTextItems.Edit, showMenuIcons, "UN", "RE", null, "CT", "CP", "PS", "PP", null, "SL", "FN");
    if (mShowViewSource) {
      menu("view", HtmlEditorTextItems.View, showMenuIcons, "SR", "TB");
    } else {
      menu("view", HtmlEditorTextItems.View, showMenuIcons, "TB");
    }
    JMenu font = menu("font", HtmlEditorTextItems.Font, showMenuIcons, "BL", "IT", "UD", "SK", "SU", "SB", null, "FS");
    JMenu sizes = new JMenu(tr(HtmlEditorTextItems.FontSize));
    // The two arrays are parallel: index 2 pairs size 12 with the FontSizeSmall text, and each
    // entry is registered as "FS8" to "FS36".
    int[] size = {8, 10, 12, 14, 18, 24, 36};
    HtmlEditorTextItems[] names = {HtmlEditorTextItems.FontSizeSmallest, HtmlEditorTextItems.FontSizeSmaller,
        HtmlEditorTextItems.FontSizeSmall, HtmlEditorTextItems.FontSizeNormal, HtmlEditorTextItems.FontSizeBig,
        HtmlEditorTextItems.FontSizeBigger, HtmlEditorTextItems.FontSizeBiggest};
    for (int i = 0; i < size.length; i++) {
      Action a = StyledActions.createFontSizeAction(names[i], size[i], null);
      sizes.add(new JMenuItem(styled("FS" + size[i], a, names[i], null)));
    }
    font.add(sizes);
    JMenu colors = new JMenu(tr(HtmlEditorTextItems.Color));
    // Each name must also be an HtmlEditorTextItems constant; otherwise valueOf throws
    // IllegalArgumentException and construction fails.
    for (String c : new String[]{"ColorBlack", "ColorGray", "ColorRed", "ColorMaroon", "ColorGreen", "ColorBlue", "ColorNavy",
        "ColorPurple", "ColorOlive", "ColorTeal"}) {
      ColorAction ca = new ColorAction(c);
      JMenuItem item = new JMenuItem(styled(c, ca, HtmlEditorTextItems.valueOf(c), null));
      item.setIcon(ca.getColorIcon());
      colors.add(item);
    }
    font.add(colors);
    JMenu format = menu("format", HtmlEditorTextItems.Format, showMenuIcons, "AL", "AC", "AR", "AJ", null, "UL", "OL");
    format.addSeparator();
    HtmlEditorTextItems[] headings = {HtmlEditorTextItems.Heading1, HtmlEditorTextItems.Heading2,
        HtmlEditorTextItems.Heading3, HtmlEditorTextItems.Heading4};
    HTML.Tag[] tags = {HTML.Tag.H1, HTML.Tag.H2, HTML.Tag.H3, HTML.Tag.H4};
    for (int i = 0; i < tags.length; i++) {
      // The headings are registered as "H1" to "H4", and the clear format as "P".
      format.add(new JMenuItem(styled("H" + (i + 1), new FormatAction(this, tr(headings[i]), tags[i]), headings[i], null)));
    }
    format.add(new JMenuItem(styled("FP", new FormatAction(this, tr(HtmlEditorTextItems.FormatPre), HTML.Tag.PRE),
        HtmlEditorTextItems.FormatPre, null)));
    format.add(new JMenuItem(styled("P", new FormatAction(this, "P", HTML.Tag.P), HtmlEditorTextItems.FormatClear, null)));
    JMenu insert = menu("insert", HtmlEditorTextItems.Insert, showMenuIcons, "IL", "IU", null, "TI", "HR", "BR", "NB", null,
        "UC", "UM");
    // Index 1 is the "IU" item because the list starts "IL", "IU"; reordering those codes changes
    // which item is returned.
    mJmiImageURL = insert.getItem(1);
  }

  private JMenu menu(String key, HtmlEditorTextItems text, boolean icons, String... codes) {
    JMenu menu = new JMenu(tr(text));
    for (String code : codes) {
      if (code == null) {
        menu.addSeparator();
      } else {
        // A code missing from mActions gives a null action here.
        JMenuItem item = new JMenuItem(mActions.get(code));
        // Menu icons come from the actions, so they are cleared per item when icons are off.
        if (!icons) {
          item.setIcon(null);
        }
        menu.add(item);
      }
    }
    // Menus are added to the bar in call order and kept by key.
    htMenus.put(key, menu);
    mMenuBar.add(menu);
    return menu;
  }

  private void createToolBars(String toolSequence) {
    JToolBar[] bars = {mToolBarMain, mToolBarFormat, mToolBarStyles};
    int bar = 0;
    // "OP|SP|PR|*|BL" puts open, a separator and print on the main bar, then bold on the format
    // bar. Empty segments, such as after a trailing "|", are skipped.
    for (String code : toolSequence.split("\\|")) {
      code = code.trim();
      if (code.isEmpty()) {
        continue;
      }
      if ("*".equals(code)) {
        // Each "*" moves to the next bar but stops at the last one, so extra "*" codes keep adding
        // to the font-selector bar.
        bar = Math.min(bar + 1, bars.length - 1);
      } else if ("SP".equals(code)) {
        bars[bar].addSeparator();
      } else if ("FO".equals(code)) {
        htTools.put(code, mFontSelector);
        bars[bar].add(mFontSelector);
      } else if (mActions.containsKey(code)) {
        Action a = mActions.get(code);
        // Any code found as a substring of this list becomes a toggle button, e.g. "BL", so that
        // select can mark it later.
        boolean toggle = "BL|IT|UD|SK|SU|SB|AL|AC|AR|AJ|SR".contains(code);
        AbstractButton b = toggle ? new JHtmlEditorToggleButton(a) : new JHtmlEditorButton(a);
        // Buttons with an icon show no text; the others show a symbol for UC, UM and SR or the raw
        // code.
        if (a.getValue(Action.SMALL_ICON) != null) {
          b.setText(null);
        } else {
          b.setText(code.equals("UC") ? "\u03A9" : code.equals("UM") ? "\u2211" : code.equals("SR") ? "</>" : code);
        }
        // Only codes placed on a tool bar are stored, so select and the SR sync find exactly those
        // buttons.
        htTools.put(code, b);
        bars[bar].add(b);
      }
    }
  }

  // ---- editing helpers -------------------------------------------------------------------------

  private static Vector<Object> fontNames() {
    Vector<Object> v = new Vector<>();
    // The entry holds a null name, so its label has no family; getDefaultFontItem computes one
    // with the body font.
    v.add(new DefaultFontItem(null));
    for (String f : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()) {
      v.add(f);
    }
    return v;
  }

  private void applyFont(Object item) {
    // For the default entry, a missing family is resolved to the family of the font that the
    // document derives from the body rule.
    if (item == null) {
      return;
    }
    MutableAttributeSet a = new SimpleAttributeSet();
    String family = item instanceof DefaultFontItem ? ((DefaultFontItem) item).getFontName() : item.toString();
    if (family == null) {
      family = getHtmlDoc().getFont(getHtmlDoc().getStyleSheet().getRule("body")).getFamily();
    }
    StyleConstants.setFontFamily(a, family);
    // Passing false merges the family into the existing attributes instead of replacing them.
    mTextPane.setCharacterAttributes(a, false);
    mTextPane.requestFocusInWindow();
  }

  private void toggleCharacter(Object key) {
    AttributeSet current = mTextPane.getInputAttributes();
    // Turning on happens when the attribute is not exactly TRUE, so missing counts as off.
    boolean on = !Boolean.TRUE.equals(current.getAttribute(key));
    MutableAttributeSet a = new SimpleAttributeSet();
    a.addAttribute(key, on);
    // Switching superscript on also writes subscript false, and the other way round, so the two
    // never stay on together.
    if (on && key == StyleConstants.Superscript) {
      a.addAttribute(StyleConstants.Subscript, false);
    } else if (on && key == StyleConstants.Subscript) {
      a.addAttribute(StyleConstants.Superscript, false);
    }
    mTextPane.setCharacterAttributes(a, false);
    mTextPane.requestFocusInWindow();
    caretMoved();
  }

  private void insertHtml(String html, HTML.Tag tag) {
    try {
      // A failure is logged with the HTML that could not be inserted.
      mKit.insertHTML(getHtmlDoc(), mTextPane.getCaretPosition(), html, 0, 0, tag);
    } catch (IOException | BadLocationException e) {
      LOG.log(Level.WARNING, html, e);
    }
  }

  /** Puts the selected paragraphs (or the one at the caret) into a new list. */
  private void insertList(HTML.Tag listTag) {
    AbaHTMLDocument doc = getHtmlDoc();
    // Does nothing when the caret is already inside a list.
    if (doc.getTopListElement(mTextPane.getCaretPosition()) != null) {
      return;
    }
    // The range grows to whole paragraphs; end is clamped because the last paragraph ends one past
    // the document length.
    int start = doc.getParagraphElement(mTextPane.getSelectionStart()).getStartOffset();
    int end = doc.getParagraphElement(mTextPane.getSelectionEnd()).getEndOffset();
    try {
      String text = doc.getText(start, Math.min(end, doc.getLength()) - start);
      StringBuilder html = new StringBuilder("<").append(listTag).append('>');
      // The -1 limit keeps trailing empty strings. Empty lines are dropped once an item exists, so
      // "a\nb\n" gives two items, while an empty paragraph still gives one empty item.
      for (String line : text.split("\n", -1)) {
        if (!line.isEmpty() || html.indexOf("<li>") < 0) {
          html.append("<li>").append(escape(line)).append("</li>");
        }
      }
      html.append("</").append(listTag).append('>');
      // The old paragraphs are removed and the list is inserted where they began.
      doc.remove(start, Math.max(0, Math.min(end, doc.getLength()) - start));
      mKit.insertHTML(doc, start, html.toString(), 0, 0, listTag);
    } catch (IOException | BadLocationException e) {
      LOG.log(Level.WARNING, "list", e);
    }
  }

  private void insertTable() {
    // Rows range from 1 to 100 and columns from 1 to 20, both starting at 2.
    JSpinner rows = new JSpinner(new SpinnerNumberModel(2, 1, 100, 1));
    JSpinner cols = new JSpinner(new SpinnerNumberModel(2, 1, 20, 1));
    JPanel p = new JPanel(new GridLayout(2, 2, 4, 4));
    p.add(new JLabel(tr(HtmlEditorTextItems.TableRows)));
    p.add(rows);
    p.add(new JLabel(tr(HtmlEditorTextItems.TableColumns)));
    p.add(cols);
    if (JOptionPane.showConfirmDialog(this, p, tr(HtmlEditorTextItems.TableDialogTitle), JOptionPane.OK_CANCEL_OPTION)
        != JOptionPane.OK_OPTION) {
      return;
    }
    int r = (Integer) rows.getValue();
    int c = (Integer) cols.getValue();
    StringBuilder html = new StringBuilder("<table border=\"1\" width=\"100%\">");
    for (int i = 0; i < r; i++) {
      html.append("<tr>");
      for (int j = 0; j < c; j++) {
        // Integer division: 3 columns get 33% each, so the widths may add up to less than 100.
        html.append("<td width=\"").append(100 / c).append("%\"></td>");
      }
      html.append("</tr>");
    }
    html.append("</table>");
    insertHtml(html.toString(), HTML.Tag.TABLE);
    // Records the chosen size as rows and columns, e.g. "3,4".
    updateInitDialogData("TableDialog", r + "," + c);
  }

  private void insertURLImage() {
    ImageURLDialog dialog = ImageURLDialog.create(this, tr(HtmlEditorTextItems.ImageURLDialogTitle), true);
    String url = dialog.getURL();
    // Nothing is inserted when the dialog returns no URL.
    if (!StringUtil.isEmpty(url)) {
      insertHtml("<img src=\"" + escape(url) + "\">", HTML.Tag.IMG);
    }
  }

  private void insertCharacter(HtmlEditorTextItems title, String chars) {
    // Ten buttons per row, with as many rows as the string needs.
    JPanel grid = new JPanel(new GridLayout(0, 10, 2, 2));
    JOptionPane pane = new JOptionPane(grid, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION, null,
        new Object[]{tr(HtmlEditorTextItems.DialogClose)});
    for (char ch : chars.toCharArray()) {
      JButton b = new JButton(String.valueOf(ch));
      b.setMargin(new java.awt.Insets(2, 2, 2, 2));
      // A click inserts the character over the selection, and setting the pane value closes the
      // dialog created from it, so each opening inserts at most one character unless the close
      // button is used.
      b.addActionListener(e -> {
        mTextPane.replaceSelection(String.valueOf(ch));
        pane.setValue(ch);
      });
      grid.add(b);
    }
    // The dialog from createDialog is modal, so this returns after it closes.
    pane.createDialog(this, tr(title)).setVisible(true);
  }

  private void search() {
    // The previous search text is offered as the default.
    String last = getInitDialogData("SearchDialog");
    Object answer = JOptionPane.showInputDialog(this, tr(HtmlEditorTextItems.SearchFind), tr(HtmlEditorTextItems.SearchDialogTitle),
        JOptionPane.QUESTION_MESSAGE, null, null, last);
    // Cancel or empty input ends the search without storing anything.
    if (answer == null || answer.toString().isEmpty()) {
      return;
    }
    String find = answer.toString();
    updateInitDialogData("SearchDialog", find);
    try {
      Document doc = mTextPane.getDocument();
      // Lower-casing both sides makes the search case-insensitive.
      String text = doc.getText(0, doc.getLength()).toLowerCase();
      // The search starts at the selection end and wraps to the start: in "abcab", searching "ab"
      // after selecting 0 to 2 finds 3, and the next search wraps back to 0.
      int at = text.indexOf(find.toLowerCase(), mTextPane.getSelectionEnd());
      if (at < 0) {
        at = text.indexOf(find.toLowerCase());
      }
      if (at < 0) {
        JOptionPane.showMessageDialog(this, tr(HtmlEditorTextItems.SearchNotFound));
      } else {
        mTextPane.select(at, at + find.length());
        mTextPane.requestFocusInWindow();
      }
    } catch (BadLocationException e) {
      LOG.log(Level.WARNING, "search", e);
    }
  }

  private void pastePlainText() {
    try {
      // Inserts the clipboard's string flavor, so formatting is dropped; any failure, including
      // having no text on the clipboard, gives error feedback.
      Object text = getToolkit().getSystemClipboard().getData(java.awt.datatransfer.DataFlavor.stringFlavor);
      if (text != null) {
        mTextPane.replaceSelection(text.toString());
      }
    } catch (Exception e) {
      beep(mTextPane);
    }
  }

  private void print() {
    try {
      mTextPane.print();
    } catch (PrinterException e) {
      LOG.log(Level.WARNING, "print", e);
    }
  }

  private void installUndo() {
    // Detaches from the previous document, attaches to the current one, and clears the history,
    // whose edits belong to the old document.
    if (mUndoDocument != null) {
      mUndoDocument.removeUndoableEditListener(mUndoListener);
    }
    mUndoDocument = mTextPane.getDocument();
    mUndoDocument.addUndoableEditListener(mUndoListener);
    mUndoManager.discardAllEdits();
  }

  @Override
  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    // Disabling the actions also disables the menu items and buttons built on them.
    for (Action a : mActions.values()) {
      a.setEnabled(enabled);
    }
    // The null check covers a call made before the constructor has assigned the selector.
    if (mFontSelector != null) {
      mFontSelector.setEnabled(enabled);
    }
    for (JMenu m : htMenus.values()) {
      m.setEnabled(enabled);
    }
  }

  /** Signals a refused action. */
  private static void beep(Component c) {
    javax.swing.UIManager.getLookAndFeel().provideErrorFeedback(c);
  }
}
