/*
 * Wraps a JWord text pane in a Swing panel that edits RTF, with either a full formatting toolbar
 * or, in minimized mode, a compact side bar or a menu-only toolbar. Two-way sync keeps the toolbar
 * controls and the selection in step. Caret moves schedule refreshUI, which reads the properties
 * at the caret and sets the controls while ignore flags are up. Control actions rebuild
 * CharacterProperties or ParagraphProperties from the controls and apply them to the selection.
 * The default font settings feed an AbacusDefault style that is reapplied after every content
 * load. The owner's document listener is detached during loads and reattached later on the event
 * queue.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.icons.IconID;
import ch.abacus.icons.Icons;
import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.Mutable;
import ch.abacus.java.MutableBoolean;
import ch.abacus.java.New;
import ch.abacus.java.StringUtil;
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
import com.pilot.jword.JWordDocumentHandler;
import com.pilot.jword.JWordEditorKit;
import com.pilot.jword.JWordTextPane;
import com.pilot.jword.JWordTheme;
import com.pilot.jword.ModificationListener;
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
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.TabSet;
import javax.swing.text.View;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public final class BasicRTFEditor extends JPanel implements IStyledTextEditor, RTFElementFactory {
	/**
	 * Shared by the class's own log calls, including the scale factor parsing that runs during
	 * static initialization.
	 */
	private static final Logger LOG = Logger.getLogger(BasicRTFEditor.class.getName());
	private static final double DEFAULT_SCALE_FACTOR = 0.8;
	/**
	 * Computed once per class load, so a changed rtfScaleFactor property only takes effect in a
	 * new JVM.
	 */
	private static final double SCALE_FACTOR = evaluateScaleFactor();
	private static final String ABACUS_STYLE = "AbacusDefault";
	private static final String DEFAULT_FONTNAME = "Arial";
	private static final int DEFAULT_FONTSIZE = 10;
	private static final boolean DEFAULT_FONTBOLD = false;
	private static final boolean DEFAULT_FONTITALIC = false;
	private static final boolean DEFAULT_FONT_UNDERLINE = false;
	private static final boolean DEFAULT_FONT_DOUBLE_UNDERLINE = false;
	private static final boolean DEFAULT_FONT_SUPERSCRIPT = false;
	private static final boolean DEFAULT_FONT_SUBSCRIPT = false;
	/**
	 * Reads the rtfScaleFactor system property and parses it as a double, so "1.2" yields 1.2; an
	 * empty or missing property keeps 0.8, and an unparsable value such as "abc" logs a warning
	 * and also keeps 0.8.
	 */
	private static double evaluateScaleFactor() {
		double newScaleFactor = DEFAULT_SCALE_FACTOR;
		String customScaleFactor = System.getProperty("rtfScaleFactor");
		if(!StringUtil.isEmpty(customScaleFactor)) {
			try {
				newScaleFactor = Double.parseDouble(customScaleFactor);
				LOG.info("Use custom scale factor: " + newScaleFactor);
			} catch(NumberFormatException e) {
				LOG.warning("Could not parse custom scale factor: " + customScaleFactor);
			}
		}
		return newScaleFactor;
	}
	static {
		// Replaces a static handler on JWordDocument, so this applies to every JWord document in
		// the JVM, not just this editor's; it logs each style change and forwards it to
		// superStyleChanged.
		JWordDocument.documentHandler = new JWordDocumentHandler() {

			public void styleChanged(JWordDocument document, Style style) {
				LOG.info("styleChanged");
				document.superStyleChanged(style);
			}
		};
	}
	private final UIAHtmlEditor mOwner;
	private final boolean minimized;
	private final boolean mAllowFormatting;
	private JPanel mToolbarsPane;
	private JToolBar mToolbar;
	private CustomToolBar mToolbarCustom;
	private JButton mBtnUndo;
	private JButton mBtnRedo;
	private final String mDefaultStyleDisplayName;
	private final String mLanguageToolJarPath;
	private final String mLanguageToolJarVersion;
	private JComboBox<String> mCmbStyle;
	/**
	 * True while the temporary default-style entry sits at index 0 of the style combo; setStyle
	 * inserts and removes it.
	 */
	private boolean mCmbStyleShowingDefaultStyle;
	/**
	 * Set while code changes the style combo's selection, so its action listener does not reapply
	 * the style to the selection.
	 */
	private boolean mCmbStyleIgnoreActions;
	private List<RTFStyle> mStyles;
	/**
	 * Keyed by the translated label shown in the combo; getStyle uses it to map a selection back
	 * to the internal style name.
	 */
	private final Map<String, RTFStyle> mStylesByDisplayName = New.hashMap();
	/**
	 * Keyed by internal style name; getParagraphProperties reads spacing from it and
	 * applyDefaultStyle re-registers its styles in the pane.
	 */
	private final Map<String, RTFStyle> mStylesByName = New.hashMap();
	private String mDefaultFontName;
	private FontChooserComboBox mCmbFontName;
	private boolean mCmbFontNameIgnoreActions;
	/**
	 * The mDefault* fields stay null until set; each getter lazily replaces null with the matching
	 * DEFAULT_* constant.
	 */
	private Integer mDefaultFontSize;
	private JComboBox<Integer> mCmbFontSize;
	private boolean mCmbFontSizeIgnoreActions;
	private Boolean mDefaultFontBold;
	private JToggleButton mTglBold;
	private Boolean mDefaultFontItalic;
	private JToggleButton mTglItalic;
	private Boolean mDefaultFontUnderline;
	private JToggleButton mTglUnderline;
	private Boolean mDefaultFontDoubleUnderline;
	/**
	 * Double underline, superscript and subscript have no toggle button of their own, so their
	 * state lives in these flags and is mirrored to the custom toolbar via setActionSelected.
	 */
	private boolean mDoubleUnderline;
	private Boolean mDefaultFontSuperscript;
	private boolean mSuperscript;
	private Boolean mDefaultFontSubscript;
	private boolean mSubscript;
	private JButton mBtnForegroundColor;
	/**
	 * Null means no colour has been seen yet, so getCharacterProperties leaves the foreground
	 * untouched.
	 */
	private Color mForegroundColor;
	/**
	 * Null means automatic background; refreshUI copies it from the caret every time, and
	 * getCharacterProperties turns null into bgAuto.
	 */
	private Color mBackgroundColor;
	private JButton mBtnAlign;
	/**
	 * 0 to 3 for left, center, right and justified, matching makeAlignItem and getAlignIcon.
	 */
	private int mAlign;
	private boolean mShowHiddenChars;
	private JButton mBtnShowMenu;
	private JButton mBtnEdit;
	private JPanel sidePane;
	private JLabel mLblMode;
	private RTFMenu mMenu;
	private TextPane mPane;
	private HRuler hRuler;
	private VRuler vRuler;
	/**
	 * Last properties applied to or read from the selection; passed as the old value when new
	 * properties are applied.
	 */
	private CharacterProperties mLastCharacterProperties;
	private ParagraphProperties mLastParagraphProperties;
	/**
	 * Character element at the caret when refreshUI last ran; refreshUI skips work while the caret
	 * stays in it, and setting it to null forces a full refresh.
	 */
	private Element mLastElement;
	private DocumentListener mDocumentListener;
	private List<JMenuItem> mAdditionalMenu;
	private Runnable mOnChangeToHTML;
	private JButton mChangeToHTML;
	private JToolBar.Separator mChangeToHTMLSep;
	/**
	 * Timestamp of the newest deferred listener-add request; only the task carrying this value
	 * reattaches the listener.
	 */
	private long mLastAddDocumentListenerRequest;
	private Map<String, String> mMergeFields;
	private Field mLastNotifiedMergeFieldSelected;
	/**
	 * Becomes true once RTF or empty content has been loaded; after that addStyleImpl no longer
	 * forces updates of the AbacusDefault style.
	 */
	private boolean mContentSpecified;
	/**
	 * Default tab and page margin as last set; setContentImpl reapplies them whenever a fresh
	 * document is created.
	 */
	private Integer mDefaultDefaultTab;
	private Insets mDefaultPageMargin;
	private EditorSpellChecker mSpellChecker;
	private ProofReaderImpl mProofReader;
	private String mLanguageTag;
	private MinimizedToolbarSupport minimizedToolbarSupport;

	/**
	 * @param minimized
	 *            {@code true} for a compact editor without formatting toolbar,
	 *            {@code false} for a complete editor with formatting toolbar.
	 * @param allowFormatting
	 *            {@code false} forces the minimized mode; then a small toolbar
	 *            with the menu button is only shown while additional menus are added.
	 * @param pageMode
	 *            {@code true} for page mode, {@code false} for continuous
	 *            mode. Note that minimized mode does not support page mode
	 *            and will fall back to continuous mode, no matter what value
	 *            you put here.
	 */
	public BasicRTFEditor(UIAHtmlEditor owner, boolean minimized, boolean allowFormatting, boolean pageMode, boolean hideModeIcon, @Nonnull String languageToolJarPath, @Nonnull String languageToolJarVersion) {
		// The JPanel constructor can call setBackground before any field is set, which is why the
		// setBackground override checks its fields for null.
		super(new BorderLayout());
		setMinimumSize(new Dimension(0, 0));
		if(!allowFormatting) {
			// format as small editor if toolbar is not allowed to be shown
			minimized = true;
		}
		if(minimized) {
			// minimized mode supports only continuous mode
			pageMode = false;
		}
		mOwner = owner;
		this.minimized = minimized;
		mAllowFormatting = allowFormatting;
		mDefaultStyleDisplayName = "RTF-" + Translations.getTranslationString(ABACUS_STYLE);
		mLanguageToolJarPath = languageToolJarPath;
		mLanguageToolJarVersion = languageToolJarVersion;
		makeUI(pageMode, hideModeIcon);
		// Must follow makeUI, because getCharacterProperties reads the toolbar controls that
		// makeToolbar creates.
		mLastCharacterProperties = getCharacterProperties();
		mPane.setSelectionCharProps(mLastCharacterProperties);
		// Forwards the bookmarks of each removed table row to the owner, skipping null or empty
		// bookmarks.
		mPane.addModificationListener(new ModificationListener() {

			public void tableRowRemoved(Collection<String> bookmarks) {
				for(String bookmark : bookmarks) {
					if(!StringUtil.isEmpty(bookmark)) {
						mOwner.fireRTFTableRowRemoved(bookmark);
					}
				}
			}
		});
		// ColorChooser buttons and preview text:
		UIDefaults uiDefaults = UIManager.getDefaults();
		uiDefaults.put("ColorChooser.okText", getTranslation(HtmlEditorTextItems.DialogOk));
		uiDefaults.put("ColorChooser.cancelText", getTranslation(HtmlEditorTextItems.DialogCancel));
		uiDefaults.put("ColorChooser.resetText", getTranslation(HtmlEditorTextItems.DialogReset));
		uiDefaults.put("ColorChooser.previewText", getTranslation(HtmlEditorTextItems.Preview));
		uiDefaults.put("ColorChooser.sampleText", "Sample Company Ltd");
	}
	private void makeUI(boolean pageMode, boolean hideModeIcon) {
		// The document comes from a fresh JWordEditorKit; it is replaced again further down by
		// setEditorKit.
		mPane = new TextPane((JWordDocument)new JWordEditorKit().createDefaultDocument());
		mPane.setBackground(getBackground());
		// The zoom depends on SCALE_FACTOR and the UI scaling; it is also written to a static
		// field of JWordEditorKit, which all editors share.
		double scale = UIUtilities.scale(0.06944444444444445 * SCALE_FACTOR);
		JWordEditorKit.CURRENT_ZOOM_FACTOR = scale;
		mPane.setZoomFactor(scale);
		// View mode 0 is used for page mode and 1 for continuous mode.
		if(pageMode) {
			mPane.setViewMode(0, false);
		} else {
			mPane.setViewMode(1, false);
		}
		// Refreshes later via the event queue, so the controls update after the caret event has
		// fully completed.
		mPane.addCaretListener(new CaretListener() {

			@Override
			public void caretUpdate(CaretEvent e) {
				scheduleRefreshUI();
			}
		});
		mPane.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				notifyMergeFieldSelectedIfNecessary(e);
			}
		});
		// On focus gain the current selection's properties become the baseline for later changes;
		// on focus loss the selection highlight is hidden.
		mPane.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				mLastCharacterProperties = mPane.getSelectionCharProps();
				mLastParagraphProperties = mPane.getSelectionParagraphProps();
			}

			@Override
			public void focusLost(FocusEvent e) {
				mPane.getCaret().setSelectionVisible(false);
			}
		});
		// The toolbar controls are built even in minimized mode, because refreshUI,
		// getCharacterProperties and setToolsEnabled always read them.
		makeToolbar();
		new HyperlinkSupport(mPane);
		// The minimized floating toolbar is only created when formatting is allowed and the
		// rtfTest system property is "true".
		if(minimized && mAllowFormatting && Boolean.valueOf(System.getProperty("rtfTest"))) {
			minimizedToolbarSupport = new MinimizedToolbarSupport(this, mPane, mToolbarsPane);
		}

		// install a fresh document
		mPane.setEditorKit(mPane.getEditorKit());

		JScrollPane scrollPane = new JScrollPane(mPane);
		// Moves the scroll pane's border onto this panel so the border also frames the toolbar or
		// side bar.
		setBorder(scrollPane.getBorder());
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		// Rulers exist only in page mode, so hRuler and vRuler stay null in continuous and
		// minimized mode.
		if(pageMode) {
			hRuler = new HRuler(mPane);
			hRuler.setZoomFactor(scale);
			hRuler.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a double click on an enabled ruler opens the tabs dialog; single clicks
					// are left to the ruler.
					if(e.getClickCount() > 1 && hRuler.isEnabled()) {
						doOpenTabsDialog();
					}
				}
			});
			vRuler = new VRuler(mPane);
			vRuler.setZoomFactor(scale);
			hRuler.setFont(new Font(DEFAULT_FONTNAME, Font.PLAIN, 9));
			vRuler.setFont(new Font(DEFAULT_FONTNAME, Font.PLAIN, 9));
			updateRulersEnabledState();
			hRuler.updateRuler();
			vRuler.updateRuler();
			scrollPane.setColumnHeaderView(hRuler);
			scrollPane.setRowHeaderView(vRuler);
			scrollPane.setOpaque(true);
			scrollPane.setBackground(JWordTheme.Ruler_Back_Color);
		}
		// Three layouts: full mode shows the formatting toolbar on top; minimized with formatting
		// shows the side bar; no formatting shows a menu-only toolbar, and only once additional
		// menus exist.
		if(!minimized) {
			add(mToolbarsPane, BorderLayout.NORTH);
		} else if(mAllowFormatting) {
			makeSidebar(hideModeIcon);
		} else {
			installNoFormattingToolbar();
		}
		// Formatting shortcuts are registered only when formatting is allowed.
		if(mAllowFormatting) {
			initEditShortcuts();
		}
		add(scrollPane, BorderLayout.CENTER);
	}
	/**
	 * Installs the menu-only toolbar when additional menus exist and it is not already attached to
	 * this panel, so repeated calls add it only once.
	 */
	private void installNoFormattingToolbar() {
		if(null != mAdditionalMenu && (null == mToolbar || mToolbar.getParent() != this)) {
			initButtonShowMenu();
			mToolbar = newToolbar();
			mToolbar.add(mBtnShowMenu);
			add(mToolbar, BorderLayout.NORTH);
		}
	}
	/**
	 * Removes the menu-only toolbar only after the last additional menu has gone; mBtnShowMenu is
	 * cleared so it is rebuilt on the next install.
	 */
	private void uninstallNoFormattingToolbar() {
		if(null == mAdditionalMenu) {
			if(null != mToolbar) {
				remove(mToolbar);
				mToolbar = null;
			}
			mBtnShowMenu = null;
		}
	}
	private void makeToolbar() {
		// Failed undo or redo is logged at INFO and otherwise ignored.
		mBtnUndo = makeToolbarButton(HtmlEditorTextItems.Undo, Icons.ARROW_UNDO, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					mPane.undo();
				} catch(CannotUndoException ex) {
					LOG.log(Level.INFO, null, ex);
				}
			}
		});
		mBtnRedo = makeToolbarButton(HtmlEditorTextItems.Redo, Icons.ARROW_REDO, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					mPane.redo();
				} catch(CannotRedoException ex) {
					LOG.log(Level.INFO, null, ex);
				}
			}
		});
		mCmbStyle = makeStyleCombobox();
		mCmbFontName = makeFontNameCombobox();
		// Each control is set from the current default right after creation; setSelected on toggle
		// buttons fires no action event, so these calls do not touch the document.
		setFontName(getDefaultFontName());
		mCmbFontSize = makeFontSizeCombobox();
		setFontSize(getDefaultFontSize());
		mTglBold = makeToolbarToggleButton(HtmlEditorTextItems.FontBold, Icons.TEXT_BOLD, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				characterPropertiesChanged();
			}
		});
		setBold(getDefaultFontBold());
		mTglItalic = makeToolbarToggleButton(HtmlEditorTextItems.FontItalic, Icons.TEXT_ITALICS, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				characterPropertiesChanged();
			}
		});
		setItalic(getDefaultFontItalic());
		mTglUnderline = makeToolbarToggleButton(HtmlEditorTextItems.FontUnderline, Icons.TEXT_UNDERLINED, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				characterPropertiesChanged();
			}
		});
		setUnderline(getDefaultFontUnderline());
		mBtnForegroundColor = makeToolbarButton(HtmlEditorTextItems.Color, Icons.PALETTE_TEXT, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doChooseForegroundColor();
			}
		});
		mBtnAlign = makeToolbarButton(HtmlEditorTextItems.Align, Icons.TEXT_ALIGN_LEFT, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doChooseAlign();
			}
		});
		// Created before newFormattingToolbar because that toolbar adds the button.
		initButtonShowMenu();
		mToolbarsPane = new JPanel(new BorderLayout());
		mToolbar = newFormattingToolbar();
		mToolbarsPane.add(mToolbar, BorderLayout.NORTH);
	}
	/**
	 * Creates the menu button once; the formatting toolbar and the menu-only toolbar share it.
	 */
	private void initButtonShowMenu() {
		if(null == mBtnShowMenu) {
			mBtnShowMenu = makeToolbarButton(HtmlEditorTextItems.MoreActions, Icons.ADD, new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doShowMenu();
				}
			});
		}
	}
	/**
	 * Builds the minimized side bar: an edit button on top that opens the owner's edit dialog, and
	 * an RTF mode icon at the bottom that is hidden when hideModeIcon is true.
	 */
	private void makeSidebar(boolean hideModeIcon) {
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
		mBtnEdit.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doEdit();
			}
		});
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
		// Each shortcut flips the toggle button first, then applies the new control state to the
		// selection.
		mPane.registerKeyboardAction(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setBold(!isBold());
				characterPropertiesChanged();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		mPane.registerKeyboardAction(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setItalic(!isItalic());
				characterPropertiesChanged();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		mPane.registerKeyboardAction(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				setUnderline(!isUnderline());
				characterPropertiesChanged();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_MASK), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		// Edit shortcuts exist only in minimized mode, because doEdit throws otherwise.
		if(minimized) {
			ActionListener edit = new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					doEdit();
				}
			};
			int controlMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
			// on Ctrl+E
			mPane.registerKeyboardAction(edit, KeyStroke.getKeyStroke(KeyEvent.VK_E, controlMask), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			// on Ctrl+Enter
			mPane.registerKeyboardAction(edit, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, controlMask), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}

	@Nonnull private JToolBar newToolbar() {
		JToolBar tb = new JToolBar();
		UIUtil.initToolbar(tb);
		return tb;
	}

	/**
	 * Undo/redo, style/font/size/bold/italic/underline, colour, align and the menu button, split
	 * by separators; setOnChangeToHTML appends to this toolbar later.
	 */
	private JToolBar newFormattingToolbar() {
		JToolBar tb = newToolbar();
		tb.add(mBtnUndo);
		tb.add(mBtnRedo);
		tb.addSeparator();
		tb.add(mCmbStyle);
		tb.add(mCmbFontName);
		tb.add(mCmbFontSize);
		tb.add(mTglBold);
		tb.add(mTglItalic);
		tb.add(mTglUnderline);
		tb.addSeparator();
		tb.add(mBtnForegroundColor);
		tb.addSeparator();
		tb.add(mBtnAlign);
		tb.addSeparator();
		tb.add(mBtnShowMenu);
		return tb;
	}

	@Nonnull private JComboBox<String> makeStyleCombobox() {
		JComboBox<String> cmb = new JComboBox<String>();
		// Not focusable, so picking a style leaves keyboard focus in the text pane.
		cmb.setFocusable(false);
		cmb.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Skips the listener when code changed the selection; otherwise it applies the
				// style and clears mLastElement, so refreshUI rereads the properties even though
				// the caret has not moved.
				if(!mCmbStyleIgnoreActions) {
					try {
						mPane.setSelectionStyle(getStyle());
						mLastElement = null;
						refreshUI();
					} catch(InvalidParameterException ex) {
						throw ExceptionUtil.toUnchecked(ex);
					}
				}
			}
		});
		return cmb;
	}

	@Nonnull private FontChooserComboBox makeFontNameCombobox() {
		// Only fonts from JWordUtil.getUsableFonts are offered.
		List<String> usableFonts = JWordUtil.getUsableFonts();
		FontChooserComboBox cmb = new FontChooserComboBox(usableFonts);
		cmb.setFocusable(false);
		cmb.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(!mCmbFontNameIgnoreActions) {
					// Applies the font without requesting focus; the combo keeps focus while it is
					// used.
					characterPropertiesChanged(false);
				}
			}
		});
		return cmb;
	}

	@Nonnull private JComboBox<Integer> makeFontSizeCombobox() {
		// Holds sizes 5 to 72, which is 68 entries; setFontSize may insert further sizes later.
		List<Integer> sizes = New.arrayList(72);
		for(int size=5; size<=72; size++) {
			sizes.add(size);
		}
		JComboBox<Integer> cmb = new JComboBox<Integer>(sizes.toArray(new Integer[sizes.size()])) {

			@Override
			public Dimension getPreferredSize() {
				boolean isPreferredSizeSet = isPreferredSizeSet();
				// widen by a small buffer unless a preferred size was set explicitly
				Dimension res = super.getPreferredSize();
				// Adds a scaled 10 pixels of width unless a preferred size was set explicitly.
				if(!isPreferredSizeSet) {
					res.width += Utilities.scale(10);
				}
				return res;
			}
		};
		cmb.setFocusable(false);
		cmb.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(!mCmbFontSizeIgnoreActions) {
					characterPropertiesChanged(false);
				}
			}
		});
		return cmb;
	}

	private static JButton makeToolbarButton(@Nonnull HtmlEditorTextItems toolTip, @Nonnull IconID icon, @Nonnull ActionListener action) {
		return UIUtil.makeToolbarButton(toolTip, icon, action);
	}

	private JToggleButton makeToolbarToggleButton(@Nonnull HtmlEditorTextItems toolTip, @Nonnull IconID icon, @Nonnull ActionListener action) {
		return UIUtil.makeToolbarToggleButton(toolTip, icon, action);
	}

	/**
	 * Serializes the pane's whole document to an RTF string; getContent returns this.
	 */
	String getRTF() {
		return JWordUtil.getRTF(mPane);
	}

	/**
	 * Maps the combo selection back to an internal name: the temporary default entry gives
	 * "default", any other label is looked up in mStylesByDisplayName, and no selection gives
	 * null. Every label except the default entry must have been registered via addStyleImpl.
	 */
	public String getStyle() {
		Object sel = mCmbStyle.getSelectedItem();
		if(null != sel) {
			if(mDefaultStyleDisplayName.equals(sel)) {
				return "default";
			}
			return mStylesByDisplayName.get(sel).getName();
		}
		return null;
	}
	/**
	 * Selecting "default" first inserts the temporary "RTF-" entry at index 0; selecting any other
	 * style removes that entry again. For example, moving from default text into a registered
	 * heading selects the heading's translated label, then drops index 0.
	 */
	private void setStyle(@Nonnull String name) {
		if(!name.equals(getStyle())) {
			String displayName;
			if(name.equals("default")) {
				displayName = mDefaultStyleDisplayName;
				if(!mCmbStyleShowingDefaultStyle) {
					mCmbStyle.insertItemAt(displayName, 0);
					mCmbStyleShowingDefaultStyle = true;
				}
			} else {
				displayName = Translations.getTranslationString(name);
			}
			mCmbStyleIgnoreActions = true;
			try {
				mCmbStyle.setSelectedItem(displayName);
				if(!displayName.equals(mDefaultStyleDisplayName) && mCmbStyleShowingDefaultStyle) {
					mCmbStyle.removeItemAt(0);
					mCmbStyleShowingDefaultStyle = false;
				}
			} finally {
				mCmbStyleIgnoreActions = false;
			}
		}
	}

	public String getFontName() {
		return mCmbFontName.getSelectedFontName();
	}
	private void setFontName(String name) {
		// A null name leaves the combo unchanged; an unavailable font only logs a warning, and the
		// combo keeps its previous selection.
		if(null != name && !name.equals(getFontName())) {
			mCmbFontNameIgnoreActions = true;
			try {
				if(!mCmbFontName.setSelectedItem(name)) {
					LOG.warning(String.format("Can not select font '%s' because not available on this client.", name));
				}
			} finally {
				mCmbFontNameIgnoreActions = false;
			}
		}
	}

	public int getFontSize() {
		return (Integer) mCmbFontSize.getSelectedItem();
	}
	private void setFontSize(int size) {
		// A size missing from the model is inserted at its sorted position. Example: size 3 stops
		// at the first entry, 5, so it goes to index 0; size 100 passes all 68 entries and is
		// appended at index 68. Inserted sizes stay in the list.
		if(size != getFontSize()) {
			@SuppressWarnings("unchecked")
			DefaultComboBoxModel<Integer> model = (DefaultComboBoxModel<Integer>) mCmbFontSize.getModel();
			int index = model.getIndexOf(size);
			if(-1 == index) {
				int count = model.getSize();
				int insertAt = 0;
				for(int i=0; i<count; i++) {
					int s = model.getElementAt(i);
					if(s > size) {
						break;
					}
					insertAt = i + 1;
				}
				model.insertElementAt(size, insertAt);
				selectFontSize(insertAt);
			} else {
				selectFontSize(index);
			}
		}
	}
	/**
	 * Selects with the ignore flag set, so this selection change does not reapply the font size to
	 * the document.
	 */
	private void selectFontSize(int index) {
		mCmbFontSizeIgnoreActions = true;
		try {
			mCmbFontSize.setSelectedIndex(index);
		} finally {
			mCmbFontSizeIgnoreActions = false;
		}
	}

	private boolean isBold() {
		return mTglBold.isSelected();
	}
	private void setBold(boolean value) {
		mTglBold.setSelected(value);
	}

	private boolean isItalic() {
		return mTglItalic.isSelected();
	}
	private void setItalic(boolean value) {
		mTglItalic.setSelected(value);
	}

	private boolean isUnderline() {
		return mTglUnderline.isSelected();
	}
	private void setUnderline(boolean value) {
		mTglUnderline.setSelected(value);
	}

	public boolean isDoubleUnderline() {
		return mDoubleUnderline;
	}

	private void setDoubleUnderline(boolean value) {
		// Keeps the custom toolbar's toggle in step with the flag; do* methods flip the flag and
		// apply it instead.
		mDoubleUnderline = value;
		setActionSelected(RTFEditorActionIds.FORMAT_Character_FontDoubleUnderline, value);
	}

	public void doDoubleUnderline() {
		mDoubleUnderline = !mDoubleUnderline;
		characterPropertiesChanged();
	}

	public boolean isSuperscript() {
		return mSuperscript;
	}

	private void setSuperscript(boolean value) {
		mSuperscript = value;
		setActionSelected(RTFEditorActionIds.FORMAT_Character_FontSuperscript, value);
	}

	public void doSuperscript() {
		mSuperscript = !mSuperscript;
		characterPropertiesChanged();
	}

	public boolean isSubscript() {
		return mSubscript;
	}

	private void setSubscript(boolean value) {
		mSubscript = value;
		setActionSelected(RTFEditorActionIds.FORMAT_Character_FontSubscript, value);
	}

	public void doSubscript() {
		mSubscript = !mSubscript;
		characterPropertiesChanged();
	}

	private void setAlign(int align) {
		mAlign = align;
		mBtnAlign.setIcon(getAlignIcon(align));
	}

	/**
	 * Deferred so several caret events in one burst each queue a refresh; refreshUI returns early
	 * for all but the first while the caret stays in the same element.
	 */
	private void scheduleRefreshUI() {
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				refreshUI();
			}
		});
	}
	private void refreshUI() {
		// Uses the character element at the selection start, so a multi-element selection is
		// summarised by its first element for this check.
		Element element = mPane.getDocument().getCharacterElement(mPane.getSelectionStart());
		if(element.equals(mLastElement)) {
			return;
		}
		mLastElement = element;
		mLastCharacterProperties = mPane.getSelectionCharProps();
		if(null == mLastCharacterProperties) {
			// Both property reads are required; a null from the pane is treated as a broken state
			// and fails fast.
			throw new IllegalStateException("no selectionCharProps");
		}
		mLastParagraphProperties = mPane.getSelectionParagraphProps();
		if(null == mLastParagraphProperties) {
			throw new IllegalStateException("no selectionParagraphProps");
		}
		// If the character style is AbacusDefault but the paragraph has a style, the character
		// style is dropped so the combo shows the paragraph style instead.
		if(mLastCharacterProperties.style != null && mLastCharacterProperties.style.equals(ABACUS_STYLE) && mLastParagraphProperties.style != null) {
			mLastCharacterProperties.style = null;
		}
		if(null != mLastCharacterProperties.style) {
			setStyle(mLastCharacterProperties.style);
		} else if(null != mLastParagraphProperties.style) {
			setStyle(mLastParagraphProperties.style);
		}
		setFontName(mLastCharacterProperties.fontFace);
		setFontSize(JWordUtil.getFontSize(mLastCharacterProperties));
		// A null property leaves the matching control unchanged, so its earlier state carries
		// over.
		if(null != mLastCharacterProperties.isBold) {
			setBold(mLastCharacterProperties.isBold);
		}
		if(null != mLastCharacterProperties.isItalic) {
			setItalic(mLastCharacterProperties.isItalic);
		}
		if(null != mLastCharacterProperties.isUnderline) {
			setUnderline(mLastCharacterProperties.isUnderline);
		}
		if(null != mLastCharacterProperties.isDoubleUnderline) {
			setDoubleUnderline(mLastCharacterProperties.isDoubleUnderline);
		}
		if(null != mLastCharacterProperties.isSuper) {
			setSuperscript(mLastCharacterProperties.isSuper);
		}
		if(null != mLastCharacterProperties.isSub) {
			setSubscript(mLastCharacterProperties.isSub);
		}
		if(null != mLastCharacterProperties.foreGround) {
			mForegroundColor = mLastCharacterProperties.foreGround;
		}
		// Copied even when null, so an automatic background at the caret resets the remembered
		// colour.
		mBackgroundColor = mLastCharacterProperties.backGround;
		if(null != mLastParagraphProperties.alignment) {
			setAlign(mLastParagraphProperties.alignment);
		}
	}
	/**
	 * Builds properties purely from the controls and flags; every call produces a complete set,
	 * not just the changed attribute.
	 */
	private CharacterProperties getCharacterProperties() {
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
		// The foreground is only written once a colour has been seen; a null background is written
		// as automatic.
		if(null != mForegroundColor) {
			p.foreGround = mForegroundColor;
			p.fgAuto = false;
		}
		if(null != mBackgroundColor) {
			p.backGround = mBackgroundColor;
			p.bgAuto = false;
		} else {
			p.backGround = null;
			p.bgAuto = true;
		}
		return p;
	}
	/**
	 * Paragraph spacing comes from the selected style when it is registered in mStylesByName;
	 * alignment always comes from mAlign.
	 */
	private ParagraphProperties getParagraphProperties() {
		ParagraphProperties p = new ParagraphProperties();
		p.style = getStyle();
		if(null != p.style) {
			RTFStyle style = mStylesByName.get(p.style);
			if(null != style) {
				if(null != style.getParagraphProperties()) {
					p.spaceBefore = style.getParagraphProperties().getSpaceAbove();
					p.spaceAfter = style.getParagraphProperties().getSpaceBelow();
				}
			}
		}
		p.alignment = mAlign;
		return p;
	}
	private void characterPropertiesChanged() {
		characterPropertiesChanged(true);
	}
	private void characterPropertiesChanged(boolean requestFocus) {
		// The previous properties are passed along with the new ones, and the new ones become the
		// baseline for the next change.
		CharacterProperties old = mLastCharacterProperties;
		mLastCharacterProperties = getCharacterProperties();
		mPane.setSelectionCharProps(mLastCharacterProperties, old);
		if(requestFocus) {
			mPane.requestFocus();
		}
	}
	private void paragraphPropertiesChanged() {
		ParagraphProperties old = mLastParagraphProperties;
		mLastParagraphProperties = getParagraphProperties();
		mPane.setSelectionParagraphProps(mLastParagraphProperties, old);
		mPane.requestFocus();
	}
	/**
	 * Only minimized editors open the owner's edit dialog; a full editor throws because it already
	 * shows the whole toolbar.
	 */
	private void doEdit() {
		if(minimized) {
			mOwner.openEditDialog();
		} else {
			throw new IllegalStateException();
		}
	}
	/**
	 * Created on first use and reused; the custom toolbar and triggerAction share this instance.
	 */
	@Nonnull private RTFMenu getMenu() {
		if(null == mMenu) {
			mMenu = new RTFMenu(mOwner, this, mPane, mAllowFormatting);
		}
		return mMenu;
	}
	private void doShowMenu() {
		List<JMenuItem> additional = null;
		if(null != mAdditionalMenu) {
			// Passes a copy, so later changes to the additional menus do not alter a menu that is
			// already showing.
			additional = new ArrayList<JMenuItem>(mAdditionalMenu);
		}
		getMenu().show(mBtnShowMenu, additional);
	}

	private void doChooseForegroundColor() {
		// A cancelled dialog returns null and leaves the colour and selection unchanged.
		Color color = JColorChooser.showDialog(this, getTranslation(HtmlEditorTextItems.Color), mForegroundColor);
		if(null != color) {
			mForegroundColor = color;
			characterPropertiesChanged();
		}
	}
	public void doChooseBackgroundColor() {
		// Holders written by the dialog's listeners and read after the modal dialog returns: the
		// OK listener stores the colour, the Transparent button sets noColor.
		final Mutable<Color> currentColor = New.mutable();
		final MutableBoolean noColor = new MutableBoolean();
		final JColorChooser pane = new JColorChooser(mBackgroundColor != null ? mBackgroundColor : Color.white);
		final JDialog dialog = JColorChooser.createDialog(this, getTranslation(HtmlEditorTextItems.Color), true, pane, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				currentColor.set(pane.getColor());
			}
		}, null);
		// Disposes the dialog once it is hidden, whether it was closed by OK, Cancel or
		// Transparent.
		dialog.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentHidden(ComponentEvent e) {
				((Window) e.getComponent()).dispose();
			}
		});
		JButton btnNoColor = new JButton(getTranslation(HtmlEditorTextItems.Transparent));
		btnNoColor.setActionCommand("noColor");
		btnNoColor.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				noColor.set(true);
				dialog.setVisible(false);
			}
		});
		// Relies on the button row being the second child of the color chooser dialog's content
		// pane.
		JPanel buttonPane = (JPanel) dialog.getContentPane().getComponents()[1];
		buttonPane.add(btnNoColor);
		// Modal, so this blocks until the dialog is hidden.
		dialog.show();
		// Transparent wins and sets an automatic background; otherwise a colour stored by OK is
		// applied, and Cancel leaves both holders empty, so nothing changes.
		if(noColor.get()) {
			mBackgroundColor = null;
			characterPropertiesChanged();
		} else {
			Color color = currentColor.get();
			if(null != color) {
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
		// Opens the menu at a scaled offset of 8 pixels inside the align button.
		menu.show(mBtnAlign, Utilities.scale(8), Utilities.scale(8));
	}
	/**
	 * Choosing an item updates the button icon and applies the alignment to the selected
	 * paragraphs via changeAlign.
	 */
	private JMenuItem makeAlignItem(HtmlEditorTextItems text, final int align) {
		JMenuItem item = new JMenuItem(getTranslation(text), getAlignIcon(align));
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				changeAlign(align);
			}
		});
		return item;
	}

	/**
	 * Deferred add: each request stamps the current time, and only the task whose stamp still
	 * matches reattaches the listener, so a burst of requests collapses into one.
	 */
	private void addDocumentListener() {
		if(null != mDocumentListener) {
			// when invoking setDocumentListeners in cascades only the last documentListeners call gets executed.
			long runAdd = System.currentTimeMillis();
			mLastAddDocumentListenerRequest = runAdd;
			EventQueue.invokeLater(new Runnable() {

				@Override
				public void run() {
					if(null != mDocumentListener && runAdd == mLastAddDocumentListenerRequest) {
						LOG.info("addDocumentListener");
						// Removing before adding keeps the listener from being registered twice,
						// even when two requests share a millisecond and both tasks run.
						getTextPane().getDocument().removeDocumentListener(mDocumentListener);
						getTextPane().getDocument().addDocumentListener(mDocumentListener);
					}
				}
			});
		}
	}

	// Interface of IStyledTextEditor

	@Override
	public JTextPane getTextPane() {
		return mPane;
	}

	@Override
	public String getContent() {
		return getRTF();
	}

	@Override
	public String setContent(@Nonnull String content) {
		// The pane is enabled while content loads, and its old state is restored in finally, even
		// when loading throws.
		boolean enabled = getTextPane().isEnabled();
		try {
			getTextPane().setEnabled(true);
			String ret = setContentImpl(content);
			// The controls are refreshed after loading so they reflect the new content at the
			// caret.
			scheduleRefreshUI();
			return ret;
		} finally {
			getTextPane().setEnabled(enabled);
		}
	}
	@Nonnull private String setContentImpl(@Nonnull String content) {
		boolean addDocumentListener = false;
		if(null != mDocumentListener) {
			JWordDocument doc = (JWordDocument)mPane.getDocument();
			// The owner's listener is detached only if it is currently registered; the flag
			// records whether to attach it again afterwards.
			if(null != doc && null != doc.getDocumentListeners()) {
				// remove the document listener while the content is replaced
				for(DocumentListener l : doc.getDocumentListeners()) {
					if(mDocumentListener == l) {
						addDocumentListener = true;
						doc.removeDocumentListener(mDocumentListener);
						break;
					}
				}
			}
		}
		boolean editable = isEditable();
		// The pane is made editable for the load and restored to its old state afterwards.
		setEditable(true);
		// Empty or RTF content is parsed as RTF, and parse failures are reported to the owner
		// instead of thrown. Any other string becomes plain text in a new document.
		if(content.isEmpty() || RTFUtil.isRTF(content)) {
			try {
				JWordUtil.setRTF(content, (JWordEditorKit)mPane.getEditorKit(), mPane, this);
			} catch (Exception e) {
				mOwner.reportBadRTF(content, ExceptionUtil.stackTrace(e));
			}
			mContentSpecified = true;
		} else {
			JWordUtil.setNewDocument((JWordEditorKit)mPane.getEditorKit(), mPane);
			mPane.replaceSelection(content);
		}
		setEditable(editable);
		// Reapplies all default font settings without forcing a style update, so the loaded
		// document gets AbacusDefault only if it lacks that style.
		setDefaultFontName(getDefaultFontName(), false);
		setDefaultFontSizeImpl(getDefaultFontSize(), false);
		setDefaultFontBold(getDefaultFontBold(), false);
		setDefaultFontItalic(getDefaultFontItalic(), false);
		setDefaultFontUnderline(getDefaultFontUnderline(), false);
		setDefaultFontDoubleUnderline(getDefaultFontDoubleUnderline(), false);
		setDefaultFontSuperscript(getDefaultFontSuperscript(), false);
		setDefaultFontSubscript(getDefaultFontSubscript(), false);

		// Empty content counts as a new document even though it went through the RTF branch; only
		// then are the stored page margin and default tab reapplied.
		boolean isNewDocument = StringUtil.isEmpty(content) || !RTFUtil.isRTF(content);
		if (isNewDocument) {
			if (mDefaultPageMargin != null) {
				setPageMargin(mDefaultPageMargin);
			}
			if (mDefaultDefaultTab != null) {
				setDefaultTab(mDefaultDefaultTab);
			}
		}
		if (addDocumentListener) {
			// Reattaching goes through setDocumentListeners, so the listener only returns after
			// the event queue runs the deferred add.
			setDocumentListeners(mDocumentListener);
		}
		return content;
	}
	@Override
	public int getCaretPosition() {
		return getTextPane().getCaretPosition();
	}
	@Override
	public void setDocumentListeners(DocumentListener listener) {
		// The old listener is removed at once, but the new one is only attached later via
		// addDocumentListener.
		if(mDocumentListener != null) {
			// remove the old document listener
			getTextPane().getDocument().removeDocumentListener(mDocumentListener);
		}
		this.mDocumentListener = listener;
		if(mDocumentListener != null) {
			addDocumentListener();
		}
	}
	@Override
	public void runWithoutDocumentListener(Runnable withoutDocumentListener) {
		// Reattachment is deferred to the event queue, so document events fired during the
		// runnable are not delivered.
		getTextPane().getDocument().removeDocumentListener(mDocumentListener); // remove the document listener while running
		try {
			withoutDocumentListener.run();
		} finally {
			addDocumentListener(); // add the listener again
		}
	}
	@Override
	public void requestFocus() {
		mPane.requestFocus();
	}
	@Override
	public boolean requestFocus(boolean temporary) {
		return mPane.requestFocus(temporary);
	}
	@Override
	public boolean requestFocusInWindow() {
		return mPane.requestFocusInWindow();
	}
	@Override
	public boolean requestFocusInWindow(boolean temporary) {
		return mPane.requestFocusInWindow(temporary);
	}
	@Override
	public void setEnabled(boolean enabled) {
		// Returns early when the state is unchanged; toolbar tools are enabled only when the
		// editor is both enabled and editable.
		if(enabled == super.isEnabled()) {
			return;
		}
		super.setEnabled(enabled);
		setToolsEnabled(isEditable() && enabled);
		getTextPane().setEnabled(enabled);
		updateRulersEnabledState();
	}
	private void setToolsEnabled(boolean enabled) {
		// In the side bar the edit button is hidden rather than disabled.
		if(mAllowFormatting && mBtnEdit != null) {
			mBtnEdit.setVisible(enabled);
		}
		mBtnUndo.setEnabled(enabled);
		mBtnRedo.setEnabled(enabled);
		mCmbStyle.setEnabled(enabled);
		mCmbFontName.setEnabled(enabled);
		mCmbFontSize.setEnabled(enabled);
		mTglBold.setEnabled(enabled);
		mTglItalic.setEnabled(enabled);
		mTglUnderline.setEnabled(enabled);
		mBtnForegroundColor.setEnabled(enabled);
		mBtnAlign.setEnabled(enabled);
		if(null != mChangeToHTML) {
			mChangeToHTML.setEnabled(enabled);
		}
		if(null != mBtnShowMenu) {
			mBtnShowMenu.setEnabled(enabled);
		}
		if(mToolbarCustom != null) {
			mToolbarCustom.setEnabled(enabled);
		}
	}
	@Override
	public void addAdditionalMenu(JMenuItem menu) {
		// The list is created on the first item; without formatting, the first item also makes the
		// menu-only toolbar appear.
		if(null == mAdditionalMenu) {
			mAdditionalMenu= New.list();
		}
		mAdditionalMenu.add(menu);
		if(!mAllowFormatting) {
			installNoFormattingToolbar();
		}
	}
	@Override
	public void removeAdditionalMenu(JMenuItem menu) {
		if(null != mAdditionalMenu) {
			mAdditionalMenu.remove(menu);
			// The list is set to null once empty, which is the signal uninstallNoFormattingToolbar
			// checks before removing the toolbar.
			if(mAdditionalMenu.isEmpty()) {
				mAdditionalMenu = null;
				if(!mAllowFormatting) {
					uninstallNoFormattingToolbar();
				}
			}
		}
	}
	@Override
	public void setAdditionalMenus(List<JMenuItem> menus) {
		if(null != mAdditionalMenu) {
			// Iterates over a copy, because removeAdditionalMenu shrinks the list and sets it to
			// null once empty.
			List<JMenuItem> additionalMenu = new ArrayList<JMenuItem>(mAdditionalMenu);
			for(JMenuItem m : additionalMenu) {
				removeAdditionalMenu(m);
			}
		}
		for(JMenuItem m : menus) {
			addAdditionalMenu(m);
		}
	}
	@Override
	public void setComponentPopupMenu(JPopupMenu popup) {
		getTextPane().setComponentPopupMenu(popup);
		new PopupMenuHandler(mOwner, mPane, popup, Translations.getTranslationString(HtmlEditorTextItems.AddToDictionary));
	}
	@Override
	public void insertTextAtCaretPosition(String text) {
		try {
			int pos = mPane.getCaretPosition();
			// The text is inserted with no attributes.
			mPane.insertString(pos, text, null);
		} catch (BadLocationException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}

	@Override
	public void setCaretPosition(int newPosition) {
		try {
			mPane.setCaretPosition(newPosition);
		} catch (IllegalArgumentException e) {
			LOG.log(Level.INFO, "Could not set caret position to " + newPosition, e);
		}
	}

	@Override
	public void setCaretPositionToEnd() {
		// Targets three characters before the document length, so a length of 20 puts the caret at
		// 17.
		int pos = mPane.getDocument().getLength() - 3;
		this.setCaretPosition(pos);
	}

	@Override
	public void insertImage(@Nonnull ClientFileContainer file, boolean deleteFile) {
		// check size to limit the image data of the document
		int current = RTFUtil.info(getContent()).getImageLength();
		Dimension dimension = AWTUtil.getImageDimension(file.getFile());
		if (dimension != null) {
			// Estimates the encoded size as pixel count times 1.3: a 400 by 300 image gives 120000
			// pixels and 156000, and the image is refused if the existing image data plus this
			// estimate exceeds 812550. If no dimension can be read, the check is skipped.
			double pixelCount = (long)(dimension.getWidth() * dimension.getHeight());
			long base64Size = (long)(pixelCount * 1.3);
			if(current + base64Size > 812550L) {
				mOwner.reportImageTooBig(file);
				return;
			}
		}

		ImgIcon icon = new ImgIcon(file.getFile().getPath());
		// An icon without an image means the format could not be loaded; the owner is told and
		// nothing is inserted.
		if (icon.getImage() == null) {
			// fail fast
			mOwner.reportUnsupportedImageFormat();
			return;
		}
		try {
			mPane.insertImage(-1, icon, 2);
		} catch (BadLocationException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
		finally{
			// In finally, so the temporary file is removed even if insertion throws; if deleting
			// fails, it is deleted on JVM exit.
			if (deleteFile) {
				if(!file.getFile().delete()) {
					file.getFile().deleteOnExit();
				}
			}
		}
	}

	UIAHtmlEditor getOwner() {
		return mOwner;
	}

	public void insertRTFAtCaretPosition(String text) {
		try {
			int startPosition = mPane.getSelectionStart();
			int endPosition = mPane.getSelectionEnd();
			int length = endPosition - startPosition;
			JWordEditorKit kit = (JWordEditorKit) mPane.getEditorKit();
			JWordDocument doc = (JWordDocument) mPane.getDocument();
			// A non-empty selection is removed first, so the RTF replaces it and is read in at the
			// selection start; the owner is then marked dirty.
			if (length > 0) {
				doc.remove(startPosition, length);
			}
			StringReader sr = new StringReader(text);
			kit.read(sr, doc, startPosition, true);
			mOwner.addDirtyData();
		} catch(Exception e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}
	public void insertRTFFieldMergeAtCaretPosition(String internalName) {
		try {
			mPane.insertMergeFieldAtCaretPosition(internalName);
		} catch (BadLocationException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}
	private String getTextAsRTF(int start, int end) throws IOException, BadLocationException {
		String txt = null;
		int startPos = start;
		int endPos = end;
		if(startPos != endPos) {
			JWordEditorKit kit = (JWordEditorKit)mPane.getEditorKit();
			JWordDocument doc = (JWordDocument)mPane.getDocument();
			Element para = doc.getParagraph(endPos);
			if(startPos <= para.getStartOffset() && endPos == para.getEndOffset() - 1) {
				endPos++;
			}
			StringWriter wr = new StringWriter();
			kit.write(wr, doc, startPos, endPos - startPos, true);
			txt = wr.getBuffer().toString();
		}
		return txt;
	}

	public void setOnChangeToHTML(@Nullable Runnable onChangeToHTML) {
		if(null != onChangeToHTML) {
			// The button and separator are created once and appended to the end of mToolbar;
			// passing null removes both again.
			if(null == mChangeToHTML) {
				mChangeToHTML = new JHtmlEditorButton("HTML-Modus"); //Translate
				mChangeToHTML.setToolTipText("In HTML-Modus wechseln"); //Translate
				mChangeToHTML.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						mOnChangeToHTML.run();
					}
				});
				mChangeToHTMLSep = new JToolBar.Separator(null);
				mToolbar.add(mChangeToHTMLSep);
				mToolbar.add(mChangeToHTML);
			}
		} else if(null != mChangeToHTML) {
			mToolbar.remove(mChangeToHTMLSep);
			mToolbar.remove(mChangeToHTML);
			mChangeToHTML = null;
			mChangeToHTMLSep = null;
		}
		mOnChangeToHTML = onChangeToHTML;
	}
	public void setDefaultTab(int twips) {
		// 57 twips is the smallest value allowed; 56 or less throws. The value is also stored for
		// new documents created later by setContentImpl.
		if (twips < 57) { // tabs < 1mm are not supported
			throw new IllegalArgumentException("Twips must be >56 (tabs < 1mm is not supported)! twips=" + twips);
		}
		mDefaultDefaultTab = twips;
		mPane.setDefaultTab(0, twips);
	}
	private int getDefaultTab() {
		return mPane.getDefaultTab(0);
	}
	public void setPageMargin(Insets margin) {
		// Stored for reuse when setContentImpl creates a new document; Insets order is top, left,
		// bottom, right, mapped field by field.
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
	 * Each setDefault* stores the value (null means the built-in default), moves the matching
	 * control, then updates the AbacusDefault style via applyDefaultStyle.
	 */
	public void setDefaultFontName(@Nullable String fontName, boolean forceModifyDefaultAbacusStyle) {
		mDefaultFontName = fontName;
		setFontName(getDefaultFontName());
		applyDefaultStyle(forceModifyDefaultAbacusStyle);
	}
	private String getDefaultFontName() {
		if(null == mDefaultFontName || mDefaultFontName.isEmpty()) {
			mDefaultFontName = DEFAULT_FONTNAME;
		}
		return mDefaultFontName;
	}
	public void setDefaultFontSize(@Nullable String fontSize, boolean forceModifyDefaultAbacusStyle) {
		if(null != fontSize && !fontSize.trim().isEmpty()) {
			// Non-blank text is parsed with the current default as fallback; null or blank clears
			// the setting, so the size falls back to 10.
			setDefaultFontSizeImpl(StringUtil.parseInt(fontSize, getDefaultFontSize()), forceModifyDefaultAbacusStyle);
		} else {
			setDefaultFontSizeImpl(null, forceModifyDefaultAbacusStyle);
		}
	}
	private void setDefaultFontSizeImpl(@Nullable Integer fontSize, boolean forceModifyDefaultAbacusStyle) {
		mDefaultFontSize = fontSize;
		setFontSize(getDefaultFontSize());
		applyDefaultStyle(forceModifyDefaultAbacusStyle);
	}
	private int getDefaultFontSize() {
		if(null == mDefaultFontSize) {
			mDefaultFontSize = DEFAULT_FONTSIZE;
		}
		return mDefaultFontSize;
	}
	public void setDefaultFontBold(@Nullable Boolean fontBold, boolean forceModifyDefaultAbacusStyle) {
		mDefaultFontBold = fontBold;
		setBold(getDefaultFontBold());
		applyDefaultStyle(forceModifyDefaultAbacusStyle);
	}
	private boolean getDefaultFontBold() {
		if(null == mDefaultFontBold) {
			mDefaultFontBold = DEFAULT_FONTBOLD;
		}
		return mDefaultFontBold;
	}
	public void setDefaultFontItalic(@Nullable Boolean fontItalic, boolean forceModifyDefaultAbacusStyle) {
		mDefaultFontItalic = fontItalic;
		setItalic(getDefaultFontItalic());
		applyDefaultStyle(forceModifyDefaultAbacusStyle);
	}
	private boolean getDefaultFontItalic() {
		if(null == mDefaultFontItalic) {
			mDefaultFontItalic = DEFAULT_FONTITALIC;
		}
		return mDefaultFontItalic;
	}
	public void setDefaultFontUnderline(@Nullable Boolean fontUnderline, boolean forceModifyDefaultAbacusStyle) {
		mDefaultFontUnderline = fontUnderline;
		setUnderline(getDefaultFontUnderline());
		applyDefaultStyle(forceModifyDefaultAbacusStyle);
	}
	public void setDefaultFontDoubleUnderline(@Nullable Boolean fontDoubleUnderline, boolean forceModifyDefaultAbacusStyle) {
		mDefaultFontDoubleUnderline = fontDoubleUnderline;
		setDoubleUnderline(getDefaultFontDoubleUnderline());
		applyDefaultStyle(forceModifyDefaultAbacusStyle);
	}
	public void setDefaultFontSuperscript(@Nullable Boolean fontSuperscript, boolean forceModifyDefaultAbacusStyle) {
		mDefaultFontSuperscript = fontSuperscript;
		setSuperscript(getDefaultFontSuperscript());
		applyDefaultStyle(forceModifyDefaultAbacusStyle);
	}
	public void setDefaultFontSubscript(@Nullable Boolean fontSubscript, boolean forceModifyDefaultAbacusStyle) {
		mDefaultFontSubscript = fontSubscript;
		setSubscript(getDefaultFontSubscript());
		applyDefaultStyle(forceModifyDefaultAbacusStyle);
	}
	private boolean getDefaultFontUnderline() {
		if(null == mDefaultFontUnderline) {
			mDefaultFontUnderline = DEFAULT_FONT_UNDERLINE;
		}
		return mDefaultFontUnderline;
	}
	public boolean getDefaultFontDoubleUnderline() {
		if(null == mDefaultFontDoubleUnderline) {
			mDefaultFontDoubleUnderline = DEFAULT_FONT_DOUBLE_UNDERLINE;
		}
		return mDefaultFontDoubleUnderline;
	}
	public boolean getDefaultFontSuperscript() {
		if(null == mDefaultFontSuperscript) {
			mDefaultFontSuperscript = DEFAULT_FONT_SUPERSCRIPT;
		}
		return mDefaultFontSuperscript;
	}
	public boolean getDefaultFontSubscript() {
		if(null == mDefaultFontSubscript) {
			mDefaultFontSubscript = DEFAULT_FONT_SUBSCRIPT;
		}
		return mDefaultFontSubscript;
	}
	private void applyDefaultStyle(boolean forceModifyDefaultAbacusStyle) {
		// The AbacusDefault style, based on "default" and using the default font, is added only
		// when the pane lacks it or when forced.
		if(null == mPane.getStyle(ABACUS_STYLE) || forceModifyDefaultAbacusStyle) {
			JWordUtil.addStyle(mPane, newAbacusStyle(), "default", getDefaultFontName(), forceModifyDefaultAbacusStyle);
			// when the document really just has been created,
			// then we force the default style on the current document.
			if (mPane.getDocument().getLength() < 4) {
				try {
					mPane.setSelectionStyle(ABACUS_STYLE);
				} catch(InvalidParameterException e) {
					throw ExceptionUtil.toUnchecked(e);
				}
			}
		}
		// Registers in the pane any known style it lacks, such as after content without those
		// styles was loaded; styles are based on AbacusDefault.
		for(RTFStyle style : mStylesByName.values()) {
			if(null == mPane.getStyle(style.getName())) {
				JWordUtil.addStyle(mPane, style, ABACUS_STYLE, null, false);
			}
		}
		// Reapplies the control state to the selection without taking focus, so the new defaults
		// reach the text at the caret.
		characterPropertiesChanged(false);
	}
	/**
	 * On first use registers AbacusDefault, whose combo label is its plain translation; this
	 * differs from the "RTF-" label of the temporary default entry.
	 */
	private List<RTFStyle> getStyles() {
		if(null == mStyles) {
			// style default
			RTFStyle def = newAbacusStyle();
			String displayName = Translations.getTranslationString(ABACUS_STYLE);
			addStyleImpl(displayName, def, "default", getDefaultFontName());
			mStyles = New.arrayList();
			mStyles.add(def);
		}
		return mStyles;
	}
	private RTFStyle newAbacusStyle() {
		RTFCharacterProperties charProps = new RTFCharacterProperties();
		charProps.setFontSize(getDefaultFontSize());
		charProps.setBold(getDefaultFontBold());
		charProps.setItalic(getDefaultFontItalic());
		charProps.setUnderline(getDefaultFontUnderline());
		charProps.setDoubleUnderline(getDefaultFontDoubleUnderline());
		charProps.setSuperscript(getDefaultFontSuperscript());
		charProps.setSubscript(getDefaultFontSubscript());
		RTFStyle def = new RTFStyle();
		def.setName(ABACUS_STYLE);
		def.setCharacterProperties(charProps);
		return def;
	}

	public void addStyle(RTFStyle style) {
		String displayName = Translations.getTranslationString(style.getName());
		// Calls getStyles first, so AbacusDefault is always registered before any custom style.
		getStyles().add(style);
		addStyleImpl(displayName, style, ABACUS_STYLE, null);
	}
	/**
	 * Fills both lookup maps, adds the style to the pane and appends its label to the combo with
	 * actions suppressed; a style with an already used label or name replaces the earlier map
	 * entry.
	 */
	private void addStyleImpl(String displayName, RTFStyle style, String basedOn, String forceFont) {
		mStylesByDisplayName.put(displayName, style);
		mStylesByName.put(style.getName(), style);
		// the abacus default style gets updated as long as no content has been specified
		boolean forceModify = ABACUS_STYLE.equals(style.getName()) && !mContentSpecified;
		JWordUtil.addStyle(mPane, style, basedOn, forceFont, forceModify);
		if(null != mCmbStyle) {
			mCmbStyleIgnoreActions = true;
			try {
				mCmbStyle.addItem(displayName);
			} finally {
				mCmbStyleIgnoreActions = false;
			}
		}
	}
	public void setHideModeIcon(boolean hideModeIcon) {
		if(mAllowFormatting && mLblMode != null) {
			mLblMode.setVisible(!hideModeIcon);
		}
	}
	public void setSelection(int selectionStart, int selectionEnd) {
		// The start is set before the end.
		mPane.setSelectionStart(selectionStart);
		mPane.setSelectionEnd(selectionEnd);
	}
	public void addMergeField(String _InternalName, String _ExternalName) {
		if(null == mMergeFields) {
			// A linked map keeps fields in insertion order; FieldMergeImpl reads it to show
			// external names.
			mMergeFields = New.linkedHashMap();
		}
		mMergeFields.put(_InternalName, _ExternalName);
	}
	public void removeMergeField(String _InternalName) {
		if(null != mMergeFields) {
			mMergeFields.remove(_InternalName);
		}
	}

	// notifies the owner when a click changes the selected merge field
	private void notifyMergeFieldSelectedIfNecessary(MouseEvent event) {
		// Reports only when the field under the selection changes; null means no field is
		// selected, otherwise the field's merge column is sent.
		Field current = mPane.getSelectedField();
		if(mLastNotifiedMergeFieldSelected != current) {
			mLastNotifiedMergeFieldSelected = current;
			String internalName = null;
			if(null != current) {
				internalName = ((FieldMerge)current).getMergeColumn();
			}
			mOwner.fireRTFMergeFieldSelected(internalName, event);
		}
	}
	public void insertTable(int _Rows, int _Cols) {
		try {
			mPane.insertTable(-1, _Rows, _Cols, new Insets(0,0,0,0), new Borders(10, Color.black), 0, 0, null);
		} catch (InvalidParameterException | BadLocationException e) {
			throw ExceptionUtil.toUnchecked(e);
		}
	}
	public void search(@Nonnull String _Text, boolean _CaseSensitive, boolean _DirectionDown) {
		// Searches forward from the selection end or backward from the selection start; -1 from
		// findReplace means no match.
		int ret = mPane.findReplace(_DirectionDown ? mPane.getSelectionEnd() : mPane.getSelectionStart(), _Text, null, _CaseSensitive, _DirectionDown, false);
		mOwner.fireRTFSearch(-1 != ret);
	}

	// utils

	private static Icon getAlignIcon(int align) {
		// Accepts only 0 to 3, the values used by doChooseAlign; anything else throws.
		switch(align) {
			case 0:
				return getAbaIcon(Icons.TEXT_ALIGN_LEFT);
			case 1:
				return getAbaIcon(Icons.TEXT_ALIGN_CENTER);
			case 2:
				return getAbaIcon(Icons.TEXT_ALIGN_RIGHT);
			case 3:
				return getAbaIcon(Icons.TEXT_ALIGN_JUSTIFIED);
		}
		throw new IllegalArgumentException("not supported " + align);
	}
	@Nonnull private static Icon getAbaIcon(@Nonnull IconID id) {
		return UIUtil.getAbaIcon(id);
	}
	private static String getTranslation(@Nonnull HtmlEditorTextItems text) {
		return UIUtil.getTranslation(text);
	}
	/**
	 * Text pane subclass that gates focus requests on the owner's validation, always paints text
	 * in black and reports keyboard focus permission from the owner.
	 */
	private class TextPane extends JWordTextPane implements KeyboardFocusGetter {

		TextPane(JWordDocument doc) {
			super(doc);
			setOption("displayunits", JWordTextPane.unitCM); // use centimeters as display units
		}
		@Override
		public void requestFocus() {
			// Focus is only taken when the owner's validation passes.
			if(Utilities.runValidation(mOwner)) {
				super.requestFocus();
			}
		}
		@Override
		public boolean requestFocus(boolean temporary) {
			return Utilities.runValidation(mOwner) && super.requestFocus(temporary);
		}
		@Override protected void createCustomKeymap() {
			super.createCustomKeymap();
			// When the owner does not allow shortcut overwriting, Ctrl+Tab is added to the forward
			// focus traversal keys.
			if(!mOwner.isShortcutOverwritingEnabled()) {
				// let CTRL+TAB move the focus forward
				Set<AWTKeyStroke> focusTraversalKeys = new HashSet<AWTKeyStroke>(getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
				focusTraversalKeys.add(AWTKeyStroke.getAWTKeyStroke("ctrl TAB"));
				setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, focusTraversalKeys);
			}
		}
		@Override
		public boolean requestFocusInWindow() {
			return Utilities.runValidation(mOwner) && super.requestFocusInWindow();
		}
		@Override
		protected boolean requestFocusInWindow(boolean temporary) {
			return Utilities.runValidation(mOwner) && super.requestFocusInWindow(temporary);
		}
		@Override
		public Color getForeground() {
			return Color.black;
		}
		@Override
		public JWordDocument getDocument() {
			return (JWordDocument) super.getDocument();
		}
		void insertMergeFieldAtCaretPosition(String internalName) throws BadLocationException {
			// The new field copies the current input attributes, so it takes the formatting at the
			// caret.
			getDocument().insertField(getCaretPosition(), createFieldMerge(internalName), new SimpleAttributeSet(getInputAttributes()));
		}
		// collects the character properties of all elements within the selection
		public CharacterProperties getSelectionCharProps() {
			// Loads the attributes of the element at the selection start, then of each following
			// element until one ends at or past the selection end; an empty selection loads just
			// one element.
			int start = getSelectionStart();
			int end = getSelectionEnd();
			JWordDocument doc = getDocument();
			CharacterProperties p = new CharacterProperties();
			Element elem = doc.getCharacterElement(start);
			if (elem == null) {
				return p;
			}
			p.load (elem.getAttributes());
			while ((elem != null) && (elem.getEndOffset() < end)) {
				elem = doc.getCharacterElement(elem.getEndOffset() + 1);
				p.load (elem.getAttributes());
			}
			return p;
		}
		@Override
		public boolean isKeyboardFocusEnabled() {
			return mOwner.isKeyboardFocusEnabled();
		}

	}
	public FieldMerge createFieldMerge(String mergeColumn) {
		return new FieldMergeImpl(mergeColumn);
	}
	/**
	 * Shows a merge field's external name when one was registered via addMergeField; otherwise the
	 * internal name.
	 */
	private class FieldMergeImpl extends FieldMerge {

		FieldMergeImpl(String _InternalName) {
			super(_InternalName);
		}
		@Override
		public String getText(Element fieldElement, View fieldView) {
			String internal = super.getText(fieldElement, fieldView);
			if(null != mMergeFields) {
				String external = mMergeFields.get(internal);
				if(null != external) {
					return external;
				}
			}
			return internal;
		}

	}
	private void setSpellChecker(boolean enabled, boolean languageChanged) {
		if(enabled) {
			// Enabling reuses the existing checker unless the language changed; disabling removes
			// it from the pane but keeps it for reuse.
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
		// Counts as a language change only when a previous tag existed and differs from the new
		// one, so the first call never rebuilds the checker.
		boolean languageChanged = mLanguageTag != null && !StringUtil.equals(mLanguageTag, languageTag);
		mLanguageTag = languageTag;
		LanguageToolIgnoreCache.update(languageTag, ignoredWords);
		boolean enable = false;
		// With a language tag, checking follows the persisted toggle state and defaults to on;
		// without a tag it is off.
		if(hasSpellCheckerInfo()) {
			Boolean persistent = getPersistentMenuToggleState(RTFEditorActionIds.SpellCheck);
			if(persistent != null) {
				enable = persistent.booleanValue();
			} else {
				enable = true;
			}
		}
		setSpellChecker(enable, languageChanged);
		setActionEnabled(RTFEditorActionIds.SpellCheck, enable);
	}
	public void setCustomMenuToolbarDef(@Nullable String customRTFMenuToolbarDef) {
		List<RTFEditorActionIds> actionIds = RTFEditorActionIds.fromString(customRTFMenuToolbarDef);
		// A non-empty definition creates the custom toolbar once, below the formatting toolbar,
		// and reloads its actions; without formatting nothing happens. An empty definition removes
		// the custom toolbar.
		if(!actionIds.isEmpty()) {
			if(mAllowFormatting) {
				if(mToolbarCustom == null) {
					mToolbarCustom = new CustomToolBar(mOwner, this, getMenu());
					mToolbarCustom.setEnabled(isEnabled());
					mToolbarsPane.add(mToolbarCustom, BorderLayout.SOUTH);
				}
				mToolbarCustom.load(actionIds);
				updateToolBarsPaneUI();
			}
		} else {
			uninstallToolBarCustom();
		}
	}
	public void setMenuToggleStates(@Nullable Map<Integer, Boolean> menuToggleStates) {
		if (menuToggleStates == null) {
			return;
		}
		// Unknown ids and null values are skipped.
		for(Map.Entry<Integer, Boolean> e : menuToggleStates.entrySet()) {
			RTFEditorActionIds actionId = RTFEditorActionIds.fromId(e.getKey().intValue());
			if(actionId != null) {
				if(e.getValue() != null) {
					setMenuToggleState(actionId, e.getValue().booleanValue());
				}
			}
		}
	}
	@Nullable private Boolean getPersistentMenuToggleState(@Nonnull RTFEditorActionIds actionId) {
		// Only toggle actions have a persisted state, so any other action throws.
		if(!actionId.isToggle()) {
			throw new IllegalArgumentException("Not a toggle action: " + actionId);
		}
		Map<Integer, Boolean> states = mOwner.getRTFMenuToggleStates();
		if (states != null) {
			return states.get(actionId.getId());
		}
		return null;
	}
	private void setMenuToggleState(@Nonnull RTFEditorActionIds actionId, boolean toggle) {
		// Spell check is the only supported toggle; it turns on only when a language tag exists,
		// and any other action throws.
		switch(actionId) {
			case SpellCheck: {
				boolean enable = hasSpellCheckerInfo() && toggle;
				setSpellChecker(enable, false);
				setActionSelected(actionId, enable);
				break;
			}
			default:
				throw new IllegalArgumentException("Not supported " + actionId);
		}
	}
	private void updateToolBarsPaneUI() {
		mToolbarsPane.revalidate();
		mToolbarsPane.repaint();
	}
	private void uninstallToolBarCustom() {
		if(mToolbarCustom != null) {
			mToolbarsPane.remove(mToolbarCustom);
			mToolbarCustom = null;
			updateToolBarsPaneUI();
		}
	}
	void notifyButtonRemovedFromCustomToolBar() {
		// The custom toolbar is removed entirely once its last button is gone.
		if(mToolbarCustom.isEmpty()) {
			uninstallToolBarCustom();
		} else {
			updateToolBarsPaneUI();
		}
	}
	boolean hasCustomToolBar() {
		return mToolbarCustom != null;
	}

	/**
	 * Returns the display unit, the default tab at the caret and the tab stops of the selected
	 * paragraphs as a string; doOpenTabsDialog passes these to the owner.
	 */
	@Nonnull public TabInfo getTabInfo() {
		ParagraphProperties p = mPane.getSelectionParagraphProps();
		TabSet tabSet = p.tabSet;
		int displayUnit = mPane.getDisplayUnits();
		int caretPosition = mPane.getCaretPosition();
		int defaultTab = mPane.getDefaultTab(caretPosition);

		System.out.println("---------------- getTabInfo default tab is: " + defaultTab);
		if (tabSet != null) {
			for (int i=0; i<tabSet.getTabCount(); i++) {
				System.out.println("    " + (i+1) + ". Tab at " + tabSet.getTab(i).getPosition());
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
	 * Applies the parsed tab stops to the selection, sets the default tab, then redraws the
	 * horizontal ruler.
	 */
	public void updateTabsSettings(@Nullable String tabStops, int defaultTab) {
		TabSet tabSet = RTFTabsUtil.fromString(tabStops);
		System.out.println("---------------- updateTabsSettings set default tab to: " + defaultTab);
		for (int i=0; i<tabSet.getTabCount(); i++) {
			System.out.println("    " + (i+1) + ". Tab at " + tabSet.getTab(i).getPosition());
		}
		System.out.println("-----------------------------------");
		mPane.setSelectionTabs(tabSet);
		mPane.setDefaultTab(0, defaultTab);
		hRuler.updateRuler();
		mPane.requestFocus();
	}
	private void updateActionIcon(@Nonnull RTFEditorActionIds actionId) {
		if(mToolbarCustom != null) {
			mToolbarCustom.setActionIcon(actionId, getActionIcon(actionId));
		}
	}
	@Nonnull Icon getActionIcon(@Nonnull RTFEditorActionIds actionId) {
		IconID icon = actionId.getIcon();
		// While the proofreader is checking, spell check shows the busy icon; all other actions
		// use their own icon.
		switch(actionId) {
			case SpellCheck:
				if(mProofReader != null && mProofReader.isCheckActive()) {
					icon = Icons.SPELLCHECKER_BUSY;
				}
				break;
			default:
				break;
		}
		return UIUtil.getAbaIcon(icon);
	}
	void setActionSelected(@Nonnull RTFEditorActionIds actionId, boolean selected) {
		if(mToolbarCustom != null) {
			mToolbarCustom.setActionSelected(actionId, selected);
		}
	}
	private void setActionEnabled(@Nonnull RTFEditorActionIds actionId, boolean enabled) {
		if(mToolbarCustom != null) {
			mToolbarCustom.setActionEnabled(actionId, enabled);
		}
	}
	public void doSpellCheck() {
		// Flips the checker, then stores the menu's toggle states with the owner so the next
		// setProofLanguage restores them.
		setSpellChecker(!hasSpellChecker(), false);
		// store new state
		persistToggleStates();
	}
	private void persistToggleStates() {
		Map<Integer, Boolean> states = getMenu().getPersistToggleStates();
		mOwner.updateRTFMenuToggleStates(states);
	}
	public boolean hasSpellChecker() {
		return mPane.getSpellChecker() != null;
	}
	public boolean isShowHiddenChars() {
		return mShowHiddenChars;
	}
	public void doShowHiddenChars() {
		mShowHiddenChars = !mShowHiddenChars;
		mPane.showHiddenChars(mShowHiddenChars);
	}
	@Nonnull private EditorSpellChecker createOrGetSpellChecker(boolean languageChanged) {
		// Builds a checker when none exists or the language changed; a replaced proofreader is
		// disposed and detached first.
		if(mSpellChecker == null || languageChanged) {
			if(mSpellChecker != null) {
				mProofReader.dispose();
				mPane.setSpellChecker(null);
			}
			mProofReader = new ProofReaderImpl(mLanguageTag, mLanguageToolJarPath, mLanguageToolJarVersion) {
			
				// The icon is updated when a check starts and when it finishes, so the busy icon
				// shows only while checking.
				@Override
				void startCheck() {
					updateActionIcon(RTFEditorActionIds.SpellCheck);
				}
				@Override
				void finishCheck() {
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
	public JComboBox<String> getStyleCombobox() {
		return mCmbStyle;
	}
	public JComboBox<Integer> getFontSizeCombobox() {
		return mCmbFontSize;
	}
	public FontChooserComboBox getFontNameCombobox() {
		return mCmbFontName;
	}
	public JToggleButton getBoldToggleButton() {
		return mTglBold;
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
		// Tools and rulers follow both the enabled and editable states, as in setEnabled.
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
		if(minimizedToolbarSupport != null) {
			minimizedToolbarSupport.uninstall();
		}
	}
	public void receiveTableRowId(@Nonnull String nextRowId) {
		// If no table row is selected, null is reported. A row without a bookmark is tagged with
		// the given id, which is then reported; a bookmarked row reports its first existing
		// bookmark, and the given id goes unused.
		if(!mPane.isTableRowSelection()) {
			mOwner.fireRTFTableRowReceived(null);
		} else {
			Collection<String> bookmarks = mPane.getSelectionEnclosingBookmarks();
			if(bookmarks.isEmpty()) {
				mPane.addBookmarkToCurrentTableRow(nextRowId);
				mOwner.fireRTFTableRowReceived(nextRowId);
			} else {
				mOwner.fireRTFTableRowReceived(bookmarks.iterator().next());
			}
		}
	}
	public boolean isTableRowSelection() {
		return mPane.isTableRowSelection();
	}
	public void openTablePropertiesDialog() {
		TableProperties props = mPane.getTableProperties();
		// No dialog opens when the caret is not in a table.
		if(props != null) {
			mOwner.openTablePropertiesDialog(JWordUtil.convert(props));
		}
	}
	public void updateTableProperties(@Nonnull RTFTableProperties newProps) {
		TableProperties oldProps = mPane.getTableProperties();
		oldProps.leftIndent = newProps.getLeftIndent();
		oldProps.hAlign = JWordUtil.getHAlign(newProps.getHAlign());
		oldProps.width.value = newProps.getWidth().getValue();
		oldProps.width.unit = JWordUtil.getUnit(newProps.getWidth().getUnit());
		// Column widths are matched by index, so the new properties must hold at least as many
		// widths as the table has columns.
		for(int i=0; i<oldProps.columns.size(); i++) {
			TableColumn oldColumn = (TableColumn) oldProps.columns.get(i);
			RTFValue newColumn = (RTFValue) newProps.getColumnWidths().get(i);
			oldColumn.width.value = newColumn.getValue();
			oldColumn.width.unit = JWordUtil.getUnit(newColumn.getUnit());
		}
		mPane.setTableProperties(oldProps);
	}
	@Override public void setBackground(Color bg) {
		super.setBackground(bg);
		// The null checks cover the JPanel constructor, which can set the background before these
		// fields exist.
		if(mPane != null) {
			mPane.setBackground(bg);
		}
		if(mBtnEdit != null) {
			mBtnEdit.setBackground(bg);
		}
		if(sidePane != null) {
			sidePane.setBackground(bg);
		}
	}
	private void updateRulersEnabledState() {
		if(vRuler != null) {
			vRuler.setEnabled(isEnabled() && isEditable());
		}
		if(hRuler != null) {
			hRuler.setEnabled(isEnabled() && isEditable());
		}
	}
	public void changeWord(int offset, int length, @Nonnull String replace) {
		// The empty word text is passed along with the offset and length; the span is replaced
		// with the given text.
		mPane.changeWord(new SpellWord(offset, length, ""), replace);
	}
}
