/*
 * Client half of a rich text editor component that holds both an HTML editor and an RTF editor in
 * one pane and shows one of them according to an edit mode. The server creates it with a
 * positional argument array, and the editors are built lazily. It then reports content, the
 * modified flag, caret position and selection back through invokeULC, updateStateULC and the
 * session's dirty-data flushing. mShowingEditor decides which editor getEditor returns, and most
 * setters either route to that editor or throw or do nothing when the feature belongs to the other
 * format. Document and caret-dirty listeners are held back while init runs and attached in
 * postInitializeState, so editors built during init depend on that call order.
 */
package ch.abacus.ulc.client.html;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.New;
import ch.abacus.java.StreamUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.java.annotation.Enclosed;
import ch.abacus.java.annotation.TestOnly;
import ch.abacus.java.annotation.UsedBy;
import ch.abacus.lib.print.ClientUtilities;
import ch.abacus.lib.print.DownloadHandlerInterface;
import ch.abacus.lib.rtf.RTFStyle;
import ch.abacus.ulc.client.IEditorComponentSupplier;
import ch.abacus.ulc.client.IStyledTextEditor;
import ch.abacus.ulc.client.IUIStandardEvents;
import ch.abacus.ulc.client.IValidationCompletion;
import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.grid.UIATableHelper;
import ch.abacus.ulc.client.html.swing.component.AbaHTMLDocument;
import ch.abacus.ulc.client.html.swing.util.Translations;
import ch.abacus.ulc.client.io.ClientFileContainer;
import ch.abacus.ulc.client.rtf.BasicRTFEditor;
import ch.abacus.ulc.client.uitest.function.capture.AbaScriptCapturer;
import ch.abacus.ulc.shared.HtmlEditorTextItems;
import ch.abacus.ulc.shared.rtf.RTFTableProperties;

import com.ulcjava.base.client.IDirtyDataOwner;
import com.ulcjava.base.client.IEditorComponent;
import com.ulcjava.base.client.UIComponent;
import com.ulcjava.base.client.UIMenu;
import com.ulcjava.base.client.UIPopupMenu;
import com.ulcjava.base.client.UISession;
import com.ulcjava.base.client.tabletree.TableTreeCellEditor;
import com.ulcjava.base.shared.internal.Anything;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.swing.ComboBoxEditor;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableCellEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.StyleSheet;
import javax.swing.tree.TreeCellEditor;

/**
 * The session can pull pending changes from this component, validation can call back into it, and
 * tables can use its RTF editor as a cell editor.
 */
@Enclosed(excludes = {"java.**", "javax.**", "ch.abacus.java.**", "ch.abacus.lib.rtf.**", "ch.abacus.lib.print.**", "ch.abacus.ulc.client.**", "ch.abacus.ulc.shared.**", "com.ulcjava.base.client.**", "com.ulcjava.base.shared.**"})
public class UIAHtmlEditor extends UIComponent implements IDirtyDataOwner, IUIStandardEvents, IValidationCompletion, IEditorComponent, IEditorComponentSupplier {

    private static final Logger LOG = Logger.getLogger(UIAHtmlEditor.class.getName());

    // Last content sent to or loaded from the server. flushDirtyData compares the current editor
    // content with it, so unchanged text is not sent again.
    private String mLastValue;
    // Last caret offset seen by the listener that initDirtyDataOwner adds. Only a change of offset
    // marks the whole component dirty.
    private int mLastCaretPosition;
    private boolean mStandardEventsRegistered;
    // The first edit sets this flag and forces a flush. Loading content from the server clears it,
    // unless that load asks to keep it.
    private boolean mModified;
    // Kept so the menus can be applied again by setAdditionalMenu to an editor that is created or
    // swapped in later.
    private List<UIMenu> mAdditionalMenu;
    // Kept so setEditor(IStyledTextEditor) can put the popup on whichever editor is swapped in.
    private UIPopupMenu mPopup;
    // Floating toolbar flag and offsets from the creation arguments. The offsets are only applied
    // in postInitializeState.
    private Boolean mFloatingToolbar;
    private Integer mFloatingToolbarDeltaX;
    private Integer mFloatingToolbarDeltaY;
    // Font name and size are used by both editors. Style and weight only feed the HTML body style
    // rule. Bold and italic only reach the RTF editor.
    private String mDefaultFontName;
    private String mDefaultFontSize;
    private String mDefaultFontStyle;
    private String mDefaultFontWeight;
    private boolean mDefaultFontBold;
    private boolean mDefaultFontItalic;
    private int mDefaultTab;
    @Nullable
    private String mDefaultStyle;
    // Margin, page mode, editability, proofing and menu settings are handed to the RTF editor when
    // it is created. Later changes go through setters that forward to mRTFEditor if it exists.
    private Insets mPageMargin;
    private boolean mPageMode;
    private boolean mEditable;
    private boolean mHideModeIcon;
    private String mProofLanguage;
    private String mProofLanguageTag;
    private Set<String> mProofIgnoredWords;
    private String mCustomRTFMenuToolbarDef;
    private Map<Integer, Boolean> mRTFMenuToggleStates;
    private boolean mMinimized;
    private boolean mAllowFormatting;
    private String mLanguageToolJarPath;
    private String mLanguageToolJarVersion;

    // BEGIN HTML

    private String mEditMode = "HTML"; // RTF, HTML, RTFOrHTML, HTMLOrRTF
    // Both editors stay null until getBasicAbaHTMLEditor or getBasicRTFEditor first builds them.
    private AbaHTMLEditor mHTMLEditor;
    private BasicRTFEditor mRTFEditor;
    // Null until createBasicHtmlEditorPane calls setShowingHTML. isShowingHTML throws while it is
    // null.
    private String mShowingEditor; // HTML or RTF
    // The mode-switch menu item and callback exist only while the edit mode permits both formats.
    private JMenuItem mChangeToRTF;
    private Runnable mChangeToHTML;

    // True only while init runs. initEditor reads it to decide whether to attach listeners now or
    // leave them to postInitializeState.
    private boolean mIsInitRunning;

    // END HTML

    private boolean mStoreVirtualFileIdWithImages;

    private boolean mKeyboardFocusEnabled;
    private boolean mShortcutOverwritingEnabled;
    // Set by getTableCellEditor and not cleared anywhere in this class. Once set,
    // getEditorComponent returns the RTF text pane.
    private boolean mUsedAsTableCellEditor;

    // Records the change with the script capturer first. On the first modification it sets
    // mModified and forces a flush, so the server receives the flag and the content together.
    // Later edits only register this owner, and the session calls flushDirtyData(false)
    // afterwards, which sends the content only if it changed.
    public void addDirtyData() {
        AbaScriptCapturer.capturer(this.getSession()).changeable(this).changing(this.getEditor().getContent());
        if (!mModified) {
            mModified = true;
            this.flushDirtyData(true);
        } else {
            this.getSession().addDirtyDataOwner(this);
        }
    }

    @Override
    protected Object createBasicObject(final Object[] pArguments) {
        // Slot 1 holds the translation map. An empty map leaves the shared Translations untouched.
        final HashMap translations = (HashMap) pArguments[1];
        if (translations.size() > 0) {
            Translations.MAP.set(translations);
        }

        // The slot layout must match the order in which the server builds the array. A slot
        // holding another type fails the cast with ClassCastException. A null in a slot unboxed
        // into a primitive field throws NullPointerException.
        mFloatingToolbar = (Boolean) pArguments[0];
        mFloatingToolbarDeltaX = (Integer) pArguments[2];
        mFloatingToolbarDeltaY = (Integer) pArguments[3];

        // The mode is kept local because mEditMode is only assigned at the end of
        // createBasicHtmlEditorPane.
        final String editMode = (String) pArguments[4];

        mMinimized = (Boolean) pArguments[5];
        mDefaultTab = (Integer) pArguments[6];
        mPageMargin = (Insets) pArguments[7];
        mPageMode = (Boolean) pArguments[8];
        mAllowFormatting = (Boolean) pArguments[9];
        mLanguageToolJarPath = (String) pArguments[10];
        mLanguageToolJarVersion = (String) pArguments[11];
        mProofLanguage = (String) pArguments[12];
        mProofLanguageTag = (String) pArguments[13];
        mProofIgnoredWords = (Set) pArguments[14];
        mDefaultFontName = (String) pArguments[15];
        mDefaultFontSize = (String) pArguments[16];
        mDefaultFontStyle = (String) pArguments[17];
        mDefaultFontWeight = (String) pArguments[18];
        mDefaultFontBold = (Boolean) pArguments[19];
        mDefaultFontItalic = (Boolean) pArguments[20];
        mKeyboardFocusEnabled = (Boolean) pArguments[21];
        mShortcutOverwritingEnabled = (Boolean) pArguments[22];
        mDefaultStyle = (String) pArguments[23];

        // Returns the pane that becomes the basic component; getBasicPane casts back to it.
        return createBasicHtmlEditorPane(editMode);
    }

    private BasicHtmlEditorPane createBasicHtmlEditorPane(final String editMode) {
        final IStyledTextEditor editor;
        final boolean showingHTML;
        // "RTF" and "RTFOrHTML" start with the RTF editor. "HTML", "HTMLOrRTF" and any other
        // string start with the HTML editor. The other editor is not built yet.
        if (isEditModeRTF(editMode) || isEditModeRTFOrHTML(editMode)) {
            editor = getBasicRTFEditor();
            showingHTML = false;
        } else {
            editor = getBasicAbaHTMLEditor();
            showingHTML = true;
        }

        final BasicHtmlEditorPane result = new BasicHtmlEditorPane(this, editor);
        // Passes false, so no editMode state is sent while the component is being created.
        // mEditMode still holds its prior value here, so no combined-mode rewrite happens.
        setShowingHTML(showingHTML, false);
        // Uses the argument, not mEditMode. The editor chosen above already exists, so the switch
        // entry can be added to it.
        this.setEnableBoth(isEditModeBoth(editMode));
        mEditMode = editMode;
        return result;
    }

    @Override
    public void init(final Anything pArgs) {
        try {
            // The flag brackets super.init so that editors created inside it defer their
            // listeners. The finally block resets it even if init throws.
            mIsInitRunning = true;
            super.init(pArgs);
        }
        finally {
            mIsInitRunning = false;
        }
    }

    // Each caret move registers mCaretPositionUpdater, so the caret offset is sent as state at the
    // next flush rather than on every move.
    private void initCaretPositionUpdater(final JTextPane editor) {
        editor.addCaretListener(new CaretListener() {
            public void caretUpdate(final CaretEvent e) {
                getSession().addDirtyDataOwner(mCaretPositionUpdater);
            }
        });
    }

    // Added only for the RTF editor by initEditor. It reports whether the caret is in a table row
    // selection at the next flush.
    private void initTableRowSelectionUpdater(final JTextPane editor) {
        editor.addCaretListener(new CaretListener() {
            public void caretUpdate(final CaretEvent e) {
                getSession().addDirtyDataOwner(mTableRowSelectionUpdater);
            }
        });
    }

    // Reads the caret of the editor currently shown, not necessarily the pane that fired. Only a
    // changed offset registers the whole component, which then flushes the modified flag, content
    // (if changed) and selected text.
    private void initDirtyDataOwner(@Nonnull final JTextPane editor) {
        editor.addCaretListener(e -> {
            int pos = getEditor().getCaretPosition();
            if (mLastCaretPosition != pos) {
                mLastCaretPosition = pos;
                UIAHtmlEditor.this.getSession().addDirtyDataOwner(UIAHtmlEditor.this);
            }
        });
    }

    // Both editors get the one shared mDocumentListener, so inserts, removals and attribute
    // changes in either end up in onDocumentChange.
    private void setDocumentListener(final IStyledTextEditor editor, final boolean isHTMLEditor) {
        editor.setDocumentListeners(mDocumentListener);
    }

    // The anonymous subclass ignores the File arguments and hands open, save-as and local image
    // insertion to the server. Toolbar toggling and dialog data are mirrored to the server after
    // the base behaviour runs.
    private AbaHTMLEditor createBasicAbaHTMLEditor() {
        final AbaHTMLEditor result = new AbaHTMLEditor(UIAHtmlEditor.this) {
            @Override
            protected void openDocument(final File whatFile) throws IOException, BadLocationException {
                UIAHtmlEditor.this.openDocument();
            }

            @Override
            protected void saveas() throws IOException, BadLocationException {
                UIAHtmlEditor.this.saveAsDocument();
            }

            @Override
            protected void insertLocalImage(final File whatImage) throws IOException, BadLocationException {
                UIAHtmlEditor.this.openInsertImage();
            }

            @Override
            public void toggleToolbar() {
                super.toggleToolbar();
                // Reads visibility after super.toggleToolbar has flipped it, so the server
                // receives the new value.
                UIAHtmlEditor.this.updateStateULC("ToolBarVisible", UIAHtmlEditor.this.getBasicAbaHTMLEditor().isToolbarVisible());
            }

            @Override
            public void updateInitDialogData(final String _Dialog, final String _String) {
                super.updateInitDialogData(_Dialog, _String);
                UIAHtmlEditor.this.invokeULC("updateInitialDialogState", new Object[]{_Dialog, _String});
            }
        };
        // Floating mode comes from creation slot 0. A null there would fail if setFloatingToolbar
        // takes a primitive.
        result.setFloatingToolbar(mFloatingToolbar);
        initEditor(result, true);
        return result;
    }

    private BasicRTFEditor createBasicRTFEditor() {
        // The constructor captures minimised, formatting, page mode, mode icon and spell checker
        // settings as they stand at creation time.
        final BasicRTFEditor result = new BasicRTFEditor(UIAHtmlEditor.this, mMinimized, mAllowFormatting, mPageMode, mHideModeIcon, mLanguageToolJarPath, mLanguageToolJarVersion);

        // These defaults are pushed with the second argument true, whereas the public setters
        // later pass false. Underline, double underline, superscript and subscript always start
        // off.
        result.setDefaultFontName(mDefaultFontName, true);
        result.setDefaultFontSize(mDefaultFontSize, true);
        result.setDefaultFontBold(mDefaultFontBold, true);
        result.setDefaultFontItalic(mDefaultFontItalic, true);
        result.setDefaultFontUnderline(false, true);
        result.setDefaultFontDoubleUnderline(false, true);
        result.setDefaultFontSuperscript(false, true);
        result.setDefaultFontSubscript(false, true);
        // Values set through setters before the RTF editor existed are applied here, since those
        // setters only store them while mRTFEditor is null.
        result.setDefaultTab(mDefaultTab);
        result.setDefaultStyle(mDefaultStyle);
        result.setPageMargin(mPageMargin);
        result.setEditable(mEditable);
        result.setProofLanguage(mProofLanguage, mProofLanguageTag, mProofIgnoredWords);
        result.setCustomMenuToolbarDef(mCustomRTFMenuToolbarDef);
        result.setMenuToggleStates(mRTFMenuToggleStates);

        initEditor(result, false);
        return result;
    }

    // Shared setup for a newly created editor of either kind.
    private void initEditor(final IStyledTextEditor editor, final boolean isHTMLEditor) {
        // Copies the enabled state. isEnabled reports true while the pane does not exist yet,
        // which is the case during createBasicObject.
        editor.setEnabled(isEnabled());

        initCaretPositionUpdater(editor.getTextPane());

        // Table row selection tracking applies only to the RTF editor.
        if (!isHTMLEditor) {
            initTableRowSelectionUpdater(editor.getTextPane());
        }

        // Skipped during init; postInitializeState attaches both to every editor created by then.
        // Editors created after init get them here.
        if (!mIsInitRunning) {
            setDocumentListener(editor, isHTMLEditor);
            initDirtyDataOwner(editor.getTextPane());
        }

        // Menus registered before this editor existed are copied onto it.
        setAdditionalMenu(editor);
    }

    // Valid only after createBasicObject; before that the basic component is not a pane and the
    // cast result is null or fails.
    private BasicHtmlEditorPane getBasicPane() {
        return (BasicHtmlEditorPane) getBasicComponent();
    }

    // The first call builds and initialises the editor; later calls return the same instance.
    private AbaHTMLEditor getBasicAbaHTMLEditor() {
        if (null == mHTMLEditor) {
            mHTMLEditor = createBasicAbaHTMLEditor();
        }
        return mHTMLEditor;
    }

    @Nonnull
    public BasicRTFEditor getBasicRTFEditor() {
        if (null == mRTFEditor) {
            mRTFEditor = createBasicRTFEditor();
        }
        return mRTFEditor;
    }

    @Override
    protected void postInitializeState() {
        super.postInitializeState();
        // Attaches the listeners held back during init, on every editor created by the time state
        // is loaded.
        if (null != mHTMLEditor) {
            this.setDocumentListener(mHTMLEditor, true);
        }
        if (null != mRTFEditor) {
            this.setDocumentListener(mRTFEditor, false);
        }

        // Sent after the document listeners are attached and before the toolbar offsets are
        // applied.
        this.getSession().sendMessage("HTMLEditorTranslationSent");
        // The offsets from slots 2 and 3 only take effect when HTML is shown and the toolbar is
        // floating.
        setFloatingToolbarDelta(mFloatingToolbarDeltaX, mFloatingToolbarDeltaY);

        // Completes the deferred setup: editors created after init already got this listener in
        // initEditor, so each editor receives it once.
        if (null != mHTMLEditor) {
            initDirtyDataOwner(mHTMLEditor.getTextPane());
        }
        if (null != mRTFEditor) {
            initDirtyDataOwner(mRTFEditor.getTextPane());
        }
    }

    @Override
    public void flushDirtyData() {
        this.flushDirtyData(false);
    }

    // Always sends the modified flag first. Content goes when forced or changed: under 65536
    // characters as a String, otherwise as UTF-8 bytes. For example, 70000 characters are sent
    // through updateRawContentFromClient. In HTML mode the selected text is also sent as UTF-8
    // bytes, with null turned into an empty array.
    private void flushDirtyData(final boolean force) {
        this.invokeULC("updateModified", new Object[]{this.mModified});
        String content = getEditor().getContent();

        if (force || !content.equals(mLastValue)) {
            mLastValue = content;
            // The limit counts characters of the String, not encoded bytes.
            if (content.length() < 65536) {
                this.invokeULC("updateContentFromClient", new Object[]{content});
            } else {
                byte[] bytes = StringUtil.toUTF8(content);
                this.invokeULC("updateRawContentFromClient", new Object[]{bytes});
            }
        }
        if (this.isShowingHTML()) {
            String selectedText = getBasicAbaHTMLEditor().getSelectedDocumentText();
            selectedText = selectedText == null ? "" : selectedText;
            byte[] bytes = StringUtil.toUTF8(selectedText);
            this.invokeULC("updateSelectedTextBytes", new Object[]{bytes});
        }
    }

    // Clears only the local flag; the server learns of it at the next flush.
    public void resetModified() {
        this.mModified = false;
    }

    // Unlike addDirtyData, this neither captures nor flushes.
    public void modified() {
        this.mModified = true;
    }

    public boolean isModified() {
        return this.mModified;
    }

    // Registered by updateFloatingToolbarDeltas. On flush it reads the current offsets of the HTML
    // editor's tool window and sends them to the server.
    private final IDirtyDataOwner mPositionUpdater = new IDirtyDataOwner() {
        @Override
        public void flushDirtyData() {
            AbaHTMLEditorToolWindow toolFrame = getBasicAbaHTMLEditor().getToolFrame();
            invokeULC("updateFloatingToolbarPositionDeltas", new Object[]{toolFrame.getDeltaXPos(), toolFrame.getDeltaYPos()});
        }
    };

    // Sends the caret offset of whichever editor is shown at flush time, not at the time of the
    // move.
    private final IDirtyDataOwner mCaretPositionUpdater = new IDirtyDataOwner() {
        @Override
        public void flushDirtyData() {
            updateStateULC("caretPosition", getEditor().getCaretPosition());
        }
    };

    // Reports false when no RTF editor exists; see isTableRowSelection.
    private final IDirtyDataOwner mTableRowSelectionUpdater = new IDirtyDataOwner() {
        @Override
        public void flushDirtyData() {
            updateStateULC("tableRowSelection", isTableRowSelection());
        }
    };

    // Inserts, removals and attribute changes are handled alike.
    private final DocumentListener mDocumentListener = new DocumentListener() {

        @Override
        public void insertUpdate(DocumentEvent e) {
            onDocumentChange();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            onDocumentChange();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            onDocumentChange();
        }
    };

    @Override
    public boolean isVisible() {
        return getBasicComponent().isVisible();
    }

    @Override
    public boolean isFocusable() {
        return getBasicComponent().isFocusable();
    }

    @Override
    public boolean isInValidationContext() {
        // Always reports true, so validation treats this component as taking part.
        return true;
    }

    public boolean isStandardEventRegistered() {
        return this.mStandardEventsRegistered;
    }

    public void setStandardEventsRegistered(final boolean pRegistered) {
        this.mStandardEventsRegistered = pRegistered;
    }

    @Override
    public UISession getUISession() {
        return super.getSession();
    }

    // Deferred to the Swing event queue, and then run without validation, so moving focus here
    // does not trigger a validation round.
    public void requestFocusWithoutValidation() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Utilities.runCodeWithoutValidation(new Runnable() {
                    public void run() {
                        UIAHtmlEditor.this.getEditor().requestFocus();
                    }
                });
            }
        });
    }

    // Toolbar, scroll bar, info bar, floating toolbar and dialog data setters are silently ignored
    // while RTF is shown.
    public void setToolBarVisible(final boolean visible) {
        if (this.isShowingHTML()) {
            this.getBasicAbaHTMLEditor().setToolbarVisible(visible);
        }
    }

    public void setScrollBarsVisible(final boolean _visible) {
        if (this.isShowingHTML()) {
            this.getBasicAbaHTMLEditor().setScrollBarsVisible(_visible);
        }
    }

    public boolean requestFocusInWindow() {
        return getBasicComponent().requestFocusInWindow();
    }

    // Loads content with the modified flag cleared and no mode recording.
    private void setInternalContentFromServer(final String content) {
        this.setInternalContentFromServer(content, false, false);
    }

    // Picks the editor by prefix: "{\rtf" selects RTF, "<html>" in any case selects HTML, and
    // anything else keeps the current editor. A format the edit mode forbids throws. For example,
    // "<HTML>..." in mode "RTF" throws, while in "RTFOrHTML" it switches to HTML and the mode
    // becomes "HTMLOrRTF", which is sent to the server. Null or empty content switches nothing and
    // is only recorded when asked.
    private void setInternalContentFromServer(final String content, final boolean pForceKeepModified, final boolean pRecordChangeMode) {
        if (null != content && !content.isEmpty()) {
            if (isRTF(content)) {
                if (isEditModeHTML(mEditMode)) {
                    throw new IllegalStateException("Can not display RTF, set editMode to 'RTF', 'RTFOrHTML' or 'HTMLOrRTF'");
                }
                // The last argument true pushes the possibly rewritten editMode to the server.
                this.setEditor(false, pRecordChangeMode, true);
            } else if (isHTML(content)) {
                if (isEditModeRTF(mEditMode)) {
                    throw new IllegalStateException("Can not display HTML, set editMode to 'HTML', 'HTMLOrRTF' or 'RTFOrHTML'");
                }
                this.setEditor(true, pRecordChangeMode, true);
            }
        } else if (pRecordChangeMode) {
            this.forceRecordModeChanged(this.isShowingHTML());
        }
        // Loading runs without the document listener, so it does not count as a user edit.
        this.getEditor().runWithoutDocumentListener(new Runnable() {
            public void run() {
                // Stores the value returned by the editor, so the next flushDirtyData sees no
                // change. The flush below then sends only the cleared flag and, in HTML mode, the
                // selection.
                mLastValue = getEditor().setContent(content);
                if (mModified && !pForceKeepModified) {
                    mModified = false;
                    flushDirtyData();
                }
                // Drops any dirty registration made before the load, so the old content is not
                // sent back.
                getSession().removeDirtyDataOwner(UIAHtmlEditor.this);
            }
        });
    }

    public void setContent(final String _html) {
        this.setContent(_html, false, false);
    }

    // Unlike setContent, this neither picks the editor by prefix nor suppresses the listener. The
    // text is treated as a client edit and marked dirty, so the server receives it.
    public void replaySetContent(final String _content) {
        getEditor().setContent(_content);
        this.addDirtyData();
    }

    public void setContent(final String _html, final boolean _forceKeepModified, final boolean _recordChangeMode) {
        this.setInternalContentFromServer(_html, _forceKeepModified, _recordChangeMode);
    }

    // A pane that does not exist yet counts as enabled.
    @Override
    public boolean isEnabled() {
        JPanel basic = getBasicPane();
        return null == basic || basic.isEnabled();
    }

    // Acts only on a real change. The editor that is not shown gets the state when
    // setEditor(IStyledTextEditor) swaps it in.
    @Override
    public void setEnabled(final boolean state) {
        if (state != isEnabled()) {
            super.setEnabled(state);
            getBasicPane().setEnabled(state);
            getEditor().setEnabled(state);
        }
    }

    // ISO-8859-1 maps each byte to one char. The platform default charset is used only if that
    // charset were unsupported.
    public void setContentRaw(final byte[] _html) {
        try {
            setInternalContentFromServer(new String(_html, "ISO-8859-1"));
        }
        catch (UnsupportedEncodingException e) {
            setInternalContentFromServer(new String(_html));
        }
    }

    // Downloads zlib-compressed content, inflates it, decodes it as UTF-8 and loads it like server
    // content. A malformed stream is logged and nothing is loaded. A bad URL or read failure is
    // logged and not rethrown.
    public void downloadFromURL(final String ticketURLString, final boolean forceKeepModified, final boolean recordChangeMode) {
        try {
            final URL url = new URL(ticketURLString);
            ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<File>() {
                public File process(final InputStream is) throws IOException {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Each chunk read into buf1 is inflated through buf2, 131072 bytes each, until
                    // the inflater finishes or asks for more input.
                    final byte[] buf1 = new byte[131072];
                    final byte[] buf2 = new byte[131072];
                    final Inflater inflater = new Inflater();
                    try {
                        int len = is.read(buf1);
                        while (len != -1) {
                            if (len > 0) {
                                inflater.setInput(buf1, 0, len);
                                while (!inflater.finished()) {
                                    try {
                                        len = inflater.inflate(buf2);
                                        // Zero output with needsInput means the chunk is used up,
                                        // so the loop leaves to read the next one.
                                        if (len == 0) {
                                            if (inflater.needsInput()) {
                                                break;
                                            }
                                        } else {
                                            out.write(buf2, 0, len);
                                        }
                                    } catch (final DataFormatException de) {
                                        LOG.log(Level.SEVERE, ticketURLString, de);
                                        return null;
                                    }
                                }
                            } else {
                                // A zero-length read yields and tries again instead of ending the
                                // loop.
                                Thread.yield();
                            }
                            len = is.read(buf1);
                        }
                    }
                    finally {
                        // Releases the inflater's native resources on every exit, including the
                        // early return on DataFormatException.
                        inflater.end();
                    }
                    final String content = StringUtil.fromUTF8(out.toByteArray());

                    setInternalContentFromServer(content, forceKeepModified, recordChangeMode);

                    // The handler's File result is not used; the content is applied inside it.
                    return null;
                }
            });
        }
        catch (IOException e) {
            LOG.log(Level.SEVERE, ticketURLString, e);
        }
    }

    public void insertTextAtCaretPosition(final String text) {
        this.getEditor().insertTextAtCaretPosition(text);
    }

    // HTML insertion works only while HTML is shown, and the RTF inserts below work only while RTF
    // is shown. The wrong mode throws IllegalStateException.
    public void insertHTMLAtCaretPosition(final String text) {
        if (this.isShowingHTML()) {
            this.getBasicAbaHTMLEditor().insertHTMLAtCaretPosition(text);
        } else {
            throw new IllegalStateException("not supported with RTF");
        }
    }

    public void insertRTFAtCaretPosition(final String text) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        this.getBasicRTFEditor().insertRTFAtCaretPosition(text);
    }

    // Downloads compressed RTF, inflates it into memory and inserts it at the caret. An
    // IOException becomes an unchecked exception instead of being logged.
    public void insertRTFAtCaretPositionFromURL(@Nonnull final String _TicketURLString) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        try {
            final URL url = new URL(_TicketURLString);
            final String data = ClientUtilities.downloadFromURL(url, new DownloadHandlerInterface<String>() {
                public String process(final InputStream is) throws IOException {
                    final ByteArrayOutputStream out = new ByteArrayOutputStream();
                    final InflaterOutputStream iout = new InflaterOutputStream(out);
                    try {
                        StreamUtil.copyStream(is, iout);
                    }
                    finally {
                        // Closing the inflating stream finishes inflation into out, which must
                        // happen before the text is decoded.
                        StreamUtil.close(iout);
                    }
                    // Decoded as US-ASCII, so bytes above 127 do not survive as themselves.
                    return out.toString("US-ASCII");
                }
            });
            this.getBasicRTFEditor().insertRTFAtCaretPosition(data);
        }
        catch (IOException e) {
            throw ExceptionUtil.toUnchecked(e);
        }
    }

    public void insertRTFFieldMergeAtCaretPosition(final String internalName) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        this.getBasicRTFEditor().insertRTFFieldMergeAtCaretPosition(internalName);
    }

    // Applies only when HTML is shown and its toolbar floats; otherwise the values are dropped.
    public void setFloatingToolbarDelta(final Integer x, final Integer y) {
        if (this.isShowingHTML()) {
            if (this.getBasicAbaHTMLEditor().isFloatingToolbar()) {
                this.getBasicAbaHTMLEditor().getToolFrame().setRelative(x, y);
            }
        }
    }

    // The offsets are not sent now; the server receives them when the session flushes
    // mPositionUpdater.
    public void updateFloatingToolbarDeltas() {
        if (this.isShowingHTML()) {
            this.getSession().addDirtyDataOwner(mPositionUpdater);
        } else {
            throw new IllegalStateException("not supported with RTF");
        }
    }

    // A null popup clears only the stored reference. The current editor keeps whatever menu it
    // had.
    @Override
    public void setComponentPopupMenu(final UIPopupMenu popup) {
        this.mPopup = popup;
        if (null != popup) {
            getEditor().setComponentPopupMenu(popup.getBasicPopupMenu());
        }
    }

    // Builds a CSS body rule from the four HTML font defaults. For example, name "Arial" and size
    // "12pt" give "body { font-family: Arial; font-size: 12pt;  }". With all four null, the body
    // rule is removed and, outside state initialisation, the text is set again so the document
    // renders without it.
    private void updateBodyStyle() {
        final StyleSheet ss = ((AbaHTMLDocument) getBasicAbaHTMLEditor().getTextPane().getDocument()).getStyleSheet();
        if (mDefaultFontName == null && mDefaultFontSize == null && mDefaultFontStyle == null && mDefaultFontWeight == null) {
            ss.removeStyle("body");
            // During state initialisation the re-render and font box refresh are skipped.
            if (!isInitializingState()) {
                getBasicAbaHTMLEditor().getTextPane().setText(getBasicAbaHTMLEditor().getTextPane().getText());
            }
        } else {
            final StringBuilder sb = new StringBuilder();
            sb.append("body { ");
            if (mDefaultFontName != null) {
                sb.append("font-family: ").append(mDefaultFontName).append("; ");
            }

            if (mDefaultFontSize != null) {
                sb.append("font-size: ").append(mDefaultFontSize).append("; ");
            }

            if (mDefaultFontStyle != null) {
                sb.append("font-style: ").append(mDefaultFontStyle).append("; ");
            }

            if (mDefaultFontWeight != null) {
                sb.append("font-weight: ").append(mDefaultFontWeight).append("; ");
            }
            sb.append(" }");
            ss.addRule(sb.toString());
        }
        if (!isInitializingState()) {
            getBasicAbaHTMLEditor().updateFontBox();
        }
    }

    // Name and size are stored for both formats but applied only to the editor on screen. In RTF
    // they are forwarded with false as the second argument.
    public void setDefaultFontName(final String defaultFontName) {
        mDefaultFontName = defaultFontName;
        if (isShowingHTML()) {
            updateBodyStyle();
        } else {
            getBasicRTFEditor().setDefaultFontName(mDefaultFontName, false);
        }
    }

    public void setDefaultFontSize(final String defaultFontSize) {
        mDefaultFontSize = defaultFontSize;
        if (isShowingHTML()) {
            updateBodyStyle();
        } else {
            getBasicRTFEditor().setDefaultFontSize(mDefaultFontSize, false);
        }
    }

    // Style and weight are stored only while HTML is shown; in RTF mode the call is dropped
    // entirely.
    public void setDefaultFontStyle(final String defaultFontStyle) {
        if (isShowingHTML()) {
            mDefaultFontStyle = defaultFontStyle;
            updateBodyStyle();
        }
    }

    public void setDefaultFontWeight(final String defaultFontWeight) {
        if (isShowingHTML()) {
            mDefaultFontWeight = defaultFontWeight;
            updateBodyStyle();
        }
    }

    // Always stored, but applied only when RTF is shown; in HTML mode the value waits for a
    // later-created RTF editor.
    public void setDefaultFontBold(final boolean defaultFontBold) {
        mDefaultFontBold = defaultFontBold;
        if (!isShowingHTML()) {
            getBasicRTFEditor().setDefaultFontBold(defaultFontBold, false);
        }
    }

    public void setDefaultFontItalic(final boolean defaultFontItalic) {
        mDefaultFontItalic = defaultFontItalic;
        if (!isShowingHTML()) {
            getBasicRTFEditor().setDefaultFontItalic(defaultFontItalic, false);
        }
    }

    public void setShowInfoBar(final boolean showInfoBar) {
        if (this.isShowingHTML()) {
            this.getBasicAbaHTMLEditor().setInfoPanelVisible(showInfoBar);
        }
    }

    /**
     * This method is called when a files get copied or dragged and dropped in the Html- or RTF-Editor.
     *
     * @param insert Reference to the {@link ClientFileContainer} which is used as new file.
     * @param original Reference to the {@link ClientFileContainer} where the new data is based on (can be null)
     * @param deleteFile Should <code>true</code> if the new file should be deleted (<code>false</code> if the file should be kept).
     * @param byFileChooser <code>true</code> if the file has been uploaded by the file chooser<br>
     *            <code>false</code> if the file has been uploaded by the webtop, which is the copy/paste and drag/drop case <br>
     */
    public void insertImage(@Nonnull final ClientFileContainer insert, @Nullable final ClientFileContainer original, final boolean deleteFile, final boolean byFileChooser) {
        this.getEditor().insertImage(insert, original, deleteFile, byFileChooser);
    }

    // HTML only. IO and position errors are logged as warnings, and RTF mode throws.
    public void insertImagePath(final String path, final String virtualFileId) {
        if (this.isShowingHTML()) {
            try {
                this.getBasicAbaHTMLEditor().insertImage(path, virtualFileId);
            }
            catch (IOException | BadLocationException e) {
                LOG.log(Level.WARNING, path, e);
            }
        } else {
            throw new IllegalStateException("not supported with RTF");
        }
    }

    public void setDialogData(final HashMap<String, String> dialogData) {
        if (this.isShowingHTML()) {
            this.getBasicAbaHTMLEditor().updateInitDialogDataAll(dialogData);
        }
    }

    // Stored in the list as well as added to the shown editor, so editors created later get it
    // through setAdditionalMenu.
    public void addAdditionalMenu(final UIMenu menu) {
        if (null == mAdditionalMenu) {
            mAdditionalMenu = New.list();
        }
        mAdditionalMenu.add(menu);
        this.getEditor().addAdditionalMenu(menu.getBasicMenu());
    }

    // Removed from the list and from the shown editor.
    public void removeAdditionalMenu(final UIMenu menu) {
        if (null != mAdditionalMenu) {
            mAdditionalMenu.remove(menu);
        }
        this.getEditor().removeAdditionalMenu(menu.getBasicMenu());
    }

    // Does nothing before the first addAdditionalMenu call.
    private void setAdditionalMenu(final IStyledTextEditor editor) {
        if (null != mAdditionalMenu) {
            final List<JMenuItem> additionalMenu = New.arrayList(mAdditionalMenu.size());
            for (final UIMenu m : mAdditionalMenu) {
                additionalMenu.add(m.getBasicMenu());
            }
            editor.setAdditionalMenus(additionalMenu);
        }
    }

    public void setImageChooseMode(final String imageChooseMode) {
        if (this.isShowingHTML()) {
            this.updateImageChooseMode(imageChooseMode);
        }
    }

    // "Server" hides the image-URL item, while "Client" and "Default" show it. Any other value is
    // logged and changes nothing.
    private void updateImageChooseMode(final String imageChooseMode) {
        if ("Server".equals(imageChooseMode)) {
            getBasicAbaHTMLEditor().getJmiImageURL().setVisible(false);
        } else if ("Client".equals(imageChooseMode)) {
            getBasicAbaHTMLEditor().getJmiImageURL().setVisible(true);
        } else if ("Default".equals(imageChooseMode)) {
            getBasicAbaHTMLEditor().getJmiImageURL().setVisible(true);
        } else {
            LOG.severe("Unknown imageChooseMode: " + imageChooseMode);
        }
    }

    public void setEditMode(final String editMode) {
        updateEditMode(editMode);
    }

    // The same mode is a no-op. HTML and HTMLOrRTF show the HTML editor, RTF and RTFOrHTML show
    // the RTF editor, and other strings throw IllegalArgumentException.
    private void updateEditMode(final String editMode) {
        if (!mEditMode.equals(editMode)) {
            mEditMode = editMode;
            final boolean showHTMLEditor;
            if (isEditModeHTML(editMode) || isEditModeHTMLOrRTF(editMode)) {
                showHTMLEditor = true;
            } else if (isEditModeRTF(editMode) || isEditModeRTFOrHTML(editMode)) {
                showHTMLEditor = false;
            } else {
                throw new IllegalArgumentException("not supported " + editMode);
            }
            // Does not push editMode back to the server, since the server set it.
            this.setEditor(showHTMLEditor, false);
            this.setEnableBoth(isEditModeBoth(editMode));
        }
    }

    // Brings a swapped-in editor up to date with the enabled state, additional menus and popup
    // before the pane shows it.
    private void setEditor(final IStyledTextEditor editor) {
        // update state
        editor.setEnabled(isEnabled());
        setAdditionalMenu(editor);
        if (null != mPopup) {
            editor.setComponentPopupMenu(mPopup.getBasicPopupMenu());
        }
        this.getBasicPane().setEditor(editor);
    }

    public void replayChangeMode(final boolean showHTMLEditor) {
        this.changeMode(showHTMLEditor);
    }

    // The client only asks the server to change mode. The server performs the conversion and
    // drives the switch.
    private void changeMode(final boolean toHTML) {
        this.invokeULC("changeMode", new Object[]{toHTML});
    }

    private void setEditor(final boolean showHTMLEditor, final boolean updateEditModeServerSide) {
        this.setEditor(showHTMLEditor, false, updateEditModeServerSide);
    }

    // Acts only when the target differs from what is shown. Mode "RTF" forbids HTML, mode "HTML"
    // forbids RTF, and both combined modes allow either. For example, in "RTFOrHTML" with RTF
    // shown, switching to HTML turns the mode into "HTMLOrRTF".
    private void setEditor(final boolean showHTMLEditor, final boolean recordChangeMode, final boolean updateEditModeServerSide) {
        final String editor;
        if (showHTMLEditor) {
            editor = "HTML";
        } else {
            editor = "RTF";
        }
        if (!editor.equals(mShowingEditor)) {
            if (showHTMLEditor) {
                if (isEditModeRTF(mEditMode)) {
                    throw new IllegalStateException("Can not set HTML editor, set editMode to 'HTML' or 'Both'");
                }
                this.setEditor(getBasicAbaHTMLEditor());
                if (recordChangeMode) {
                    this.forceRecordModeChanged(true);
                }
            } else {
                if (isEditModeHTML(mEditMode)) {
                    throw new IllegalStateException("Can not set RTF editor, set editMode to 'RTF' or 'Both'");
                }
                this.setEditor(getBasicRTFEditor());
                if (recordChangeMode) {
                    this.forceRecordModeChanged(false);
                }
            }
            setShowingHTML(showHTMLEditor, updateEditModeServerSide);
            // Now affects only the newly shown editor's switch entry.
            setEnableBoth(isEditModeBoth(mEditMode));
        }
    }

    // Keeps the first word of a combined mode naming the shown editor. Plain "HTML" or "RTF" stays
    // unchanged. The resulting mode is pushed to the server only when requested.
    private void setShowingHTML(final boolean showingHTML, final boolean updateEditModeServerSide) {
        if (showingHTML) {
            mShowingEditor = "HTML";
            if (isEditModeRTFOrHTML(mEditMode)) {
                mEditMode = "HTMLOrRTF";
            }
        } else {
            mShowingEditor = "RTF";
            if (isEditModeHTMLOrRTF(mEditMode)) {
                mEditMode = "RTFOrHTML";
            }
        }
        if (updateEditModeServerSide) {
            this.updateStateULC("editMode", mEditMode);
        }
    }

    // Throws before createBasicHtmlEditorPane has run, so every caller of getEditor and of the
    // mode-checking setters needs the component created first.
    public boolean isShowingHTML() {
        if (null == mShowingEditor) {
            throw new IllegalStateException("unknown");
        }
        return "HTML".equals(mShowingEditor);
    }

    public IStyledTextEditor getEditor() {
        if (isShowingHTML()) {
            return this.getBasicAbaHTMLEditor();
        } else {
            return this.getBasicRTFEditor();
        }
    }

    private void setEnableBoth(final boolean enable) {
        if (isShowingHTML()) {
            setEnableBothHTML(enable);
        } else {
            setEnableBothRTF(enable);
        }
    }

    // Adds the RTF-Modus item to the HTML file menu once, on first enable. After a confirming Yes
    // in the dialog, the server is asked to switch. Disabling removes it and nulls it, so enabling
    // again builds a new item. mHTMLEditor is dereferenced, so this runs only while HTML is shown.
    private void setEnableBothHTML(final boolean enable) {
        // jmenubar
        if (enable) {
            if (null == mChangeToRTF) {
                mChangeToRTF = new JMenuItem("RTF-Modus");
                mChangeToRTF.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        final int result = JOptionPane.showConfirmDialog(getBasicComponent(), "Wollen Sie wirklich in der RTF-Modus wechseln? Der aktuelle Text wird konvertiert.\nDie Formatierung (z.B. Schriftgr\u00f6sse) und weitere Elemente (z.B. Tabellen und Aufz\u00e4hlungen) gehen verloren.", "RTF-Modus", JOptionPane.YES_NO_OPTION);
                        if (JOptionPane.YES_OPTION == result) {
                            changeMode(false);
                        }
                    }
                });
                mHTMLEditor.getMenu("file").add(mChangeToRTF);
            }
        } else {
            if (null != mChangeToRTF) {
                mHTMLEditor.getMenu("file").remove(mChangeToRTF);
                mChangeToRTF = null;
            }
        }
    }

    // The RTF counterpart, using a callback registered on the RTF editor instead of a menu item.
    private void setEnableBothRTF(final boolean enable) {
        if (enable) {
            if (null == mChangeToHTML) {
                mChangeToHTML = new Runnable() {
                    public void run() {
                        final int result = JOptionPane.showConfirmDialog(getBasicComponent(), "Wollen Sie wirklich in der HTML-Modus wechseln? Der aktuelle Text wird konvertiert.\nDie Formatierung (z.B. Schriftgr\u00f6sse) und weitere Elemente (z.B. Tabellen und Aufz\u00e4hlungen) gehen verloren.", "HTML-Modus", JOptionPane.YES_NO_OPTION);
                        if (JOptionPane.YES_OPTION == result) {
                            changeMode(true);
                        }
                    }
                };
                mRTFEditor.setOnChangeToHTML(mChangeToHTML);
            }
        } else {
            if (null != mChangeToHTML) {
                mRTFEditor.setOnChangeToHTML(null);
                mChangeToHTML = null;
            }
        }
    }

    public void setToolbarToggleButtonVisible(final boolean visible) {
        if (this.isShowingHTML()) {
            this.getBasicAbaHTMLEditor().setToolbarToggleButtonVisible(visible);
        }
    }

    public void setFloatingToolbar(final boolean floatingToolbar) {
        if (this.isShowingHTML()) {
            this.getBasicAbaHTMLEditor().setFloatingToolbar(floatingToolbar);
        }
    }

    public void setCaretPosition(final int newPositon) {
        getEditor().setCaretPosition(newPositon);
    }

    public void setCaretPositionToEnd() {
        getEditor().setCaretPositionToEnd();
    }

    public void openDocument() {
        this.invokeULC("openDocument");
    }

    public void saveAsDocument() {
        this.invokeULC("saveAsDocument");
    }

    // Completes a validation started by openEditDialog. The name must match the one passed to
    // runValidation there.
    @Override
    public void validationCompletion(final String pValidationName) {
        if ("HtmlEditor.openEditDialog".equals(pValidationName)) {
            this.openEditDialog(false);
        }
    }

    public void openEditDialog() {
        this.openEditDialog(true);
    }

    // If focus is needed and missing, validation runs first. When it returns false, the dialog is
    // left to validationCompletion. Script capture is suppressed from here until editDialogClosed.
    private void openEditDialog(final boolean needsFocus) {
        if (needsFocus && !getEditor().getTextPane().hasFocus()) {
            if (!Utilities.runValidation(this, "HtmlEditor.openEditDialog")) {
                return;
            }
            getEditor().requestFocus();
        }
        AbaScriptCapturer.startSuppressing(getSession());
        this.invokeULC("openEditDialog");
    }

    // Ends the suppression and records only what the dialog reports as changed.
    public void editDialogClosed(boolean editModeChanged, boolean recordContentChanged) {
        AbaScriptCapturer.stopSuppressing(getSession());
        if (editModeChanged) {
            forceRecordModeChanged(isShowingHTML());
        }
        if (recordContentChanged) {
            AbaScriptCapturer.forceCapturer(getSession()).changeable(this).changing(getEditor().getContent());
        }
    }

    public void openInsertImage() {
        this.invokeULC("insertImage");
    }

    // Tab width is in twips and works only in RTF mode. It is stored as well as forwarded.
    public void setDefaultTab(final int twips) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        mDefaultTab = twips;
        this.getBasicRTFEditor().setDefaultTab(twips);
    }

    public void setDefaultStyle(@Nonnull String style) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        mDefaultStyle = style;
        getBasicRTFEditor().setDefaultStyle(style);
    }

    public void setPageMargin(final Insets margin) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        mPageMargin = margin;
        this.getBasicRTFEditor().setPageMargin(margin);
    }

    // The mode is wrapped in double quotes as a literal for the recorded script, for example "RTF"
    // with quotes.
    private void forceRecordModeChanged(final boolean toHTML) {
        final String mode;
        if (toHTML) {
            mode = "\"HTML\"";
        } else {
            mode = "\"RTF\"";
        }
        AbaScriptCapturer.forceCapturer(getSession()).abaStyledTextEditor(this).modeChanged(mode);
    }

    public void addRTFStyle(final RTFStyle style) {
        if (!this.isShowingHTML()) {
            this.getBasicRTFEditor().addStyle(style);
        }
    }

    public void reportBadRTF(final String rtf, final String error) {
        this.invokeULC("reportBadRTF", new Object[]{rtf, error});
    }

    /**
     * Method is called when an unsupported image {@link IOException} occurred for the RTF-Editor
     */
    public void reportUnsupportedImageFormat() {
        JOptionPane.showMessageDialog(this.getBasicComponent(),
                Translations.getTranslationString(HtmlEditorTextItems.UnsupportedImageFormat),
                Translations.getTranslationString(HtmlEditorTextItems.Error), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Method is called when an image with a file size exceeding the configured maximum has been inserted
     * in the RTF Editor.
     *
     * @param insert      Reference to the {@link ClientFileContainer} which is used as new file.
     * @param original    Reference to the {@link ClientFileContainer} where the new data is based on (can be null)
     * @param byFileChooser <code>true</code> if the file has been uploaded by the file chooser<br>
     *            <code>false</code> if the file has been uploaded by the webtop, which is the copy/paste and drag/drop case <br>
     */
    public void reportImageTooBig(@Nonnull ClientFileContainer insert, @Nullable ClientFileContainer original, boolean byFileChooser) {
        this.invokeULC("reportImageTooBig", new Object[]{insert, original, byFileChooser});
    }

    // Only the RTF editor takes a background; in HTML mode the call is dropped.
    public void setBackground(final Color color) {
        if (!this.isShowingHTML()) {
            this.getBasicRTFEditor().setBackground(color);
        }
    }

    // Stored for a later-created RTF editor and forwarded if one exists. Menu definitions, toggle
    // states and editability follow the same pattern.
    public void setHideModeIcon(final boolean hideModeIcon) {
        this.mHideModeIcon = hideModeIcon;
        if (null != mRTFEditor) {
            mRTFEditor.setHideModeIcon(hideModeIcon);
        }
    }

    public void setSelection(int selectionStart, int selectionEnd) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        getBasicRTFEditor().setSelection(selectionStart, selectionEnd);
    }

    public void addRTFMergeField(String _InternalName, String _ExternalName) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        getBasicRTFEditor().addMergeField(_InternalName, _ExternalName);
    }

    public void removeRTFMergeField(String _InternalName) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        getBasicRTFEditor().removeMergeField(_InternalName);
    }

    public void fireRTFMergeFieldSelected(@Nullable String _InternalName, @Nonnull MouseEvent event) {
        // Sends the mouse button, click count and internal name, which may be null, as event
        // arguments.
        this.fireEventULC("rtfEditorMergeFieldSelected", "selected", new Object[]{event.getButton(), event.getClickCount(), _InternalName});
    }

    public void openInsertTable() {
        this.invokeULC("openInsertTable");
    }

    public void insertRTFTable(final int _Rows, final int _Cols) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        this.getBasicRTFEditor().insertTable(_Rows, _Cols, null);
    }

    public void openSearch() {
        this.invokeULC("openSearch");
    }

    public void searchRTF(@Nonnull String _Text, boolean _CaseSensitive, boolean _DirectionDown) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        this.getBasicRTFEditor().search(_Text, _CaseSensitive, _DirectionDown);
    }

    public void fireRTFSearch(boolean _Found) {
        this.fireEventULC("rtfEditorSearch", "onFinish", new Object[]{_Found});
    }

    // Only language and tag are stored; the ignored-word set goes straight to the editor.
    public void setProofLanguage(@Nonnull String language, @Nonnull String languageTag, @Nonnull Set<String> ignoredWords) {
        if (this.isShowingHTML()) {
            throw new IllegalStateException("not supported with HTML");
        }
        mProofLanguage = language;
        mProofLanguageTag = languageTag;
        getBasicRTFEditor().setProofLanguage(language, languageTag, ignoredWords);
    }

    public void addToDictionary(@Nonnull String word) {
        this.invokeULC("addToDictionary", new Object[]{word});
    }

    public void openDictionary() {
        this.invokeULC("openDictionary");
    }

    public void openCustomizeMenuToolbar() {
        this.invokeULC("openCustomizeMenuToolbar");
    }

    // Sends the definition to the server only. Applying it locally happens through
    // setCustomRTFMenuToolbarDef.
    public void updateCustomRTFMenuToolbarDef(@Nullable String customRTFMenuToolbarDef) {
        this.invokeULC("updateCustomRTFMenuToolbarDef", new Object[]{customRTFMenuToolbarDef});
    }

    public void updateRTFMenuToggleStates(@Nonnull Map<Integer, Boolean> rtfMenuToggleStates) {
        this.invokeULC("updateRTFMenuToggleStates", new Object[]{rtfMenuToggleStates});
    }

    public String getProofLanguageTag() {
        return mProofLanguageTag;
    }

    public void setCustomRTFMenuToolbarDef(@Nullable String customRTFMenuToolbarDef) {
        mCustomRTFMenuToolbarDef = customRTFMenuToolbarDef;
        if (mRTFEditor != null) {
            mRTFEditor.setCustomMenuToolbarDef(customRTFMenuToolbarDef);
        }
    }

    public void setRTFMenuToggleStates(@Nonnull Map<Integer, Boolean> rtfMenuToggleStates) {
        mRTFMenuToggleStates = rtfMenuToggleStates;
        if (mRTFEditor != null) {
            mRTFEditor.setMenuToggleStates(rtfMenuToggleStates);
        }
    }

    @Nullable
    public Map<Integer, Boolean> getRTFMenuToggleStates() {
        return mRTFMenuToggleStates;
    }

    public void openTabsDialog(@Nullable String tabStops, int displayUnit, int defaultTab) {
        this.invokeULC("openTabsDialog", new Object[]{tabStops, displayUnit, defaultTab});
    }

    // Updates from server dialogs do nothing while no RTF editor exists.
    public void updateTabsSettings(@Nullable String tabStops, int defaultTab) {
        if (mRTFEditor != null) {
            mRTFEditor.updateTabsSettings(tabStops, defaultTab);
        }
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
        if (null != mRTFEditor) {
            mRTFEditor.setEditable(editable);
        }
    }

    public void openFormatHyperlink(@Nullable String link) {
        this.invokeULC("openFormatHyperlink", new Object[]{link});
    }

    public void updateHyperlink(@Nullable String link) {
        if (mRTFEditor != null) {
            mRTFEditor.updateHyperlink(link);
        }
    }

    public void openTablePropertiesDialog(@Nonnull RTFTableProperties props) {
        this.invokeULC("openTablePropertiesDialog", new Object[]{props});
    }

    public void updateTableProperties(@Nonnull RTFTableProperties props) {
        if (mRTFEditor != null) {
            mRTFEditor.updateTableProperties(props);
        }
    }

    @Override
    public JComponent getBasicComponentForBorder() {
        if (isShowingHTML()) {
            return super.getBasicComponentForBorder();
        }
        return getBasicRTFEditor();
    }

    @TestOnly
    public void addBookmarkToCurrentTableRow(String name) {
        getBasicRTFEditor().addBookmarkToCurrentTableRow(name);
    }

    @TestOnly
    public void removeBookmark(String name) {
        getBasicRTFEditor().removeBookmark(name);
    }

    @TestOnly
    public void logSelectionEnclosingBookmarks() {
        getBasicRTFEditor().logSelectionEnclosingBookmarks();
    }

    // STATIC

    private static boolean isRTF(@Nullable String content) {
        // Case-sensitive prefix check. "{\rtf1\ansi..." matches, but leading whitespace does not.
        return null != content && content.startsWith("{\\rtf");
    }

    private static boolean isHTML(@Nullable String content) {
        // Case-insensitive, but the exact prefix "<html>" is required. "<HTML>" matches; "<html
        // lang=...>" and a doctype do not.
        return null != content && content.toLowerCase().startsWith("<html>");
    }

    private static boolean isEditModeHTML(@Nullable String editMode) {
        return "HTML".equals(editMode);
    }

    private static boolean isEditModeHTMLOrRTF(@Nullable String editMode) {
        return "HTMLOrRTF".equals(editMode);
    }

    private static boolean isEditModeRTF(@Nullable String editMode) {
        return "RTF".equals(editMode);
    }

    private static boolean isEditModeRTFOrHTML(@Nullable String editMode) {
        return "RTFOrHTML".equals(editMode);
    }

    private static boolean isEditModeBoth(@Nullable String editMode) {
        // Either combined mode allows both editors.
        return isEditModeHTMLOrRTF(editMode) || isEditModeRTFOrHTML(editMode);
    }

    public boolean isStoreVirtualFileIdWithImages() {
        return this.mStoreVirtualFileIdWithImages;
    }

    public void setStoreVirtualFileIdWithImages(final boolean storeVirtualFileIdWithImages) {
        this.mStoreVirtualFileIdWithImages = storeVirtualFileIdWithImages;
    }

    @UsedBy("UAHtmlEditor")
    public void receiveTableRowId(@Nonnull String nextRowId) {
        if (mRTFEditor != null) {
            mRTFEditor.receiveTableRowId(nextRowId);
        }
    }

    public void fireRTFTableRowReceived(@Nullable String rowId) {
        this.fireEventULC("rtfEditorTableRowId", "tableRowReceived", new Object[]{rowId});
    }

    public void fireRTFTableRowRemoved(@Nonnull String rowId) {
        this.fireEventULC("rtfEditorTableRowId", "tableRowRemoved", new Object[]{rowId});
    }

    // Reports false when no RTF editor exists.
    private boolean isTableRowSelection() {
        if (mRTFEditor != null) {
            return mRTFEditor.isTableRowSelection();
        }
        return false;
    }

    public void setKeyboardFocusEnabled(boolean keyboardFocusEnabled) {
        mKeyboardFocusEnabled = keyboardFocusEnabled;
    }

    public boolean isKeyboardFocusEnabled() {
        return mKeyboardFocusEnabled;
    }

    public void setShortcutOverwritingEnabled(boolean shortcutOverwritingEnabled) {
        mShortcutOverwritingEnabled = shortcutOverwritingEnabled;
    }

    public boolean isShortcutOverwritingEnabled() {
        return mShortcutOverwritingEnabled;
    }

    public void openSpellCheckerSuggestionsDialog(int offset, int length, @Nonnull String[] suggestions) {
        this.invokeULC("openSpellCheckerSuggestionsDialog", new Object[]{offset, length, suggestions});
    }

    public void changeWord(int offset, int length, @Nonnull String replace) {
        if (mRTFEditor != null) {
            mRTFEditor.changeWord(offset, length, replace);
        }
    }

    // CELL EDITOR

    @Override
    @Nonnull
    public Component getEditorComponent() {
        // After getTableCellEditor has run, the RTF text pane alone is the editor component;
        // otherwise it is the whole pane.
        if (mUsedAsTableCellEditor) {
            return getBasicRTFEditor().getTextPane();
        }

        return getBasicPane();
    }

    @Override
    public TableCellEditor getTableCellEditor() {
        if (!mUsedAsTableCellEditor) {
            mUsedAsTableCellEditor = true;

            // remove all components
            getBasicPane().removeAll();
        }

        return getBasicRTFEditor();
    }

    // Only table cell editing is supported; tree, table-tree and combo editors throw.
    public TableTreeCellEditor getTableTreeCellEditor() {
        throw new UnsupportedOperationException();
    }

    public TreeCellEditor getTreeCellEditor() {
        throw new UnsupportedOperationException();
    }

    public ComboBoxEditor getComboBoxEditor() {
        throw new UnsupportedOperationException();
    }

    // INTERNAL

    private void onDocumentChange() {
        // Any document change marks the component dirty before the row height check.
        this.addDirtyData();

        if (mRTFEditor != null) {
            // Update row height in case of table cell editor.
            updateTableRowHeightIfNecessary();
        }
    }

    // Resizes the row only when the RTF editor is the current cell editor component of the table
    // it edits.
    private void updateTableRowHeightIfNecessary() {
        if (mRTFEditor != null) {
            final JTable editParentTable = mRTFEditor.getEditParentTable();
            if (editParentTable != null) {
                final TableCellEditor cellEditor = editParentTable.getCellEditor();
                final Component tableCellEditorComponent = UIATableHelper.getEditorComponent(cellEditor);
                if (tableCellEditorComponent == mRTFEditor) {
                    mRTFEditor.updateRowHeight();
                }
            }
        }
    }

    public void openImageImport(@Nonnull ClientFileContainer clientFile) {
        this.invokeULC("openImageImport", new Object[]{clientFile});
    }

    public void openZoomDialog(int percent) {
        this.invokeULC("openZoomDialog", new Object[]{percent});
    }

    // Zoom percentages from the server do nothing while no RTF editor exists.
    public void updateZoom(int percent) {
        if (mRTFEditor != null) {
            mRTFEditor.setZoom(percent);
        }
    }
}
