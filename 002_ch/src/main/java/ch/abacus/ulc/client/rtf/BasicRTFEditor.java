/*
 * Builds a Swing rich-text editor panel around a JWord text pane and also serves it as a JTable
 * cell editor. Caret moves schedule refreshUI, which copies the character and paragraph properties
 * at the caret into the lazily created toolbar controls. Control actions flow the other way
 * through characterPropertiesChanged or paragraphPropertiesChanged, which rebuild properties from
 * the controls and apply them to the selection. Each formatting value lives in a field and, once
 * its control exists, in that control; getters prefer the control, then the field, then the
 * default. Loading content re-applies the default font settings through a default style on which
 * every added style is based.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.java.ArrayUtil;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.FileUtil;
import ch.abacus.java.Mutable;
import ch.abacus.java.MutableBoolean;
import ch.abacus.java.New;
import ch.abacus.java.SpecificObject;
import ch.abacus.java.StringUtil;
import ch.abacus.java.SystemUtil;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.lib.awt.AWTUtil;
import ch.abacus.lib.rtf.RTFCharacterProperties;
import ch.abacus.lib.rtf.RTFStyle;
import ch.abacus.lib.rtf.RTFUtil;
import ch.abacus.lib.rtf.tabs.RTFTabsUtil;
import ch.abacus.ulc.client.IStyledTextEditor;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.html.UIAHtmlEditor;
import ch.abacus.ulc.client.html.swing.component.JHtmlEditorButton;
import ch.abacus.ulc.client.html.swing.util.Translations;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.util.FontChooserComboBox;
import ch.abacus.ulc.shared.HtmlEditorTextItems;
import ch.abacus.ulc.shared.KeyboardFocusGetter;
import ch.abacus.ulc.shared.rtf.RTFEditorActionIds;
import ch.abacus.ulc.shared.rtf.RTFTableProperties;
import ch.abacus.ulc.shared.rtf.RTFValue;

import com.pilot.jword.Borders;
import com.pilot.jword.CharacterProperties;
import com.pilot.jword.EditorSpellChecker;
import com.pilot.jword.Field;
import com.pilot.jword.FieldMerge;
import com.pilot.jword.InvalidParameterException;
import com.pilot.jword.JWordDocument;
import com.pilot.jword.JWordEditorKit;
import com.pilot.jword.JWordTextPane;
import com.pilot.jword.JWordTheme;
import com.pilot.jword.JWordTransferHandler;
import com.pilot.jword.PageSettings;
import com.pilot.jword.ParagraphProperties;
import com.pilot.jword.SpellWord;
import com.pilot.jword.TableColumn;
import com.pilot.jword.TableProperties;
import com.pilot.jword.reader.RTFElementFactory;
import com.pilot.jword.ruler.HRuler;
import com.pilot.jword.ruler.VRuler;
import com.pilot.jword.view.ImgIcon;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.TabSet;
import javax.swing.text.View;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Besides the editor panel, the class acts as a table cell editor: getTableCellEditorComponent
 * returns a wrapper panel around the same text pane, and the cell value is the RTF content.
 * createFieldMerge hands out FieldMergeImpl instances, which show registered external names for
 * merge fields.
 */
public final class BasicRTFEditor extends JPanel
        implements IStyledTextEditor, RTFElementFactory, TableCellEditor {

    private static final Logger LOG = Logger.getLogger(BasicRTFEditor.class.getName());

    /**
     * Both flags are read once, at class load, from system properties compared case-insensitively
     * with "true". The first makes onStyleChanged and onAddDocumentListener return at once. The
     * second makes them log at INFO without taking EVENT_LOCK.
     */
    private static final boolean DISABLE_SYNCHRONIZE = "true".equalsIgnoreCase(System.getProperty("ch.abacus.rtf.disableSync"));
    private static final boolean SYNCHRONIZE_WITH_LOG = "true".equalsIgnoreCase(System.getProperty("ch.abacus.rtf.oldSync"));
    /**
     * Shared by every editor in the JVM, because the two static hooks that synchronize on it are
     * themselves static.
     */
    private static final SpecificObject EVENT_LOCK = new SpecificObject();

    private static final double DEFAULT_SCALE_FACTOR = 0.8;
    /**
     * Multiplies every zoom factor computed in makeUI and updateZoom. It keeps
     * DEFAULT_SCALE_FACTOR unless the ch.abacus.rtf.scaleFactor property parses as a double.
     */
    private static final double SCALE_FACTOR;

    private static final String ABACUS_STYLE = "AbacusDefault";

    private static final String DEFAULT_FONTNAME = "Arial";
    private static final int DEFAULT_FONTSIZE = 10;

    static {
            // The handler is a static field of JWordDocument, so this routes style changes from
            // every JWordDocument in the JVM, not only this editor's, through onStyleChanged
            // before the document's own superStyleChanged runs.
            JWordDocument.documentHandler = (document, style) -> { onStyleChanged(); document.superStyleChanged(style); };

            double scaleFactor = DEFAULT_SCALE_FACTOR;
        String customScaleFactor = System.getProperty("ch.abacus.rtf.scaleFactor");
        // An empty or missing property keeps 0.8. A value such as "1.0" gives 1.0, while an
        // unparsable one only logs a warning and also keeps 0.8.
        if (!StringUtil.isEmpty(customScaleFactor)) {
                try {
                    scaleFactor = Double.parseDouble(customScaleFactor);
                LOG.info("Use custom scale factor: " + scaleFactor);
                } catch (NumberFormatException e) {
                    LOG.warning("Could not parse custom scale factor: " + customScaleFactor);
                }
        }

        // Assigned after the try block so the static final is set exactly once on every path.
        SCALE_FACTOR = scaleFactor;
    }

    private final UIAHtmlEditor mOwner;
    /**
     * Fixed at construction. The constructor forces it to true when formatting is not allowed, so
     * a non-formatting editor never shows the full toolbar.
     */
    private final boolean minimized;
    private final boolean mAllowFormatting;

    private JPanel toolbarsPane;
    private JToolBar toolbar;
    private CustomToolBar mToolbarCustom;
        private JButton undoButton;
        private JButton redoButton;
    private JPanel bottomPane;
    private ZoomPane zoomPane;

    private final String mLanguageToolJarPath;
    private final String mLanguageToolJarVersion;

    private final String defaultStyleDisplayName;
    /**
     * Holds the style name only while no style combo box exists. Once the combo is created,
     * getStyle reads the combo instead.
     */
    private String styleCurrent;
    private @Nullable String defaultStyle;
    private JComboBox<String> styleComboBox;
    /**
     * True while the default style's display name is inserted at index 0 of the combo. That entry
     * is present only while the default style is the one shown.
     */
    private boolean styleComboBoxShowingDefaultStyle;
    /**
     * This flag and the other ignore flags below are set while code changes a combo selection
     * itself, so that refreshing the controls from the document does not write the same values
     * back into the selection.
     */
    private boolean ignoreStyleComboBoxActions;
    private List<RTFStyle> styles;
    /**
     * Keyed by the translated text shown in the style combo. getStyleForComboBox uses it to turn a
     * combo entry back into an internal style name.
     */
    private final Map<String, RTFStyle> stylesByDisplayName = New.hashMap();
    /**
     * Keyed by internal style name. applyDefaultStyle iterates it to re-create missing styles, and
     * getParagraphProperties reads paragraph spacing from it.
     */
    private final Map<String, RTFStyle> stylesByName = New.hashMap();

    private String fontNameDefault;
    private String fontNameCurrent;
        private FontChooserComboBox fontNameComboBox;
    private boolean ignoreFontNameComboBoxActions;

    private Integer fontSizeDefault;
    private Integer fontSizeCurrent;
        private JComboBox<Integer> fontSizeComboBox;
    private boolean ignoreFontSizeComboBoxActions;

    private boolean boldDefault;
    /**
     * Boxed and null until first set, so isBold can fall back to boldDefault. Italic and underline
     * follow the same pattern.
     */
    private Boolean boldCurrent;
    private JToggleButton boldToggleButton;

    private boolean italicDefault;
    private Boolean italicCurrent;
    private JToggleButton italicToggleButton;

    private boolean underlineDefault;
    private Boolean underlineCurrent;
    private JToggleButton underlineToggleButton;

    private boolean doubleUnderlineDefault;
    /**
     * Double underline, superscript and subscript have no toolbar control, so these fields are the
     * only state. Their selected state is mirrored into the custom toolbar through
     * setActionSelected.
     */
    private boolean doubleUnderlineCurrent;
    private boolean superscriptDefault;
    private boolean superscriptCurrent;
    private boolean subscriptDefault;
    private boolean subscriptCurrent;

    private JButton foregroundColorButton;
    private Color mForegroundColor;
    /**
     * Null means no explicit background; getCharacterProperties then sets bgAuto.
     * doChooseBackgroundColor sets it to null for the transparent choice.
     */
    private Color mBackgroundColor;
    private JButton alignButton;
    /**
     * Uses the codes 0 to 3, which getAlignIcon and doChooseAlign map to left, center, right and
     * justified.
     */
    private int mAlign;

    private boolean mShowHiddenChars;
    private JButton showMenuButton;
    private JButton mBtnEdit;
    private JPanel sidePane;
    private JLabel mLblMode;

        private RTFMenu mMenu;
    private TextPane mPane;
        private HRuler hRuler;
    private VRuler vRuler;
    /**
     * Kept so that each change can pass the previous properties to the pane together with the new
     * ones. The focus listener and refreshUI reload it from the selection.
     */
    private CharacterProperties mLastCharacterProperties;
    private ParagraphProperties mLastParagraphProperties;
    /**
     * The character element last read by refreshUI. Moving the caret inside the same element does
     * not re-read properties. The style combo clears it to force the next refresh.
     */
    private Element mLastElement;
    private DocumentListener mDocumentListener;

    private List<JMenuItem> mAdditionalMenu;
    private Runnable mOnChangeToHTML;
    private JButton mChangeToHTML;
    private JToolBar.Separator mChangeToHTMLSep;
    /**
     * Timestamp of the latest addDocumentListener request. Only the queued task carrying the
     * latest value re-adds the listener, so a burst of requests ends in one registration. The
     * remove-then-add in that task keeps the listener registered once even if two tasks pass the
     * check.
     */
    private long mLastAddDocumentListenerRequest;

    /**
     * Insertion-ordered map from internal merge field name to display name. FieldMergeImpl reads
     * it each time a field is rendered, and it stays null until the first addMergeField call.
     */
    private Map<String, String> mMergeFields;
    /**
     * Compared by identity in notifyMergeFieldSelectedIfNecessary, so the owner hears only about
     * changes of the clicked field, including a change to no field.
     */
    private Field mLastNotifiedMergeFieldSelected;

    /**
     * Set once RTF (or empty) content has been loaded. Before that, addStyleImpl forces the
     * default style's definition to be modified in the pane.
     */
    private boolean mContentSpecified;
    /**
     * This field and mDefaultPageMargin remember the last explicit settings, which setContentImpl
     * re-applies to every empty or plain-text document.
     */
    private Integer mDefaultDefaultTab;
    private Insets mDefaultPageMargin;

    private EditorSpellChecker mSpellChecker;
    private ProofReaderImpl mProofReader;
    private String mLanguageTag;

    private MinimizedToolbarSupport minimizedToolbarSupport;
    private @Nullable RtfEditorTableCellPanel tableCellPanel;
    /**
     * Set when a table asks for this editor as cell editor. TextPane.processKeyBinding checks it
     * to leave Enter and Tab to the table, and updateRowHeight resizes that table's editing row.
     */
    private @Nullable JTable editParentTable;

    /**
     * The flags are normalised first: no formatting forces minimized, and minimized forces
     * pageMode off. A non-formatting editor therefore never has rulers or page view.
     */
    public BasicRTFEditor(UIAHtmlEditor owner, boolean minimized, boolean allowFormatting, boolean pageMode,
            boolean hideModeIcon, @Nonnull String languageToolJarPath, @Nonnull String languageToolJarVersion) {
        super(new BorderLayout());
        setMinimumSize(new Dimension(0, 0));

        if (!allowFormatting) { minimized = true; }
        if (minimized) { pageMode = false; }

        mOwner = owner;
        this.minimized = minimized;
        mAllowFormatting = allowFormatting;
        defaultStyleDisplayName = "RTF-" + Translations.getTranslationString(ABACUS_STYLE);

        mLanguageToolJarPath = languageToolJarPath;
        mLanguageToolJarVersion = languageToolJarVersion;

        makeUI(pageMode, hideModeIcon);

        // Must run after makeUI, because getCharacterProperties reads the combo boxes and toggle
        // buttons that makeUI creates for a non-minimized editor. The result is pushed to the pane
        // as the initial selection properties.
        mLastCharacterProperties = getCharacterProperties();
        mPane.setSelectionCharProps(mLastCharacterProperties);

        // The pane reports the bookmarks of removed content. Each non-empty one is forwarded as a
        // removed table row, matching the row ids attached in receiveTableRowId.
        mPane.addModificationListener(bookmarks -> {
                for (String bookmark : bookmarks) {
                if (!StringUtil.isEmpty(bookmark)) {
                    mOwner.fireRTFTableRowRemoved(bookmark);
                }
                }
        });

        // UIManager defaults are global, so these translated texts apply to every JColorChooser in
        // the application, not only the ones this editor opens.
        UIDefaults uiDefaults = UIManager.getDefaults();
        uiDefaults.put("ColorChooser.okText", getTranslation(HtmlEditorTextItems.DialogOk));
        uiDefaults.put("ColorChooser.cancelText", getTranslation(HtmlEditorTextItems.DialogCancel));
        uiDefaults.put("ColorChooser.resetText", getTranslation(HtmlEditorTextItems.DialogReset));
        uiDefaults.put("ColorChooser.previewText", getTranslation(HtmlEditorTextItems.Preview));
        uiDefaults.put("ColorChooser.sampleText", "Example Company Ltd");
    }

    /**
     * Builds the text pane first, because the ruler, sidebar and toolbar setup all refer to mPane.
     * The scroll pane is added last, in the centre of the BorderLayout.
     */
    private void makeUI(boolean pageMode, boolean hideModeIcon) {
            mPane = new TextPane((JWordDocument) new JWordEditorKit().createDefaultDocument());
        mPane.setBackground(getBackground());
        // The constant equals 100 / 1440, the value updateZoom computes for percent 100. It is
        // stored in the static CURRENT_ZOOM_FACTOR, shared by all editors, and also set on this
        // pane.
        double scale = UIUtilities.scale(0.06944444444444445 * SCALE_FACTOR);
        JWordEditorKit.CURRENT_ZOOM_FACTOR = scale;
        mPane.setZoomFactor(scale);

        // Page mode passes view mode 0 to the pane and every other editor passes 1.
        if (pageMode) {
            mPane.setViewMode(0, false);
        } else {
            mPane.setViewMode(1, false);
        }

        // Deferred with invokeLater so the refresh reads the selection after the pending events,
        // including the document change that moved the caret, have been processed.
        mPane.addCaretListener(e -> scheduleRefreshUI());
        mPane.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent e) {
                notifyMergeFieldSelectedIfNecessary(e);
            }
        });

        // On focus gain the cached properties are reloaded, so the next characterPropertiesChanged
        // passes the true previous values. On focus loss the selection highlight is hidden.
        mPane.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                mLastCharacterProperties = mPane.getSelectionCharProps();
                mLastParagraphProperties = mPane.getSelectionParagraphProps();
            }

            public void focusLost(FocusEvent e) {
                                        mPane.getCaret().setSelectionVisible(false);
            }
        });

        // Constructed only for its effect on the pane; no reference is kept.
        new HyperlinkSupport(mPane);

        // The extra toolbar for a minimized editor appears only if formatting is allowed and the
        // property ch.abacus.rtf.toolbar reads "true" case-insensitively. getToolbarsPane builds
        // the full toolbar for it even though the pane is not added to this panel here.
        if (minimized && mAllowFormatting && Boolean.valueOf(System.getProperty("ch.abacus.rtf.toolbar"))) {
            minimizedToolbarSupport = new MinimizedToolbarSupport(this, mPane, getToolbarsPane());
        }

        mPane.setEditorKit(mPane.getEditorKit());
            JScrollPane scrollPane = new JScrollPane(mPane);
        // The panel takes over the scroll pane's border, and the scroll pane gets an empty one, so
        // a single border encloses toolbar, sidebar and text together.
        setBorder(scrollPane.getBorder());
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        // Rulers exist only in page mode, and hRuler stays null otherwise. A double click on an
        // enabled horizontal ruler opens the tabs dialog through the owner.
        if (pageMode) {
            hRuler = new HRuler(mPane);
            hRuler.setZoomFactor(scale);
            hRuler.addMouseListener(new MouseAdapter() {
                @Override public void mouseClicked(java.awt.event.MouseEvent evt) {
                    if (evt.getClickCount() > 1 && hRuler.isEnabled()) {
                        doOpenTabsDialog();
                    }
                }
            });
            vRuler = new VRuler(mPane);
            vRuler.setZoomFactor(scale);
            hRuler.setFont(new Font("Arial", Font.PLAIN, 9));
            vRuler.setFont(new Font("Arial", Font.PLAIN, 9));
            updateRulersEnabledState();
            hRuler.updateRuler();
            vRuler.updateRuler();
            scrollPane.setColumnHeaderView(hRuler);
            scrollPane.setRowHeaderView(vRuler);
            scrollPane.setOpaque(true);
            scrollPane.setBackground(JWordTheme.Ruler_Back_Color);
        }

        // Exactly one of three layouts is chosen: full toolbar plus zoom pane, a side bar for a
        // minimized formatting editor, or a menu-only toolbar for a non-formatting editor.
        if (!minimized) {
            add(getToolbarsPane(), BorderLayout.NORTH);
                    add(getBottomPane(), BorderLayout.SOUTH);
        } else if (mAllowFormatting) {
            makeSidebar(hideModeIcon);
        } else {
            installNoFormattingToolbar();
        }

        if (mAllowFormatting) {
            initEditShortcuts();
        }

        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Creates the menu-only toolbar once the first additional menu item exists. At construction
     * mAdditionalMenu is still null, so a non-formatting editor starts without it. The toolbar ==
     * null check prevents a second toolbar.
     */
    private void installNoFormattingToolbar() {
        if (mAdditionalMenu != null && toolbar == null) {
            toolbar = newToolbar();
            toolbar.add(getShowMenuButton());
            add(toolbar, BorderLayout.NORTH);
        }
    }

    /**
     * Acts only when the additional menu list is gone. It also forgets showMenuButton so a fresh
     * button is built if items are added again.
     */
    private void uninstallNoFormattingToolbar() {
        if (mAdditionalMenu == null) {
            if (toolbar != null) {
                remove(toolbar);
                toolbar = null;
            }
            showMenuButton = null;
        }
    }

    /**
     * Builds the formatting toolbar on first call and, as a side effect, assigns the toolbar field
     * that setOnChangeToHTML relies on.
     */
    private @Nonnull JPanel getToolbarsPane() {
        if (toolbarsPane == null) {
            toolbarsPane = new JPanel(new BorderLayout());
            toolbar = newFormattingToolbar();
            toolbarsPane.add(toolbar, BorderLayout.NORTH);
        }

        return toolbarsPane;
    }

    /**
     * zoomPane exists only once getBottomPane has run, that is for non-minimized editors. The zoom
     * pane reports the new value back through zoomChanged to updateZoom.
     */
    public void setZoom(int percent) {
        zoomPane.setZoomValue(percent);
    }

    private void updateZoom(int percent) {
        // For example, percent 100 gives 100 / 1440 × 0.8 ≈ 0.0556, and percent 200 gives about
        // 0.111, before UIUtilities.scale adjusts for the screen. The static factor is shared with
        // every other editor.
        double scale = UIUtilities.scale(1.0 * percent / 1440.0 * SCALE_FACTOR);
        JWordEditorKit.CURRENT_ZOOM_FACTOR = scale;
        mPane.setZoomFactor(scale);

        if (hRuler != null) {
            hRuler.updateRuler();
        }
        if (vRuler != null) {
            vRuler.updateRuler();
        }
    }

    private @Nonnull JPanel getBottomPane() {
        if (bottomPane == null) {
                    // The anonymous subclass links zoom changes to updateZoom and double-click
                    // style dialog requests to the owner's zoom dialog.
                    zoomPane = new ZoomPane() {
                @Override protected void zoomChanged(int percent) { updateZoom(percent); }
                @Override protected void openDialog(int percent) { mOwner.openZoomDialog(percent); }
            };
                    bottomPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                    bottomPane.add(zoomPane);
        }
        return bottomPane;
    }

    private @Nonnull JButton getUndoButton() {
        if (undoButton == null) {
            // An undo with nothing left to undo only logs at INFO instead of propagating to the
            // button's event handling. Redo below does the same.
            undoButton = makeToolbarButton(HtmlEditorTextItems.Undo, Icons.ARROW_UNDO, e -> {
                try {
                    mPane.undo();
                } catch (CannotUndoException ex) {
                    LOG.log(Level.INFO, null, ex);
                }
            });
        }
        return undoButton;
    }

    private @Nonnull JButton getRedoButton() {
        if (redoButton == null) {
            redoButton = makeToolbarButton(HtmlEditorTextItems.Redo, Icons.ARROW_REDO, e -> {
                try {
                    mPane.redo();
                } catch (CannotRedoException ex) {
                    LOG.log(Level.INFO, null, ex);
                }
            });
        }
        return redoButton;
    }

    public @Nonnull JToggleButton getBoldToggleButton() {
        if (boldToggleButton == null) {
            // The current value is read before the button exists, because isBold would otherwise
            // read the new, unselected button. setBold then pushes that value into the button.
            // Italic, underline, font name and font size use the same order.
            boolean initialBold = isBold();
            boldToggleButton = makeToolbarToggleButton(HtmlEditorTextItems.FontBold, Icons.TEXT_BOLD, e -> characterPropertiesChanged());
            setBold(initialBold);
        }
        return boldToggleButton;
    }

    private @Nonnull JToggleButton getItalicToggleButton() {
        if (italicToggleButton == null) {
            boolean initialItalic = isItalic();
            italicToggleButton = makeToolbarToggleButton(HtmlEditorTextItems.FontItalic, Icons.TEXT_ITALICS, e -> characterPropertiesChanged());
            setItalic(initialItalic);
        }
        return italicToggleButton;
    }

    private @Nonnull JToggleButton getUnderlineToggleButton() {
        if (underlineToggleButton == null) {
            boolean initialUnderline = isUnderline();
            underlineToggleButton = makeToolbarToggleButton(HtmlEditorTextItems.FontUnderline, Icons.TEXT_UNDERLINED, e -> characterPropertiesChanged());
            setUnderline(initialUnderline);
        }
        return underlineToggleButton;
    }

    private @Nonnull JButton getForegroundColorButton() {
        if (foregroundColorButton == null) {
            foregroundColorButton = makeToolbarButton(HtmlEditorTextItems.Color, Icons.PALETTE_TEXT, e -> doChooseForegroundColor());
        }
        return foregroundColorButton;
    }

    private @Nonnull JButton getAlignButton() {
        if (alignButton == null) {
            alignButton = makeToolbarButton(HtmlEditorTextItems.Align, Icons.TEXT_ALIGN_LEFT, e -> doChooseAlign());
        }
        return alignButton;
    }

    private @Nonnull JButton getShowMenuButton() {
        if (showMenuButton == null) {
            showMenuButton = makeToolbarButton(HtmlEditorTextItems.MoreActions, Icons.ADD, e -> doShowMenu());
        }
        return showMenuButton;
    }

    /**
     * The edit button is flat, shares the pane's background and is not focusable, so clicking it
     * does not pull focus from the text. The mode icon sits at the bottom of the same side panel.
     */
    private void makeSidebar(boolean hideModeIcon) {
        // edit/expand
        mBtnEdit = new JButton(getAbaIcon(Icons.FULLSCREEN));
        mBtnEdit.setToolTipText(getTranslation(HtmlEditorTextItems.EditMode));
        mBtnEdit.setPreferredSize(UIUtilities.scale(24, 24));
        mBtnEdit.setBorderPainted(false);
        mBtnEdit.setOpaque(true);
        mBtnEdit.setBackground(mPane.getBackground());

        mBtnEdit.setFocusable(false);
        mBtnEdit.setFocusPainted(false);
        mBtnEdit.setRolloverEnabled(false);
        mBtnEdit.setContentAreaFilled(false);
        mBtnEdit.addActionListener(e -> doEdit());

        // Sidebar and mode vertically
        sidePane = new JPanel(new BorderLayout());
        sidePane.setOpaque(true);
        sidePane.setBackground(mPane.getBackground());

        sidePane.add(mBtnEdit, BorderLayout.NORTH);

        mLblMode = new JLabel(getAbaIcon(Icons.RTF));
        mLblMode.setPreferredSize(UIUtilities.scale(24, 24));
        mLblMode.setVisible(!hideModeIcon);
        sidePane.add(mLblMode, BorderLayout.SOUTH);
        add(sidePane, BorderLayout.EAST);
    }

    private void initEditShortcuts() {
        mPane.registerKeyboardAction(e -> { setBold(!isBold()); characterPropertiesChanged(); }, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        mPane.registerKeyboardAction(e -> { setItalic(!isItalic()); characterPropertiesChanged(); }, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        mPane.registerKeyboardAction(e -> { setUnderline(!isUnderline()); characterPropertiesChanged(); }, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Only a minimized editor has an edit dialog. Its shortcuts use the platform menu shortcut
        // key with E or Enter, and both call doEdit.
        if (minimized) {
            ActionListener edit = e -> doEdit();
            int controlMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
            mPane.registerKeyboardAction(edit, KeyStroke.getKeyStroke(KeyEvent.VK_E, controlMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            mPane.registerKeyboardAction(edit, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, controlMask), WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        }
    }

    private @Nonnull JToolBar newFormattingToolbar() {
        JToolBar tb = newToolbar();

        tb.add(getUndoButton());
        tb.add(getRedoButton());
        tb.addSeparator();
        tb.add(getStyleComboBox());
        tb.add(getFontNameComboBox());
        tb.add(getFontSizeComboBox());
        tb.add(getBoldToggleButton());
        tb.add(getItalicToggleButton());
        tb.add(getUnderlineToggleButton());
        tb.addSeparator();
        tb.add(getForegroundColorButton());
        tb.addSeparator();
        tb.add(getAlignButton());
        tb.addSeparator();
        tb.add(getShowMenuButton());

        return tb;
    }

    /**
     * A user selection applies the chosen style to the selection, then clears mLastElement so that
     * the immediate refreshUI is not skipped for the unchanged caret element. The style's own
     * fonts then flow back into the controls.
     */
    public @Nonnull JComboBox<String> getStyleComboBox() {
        if (styleComboBox == null) {
            styleComboBox = new JComboBox<>();
            styleComboBox.setFocusable(false);
            styleComboBox.addActionListener(e -> {
                if (!ignoreStyleComboBoxActions) {
                    try {
                        mPane.setSelectionStyle(getStyle());
                        mLastElement = null;
                        refreshUI();
                    } catch (InvalidParameterException ex) { throw ExceptionUtil.toUnchecked(ex); }
                }
            });
        }
        return styleComboBox;
    }

    public @Nonnull FontChooserComboBox getFontNameComboBox() {
        if (fontNameComboBox == null) {
            String initialFontName = getFontName();
            List<String> usableFonts = JWordUtil.getUsableFonts();
			fontNameComboBox = new FontChooserComboBox(usableFonts);
            fontNameComboBox.setFocusable(false);
                                // Font name and size combos apply changes without requesting
                                // focus, unlike the toggle buttons.
                                fontNameComboBox.addActionListener(e -> {
                                    if (!ignoreFontNameComboBoxActions) { characterPropertiesChanged(false); }
                                });
            setFontName(initialFontName);
        }
        return fontNameComboBox;
    }

    public @Nonnull JComboBox<Integer> getFontSizeComboBox() {
        if (fontSizeComboBox == null) {
            // Offers sizes 5 to 72, that is 68 entries. setFontSizeForComboBox adds any other size
            // read from the document.
            List<Integer> sizes = New.arrayList(72);
            for (int i = 5; i <= 72; ++i) {
                sizes.add(i);
            }
            int initialFontSize = getFontSize();
            fontSizeComboBox = new JComboBox<Integer>(sizes.toArray(ArrayUtil.EMPTY_INTEGER_ARRAY)) {
                @Override public Dimension getPreferredSize() {
                    boolean isPreferredSizeSet = isPreferredSizeSet();
                    Dimension res = super.getPreferredSize();
                    // The extra scaled 10 pixels widen the computed width, but only when no
                    // preferred size has been set explicitly.
                    if (!isPreferredSizeSet) { res.width += UIUtilities.scale(10); }
                    return res;
                }
            };
            fontSizeComboBox.setFocusable(false);
            fontSizeComboBox.addActionListener(e -> {
                if (!ignoreFontSizeComboBoxActions) { characterPropertiesChanged(false); }
            });
            setFontSize(initialFontSize);
        }
        return fontSizeComboBox;
    }

    private static JButton makeToolbarButton(@Nonnull HtmlEditorTextItems toolTip, @Nonnull IconID icon, @Nonnull ActionListener action) {
        return UIUtil.makeToolbarButton(toolTip, icon, action);
    }

    private JToggleButton makeToolbarToggleButton(@Nonnull HtmlEditorTextItems toolTip, @Nonnull IconID icon, @Nonnull ActionListener action) {
        return UIUtil.makeToolbarToggleButton(toolTip, icon, action);
    }

    String getRTF() {
        return JWordUtil.getRTF(mPane);
    }

    /**
     * Reads the combo first, then the stored name, else null. The combo's default entry is
     * reported as "default" rather than its display name.
     */
    public @Nullable String getStyle() {
        if (styleComboBox != null) {
            return getStyleForComboBox();
        } else if (styleCurrent != null) {
            return styleCurrent;
        } else {
            return null;
        }
    }

    private String getStyleForComboBox() {
        String current = (String) styleComboBox.getSelectedItem();
        if (current != null) {
            if (defaultStyleDisplayName.equals(current)) {
                return "default";
            } else {
                // Every combo entry other than the default must have been registered in
                // stylesByDisplayName, which addStyleImpl does before adding the item.
                return stylesByDisplayName.get(current).getName();
            }
        } else {
            return null;
        }
    }

    private void setStyle(@Nonnull String name) {
        // Skips work when the name is already shown, so repeated refreshes within one style do not
        // touch the combo.
        if (name.equals(getStyle())) { return; }
        styleCurrent = name;
        if (styleComboBox != null) {
            setStyleForComboBox(name);
        }
    }

    /**
     * Selecting "default" inserts defaultStyleDisplayName at index 0 if missing. Selecting any
     * other style removes it again. That name carries an "RTF-" prefix, unlike the display name
     * getStyles registers for the default style. Other names are translated and must match the
     * entries added by addStyleImpl.
     */
    private void setStyleForComboBox(String name) {
        String displayName;
        if (name.equals("default")) {
            displayName = defaultStyleDisplayName;
            if (!styleComboBoxShowingDefaultStyle) {
                getStyleComboBox().insertItemAt(displayName, 0);
                styleComboBoxShowingDefaultStyle = true;
            }
        } else {
            displayName = Translations.getTranslationString(name);
        }
        ignoreStyleComboBoxActions = true;
        try {
            getStyleComboBox().setSelectedItem(displayName);
            if (!displayName.equals(defaultStyleDisplayName) && styleComboBoxShowingDefaultStyle) {
                getStyleComboBox().removeItemAt(0);
                styleComboBoxShowingDefaultStyle = false;
            }
        } finally {
            ignoreStyleComboBoxActions = false;
        }
    }

    public @Nullable String getDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(@Nullable String defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public String getFontName() {
        if (fontNameComboBox != null) {
            return getFontNameForComboBox();
        } else if (fontNameCurrent != null) {
            return fontNameCurrent;
        } else {
            return getDefaultFontName();
        }
    }

    private String getFontNameForComboBox() {
        return fontNameComboBox.getSelectedFontName();
    }

    private void setFontName(@Nullable String name) {
        // An empty name is ignored, so a run without a font face keeps the font currently shown.
        if (StringUtil.isEmpty(name)) { return; }
        fontNameCurrent = name;
        if (fontNameComboBox != null) {
            setFontNameForComboBox(name);
        }
    }

    private void setFontNameForComboBox(@Nullable String name) {
        if (StringUtil.equals(name, getFontNameForComboBox())) {
            return;
        }
        ignoreFontNameComboBoxActions = true;
        try {
			// FontChooserComboBox reports false for a font not offered on this client. Only a
			// warning is logged in that case.
			if (!fontNameComboBox.setSelectedItem(name)) {
                LOG.warning(String.format("Can not select font '%s' because not available on this client.", name));
			}
        } finally {
            ignoreFontNameComboBoxActions = false;
        }
    }

    public int getFontSize() {
        if (fontSizeComboBox != null) {
            return getFontSizeForComboBox();
        } else if (fontSizeCurrent != null) {
            return fontSizeCurrent;
        } else {
            return getDefaultFontSize();
        }
    }

    private int getFontSizeForComboBox() {
        return (Integer) fontSizeComboBox.getSelectedItem();
    }

    private void setFontSize(int size) {
        fontSizeCurrent = size;
        if (fontSizeComboBox != null) {
            setFontSizeForComboBox(size);
        }
    }

    /**
     * A size missing from the model is inserted at its sorted position and stays there. For
     * example, 100 in the 5–72 list passes every element, so insertAt becomes 68 and it is
     * appended; 4 stops at the first element, so insertAt stays 0.
     */
    private void setFontSizeForComboBox(int size) {
        if (size == getFontSizeForComboBox()) {
            return;
        }
        DefaultComboBoxModel<Integer> model = (DefaultComboBoxModel<Integer>) getFontSizeComboBox().getModel();
        int index = model.getIndexOf(size);
        if (index == -1) {
            int count = model.getSize();
            int insertAt = 0;
            for (int i = 0; i < count; ++i) {
                int s = model.getElementAt(i);
                if (s > size) {
                    break;
                }
                insertAt = i + 1;
            }

            model.insertElementAt(size, insertAt);
            selectFontSizeInComboBox(insertAt);
        } else {
            selectFontSizeInComboBox(index);
        }
    }

    private void selectFontSizeInComboBox(int index) {
        // Selecting under the ignore flag keeps this programmatic change from being written back
        // to the document.
        ignoreFontSizeComboBoxActions = true;
        try {
            getFontSizeComboBox().setSelectedIndex(index);
        } finally {
            ignoreFontSizeComboBoxActions = false;
        }
    }

    /**
     * Reads the toggle button if it exists, then the last set value, then the default. The same
     * lookup order applies to italic and underline.
     */
    private boolean isBold() {
        if (boldToggleButton != null) {
            return boldToggleButton.isSelected();
        } else if (boldCurrent != null) {
            return boldCurrent;
        } else {
            return boldDefault;
        }
    }

    private void setBold(boolean value) {
        boldCurrent = value;
        if (boldToggleButton != null) {
            boldToggleButton.setSelected(value);
        }
    }

    private boolean isItalic() {
        if (italicToggleButton != null) {
            return italicToggleButton.isSelected();
        } else if (italicCurrent != null) {
            return italicCurrent;
        } else {
            return italicDefault;
        }
    }

    private void setItalic(boolean value) {
        italicCurrent = value;
        if (italicToggleButton != null) {
            italicToggleButton.setSelected(value);
        }
    }

    private boolean isUnderline() {
        if (underlineToggleButton != null) {
            return underlineToggleButton.isSelected();
        } else if (underlineCurrent != null) {
            return underlineCurrent;
        } else {
            return underlineDefault;
        }
    }

    private void setUnderline(boolean value) {
        underlineCurrent = value;
        if (underlineToggleButton != null) {
            underlineToggleButton.setSelected(value);
        }
    }

    public boolean isDoubleUnderline() {
        return doubleUnderlineCurrent;
    }

    private void setDoubleUnderline(boolean value) {
        doubleUnderlineCurrent = value;
        setActionSelected(RTFEditorActionIds.FORMAT_Character_FontDoubleUnderline, value);
    }

    /**
     * Flips the stored flag and applies the whole character property set to the selection.
     * Superscript and subscript toggle the same way.
     */
    public void doDoubleUnderline() {
        doubleUnderlineCurrent = !doubleUnderlineCurrent;
        characterPropertiesChanged();
    }

    public boolean isSuperscript() {
        return superscriptCurrent;
    }

    private void setSuperscript(boolean value) {
        superscriptCurrent = value;
        setActionSelected(RTFEditorActionIds.FORMAT_Character_FontSuperscript, value);
    }

    public void doSuperscript() {
        superscriptCurrent = !superscriptCurrent;
        characterPropertiesChanged();
    }

    public boolean isSubscript() {
        return subscriptCurrent;
    }

    private void setSubscript(boolean value) {
        subscriptCurrent = value;
        setActionSelected(RTFEditorActionIds.FORMAT_Character_FontSubscript, value);
    }

    public void doSubscript() {
        subscriptCurrent = !subscriptCurrent;
        characterPropertiesChanged();
    }

    /**
     * getAlignIcon throws for values outside 0 to 3, so an alignment read from the document must
     * be in that range.
     */
    private void setAlign(int align) {
        mAlign = align;
        getAlignButton().setIcon(getAlignIcon(align));
    }

    // Refresh after the pending events have been processed
    private void scheduleRefreshUI() {
        EventQueue.invokeLater(this::refreshUI);
    }

    /**
     * Compares the character element at the selection start with the one last seen. The properties
     * are re-read only when the caret has entered a different element.
     */
    private void refreshUI() {
        Element element = mPane.getDocument().getCharacterElement(mPane.getSelectionStart());
        if (element.equals(mLastElement)) { return; }
        mLastElement = element;

        mLastCharacterProperties = mPane.getSelectionCharProps();
        if (mLastCharacterProperties == null)
                    throw new IllegalStateException("no selectionCharProps");

        mLastParagraphProperties = mPane.getSelectionParagraphProps();
        if (mLastParagraphProperties == null)
                    throw new IllegalStateException("no selectionParagraphProps");

        // abacus style with a paragraph style -> use paragraph style
        if (mLastCharacterProperties.style != null &&
                        mLastCharacterProperties.style.equals(ABACUS_STYLE) && mLastParagraphProperties.style != null)
            mLastCharacterProperties.style = null;

        if (mLastCharacterProperties.style != null)
            setStyle(mLastCharacterProperties.style);
        else if (mLastParagraphProperties.style != null)
            setStyle(mLastParagraphProperties.style);

        setFontName(mLastCharacterProperties.fontFace);
        setFontSize(JWordUtil.getFontSize(mLastCharacterProperties));
        // A null attribute leaves the corresponding control unchanged. The background, in
        // contrast, is always overwritten, so null resets it to automatic.
        if (mLastCharacterProperties.isBold != null) {
            setBold(mLastCharacterProperties.isBold);
        }
        if (mLastCharacterProperties.isItalic != null) {
            setItalic(mLastCharacterProperties.isItalic);
        }
        if (mLastCharacterProperties.isUnderline != null) {
            setUnderline(mLastCharacterProperties.isUnderline);
        }
        if (mLastCharacterProperties.isDoubleUnderline != null) {
            setDoubleUnderline(mLastCharacterProperties.isDoubleUnderline);
        }
        if (mLastCharacterProperties.isSuper != null) {
            setSuperscript(mLastCharacterProperties.isSuper);
        }
        if (mLastCharacterProperties.isSub != null) {
            setSubscript(mLastCharacterProperties.isSub);
        }
        if (mLastCharacterProperties.foreGround != null) {
            mForegroundColor = mLastCharacterProperties.foreGround;
        }
        mBackgroundColor = mLastCharacterProperties.backGround;

        if (mLastParagraphProperties.alignment != null) {
            setAlign(mLastParagraphProperties.alignment);
        }
    }

    /**
     * Assembles the properties from the controls and stored fields. A foreground is written only
     * once one has been chosen, while a missing background is written as null with bgAuto set.
     */
    private @Nonnull CharacterProperties getCharacterProperties() {
        CharacterProperties p = new CharacterProperties();
        p.style = getStyle();
        p.fontFace = getFontName();
        JWordUtil.setFontSize(getFontSize(), p);
        p.isBold = isBold();
        p.isItalic = isItalic();
        p.isUnderline = isUnderline();
        p.isDoubleUnderline = isDoubleUnderline();
        p.isSuper = isSuperscript();
        p.isSub = isSubscript();

        if (mForegroundColor != null) {
            p.foreGround = mForegroundColor;
            p.fgAuto = false;
        }

        if (mBackgroundColor != null) {
            p.backGround = mBackgroundColor;
            p.bgAuto = false;
        } else {
            p.backGround = null;
            p.bgAuto = true;
        }

        return p;
    }

    private @Nonnull ParagraphProperties getParagraphProperties() {
        ParagraphProperties p = new ParagraphProperties();
        p.style = getStyle();
        // Paragraph spacing is taken from the registered style. A name not found in stylesByName,
        // such as "default", leaves the spacing unset.
        if (p.style != null) {
            RTFStyle style = stylesByName.get(p.style);
            if (style != null && style.getParagraphProperties() != null) {
                p.spaceBefore = style.getParagraphProperties().getSpaceAbove();
                p.spaceAfter = style.getParagraphProperties().getSpaceBelow();
            }
        }
        p.alignment = mAlign;

        return p;
    }

    private void characterPropertiesChanged() {
        characterPropertiesChanged(true);
    }

    /**
     * Stores the rebuilt properties as the new cache before applying them, so the next change
     * again has the right previous values to pass.
     */
    private void characterPropertiesChanged(boolean requestFocus) {
        CharacterProperties old = mLastCharacterProperties;
        mLastCharacterProperties = getCharacterProperties();
        mPane.setSelectionCharProps(mLastCharacterProperties, old);
        if (requestFocus) { mPane.requestFocus(); }
    }

    private void paragraphPropertiesChanged() {
        ParagraphProperties old = mLastParagraphProperties;
        mLastParagraphProperties = getParagraphProperties();
        mPane.setSelectionParagraphProps(mLastParagraphProperties, old);
        mPane.requestFocus();
    }

    /**
     * Reachable only through the side bar and the Ctrl+E / Ctrl+Enter shortcuts, which exist only
     * for a minimized editor. Any other call throws.
     */
    private void doEdit() {
        if (minimized) {
            mOwner.openEditDialog();
        } else { throw new IllegalStateException(); }
    }

    private @Nonnull RTFMenu getMenu() {
        if (mMenu == null) {
            mMenu = new RTFMenu(mOwner, this, mPane, mAllowFormatting);
        }
        return mMenu;
    }

    private void doShowMenu() {
        List<JMenuItem> additional = null;
        // The menu receives a copy, so later changes to the additional items do not affect a menu
        // already shown.
        if (mAdditionalMenu != null) { additional = new ArrayList<>(mAdditionalMenu); }
        getMenu().show(getShowMenuButton(), additional);
    }

    private void doChooseForegroundColor() {
        // A cancelled dialog returns null and leaves the foreground unchanged.
        Color color = JColorChooser.showDialog(this, getTranslation(HtmlEditorTextItems.Color), mForegroundColor);
        if (color != null) {
            mForegroundColor = color;
            characterPropertiesChanged();
        }
    }

    /**
     * Cancel leaves the background unchanged, OK stores the chosen color, and the added
     * transparent button clears it to automatic. Only OK fires the chooser's listener, which
     * stores the color in currentColor.
     */
    public void doChooseBackgroundColor() {
        Mutable<Color> currentColor = New.mutable();
        MutableBoolean noColor = new MutableBoolean();

        JColorChooser pane = new JColorChooser(mBackgroundColor != null ? mBackgroundColor : Color.white);
        JDialog dialog = JColorChooser.createDialog(this, getTranslation(HtmlEditorTextItems.Color), true, pane,
                        e -> currentColor.set(pane.getColor()), null);

        // Disposes the dialog whenever it is hidden, whether by OK, Cancel or the transparent
        // button.
        dialog.addComponentListener(new ComponentAdapter() {
            public void componentHidden(ComponentEvent e) {
                ((Window) e.getComponent()).dispose();
            }
        });

        JButton btnNoColor = new JButton(getTranslation(HtmlEditorTextItems.Transparent));
        btnNoColor.setActionCommand("noColor");
        btnNoColor.addActionListener(e -> { noColor.set(true); dialog.setVisible(false); });

        // Relies on the standard JColorChooser dialog layout, in which the second component of the
        // content pane is the button row.
        JPanel buttonPane = (JPanel) dialog.getContentPane().getComponents()[1];
        buttonPane.add(btnNoColor);

        // The dialog is modal, so this call blocks until it is hidden. The flags read below are
        // therefore already final.
        dialog.show();

        if (noColor.get()) {
            mBackgroundColor = null;
            characterPropertiesChanged();
        } else {
            Color color = currentColor.get();
            if (color != null) {
                mBackgroundColor = color;
                characterPropertiesChanged();
            }
        }
    }

    private void doChooseAlign() {
        JPopupMenu menu = new JPopupMenu();
                menu.add(makeAlignItem(HtmlEditorTextItems.AlignLeft, 0));
        menu.add(makeAlignItem(HtmlEditorTextItems.AlignCenter, 1));
        menu.add(makeAlignItem(HtmlEditorTextItems.AlignRight, 2));
        menu.add(makeAlignItem(HtmlEditorTextItems.AlignJustified, 3));

        menu.show(getAlignButton(), UIUtilities.scale(8), UIUtilities.scale(8));
    }

    private JMenuItem makeAlignItem(HtmlEditorTextItems text, int align) {
        JMenuItem item = new JMenuItem(getTranslation(text), getAlignIcon(align));
        item.addActionListener(e -> changeAlign(align));
        return item;
    }

    /**
     * Defers re-adding the listener to a later event-queue task, so changes made before that task
     * runs are not reported. Only the task for the latest request acts, and it removes before
     * adding so the listener is never registered twice.
     */
    private void addDocumentListener() {
        if (mDocumentListener != null) {
            long runAdd = System.currentTimeMillis();
            mLastAddDocumentListenerRequest = runAdd;
            EventQueue.invokeLater(() -> {
                    if (mDocumentListener != null && runAdd == mLastAddDocumentListenerRequest) {
                onAddDocumentListener();
                getTextPane().getDocument().removeDocumentListener(mDocumentListener);
                getTextPane().getDocument().addDocumentListener(mDocumentListener);
                    }
            });
        }
    }

    public JTextPane getTextPane() {
        return mPane;
    }

    public String getContent() {
        return getRTF();
    }

    public String setContent(@Nonnull String content) {
        // The pane is enabled while loading and restored afterwards, even if loading throws. A
        // refresh is then scheduled so the controls show the new content's formatting.
        boolean enabled = getTextPane().isEnabled();
        try {
            getTextPane().setEnabled(true);
            String ret = setContentImpl(content);
            scheduleRefreshUI();
            return ret;
        } finally { getTextPane().setEnabled(enabled); }
    }

    private @Nonnull String setContentImpl(@Nonnull String content) {
        boolean addDocumentListener = false;
        // Detaching the listener first keeps the load from being reported as edits. It is
        // re-attached, deferred, only if it was actually registered.
        if (mDocumentListener != null) {
            // the listener is added again after the content has been inserted
            JWordDocument doc = mPane.getDocument();
            if (doc != null && doc.getDocumentListeners() != null) {
                for (DocumentListener l : doc.getDocumentListeners()) {
                    if (mDocumentListener == l) {
                        addDocumentListener = true;
                        doc.removeDocumentListener(mDocumentListener);
                        break;
                    }
                }
            }
        }

        boolean editable = isEditable();
        setEditable(true);
        // Empty text goes through the RTF path as well. A load failure is reported to the owner
        // with its stack trace instead of being thrown, and mContentSpecified is set either way.
        if (content.isEmpty() || RTFUtil.isRTF(content)) {
            try {
                JWordUtil.setRTF(content, (JWordEditorKit) mPane.getEditorKit(), mPane, this);
                        } catch (Exception e) {
                mOwner.reportBadRTF(content, ExceptionUtil.stackTrace(e));
            }
            mContentSpecified = true;
        } else {
            // plain text content -- just insert it
            JWordEditorKit editorKit = (JWordEditorKit) mPane.getEditorKit();
            JWordUtil.setNewDocument(editorKit, mPane);
            mPane.replaceSelection(content);
        }
        setEditable(editable);

        // Each call re-applies one default without forcing a style change. Together they put the
        // current defaults back into the controls and make sure the default style exists in the
        // new document.
        setDefaultFontName(getDefaultFontName(), false);
        setDefaultFontSizeImpl(getDefaultFontSize(), false);
        setDefaultFontBold(boldDefault, false);
        setDefaultFontItalic(italicDefault, false);
        setDefaultFontUnderline(underlineDefault, false);
        setDefaultFontDoubleUnderline(doubleUnderlineDefault, false);
        setDefaultFontSuperscript(superscriptDefault, false);
        setDefaultFontSubscript(subscriptDefault, false);

        // a new document gets the default page margin and default tab
        boolean isNewDocument = StringUtil.isEmpty(content) || !RTFUtil.isRTF(content);
        if (isNewDocument) {
            if (mDefaultPageMargin != null) {
                setPageMargin(mDefaultPageMargin);
            }

            if (mDefaultDefaultTab != null) {
                setDefaultTab(mDefaultDefaultTab);
            }
        }

        if (addDocumentListener) { setDocumentListeners(mDocumentListener); }
        return content;
    }

    public int getCaretPosition() {
        return getTextPane().getCaretPosition();
    }

    /**
     * The old listener is removed at once, but the new one is added only by a later queued task
     * through addDocumentListener. Passing null just clears it.
     */
    public void setDocumentListeners(DocumentListener listener) {
        if (mDocumentListener != null) {
            getTextPane().getDocument().removeDocumentListener(mDocumentListener);
        }
        mDocumentListener = listener;
        if (mDocumentListener != null) {
            addDocumentListener();
        }
    }

    /**
     * Re-adding goes through the deferred addDocumentListener. Changes made by the runnable, and
     * any made before the queued task runs, are not reported.
     */
    public void runWithoutDocumentListener(Runnable withoutDocumentListener) {
        getTextPane().getDocument().removeDocumentListener(mDocumentListener);
        try {
            withoutDocumentListener.run();
        } finally {
            addDocumentListener();
        }
    }

    /**
     * Focus requests on the panel are forwarded to the pane, whose overrides first run the owner's
     * validation.
     */
    @Override public void requestFocus() {
        mPane.requestFocus();
    }

    @Override public boolean requestFocus(boolean temporary) {
        return mPane.requestFocus(temporary);
    }

    @Override public boolean requestFocusInWindow() {
        return mPane.requestFocusInWindow();
    }

    @Override public boolean requestFocusInWindow(boolean temporary) {
        return mPane.requestFocusInWindow(temporary);
    }

    @Override public void setEnabled(boolean enabled) {
        // Unchanged states return early. Tools are enabled only when the editor is both enabled
        // and editable, while the zoom pane follows the enabled state alone.
        if (enabled == super.isEnabled()) { return; }
        super.setEnabled(enabled);
        setToolsEnabled(isEditable() && enabled);
        if (zoomPane != null) {
            zoomPane.setEnabled(enabled);
        }
        getTextPane().setEnabled(enabled);
        updateRulersEnabledState();
    }

    private void setToolsEnabled(boolean enabled) {
        // The edit button is hidden rather than disabled. Every other control is null-checked,
        // because each one is created only on demand.
        if (mAllowFormatting && mBtnEdit != null) {
            mBtnEdit.setVisible(enabled);
        }
        if (undoButton != null) { undoButton.setEnabled(enabled); }
        if (redoButton != null) { redoButton.setEnabled(enabled); }
        if (styleComboBox != null) { styleComboBox.setEnabled(enabled); }
        if (fontNameComboBox != null) { fontNameComboBox.setEnabled(enabled); }
        if (fontSizeComboBox != null) { fontSizeComboBox.setEnabled(enabled); }
        if (boldToggleButton != null) { boldToggleButton.setEnabled(enabled); }
        if (italicToggleButton != null) { italicToggleButton.setEnabled(enabled); }
        if (underlineToggleButton != null) { underlineToggleButton.setEnabled(enabled); }
        if (foregroundColorButton != null) { foregroundColorButton.setEnabled(enabled); }
        if (alignButton != null) { alignButton.setEnabled(enabled); }
        if (mChangeToHTML != null) { mChangeToHTML.setEnabled(enabled); }
        if (showMenuButton != null) { showMenuButton.setEnabled(enabled); }
        if (mToolbarCustom != null) { mToolbarCustom.setEnabled(enabled); }
    }

    public void addAdditionalMenu(JMenuItem menu) {
        if (mAdditionalMenu == null) {
            mAdditionalMenu = New.list();
        }
        mAdditionalMenu.add(menu);
        // For a non-formatting editor, the first item creates the menu-only toolbar.
        if (!mAllowFormatting) {
            installNoFormattingToolbar();
        }
    }

    public void removeAdditionalMenu(JMenuItem menu) {
        if (mAdditionalMenu != null) {
            mAdditionalMenu.remove(menu);
            // The list is dropped when it becomes empty, and that is the condition
            // uninstallNoFormattingToolbar checks before removing the toolbar.
            if (mAdditionalMenu.isEmpty()) {
                mAdditionalMenu = null;
                if (!mAllowFormatting) {
                    uninstallNoFormattingToolbar();
                }
            }
        }
    }

    public void setAdditionalMenus(List<JMenuItem> menus) {
        if (mAdditionalMenu != null) {
            // Iterates over a copy, because removeAdditionalMenu changes and may null the list.
            // For a non-formatting editor, the toolbar is removed and re-created if the new list
            // is non-empty.
            List<JMenuItem> additionalMenu = new ArrayList<>(mAdditionalMenu);
            for (JMenuItem m : additionalMenu) {
                removeAdditionalMenu(m);
            }
        }
        for (JMenuItem m : menus) {
            addAdditionalMenu(m);
        }
    }

    public void setComponentPopupMenu(JPopupMenu popup) {
        getTextPane().setComponentPopupMenu(popup);
        // The handler is created only for its effect on the pane and popup; no reference is kept.
        new PopupMenuHandler(mOwner, mPane, popup, Translations.getTranslationString(HtmlEditorTextItems.AddToDictionary));
    }

    public void insertTextAtCaretPosition(String text) {
            try {
                    int pos = mPane.getCaretPosition();
            mPane.insertString(pos, text, null);
            } catch (BadLocationException e) { throw ExceptionUtil.toUnchecked(e); }
    }

    public void setCaretPosition(int newPosition) {
        try {
            mPane.setCaretPosition(newPosition);
        } catch (IllegalArgumentException e) {
            // An invalid position, for example a negative one, is logged at INFO instead of being
            // thrown.
            LOG.log(Level.INFO, "Could not set caret position to " + newPosition, e);
        }
    }

    public void setCaretPositionToEnd() {
        // For a document of length 2 this yields -1, which setCaretPosition rejects and only logs.
        int pos = mPane.getDocument().getLength() - 3;
        setCaretPosition(pos);
    }

    public void insertImage(@Nonnull ClientFileContainer insert, @Nullable ClientFileContainer original, boolean deleteFile, boolean byFileChooser) {
        // Reject the image if its estimated base64 size would exceed the data limit
        int current = RTFUtil.info(getContent()).getImageLength();
        Dimension dimension = AWTUtil.getImageDimension(insert.getFile());
        if (dimension != null) {
            double pixelCount = (long) (dimension.getWidth() * dimension.getHeight());
            long base64Size = (long) (pixelCount * 1.3);
            if (current + base64Size > 812550L) {
                mOwner.reportImageTooBig(insert, original, byFileChooser);
                return;
            }
        }

            ImgIcon icon = new ImgIcon(insert.getFile().getPath());
        // An image the icon cannot decode is reported as an unsupported format and nothing is
        // inserted.
        if (icon.getImage() == null) {
                    mOwner.reportUnsupportedImageFormat();
                    return;
        }

            try {
            mPane.insertImage(-1, icon, 2);
        } catch (BadLocationException e) { throw ExceptionUtil.toUnchecked(e); }
        finally {
            // Files are deleted only once insertion was attempted; the two early returns above
            // leave them in place. A failed delete falls back to deletion at JVM exit.
            if (deleteFile) {
                if (!insert.getFile().delete()) { insert.getFile().deleteOnExit(); }
                if (original != null && !original.getFile().delete()) { original.getFile().deleteOnExit(); }
            }
        }
    }

    UIAHtmlEditor getOwner() { return mOwner; }

    public void insertRTFAtCaretPosition(String text) {
            try {
            int startPosition = mPane.getSelectionStart();
            int endPosition = mPane.getSelectionEnd();
            int length = endPosition - startPosition;
            JWordEditorKit kit = (JWordEditorKit) mPane.getEditorKit();
            JWordDocument doc = mPane.getDocument();

            // A selection is replaced: its range is removed first, then the RTF is read in at the
            // former start offset. The owner is marked dirty, and any failure is rethrown
            // unchecked.
            if (length > 0) {
                doc.remove(startPosition, length);
            }

            kit.read(new StringReader(text), doc, startPosition, true);
            mOwner.addDirtyData();
            } catch (Exception e) { throw ExceptionUtil.toUnchecked(e); }
    }

    public void insertRTFFieldMergeAtCaretPosition(String internalName) {
            try {
            mPane.insertMergeFieldAtCaretPosition(internalName);
                        } catch (BadLocationException e) { throw ExceptionUtil.toUnchecked(e); }
    }

    private String getTextAsRTF(int start, int end) throws IOException, BadLocationException {
        String txt = null;
        int from = start;
        int to = end;
        // An empty range returns null. A range that starts at or before its paragraph's start and
        // ends right before the paragraph end is extended by one, so the paragraph end is written
        // too. For example, paragraph [10, 21) and range 10..20 give 10..21.
        if (from != to) {
            JWordEditorKit kit = (JWordEditorKit) mPane.getEditorKit();
            JWordDocument doc = mPane.getDocument();
            Element para = doc.getParagraph(to);
            if (from <= para.getStartOffset() && to == para.getEndOffset() - 1) {
                to++;
            }
            StringWriter wr = new StringWriter();
            kit.write(wr, doc, from, to - from, true);
            txt = wr.getBuffer().toString();
        }
        return txt;
    }

    public void setOnChangeToHTML(@Nullable Runnable onChangeToHTML) {
        // Without a toolbar nothing is installed, and the runnable is not stored either.
        if (toolbar == null) { return; }

        if (onChangeToHTML != null) {
            if (mChangeToHTML == null) {
                mChangeToHTML = new JHtmlEditorButton("HTML-Modus");
                mChangeToHTML.setToolTipText("In HTML-Modus wechseln");
                // The button calls whatever runnable is stored at click time, so replacing the
                // runnable later needs no new button.
                mChangeToHTML.addActionListener(e -> mOnChangeToHTML.run());
                mChangeToHTMLSep = new JToolBar.Separator(null);
                toolbar.add(mChangeToHTMLSep);
                toolbar.add(mChangeToHTML);
            }
        }
        else if (mChangeToHTML != null) {
            toolbar.remove(mChangeToHTMLSep);
            toolbar.remove(mChangeToHTML);
            mChangeToHTML = null;
            mChangeToHTMLSep = null;
        }

        mOnChangeToHTML = onChangeToHTML;
    }

    public void setDefaultTab(int twips) {
        // The tab width must be at least 57 twips. It is remembered for later new documents, and
        // the pane gets it with 0 as first argument, the same argument getDefaultTab reads with.
        if (twips < 57) { throw new IllegalArgumentException("Twips must be >56 (tabs < 1mm is not supported)! twips=" + twips); }

        mDefaultDefaultTab = twips;
        mPane.setDefaultTab(0, twips);
    }

    private int getDefaultTab() {
        return mPane.getDefaultTab(0);
    }

    public void setPageMargin(Insets margin) {
        // The margins are remembered for later new documents and copied field by field into page
        // settings 0. getPageMargin reads the same four values back.
        mDefaultPageMargin = margin;
        PageSettings pageSettings = mPane.getPageSettings(0);
        pageSettings.leftMargin = margin.left;
        pageSettings.rightMargin = margin.right;
        pageSettings.topMargin = margin.top;
        pageSettings.bottomMargin = margin.bottom;
        mPane.setPageSettings(0, pageSettings);
    }

    private Insets getPageMargin() {
        PageSettings pageSettings = mPane.getPageSettings(0);
        return new Insets(pageSettings.topMargin, pageSettings.leftMargin, pageSettings.bottomMargin, pageSettings.rightMargin);
    }

    /**
     * An empty name makes getDefaultFontName fall back to Arial. The resolved name is shown, and
     * the default style is then rebuilt if required.
     */
    public void setDefaultFontName(@Nullable String fontName, boolean forceModifyDefaultAbacusStyle) {
        fontNameDefault = fontName;
        setFontName(getDefaultFontName());
        applyDefaultStyle(forceModifyDefaultAbacusStyle);
    }

    private @Nonnull String getDefaultFontName() {
        if (StringUtil.isEmpty(fontNameDefault)) {
            return DEFAULT_FONTNAME;
        } else {
            return fontNameDefault;
        }
    }

    public void setDefaultFontSize(@Nullable String fontSize, boolean forceModifyDefaultAbacusStyle) {
        // An empty string resets to 10. Otherwise the current default is passed to
        // StringUtil.parseInt as its fallback value.
        if (StringUtil.isEmpty(fontSize)) {
            setDefaultFontSizeImpl(null, forceModifyDefaultAbacusStyle);
        } else {
            setDefaultFontSizeImpl(StringUtil.parseInt(fontSize, getDefaultFontSize()), forceModifyDefaultAbacusStyle);
        }
    }

    private void setDefaultFontSizeImpl(@Nullable Integer fontSize, boolean forceModifyDefaultAbacusStyle) {
        fontSizeDefault = fontSize;
        setFontSize(getDefaultFontSize());
        applyDefaultStyle(forceModifyDefaultAbacusStyle);
    }

    private int getDefaultFontSize() {
        if (fontSizeDefault == null) {
            return DEFAULT_FONTSIZE;
        } else {
            return fontSizeDefault;
        }
    }

    public void setDefaultFontBold(@Nullable Boolean fontBold, boolean forceModifyDefaultAbacusStyle) {
        // A null value counts as false. The same holds for the other style flags below.
        boldDefault = fontBold != null && fontBold;
        setBold(boldDefault);
        applyDefaultStyle(forceModifyDefaultAbacusStyle);
    }

    public void setDefaultFontItalic(@Nullable Boolean fontItalic, boolean forceModifyDefaultAbacusStyle) {
        italicDefault = fontItalic != null && fontItalic;
        setItalic(italicDefault);
        applyDefaultStyle(forceModifyDefaultAbacusStyle);
    }

    public void setDefaultFontUnderline(@Nullable Boolean fontUnderline, boolean forceModifyDefaultAbacusStyle) {
        underlineDefault = fontUnderline != null && fontUnderline;
        setUnderline(underlineDefault);
        applyDefaultStyle(forceModifyDefaultAbacusStyle);
    }

    public void setDefaultFontDoubleUnderline(@Nullable Boolean fontDoubleUnderline, boolean forceModifyDefaultAbacusStyle) {
        doubleUnderlineDefault = fontDoubleUnderline != null && fontDoubleUnderline;
        setDoubleUnderline(doubleUnderlineDefault);
        applyDefaultStyle(forceModifyDefaultAbacusStyle);
    }

    public boolean isDoubleUnderlineDefault() {
        return doubleUnderlineDefault;
    }

    public void setDefaultFontSuperscript(@Nullable Boolean fontSuperscript, boolean forceModifyDefaultAbacusStyle) {
        superscriptDefault = fontSuperscript != null && fontSuperscript;
        setSuperscript(superscriptDefault);
        applyDefaultStyle(forceModifyDefaultAbacusStyle);
    }

    public boolean isSuperscriptDefault() {
        return superscriptDefault;
    }

    public void setDefaultFontSubscript(@Nullable Boolean fontSubscript, boolean forceModifyDefaultAbacusStyle) {
        subscriptDefault = fontSubscript != null && fontSubscript;
        setSubscript(subscriptDefault);
        applyDefaultStyle(forceModifyDefaultAbacusStyle);
    }

    public boolean isSubscriptDefault() {
        return subscriptDefault;
    }

    /**
     * Creates the default style if it is missing or forced, based on "default" and the default
     * font. Then every registered style missing from the pane is added on top of it. An empty
     * document gets the configured style, or the default style when none is configured. Finally
     * the current properties are applied without taking focus.
     */
    private void applyDefaultStyle(boolean forceModifyDefaultAbacusStyle) {
        String defaultStyle = getDefaultStyle();
        if (mPane.getStyle(ABACUS_STYLE) == null || forceModifyDefaultAbacusStyle) {
            JWordUtil.addStyle(mPane, newAbacusStyle(), "default", getDefaultFontName(), forceModifyDefaultAbacusStyle);

            if (defaultStyle == null && isDocumentEmpty()) {
                try {
                    mPane.setSelectionStyle(ABACUS_STYLE);
                } catch (InvalidParameterException e) { throw ExceptionUtil.toUnchecked(e); }
            }
        }

        // update styles - all styles are based on the abacus default
        for (RTFStyle style : stylesByName.values()) {
            if (mPane.getStyle(style.getName()) == null) {
                JWordUtil.addStyle(mPane, style, ABACUS_STYLE, null, false);
            }
        }

        if (defaultStyle != null && isDocumentEmpty()) {
            try {
                mPane.setSelectionStyle(defaultStyle);
            } catch (InvalidParameterException e) { throw ExceptionUtil.toUnchecked(e); }
        }

        characterPropertiesChanged(false);
    }

    private boolean isDocumentEmpty() {
        // Any document shorter than 4 characters counts as empty for selecting the initial style.
        return mPane.getDocument().getLength() < 4;
    }

    private @Nonnull List<RTFStyle> getStyles() {
        // On first use the default style is registered under its plain translated name, based on
        // "default" and forced to the default font, before the list is created.
        if (styles == null) {
            // need to init the display and name map
            RTFStyle def = newAbacusStyle();
            String displayName = Translations.getTranslationString(ABACUS_STYLE);
            addStyleImpl(displayName, def, "default", getDefaultFontName());
            styles = New.arrayList();
            styles.add(def);
        }
        return styles;
    }

    /**
     * Built from the default fields. The font name is not part of it; callers pass it separately
     * as the forced font.
     */
    private @Nonnull RTFStyle newAbacusStyle() {
        RTFCharacterProperties charProps = new RTFCharacterProperties();
        charProps.setFontSize(getDefaultFontSize());
        charProps.setBold(boldDefault);
        charProps.setItalic(italicDefault);
        charProps.setUnderline(underlineDefault);
        charProps.setDoubleUnderline(doubleUnderlineDefault);
        charProps.setSuperscript(superscriptDefault);
        charProps.setSubscript(subscriptDefault);

        RTFStyle def = new RTFStyle();
        def.setName(ABACUS_STYLE);
        def.setCharacterProperties(charProps);

        return def;
    }

    public void addStyle(@Nonnull RTFStyle style) {
        String displayName = Translations.getTranslationString(style.getName());
        // getStyles runs first, so the default style is always registered before any added style,
        // which is then based on it.
        getStyles().add(style);
        addStyleImpl(displayName, style, ABACUS_STYLE, null);
    }

    /**
     * A repeated display name overwrites the map entries but adds a second combo item. Only the
     * default style, and only before content was loaded, forces its definition in the pane.
     */
    private void addStyleImpl(String displayName, @Nonnull RTFStyle style, String basedOn, @Nullable String forceFont) {
        stylesByDisplayName.put(displayName, style);
        stylesByName.put(style.getName(), style);
        boolean forceModify = false;
        if (ABACUS_STYLE.equals(style.getName())) {
            if (!mContentSpecified) { forceModify = true; }
        }
        JWordUtil.addStyle(mPane, style, basedOn, forceFont, forceModify);

        if (styleComboBox != null) {
            ignoreStyleComboBoxActions = true;
            try {
                styleComboBox.addItem(displayName);
            } finally {
                ignoreStyleComboBoxActions = false;
            }
        }
    }

    public void setHideModeIcon(boolean hideModeIcon) {
        if (!mAllowFormatting) { return; }
        if (mLblMode != null) {
            mLblMode.setVisible(!hideModeIcon);
        }
    }

    public void setSelection(int selectionStart, int selectionEnd) {
            mPane.setSelectionStart(selectionStart);
            mPane.setSelectionEnd(selectionEnd);
    }

    public void addMergeField(String internalName, String externalName) {
        if (mMergeFields == null) {
            mMergeFields = New.linkedHashMap();
        }
        // Re-adding an internal name replaces its display name but keeps its original position in
        // the insertion order.
        mMergeFields.put(internalName, externalName);
    }

    public void removeMergeField(String internalName) {
        if (mMergeFields != null) {
            mMergeFields.remove(internalName);
        }
    }

    private void notifyMergeFieldSelectedIfNecessary(MouseEvent event) {
        // Reports only a change of the field under the click, by identity, including a change to
        // no field. Every selected field is treated as a merge field.
        Field current = mPane.getSelectedField();

        if (mLastNotifiedMergeFieldSelected != current) {
            mLastNotifiedMergeFieldSelected = current;

            String internalName = null;
            if (current != null) {
                internalName = ((FieldMerge) current).getMergeColumn();
            }

            mOwner.fireRTFMergeFieldSelected(internalName, event);
        }
    }

    public void insertTable(int rows, int cols, @Nullable Color backgroundColor) {
        try {
            // Inserts with -1 as first argument, zero cell insets, black borders of width 10 and
            // the given optional background.
            mPane.insertTable(-1, rows, cols, new Insets(0, 0, 0, 0), new Borders(10, Color.black), 0, 0, backgroundColor);
        } catch (InvalidParameterException | BadLocationException e) { throw ExceptionUtil.toUnchecked(e); }
    }

    public void search(@Nonnull String text, boolean caseSensitive, boolean directionDown) {
        // Searches down from the selection end or up from the selection start. A result of -1
        // means not found, and the owner is told whether a match was found.
        int ret = mPane.findReplace(directionDown ? mPane.getSelectionEnd() : mPane.getSelectionStart(), text, null, caseSensitive, directionDown, false);
        mOwner.fireRTFSearch(-1 != ret);
    }

        private static Icon getAlignIcon(int align) {
        switch (align) {
            case 0: return getAbaIcon(Icons.TEXT_ALIGN_LEFT);
            case 1: return getAbaIcon(Icons.TEXT_ALIGN_CENTER);
            case 2: return getAbaIcon(Icons.TEXT_ALIGN_RIGHT);
            case 3: return getAbaIcon(Icons.TEXT_ALIGN_JUSTIFIED);
            default: throw new IllegalArgumentException("not supported " + align);
        }
    }

    private static @Nonnull Icon getAbaIcon(@Nonnull IconID id) {
        return UIUtil.getAbaIcon(id);
    }

    private static String getTranslation(@Nonnull HtmlEditorTextItems text) {
        return UIUtil.getTranslation(text);
    }

    public FieldMerge createFieldMerge(String mergeColumn) {
        return new FieldMergeImpl(mergeColumn);
    }

    private void setSpellChecker(boolean enabled, boolean languageChanged) {
        // The checker is installed only when enabled and LanguageTool is supported; in every other
        // case it is removed.
        if (enabled && LanguageToolUtil.isSupported()) {
            mPane.setSpellChecker(createOrGetSpellChecker(languageChanged));
        } else {
            mPane.setSpellChecker(null);
        }
    }

    public boolean hasSpellCheckerInfo() {
        return !StringUtil.isEmpty(mLanguageTag);
    }

    public void setProofLanguage(@Nullable String language, @Nullable String languageTag, @Nullable Set<String> ignoredWords) {
        LOG.info("Used language tag: " + languageTag);
        // A first tag never counts as a change, but createOrGetSpellChecker still builds a checker
        // because none exists yet. Without a tag, checking is off.
        boolean languageChanged = mLanguageTag != null && !StringUtil.equals(mLanguageTag, languageTag);
        mLanguageTag = languageTag;
        LanguageToolIgnoreCache.update(languageTag, ignoredWords);
        final boolean enable;
        if (hasSpellCheckerInfo()) {
            Boolean persistent = getPersistentMenuToggleState(RTFEditorActionIds.SpellCheck);
            // overwrite only if is set
            if (persistent != null) {
                enable = persistent;
            } else {
                enable = true;
            }
        } else {
            enable = false;
        }
        setSpellChecker(enable, languageChanged);
        setActionEnabled(RTFEditorActionIds.SpellCheck, enable);
    }

    public void setCustomMenuToolbarDef(@Nullable String customRTFMenuToolbarDef) {
        // Ignored when no toolbars pane exists. An empty definition removes the custom toolbar,
        // and a non-empty one builds or reloads it only for a formatting editor.
        if (toolbarsPane == null) { return; }
        List<RTFEditorActionIds> actionIds = RTFEditorActionIds.fromString(customRTFMenuToolbarDef);

        if (!actionIds.isEmpty()) {
            if (mAllowFormatting) {
                if (mToolbarCustom == null) {
                    mToolbarCustom = new CustomToolBar(mOwner, this, getMenu());
                    mToolbarCustom.setEnabled(isEnabled());
                    toolbarsPane.add(mToolbarCustom, BorderLayout.SOUTH);
                }

                mToolbarCustom.load(actionIds);
                updateToolBarsPaneUI();
            }
        } else {
            uninstallToolBarCustom();
        }
    }

    // Id, Value
    public void setMenuToggleStates(@Nullable Map<Integer, Boolean> menuToggleStates) {
        if (menuToggleStates == null) { return; }
        for (Map.Entry<Integer, Boolean> e : menuToggleStates.entrySet()) {
            RTFEditorActionIds actionId = RTFEditorActionIds.fromId(e.getKey());
            // Unknown ids and null values are skipped. Any known id other than SpellCheck makes
            // setMenuToggleState throw.
            if (actionId != null && e.getValue() != null) {
                setMenuToggleState(actionId, e.getValue());
            }
        }
    }

    private @Nullable Boolean getPersistentMenuToggleState(@Nonnull RTFEditorActionIds actionId) {
        // Only toggle actions have a stored state. A null map from the owner means none is stored.
        if (!actionId.isToggle()) { throw new IllegalArgumentException("Not a toggle action: " + actionId); }
        Map<Integer, Boolean> states = mOwner.getRTFMenuToggleStates();
        if (states != null) {
            return states.get(actionId.getId());
        } else {
            return null;
        }
    }

    private void setMenuToggleState(@Nonnull RTFEditorActionIds actionId, boolean toggle) {
        switch (actionId) {
            case SpellCheck: {
                // Checking can be switched on only when a language tag is known.
                boolean enable = hasSpellCheckerInfo() && toggle;
                setSpellChecker(enable, false);
                setActionSelected(actionId, enable);
                break;
            }
            default: throw new IllegalArgumentException("Not supported " + actionId);
        }
    }

    private void updateToolBarsPaneUI() {
        if (toolbarsPane == null) { return; }
        toolbarsPane.revalidate();
        toolbarsPane.repaint();
    }

    private void uninstallToolBarCustom() {
        if (toolbarsPane == null) { return; }
        if (mToolbarCustom != null) {
            toolbarsPane.remove(mToolbarCustom);
            mToolbarCustom = null;
            updateToolBarsPaneUI();
        }
    }

    void notifyButtonRemovedFromCustomToolBar() {
        // Must be called only while a custom toolbar exists. An empty toolbar is removed instead
        // of being re-laid out.
        if (mToolbarCustom.isEmpty()) {
            uninstallToolBarCustom();
        } else {
            updateToolBarsPaneUI();
        }
    }

    boolean hasCustomToolBar() { return mToolbarCustom != null; }

    /**
     * Reads the tab stops of the selected paragraph and the default tab at the caret, prints them
     * to standard output, and returns the tab stops as a string. A paragraph without tabs passes a
     * null tab set to the conversion.
     */
    public @Nonnull TabInfo getTabInfo() {
        ParagraphProperties p = mPane.getSelectionParagraphProps();
        TabSet tabSet = p.tabSet;

        int displayUnit = mPane.getDisplayUnits();
        int caretPosition = mPane.getCaretPosition();
        int defaultTab = mPane.getDefaultTab(caretPosition);

        System.out.println("---------------- getTabInfo default tab is: " + defaultTab);
        if (tabSet != null) {
            for (int i = 0; i < tabSet.getTabCount(); ++i) {
                System.out.println("    " + (i + 1) + ". Tab at " + tabSet.getTab(i).getPosition());
            }
        } else {
            System.out.println("    [No tabs]");
        }
        System.out.println("-----------------------------------");

        return new TabInfo(displayUnit, defaultTab, RTFTabsUtil.asString(tabSet));
    }

    private void doOpenTabsDialog() {
        TabInfo info = getTabInfo();
        mOwner.openTabsDialog(info.getTabs(), info.getDisplayUnit(), info.getDefaultTab());
    }

    /**
     * Applies the parsed stops to the selection and the default tab with first argument 0. It
     * updates hRuler, which exists only in page mode, so it is meant for page-mode editors only.
     */
    public void updateTabsSettings(@Nullable String tabStops, int defaultTab) {
        TabSet tabSet = RTFTabsUtil.fromString(tabStops);

        System.out.println("---------------- updateTabsSettings set default tab to: " + defaultTab);
        for (int i = 0; i < tabSet.getTabCount(); ++i) {
            System.out.println("    " + (i + 1) + ". Tab at " + tabSet.getTab(i).getPosition());
        }
        System.out.println("-----------------------------------");
        mPane.setSelectionTabs(tabSet);
        mPane.setDefaultTab(0, defaultTab);
        hRuler.updateRuler();
        mPane.requestFocus();
    }

    private void updateActionIcon(@Nonnull RTFEditorActionIds actionId) {
        if (mToolbarCustom != null) {
            mToolbarCustom.setActionIcon(actionId, getActionIcon(actionId));
        }
    }

    /**
     * While a spell check is running, the spell check action shows the busy icon; every other
     * action keeps its own icon.
     */
    @Nonnull Icon getActionIcon(@Nonnull RTFEditorActionIds actionId) {
        IconID icon = actionId.getIcon();
        switch (actionId) {
            case SpellCheck:
                if (mProofReader != null && mProofReader.isCheckActive()) {
                    icon = Icons.SPELLCHECKER_BUSY;
                }
                break;
            default:
                break;
        }
        return UIUtil.getAbaIcon(icon);
    }

    void setActionSelected(@Nonnull RTFEditorActionIds actionId, boolean selected) {
        if (mToolbarCustom != null) {
            mToolbarCustom.setActionSelected(actionId, selected);
        }
    }

    private void setActionEnabled(@Nonnull RTFEditorActionIds actionId, boolean enabled) {
        if (mToolbarCustom != null) {
            mToolbarCustom.setActionEnabled(actionId, enabled);
        }
    }

    public void doSpellCheck() {
        // Toggles the checker, then asks the menu for all toggle states and stores them through
        // the owner, so setProofLanguage can restore them later.
        setSpellChecker(!hasSpellChecker(), false);
        persistToggleStates();
    }

    private void persistToggleStates() {
        Map<Integer, Boolean> states = getMenu().getPersistToggleStates();
        mOwner.updateRTFMenuToggleStates(states);
    }

    public boolean hasSpellChecker() {
        return mPane.getSpellChecker() != null;
    }

    public boolean isShowHiddenChars() { return mShowHiddenChars; }

    public void doShowHiddenChars() {
        mShowHiddenChars = !mShowHiddenChars;
        mPane.showHiddenChars(mShowHiddenChars);
    }

    private @Nonnull EditorSpellChecker createOrGetSpellChecker(boolean languageChanged) {
        // A checker is reused unless none exists or the language changed. In that case the old
        // proof reader is disposed and detached before a new pair is built for the current tag.
        if (mSpellChecker == null || languageChanged) {
            if (mSpellChecker != null) {
                mProofReader.dispose();
                mPane.setSpellChecker(null);
            }
            mProofReader = new ProofReaderImpl(mLanguageTag, mLanguageToolJarPath, mLanguageToolJarVersion) {
                    // The start and finish callbacks refresh the spell check icon, which
                    // getActionIcon bases on isCheckActive.
                    @Override void startCheck() {
                        updateActionIcon(RTFEditorActionIds.SpellCheck);
                }

                    @Override void finishCheck() {
                        updateActionIcon(RTFEditorActionIds.SpellCheck);
                }
            };
            mSpellChecker = new EditorSpellCheckerImpl(mLanguageTag, mProofReader);
        }
        return mSpellChecker;
    }

    public JButton getEditButton() {
        return mBtnEdit;
    }

    public HRuler getHRuler() {
        return hRuler;
    }

    public void triggerAction(@Nonnull RTFEditorActionIds actionId) {
        getMenu().perform(actionId);
    }

    public void changeAlign(int align) {
        setAlign(align);
        paragraphPropertiesChanged();
    }

    public void setEditable(boolean editable) {
        // The tools and rulers follow the combination of enabled and editable, and the pane itself
        // gets the editable flag.
        setToolsEnabled(isEnabled() && editable);
        getTextPane().setEditable(editable);
        updateRulersEnabledState();
    }

    private boolean isEditable() {
        return getTextPane().isEditable();
    }

    public void updateHyperlink(@Nullable String link) {
        mPane.setHyperlink(-1, -1, link);
    }

    @Override public void removeNotify() {
        super.removeNotify();
        // Removes the minimized toolbar support once the editor leaves the component hierarchy.
        if (minimizedToolbarSupport != null) {
            minimizedToolbarSupport.uninstall();
        }
    }

    public void receiveTableRowId(@Nonnull String nextRowId) {
        // Without a table row selection the owner receives null. A row without a bookmark gets
        // nextRowId as its bookmark. A row that already has one reports its first bookmark, and
        // nextRowId is then unused.
        if (!mPane.isTableRowSelection()) {
            // add failed with null id
            mOwner.fireRTFTableRowReceived(null);
            return;
        }

        Collection<String> bookmarks = mPane.getSelectionEnclosingBookmarks();
        if (bookmarks.isEmpty()) {
            mPane.addBookmarkToCurrentTableRow(nextRowId);
            mOwner.fireRTFTableRowReceived(nextRowId);
        } else {
            mOwner.fireRTFTableRowReceived(bookmarks.iterator().next());
        }
    }

    @TestOnly
    public void addBookmarkToCurrentTableRow(String name) {
        mPane.addBookmarkToCurrentTableRow(name);
    }

    @TestOnly
    public void removeBookmark(String name) {
        mPane.removeBookmark(name);
    }

    @TestOnly
    public void logSelectionEnclosingBookmarks() {
        Collection<String> bkmrks = mPane.getSelectionEnclosingBookmarks();
        if (bkmrks.isEmpty()) {
            System.out.println("No enclosing bookmarks for current selection");
        } else {
            System.out.println("Enclosing bookmarks for current selection:");
            for (String bkmrk : bkmrks) {
                System.out.println("    " + bkmrk);
            }
        }
    }

    public boolean isTableRowSelection() {
        return mPane.isTableRowSelection();
    }

    public void openTablePropertiesDialog() {
        TableProperties props = mPane.getTableProperties();
        // Nothing happens when the pane returns no table properties.
        if (props != null) {
            mOwner.openTablePropertiesDialog(JWordUtil.convert(props));
        }
    }

    public void updateTableProperties(@Nonnull RTFTableProperties newProps) {
        TableProperties oldProps = mPane.getTableProperties();
        oldProps.leftIndent = newProps.getLeftIndent();
        oldProps.hAlign = JWordUtil.getHAlign(newProps.getHAlign());
        oldProps.width.value = newProps.getWidth().getValue();
        oldProps.width.unit = JWordUtil.getUnit(newProps.getWidth().getUnit());

        // The new properties must supply at least one column width per existing table column,
        // matched by index; extra widths are ignored.
        for (int i = 0; i < oldProps.columns.size(); ++i) {
            TableColumn oldColumn = oldProps.columns.get(i);
            RTFValue newColumn = newProps.getColumnWidths().get(i);
            oldColumn.width.value = newColumn.getValue();
            oldColumn.width.unit = JWordUtil.getUnit(newColumn.getUnit());
        }
        mPane.setTableProperties(oldProps);
    }

    @Override public void setBackground(Color bg) {
        super.setBackground(bg);
        // The null checks are needed because the JPanel constructor installs UI colors through
        // setBackground before these fields are assigned.
        if (mPane != null) { mPane.setBackground(bg); }
        if (mBtnEdit != null) { mBtnEdit.setBackground(bg); }
        if (sidePane != null) { sidePane.setBackground(bg); }
    }

    private void updateRulersEnabledState() {
        if (vRuler != null) {
            // Both rulers are enabled only when the editor is both enabled and editable.
            vRuler.setEnabled(isEnabled() && isEditable());
        }
        if (hRuler != null) {
            hRuler.setEnabled(isEnabled() && isEditable());
        }
    }

    public void changeWord(int offset, int length, @Nonnull String replace) {
        mPane.changeWord(new SpellWord(offset, length, ""), replace);
    }

    @Nonnull private RtfEditorTableCellPanel getTableCellPanel() {
        if (tableCellPanel == null) {
            tableCellPanel = new RtfEditorTableCellPanel(this, mPane);
        }
        return tableCellPanel;
    }

    @Nullable public JTable getEditParentTable() {
            return editParentTable;
    }

    private void setEditParentTable(@Nullable JTable editParentTable) {
        this.editParentTable = editParentTable;
    }

    @Override public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The row height update is deferred until the pane has been laid out in the table. The
        // pane loses its border and gets the fixed margins, and the table is recorded for key
        // handling. The value argument is not loaded into the editor here.
        EventQueue.invokeLater(this::updateRowHeight);
        getTextPane().setBorder(BorderFactory.createEmptyBorder());
        getTextPane().setMargin(new Insets(-40, -40, 0, 0));

        setEditParentTable(table);
        return getTableCellPanel();
    }

    public void updateRowHeight() {
        try {
            // Only grows the editing row, never shrinks it. For example, a preferred height of 57
            // with a border gives 60, which replaces a row height of 40. Runtime failures, such as
            // no recorded table, are only logged.
            int height_wanted = (int) getTextPane().getPreferredSize().getHeight();
            if (getTextPane().getBorder() != null) {
                    height_wanted += 3;
            }
                    if (height_wanted > editParentTable.getRowHeight(editParentTable.getEditingRow())) {
                            editParentTable.setRowHeight(editParentTable.getEditingRow(), height_wanted);
                    }
        } catch (RuntimeException e) {
            LOG.log(Level.INFO, "Could not update row height");
        }
    }

    /**
     * The cell value is always the current RTF content. Stopping always succeeds and listeners are
     * not kept, so the table is not notified through them.
     */
    @Override public Object getCellEditorValue() {
        return getContent();
    }

    @Override public boolean isCellEditable(EventObject anEvent) {
        return isEnabled() && isEditable();
    }

    @Override public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    @Override public boolean stopCellEditing() {
        return true;
    }

    @Override public void cancelCellEditing() {}

    @Override public void addCellEditorListener(CellEditorListener l) {}

    @Override public void removeCellEditorListener(CellEditorListener l) {}

    private static @Nonnull JToolBar newToolbar() {
        JToolBar tb = new JToolBar();
        UIUtil.initToolbar(tb);
        return tb;
    }

    /**
     * With neither flag set, it takes the shared lock and logs only when FINE is loggable.
     * onAddDocumentListener below follows the same three modes.
     */
    private static void onStyleChanged() {
        if (DISABLE_SYNCHRONIZE) { return; }
        if (SYNCHRONIZE_WITH_LOG) {
            LOG.info("styleChanged");
        } else {
            synchronized (EVENT_LOCK) {
                if (LOG.isLoggable(Level.FINE)) { LOG.info("styleChanged"); }
            }
        }
    }

    private static void onAddDocumentListener() {
        if (DISABLE_SYNCHRONIZE) { return; }
        if (SYNCHRONIZE_WITH_LOG) {
            LOG.info("addDocumentListener");
        } else {
            synchronized (EVENT_LOCK) {
                if (LOG.isLoggable(Level.FINE)) { LOG.info("addDocumentListener"); }
            }
        }
    }

    public static @Nullable JWordTextPane getTextPane(@Nonnull Component editorComponent) {
        // Returns the pane only for the table cell wrapper holding exactly one TextPane. Every
        // other component gives null.
        if (editorComponent instanceof RtfEditorTableCellPanel) {
            Container container = (Container) editorComponent;
            if (container.getComponentCount() == 1 && container.getComponent(0) instanceof TextPane) {
                return (JWordTextPane) container.getComponent(0);
            }
        }
        return null;
    }

    /**
     * Inner pane that displays centimetres, routes pasted images through a temporary PNG file,
     * gates focus on the owner's validation and leaves Enter and Tab to a table while editing a
     * cell.
     */
    private class TextPane extends JWordTextPane implements KeyboardFocusGetter {
        TextPane(JWordDocument doc) {
            super(doc);
            setOption("displayunits", unitCM); // display units in centimeters
        }

        protected JWordTransferHandler createJWordTransferHandler() {
            return new JWordTransferHandler() {
                // The pasted icon is painted into an RGB image and written as a timestamped PNG
                // into the system temp directory. That file is then handed to the owner's image
                // import. Any failure is logged as SEVERE.
                protected void handleImageIconImport(Icon icon, JTextComponent c) {
                    try {
                        // paint the icon into an image
                        BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
                        Graphics2D g = img.createGraphics();
                        icon.paintIcon(TextPane.this, g, 0, 0);

                        // write image to file
                        File file = new File(FileUtil.getSystemTempDir(), "editor-rtf-import-image-" + SystemUtil.getTimeStamp() + ".png");
                        ImageIO.write(img, "png", file);
                        g.dispose();

                        // process file
                        ClientFileContainer clientFile = ClientFileContainer.createFromFile(file);
                        mOwner.openImageImport(clientFile);
                    } catch (Exception e) { LOG.log(Level.SEVERE, "Could not import image icon", e); }
                }
            };
        }

        @Override public void requestFocus() {
            // Focus is taken only if the owner's validation succeeds. In the methods below, the &&
            // short-circuits, so the super call never runs after a failed validation.
            if (Utilities.runValidation(mOwner)) { super.requestFocus(); }
        }

        @Override public boolean requestFocus(boolean temporary) {
            return Utilities.runValidation(mOwner) && super.requestFocus(temporary);
        }

        @Override protected void createCustomKeymap() {
            super.createCustomKeymap();

        // When the owner does not allow shortcut overwriting, Ctrl+Tab is added to the forward
        // traversal keys, so it moves focus instead of reaching the editor.
        if (!mOwner.isShortcutOverwritingEnabled()) {
            Set<AWTKeyStroke> focusTraversalKeys = new HashSet<>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
            focusTraversalKeys.add(AWTKeyStroke.getAWTKeyStroke("ctrl TAB"));
            setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, focusTraversalKeys);
        }
        }

        @Override protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        // While editing a table cell, plain Enter and Tab or Shift+Tab return false so the pane
        // leaves them to the table. Alt+Enter is rewritten as a plain Enter stroke and event, so
        // it runs the pane's own Enter binding.
        if (getEditParentTable() != null) {
                    // leave enter and tab to the table when editing a table cell
              if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == 0) {
                         return false;
              } else if (e.getKeyCode() == KeyEvent.VK_ENTER && e.getModifiersEx() == InputEvent.ALT_DOWN_MASK) {
                      KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, ks.isOnKeyRelease());
                      KeyEvent keyEvent = new KeyEvent(e.getComponent(), e.getID(),  e.getWhen(), 0, KeyEvent.VK_ENTER, e.getKeyChar());
                      return super.processKeyBinding(keyStroke, keyEvent, condition, pressed);
                   } else if (e.getKeyCode() == KeyEvent.VK_TAB && (e.getModifiersEx() == 0 || e.getModifiersEx() == InputEvent.SHIFT_DOWN_MASK)) {
                         return false;
              }
           }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    @Override public boolean requestFocusInWindow() {
        return Utilities.runValidation(mOwner) && super.requestFocusInWindow();
        }

        @Override protected boolean requestFocusInWindow(boolean temporary) {
            return Utilities.runValidation(mOwner) && super.requestFocusInWindow(temporary);
        }

        @Override public Color getForeground() {
                    // The text foreground is fixed to black whatever color is set.
                    return Color.black;
        }

        @Override public JWordDocument getDocument() {
            return super.getDocument();
        }

            void insertMergeFieldAtCaretPosition(String internalName) throws BadLocationException {
                // Inserts a merge field at the caret with a copy of the current input attributes.
                getDocument().insertField(getCaretPosition(), createFieldMerge(internalName), new SimpleAttributeSet(getInputAttributes()));
        }

        public CharacterProperties getSelectionCharProps() {
        int start = getSelectionStart();
        int end = getSelectionEnd();
            JWordDocument doc = getDocument();
            CharacterProperties p = new CharacterProperties();

            // without a selection, take the current run from the editor kit
            Element selectedElement = null;
            // Without a selection, the editor kit's current run is used. The mPane null check
            // covers calls made before makeUI has assigned that field.
            if (start == end && mPane != null && mPane.getEditorKit() instanceof JWordEditorKit) {
                JWordEditorKit editorKit = (JWordEditorKit) mPane.getEditorKit();
                selectedElement = editorKit.getCurrentRun();
            }

            if (selectedElement == null) {
                // Otherwise the element at end - 1, clamped to 0, is read. For example, selection
                // 5..20 with runs [0,8), [8,15) and [15,30) loads only [15,30), since its end 30
                // already reaches 20.
                int elementPosition = Integer.max(0, end - 1);
                selectedElement = doc.getCharacterElement(elementPosition);
            }

            if (selectedElement == null) { return p; }
            p.load(selectedElement.getAttributes());

            // load the following elements up to the selection end
            while (selectedElement != null&& selectedElement.getEndOffset() < end) {
            selectedElement = doc.getCharacterElement(selectedElement.getEndOffset() + 1);
            p.load(selectedElement.getAttributes());
            }

            return p;
        }

        @Override public boolean isKeyboardFocusEnabled() {
                return mOwner.isKeyboardFocusEnabled();
                }
    }

    private class FieldMergeImpl extends FieldMerge {

        FieldMergeImpl(String internalName) {
            super(internalName);
        }

        /**
         * The text is looked up on every call, so a display name added to mMergeFields shows on
         * the next render. Unregistered names appear as their internal name.
         */
        @Override public String getText(Element fieldElement, View fieldView) {
            String internal = super.getText(fieldElement, fieldView);
            if (mMergeFields != null) {
                String external = mMergeFields.get(internal);
                if (external != null) {
                    return external;
                }
            }

            return internal;
        }
    }

}
