// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import com.pilot.jword.view.ImgIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.Keymap;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Position;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.TabSet;
import javax.swing.text.View;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * The RTF editor component: character, paragraph and named styles, lists, indents and tabs,
 * tables, images, fields and hyperlinks, spell checking, zoom and a page view, undo and redo.
 */
public class JWordTextPane extends javax.swing.JTextPane {

    public static final int unitInch = 0;
    public static final int unitCM = 1;
    public static final int unitPoints = 2;

    /** View modes: page view and normal (wrapping to the width) view. */
    public static final int VIEW_PAGE = 0;
    public static final int VIEW_NORMAL = 1;

    private final UndoManager undoManager = new UndoManager();
    private final UndoableEditListener undoListener = e -> undoManager.addEdit(e.getEdit());
    private final List<ModificationListener> modificationListeners = new ArrayList<>();
    private final Map<String, Integer> options = new HashMap<>();
    private final DocumentListener bookmarkWatcher = new DocumentListener() {
        @Override
        public void insertUpdate(DocumentEvent e) {
            scheduleBookmarkCheck();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            scheduleBookmarkCheck();
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            scheduleBookmarkCheck();
        }
    };
    private boolean bookmarkCheckScheduled;
    private Set<String> knownBookmarks = new LinkedHashSet<>();
    private double zoomFactor = JWordEditorKit.CURRENT_ZOOM_FACTOR;
    private int viewMode = VIEW_NORMAL;
    private boolean showHiddenChars;
    private EditorSpellChecker spellChecker;
    private Document watched;

    public JWordTextPane() {
        this(new JWordDocument());
    }

    public JWordTextPane(JWordDocument doc) {
        super(doc);
        setHighlighter(new JWordHighlighter());
        setTransferHandler(createJWordTransferHandler());
        createCustomKeymap();
        watch(doc);
    }

    @Override
    protected EditorKit createDefaultEditorKit() {
        return new JWordEditorKit();
    }

    @Override
    public JWordDocument getDocument() {
        Document d = super.getDocument();
        return d instanceof JWordDocument ? (JWordDocument) d : null;
    }

    @Override
    public void setDocument(Document doc) {
        super.setDocument(doc);
        watch(doc);
        if (spellChecker != null) {
            spellChecker.documentReplaced();
        }
    }

    private void watch(Document doc) {
        if (undoManager == null) {
            // called from the super constructor
            return;
        }
        if (watched != null) {
            watched.removeUndoableEditListener(undoListener);
            watched.removeDocumentListener(bookmarkWatcher);
        }
        watched = doc;
        undoManager.discardAllEdits();
        if (doc != null) {
            doc.addUndoableEditListener(undoListener);
            doc.addDocumentListener(bookmarkWatcher);
        }
        knownBookmarks = bookmarks();
    }

    /** The transfer handler the pane uses (images and RTF); subclasses may extend it. */
    protected JWordTransferHandler createJWordTransferHandler() {
        return new JWordTransferHandler();
    }

    /** Adds the editor's key bindings (formatting keys, undo and redo) to the pane's keymap. */
    protected void createCustomKeymap() {
        Keymap map = addKeymap("jword", getKeymap());
        int menu = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        map.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menu), action(this::undoSafe));
        map.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Y, menu), action(this::redoSafe));
        map.addActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menu | InputEvent.SHIFT_DOWN_MASK), action(this::redoSafe));
        setKeymap(map);
    }

    private static AbstractAction action(Runnable r) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                r.run();
            }
        };
    }

    private void undoSafe() {
        if (undoManager.canUndo()) {
            undo();
        }
    }

    private void redoSafe() {
        if (undoManager.canRedo()) {
            redo();
        }
    }

    // ---- options, zoom, view ------------------------------------------------------------------

    /** Sets an option, e.g. "displayunits" to {@link #unitCM}. */
    public void setOption(String name, int value) {
        options.put(name, value);
    }

    public int getDisplayUnits() {
        return options.getOrDefault("displayunits", unitCM);
    }

    /** Pixels per twip. */
    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
        relayout();
    }

    public double getZoomFactor() {
        return zoomFactor;
    }

    /** The metrics of the hints the views paint the text with, so that they measure what they paint. */
    @Override
    public FontMetrics getFontMetrics(Font font) {
        Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        try {
            Utils.setTextAntiAliasingHints(g);
            return g.getFontMetrics(font);
        } finally {
            g.dispose();
        }
    }

    /** The scale of the views, which lay the text out in points. */
    double viewZoom() {
        return zoomFactor * 20;
    }

    /** 0: page view, 1: normal view. */
    public void setViewMode(int mode, boolean keepPosition) {
        viewMode = mode;
        relayout();
    }

    public int getViewMode() {
        return viewMode;
    }

    public void showHiddenChars(boolean show) {
        showHiddenChars = show;
        repaint();
    }

    public boolean isShowHiddenChars() {
        return showHiddenChars;
    }

    private void relayout() {
        JWordDocument doc = getDocument();
        if (doc != null) {
            // a change event makes the views take the new geometry
            doc.setDefaultTab(doc.getDefaultTab());
        }
        revalidate();
        repaint();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return viewMode != VIEW_PAGE && super.getScrollableTracksViewportWidth();
    }

    /** Left edge of the text area (inside the margins) and its top, in pixels of the pane. */
    public Point getTextOrigin() {
        View root = getUI().getRootView(this);
        if (root.getViewCount() > 0 && root.getView(0) instanceof JWordViews.SectionView) {
            JWordViews.SectionView s = (JWordViews.SectionView) root.getView(0);
            Insets in = getInsets();
            Rectangle alloc = new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
            return new Point((int) s.textLeft(alloc), (int) s.textTop(alloc));
        }
        return new Point(0, 0);
    }

    // ---- page settings and tabs -----------------------------------------------------------------

    public PageSettings getPageSettings(int section) {
        return getDocument().getPageSettings();
    }

    public void setPageSettings(int section, PageSettings settings) {
        getDocument().setPageSettings(settings);
        revalidate();
    }

    public int getDefaultTab(int pos) {
        return getDocument().getDefaultTab();
    }

    public void setDefaultTab(int pos, int twips) {
        getDocument().setDefaultTab(twips);
    }

    /** Sets the tab stops of the selected paragraphs. */
    public void setSelectionTabs(TabSet tabs) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        StyleConstants.setTabSet(a, tabs);
        setParagraphAttributes(a, false);
    }

    // ---- undo ----------------------------------------------------------------------------------

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public void undo() throws CannotUndoException {
        undoManager.undo();
    }

    public void redo() throws CannotRedoException {
        undoManager.redo();
    }

    // ---- text ----------------------------------------------------------------------------------

    public void insertString(int pos, String text, AttributeSet attrs) throws BadLocationException {
        getDocument().insertString(pos, text, attrs != null ? attrs : getInputAttributes().copyAttributes());
    }

    /** Removes the selected text. */
    public void removeSelection() throws BadLocationException {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (end > start) {
            getDocument().remove(start, end - start);
        }
    }

    /** Pastes the clipboard in the given flavour; "text/plain" pastes the text without formatting. */
    public void pasteSpecial(String mimeType) {
        try {
            Transferable t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
            if (t != null && t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String text = (String) t.getTransferData(DataFlavor.stringFlavor);
                if ("text/plain".equals(mimeType)) {
                    replaceSelection(text);
                } else {
                    paste();
                }
            }
        } catch (Exception e) {
            javax.swing.UIManager.getLookAndFeel().provideErrorFeedback(this);
        }
    }

    /**
     * Searches text from start (forwards or backwards); a found match is selected (and replaced when
     * replace is given). Returns the match position or -1.
     */
    public int findReplace(int start, String find, String replace, boolean caseSensitive, boolean down, boolean all) {
        try {
            String text = getDocument().getText(0, getDocument().getLength());
            String hay = caseSensitive ? text : text.toLowerCase(Locale.ROOT);
            String needle = caseSensitive ? find : find.toLowerCase(Locale.ROOT);
            int found = down ? hay.indexOf(needle, start) : hay.lastIndexOf(needle, start - needle.length());
            if (found < 0 || needle.isEmpty()) {
                return -1;
            }
            select(found, found + find.length());
            if (replace != null) {
                replaceSelection(replace);
                if (all) {
                    findReplace(found + replace.length(), find, replace, caseSensitive, down, true);
                }
            }
            return found;
        } catch (BadLocationException e) {
            return -1;
        }
    }

    // ---- character and paragraph formatting -------------------------------------------------------

    public CharacterProperties getSelectionCharProps() {
        CharacterProperties p = new CharacterProperties();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        JWordDocument doc = getDocument();
        if (start == end) {
            p.load(getInputAttributes());
            return p;
        }
        for (int pos = start; pos < end; ) {
            Element run = doc.getCharacterElement(pos);
            p.load(run.getAttributes());
            pos = Math.max(pos + 1, run.getEndOffset());
        }
        return p;
    }

    /** Applies all set fields to the selection (or the input attributes). */
    public void setSelectionCharProps(CharacterProperties props) {
        setSelectionCharProps(props, null);
    }

    /** Applies the fields that differ from old to the selection (or the input attributes). */
    public void setSelectionCharProps(CharacterProperties props, CharacterProperties old) {
        int start = getSelectionStart();
        int end = getSelectionEnd();
        if (start == end) {
            props.applyTo(getInputAttributes(), old);
            return;
        }
        JWordDocument doc = getDocument();
        for (int pos = start; pos < end; ) {
            Element run = doc.getCharacterElement(pos);
            int runEnd = Math.min(end, run.getEndOffset());
            SimpleAttributeSet a = new SimpleAttributeSet(run.getAttributes());
            props.applyTo(a, old);
            doc.setCharacterAttributes(pos, runEnd - pos, a, true);
            pos = runEnd;
        }
        props.applyTo(getInputAttributes(), old);
    }

    public ParagraphProperties getSelectionParagraphProps() {
        ParagraphProperties p = new ParagraphProperties();
        JWordDocument doc = getDocument();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        for (int pos = start; ; ) {
            Element para = doc.getParagraphElement(pos);
            p.load(para.getAttributes());
            pos = para.getEndOffset();
            if (pos >= end || pos > doc.getLength()) {
                break;
            }
        }
        return p;
    }

    public void setSelectionParagraphProps(ParagraphProperties props, ParagraphProperties old) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        props.applyTo(a, old);
        if (a.getAttributeCount() > 0) {
            setParagraphAttributes(a, false);
        }
        if (props.style != null && (old == null || !props.style.equals(old.style))) {
            try {
                setSelectionStyle(props.style);
            } catch (InvalidParameterException e) {
                // an unknown style leaves the paragraphs as they are
            }
        }
    }

    // ---- named styles ----------------------------------------------------------------------------

    /**
     * Adds a named style: type 1 paragraph, 2 character; based on another style (or the default).
     */
    public void addNamedStyle(String name, int type, String basedOn, String displayName, CharacterProperties chars,
            ParagraphProperties paras, BordersAndShadingProperties borders, String nextStyle) throws InvalidParameterException {
        if (name == null || name.isEmpty()) {
            throw new InvalidParameterException("style without name");
        }
        JWordDocument doc = getDocument();
        if (doc.getStyle(name) != null) {
            throw new InvalidParameterException("style exists: " + name);
        }
        Style parent = basedOn != null ? doc.getStyle(basedOn) : null;
        Style s = doc.addStyle(name, parent != null ? parent : doc.getStyle(StyleContext.DEFAULT_STYLE));
        doc.setStyleType(name, type);
        fill(s, chars, paras);
    }

    public void modifyNamedStyle(String name, String basedOn, String displayName, CharacterProperties chars,
            ParagraphProperties paras, BordersAndShadingProperties borders, String nextStyle) throws InvalidParameterException {
        JWordDocument doc = getDocument();
        Style s = doc.getStyle(name);
        if (s == null) {
            throw new InvalidParameterException("no style " + name);
        }
        Style parent = basedOn != null ? doc.getStyle(basedOn) : null;
        s.removeAttributes(s.copyAttributes());
        s.addAttribute(StyleConstants.NameAttribute, name);
        if (parent != null && parent != s) {
            s.setResolveParent(parent);
        }
        fill(s, chars, paras);
    }

    private static void fill(Style s, CharacterProperties chars, ParagraphProperties paras) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        if (chars != null) {
            chars.applyTo(a, null);
        }
        if (paras != null) {
            paras.applyTo(a, null);
        }
        s.addAttributes(a);
    }

    /** Gives the selected paragraphs the paragraph style (or the selection the character style). */
    public void setSelectionStyle(String name) throws InvalidParameterException {
        JWordDocument doc = getDocument();
        Style s = name != null ? doc.getStyle(name) : null;
        if (s == null) {
            throw new InvalidParameterException("no style " + name);
        }
        if (doc.getStyleType(name) == 2) {
            SimpleAttributeSet a = new SimpleAttributeSet(s.copyAttributes());
            a.removeAttribute(StyleConstants.NameAttribute);
            a.removeAttribute(StyleConstants.ResolveAttribute);
            a.addAttribute(Keys.CHAR_STYLE, name);
            setCharacterAttributes(a, false);
            return;
        }
        int start = getSelectionStart();
        int end = getSelectionEnd();
        for (int pos = start; ; ) {
            Element para = doc.getParagraphElement(pos);
            doc.setLogicalStyle(para.getStartOffset(), s);
            pos = para.getEndOffset();
            if (pos >= end || pos > doc.getLength()) {
                break;
            }
        }
        // the style's character formatting replaces what the runs and input had set directly
        MutableAttributeSet input = getInputAttributes();
        for (java.util.Enumeration<?> n = s.getAttributeNames(); n.hasMoreElements(); ) {
            input.removeAttribute(n.nextElement());
        }
        if (end > start) {
            for (int pos = start; pos < end; ) {
                Element run = doc.getCharacterElement(pos);
                int runEnd = Math.min(end, run.getEndOffset());
                SimpleAttributeSet a = new SimpleAttributeSet(run.getAttributes());
                for (java.util.Enumeration<?> n = s.getAttributeNames(); n.hasMoreElements(); ) {
                    a.removeAttribute(n.nextElement());
                }
                doc.setCharacterAttributes(pos, runEnd - pos, a, true);
                pos = runEnd;
            }
        }
    }

    // ---- lists and indents -----------------------------------------------------------------------

    public void toggleSelectionBulletState() {
        toggleList("bullet");
    }

    public void toggleSelectionNumberState() {
        toggleList("number");
    }

    private void toggleList(String kind) {
        Element para = getDocument().getParagraphElement(getSelectionStart());
        boolean on = !kind.equals(para.getAttributes().getAttribute(Keys.LIST));
        forSelectedParagraphs(p -> {
            SimpleAttributeSet pa = new SimpleAttributeSet(p.getAttributes());
            if (on) {
                pa.addAttribute(Keys.LIST, kind);
            } else {
                pa.removeAttribute(Keys.LIST);
            }
            getDocument().setParagraphAttributes(p.getStartOffset(), 0, pa, true);
        });
    }

    /** Indents the paragraphs of the range (start and end -1: the selection) by a centimetre. */
    public void increaseIndent(int start, int end) {
        indent(567);
    }

    public void decreaseIndent(int start, int end) {
        indent(-567);
    }

    private void indent(int twips) {
        forSelectedParagraphs(p -> {
            float li = Math.max(0f, StyleConstants.getLeftIndent(p.getAttributes()) + twips / 20f);
            SimpleAttributeSet a = new SimpleAttributeSet();
            StyleConstants.setLeftIndent(a, li);
            getDocument().setParagraphAttributes(p.getStartOffset(), 0, a, false);
        });
    }

    private void forSelectedParagraphs(java.util.function.Consumer<Element> action) {
        JWordDocument doc = getDocument();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        List<Element> paras = new ArrayList<>();
        for (int pos = start; ; ) {
            Element para = doc.getParagraphElement(pos);
            paras.add(para);
            pos = para.getEndOffset();
            if (pos >= end || pos > doc.getLength()) {
                break;
            }
        }
        paras.forEach(action);
    }

    // ---- hyperlinks, fields, images ----------------------------------------------------------------

    /** The link at a point of the pane, or null. */
    public String getHyperLinkAt(int x, int y) {
        int pos = viewToModel2D(new Point(x, y));
        if (pos < 0) {
            return null;
        }
        try {
            Rectangle r = modelToView2D(pos).getBounds();
            Element run = getDocument().getCharacterElement(x < r.x && pos > 0 ? pos - 1 : pos);
            return (String) run.getAttributes().getAttribute(Keys.HYPERLINK);
        } catch (BadLocationException e) {
            return null;
        }
    }

    /** The link at the position (-1: the selection start), or null. */
    public String getHyperlink(int pos) {
        int p = pos < 0 ? getSelectionStart() : pos;
        Element run = getDocument().getCharacterElement(p > 0 && getSelectionStart() == getSelectionEnd() ? p - 1 : p);
        return (String) run.getAttributes().getAttribute(Keys.HYPERLINK);
    }

    /** Links the range (start and end -1: the selection; an empty selection: the word at the caret); null or "" unlinks. */
    public void setHyperlink(int start, int end, String link) {
        int s = start < 0 ? getSelectionStart() : start;
        int e = end < 0 ? getSelectionEnd() : end;
        JWordDocument doc = getDocument();
        if (s == e) {
            int[] word = wordAt(s);
            s = word[0];
            e = word[1];
        }
        if (s == e) {
            if (link != null && !link.isEmpty()) {
                SimpleAttributeSet a = new SimpleAttributeSet(getInputAttributes());
                a.addAttribute(Keys.HYPERLINK, link);
                StyleConstants.setUnderline(a, true);
                StyleConstants.setForeground(a, Color.blue);
                try {
                    doc.insertString(s, link, a);
                } catch (BadLocationException ex) {
                    throw new IllegalArgumentException(ex);
                }
            }
            return;
        }
        for (int pos = s; pos < e; ) {
            Element run = doc.getCharacterElement(pos);
            int runEnd = Math.min(e, run.getEndOffset());
            SimpleAttributeSet a = new SimpleAttributeSet(run.getAttributes());
            if (link == null || link.isEmpty()) {
                a.removeAttribute(Keys.HYPERLINK);
                a.removeAttribute(StyleConstants.Foreground);
                a.removeAttribute(StyleConstants.Underline);
            } else {
                a.addAttribute(Keys.HYPERLINK, link);
                StyleConstants.setUnderline(a, true);
                StyleConstants.setForeground(a, Color.blue);
            }
            doc.setCharacterAttributes(pos, runEnd - pos, a, true);
            pos = runEnd;
        }
    }

    private int[] wordAt(int pos) {
        try {
            String text = getDocument().getText(0, getDocument().getLength());
            int s = pos;
            int e = pos;
            while (s > 0 && Character.isLetterOrDigit(text.charAt(s - 1))) {
                s--;
            }
            while (e < text.length() && Character.isLetterOrDigit(text.charAt(e))) {
                e++;
            }
            return new int[]{s, e};
        } catch (BadLocationException ex) {
            return new int[]{pos, pos};
        }
    }

    /** The field at the caret (or selected), or null. */
    public Field getSelectedField() {
        JWordDocument doc = getDocument();
        int pos = getSelectionStart();
        for (int p : new int[]{pos, pos - 1}) {
            if (p >= 0) {
                Object f = doc.getCharacterElement(p).getAttributes().getAttribute(Keys.FIELD);
                if (f instanceof Field && (p == pos || getSelectionEnd() == pos)) {
                    return (Field) f;
                }
            }
        }
        return null;
    }

    /** Inserts an image at pos (-1: the caret); verticalAlign 0 top, 1 centre, 2 bottom (baseline). */
    public void insertImage(int pos, Icon image, int verticalAlign) throws BadLocationException {
        ImgIcon icon;
        if (image instanceof ImgIcon) {
            icon = (ImgIcon) image;
        } else {
            BufferedImage img = new BufferedImage(image.getIconWidth(), image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
            image.paintIcon(this, img.getGraphics(), 0, 0);
            icon = new ImgIcon(img);
        }
        int p = pos < 0 ? getCaretPosition() : pos;
        if (pos < 0 && getSelectionEnd() > getSelectionStart()) {
            removeSelection();
            p = getSelectionStart();
        }
        SimpleAttributeSet a = new SimpleAttributeSet(getInputAttributes());
        StyleConstants.setIcon(a, icon);
        a.addAttribute(Keys.IMAGE, icon);
        getDocument().insertString(p, String.valueOf(Keys.OBJECT_CHAR), a);
    }

    private Element imageAtCaret() {
        JWordDocument doc = getDocument();
        int start = getSelectionStart();
        for (int p : new int[]{start, start - 1}) {
            if (p >= 0) {
                Element run = doc.getCharacterElement(p);
                if (run.getAttributes().getAttribute(Keys.IMAGE) instanceof ImgIcon) {
                    return run;
                }
            }
        }
        return null;
    }

    /** Size of the image at the caret, or null. */
    public ImageProperties getImageProperties() {
        Element run = imageAtCaret();
        if (run == null) {
            return null;
        }
        ImgIcon icon = (ImgIcon) run.getAttributes().getAttribute(Keys.IMAGE);
        return new ImageProperties(icon.getIconWidth(), icon.getIconHeight());
    }

    public boolean hasMoreThanOneImageInSelection() {
        JWordDocument doc = getDocument();
        int n = 0;
        for (int pos = getSelectionStart(); pos < getSelectionEnd(); pos++) {
            if (doc.getCharacterElement(pos).getAttributes().getAttribute(Keys.IMAGE) != null) {
                n++;
            }
        }
        return n > 1;
    }

    public void rotateImageClockwise() {
        rotateImage(true);
    }

    public void rotateImageAntiClockwise() {
        rotateImage(false);
    }

    private void rotateImage(boolean clockwise) {
        Element run = imageAtCaret();
        if (run == null) {
            return;
        }
        ImgIcon turned = ((ImgIcon) run.getAttributes().getAttribute(Keys.IMAGE)).rotate(clockwise);
        SimpleAttributeSet a = new SimpleAttributeSet(run.getAttributes());
        StyleConstants.setIcon(a, turned);
        a.addAttribute(Keys.IMAGE, turned);
        int pos = run.getStartOffset();
        try {
            getDocument().remove(pos, 1);
            getDocument().insertString(pos, String.valueOf(Keys.OBJECT_CHAR), a);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- spell checking ------------------------------------------------------------------------

    public void setSpellChecker(EditorSpellChecker checker) {
        if (spellChecker == checker) {
            return;
        }
        if (spellChecker != null) {
            spellChecker.detach();
        }
        spellChecker = checker;
        if (checker != null) {
            checker.attach(this);
        }
    }

    public EditorSpellChecker getSpellChecker() {
        return spellChecker;
    }

    /** The first finding of the spell checker that ends after pos, or null. */
    public SpellWord getNextSpellError(int pos) throws BadLocationException {
        if (pos < 0 || pos > getDocument().getLength()) {
            throw new BadLocationException("no position", pos);
        }
        return spellChecker == null ? null : spellChecker.nextError(pos);
    }

    /** Replaces the word's text by the replacement. */
    public void changeWord(SpellWord word, String replacement) {
        try {
            JWordDocument doc = getDocument();
            AttributeSet a = doc.getCharacterElement(word.getOffset()).getAttributes().copyAttributes();
            doc.remove(word.getOffset(), word.getLength());
            doc.insertString(word.getOffset(), replacement, a);
        } catch (BadLocationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- tables ----------------------------------------------------------------------------------

    /**
     * Inserts a table at pos (-1: the caret): rows x cols cells over the text width, with the given
     * cell padding (ignored), borders and background.
     */
    public void insertTable(int pos, int rows, int cols, Insets padding, Borders borders, int widthType, int width,
            Color background) throws InvalidParameterException, BadLocationException {
        if (rows < 1 || cols < 1) {
            throw new InvalidParameterException("rows and columns must be at least 1");
        }
        JWordDocument doc = getDocument();
        int p = pos < 0 ? getCaretPosition() : pos;
        if (doc.getCell(p) != null) {
            throw new InvalidParameterException("no table in a table");
        }
        RtfModel m = doc.extract(-1, -1);
        int index = blockIndex(doc, p);
        RtfModel.Para para = (RtfModel.Para) m.blocks.get(index);
        int paraStart = doc.getDefaultRootElement().getElement(index).getStartOffset();
        RtfModel.Para tail = split(para, p - paraStart);
        RtfModel.Table t = new RtfModel.Table();
        int cellWidth = width > 0 && widthType == 1 ? width / cols : doc.getPageSettings().getTextWidth() / cols;
        for (int r = 0; r < rows; r++) {
            RtfModel.Row row = new RtfModel.Row();
            for (int c = 0; c < cols; c++) {
                RtfModel.Cell cell = new RtfModel.Cell();
                cell.attrs.addAttribute(Keys.CELL_WIDTH, cellWidth);
                if (borders != null) {
                    cell.attrs.addAttribute(Keys.BORDER_LEFT, borders.left.width);
                    cell.attrs.addAttribute(Keys.BORDER_RIGHT, borders.right.width);
                    cell.attrs.addAttribute(Keys.BORDER_TOP, borders.top.width);
                    cell.attrs.addAttribute(Keys.BORDER_BOTTOM, borders.bottom.width);
                }
                if (background != null) {
                    cell.attrs.addAttribute(Keys.CELL_BACKGROUND, background);
                }
                RtfModel.Para cp = new RtfModel.Para();
                cp.style = para.style;
                cell.paras.add(cp);
                row.cells.add(cell);
            }
            t.rows.add(row);
        }
        m.blocks.add(index + 1, t);
        m.blocks.add(index + 2, tail);
        int cellStart = doc.getDefaultRootElement().getElement(index).getStartOffset() + para.text().length() + 1;
        rebuild(m, cellStart);
    }

    private static RtfModel.Para split(RtfModel.Para para, int at) {
        RtfModel.Para tail = new RtfModel.Para();
        tail.attrs.addAttributes(para.attrs);
        tail.style = para.style;
        tail.endAttrs = para.endAttrs;
        List<RtfModel.Run> head = new ArrayList<>();
        int pos = 0;
        for (RtfModel.Run r : para.runs) {
            int len = r.text.length();
            if (pos + len <= at) {
                head.add(r);
            } else if (pos >= at) {
                tail.runs.add(r);
            } else {
                head.add(new RtfModel.Run(r.text.substring(0, at - pos), r.attrs));
                tail.runs.add(new RtfModel.Run(r.text.substring(at - pos), r.attrs));
            }
            pos += len;
        }
        para.runs.clear();
        para.runs.addAll(head);
        return tail;
    }

    private static int blockIndex(JWordDocument doc, int pos) {
        return doc.getDefaultRootElement().getElementIndex(pos);
    }

    /** Replaces the document content by the model (as one edit) and puts the caret near pos. */
    private void rebuild(RtfModel m, int caret) {
        JWordDocument doc = getDocument();
        doc.load(m, false);
        setCaretPosition(Math.max(0, Math.min(caret, doc.getLength())));
        requestFocusInWindow();
    }

    private JWordDocument.CellElement cellAtCaret() {
        return getDocument().getCell(getSelectionStart());
    }

    /** Properties of the table at the caret, or null outside tables. */
    public TableProperties getTableProperties() {
        JWordDocument.CellElement cell = cellAtCaret();
        if (cell == null) {
            return null;
        }
        Element table = cell.getTable();
        TableProperties tp = new TableProperties();
        Element firstRow = table.getElement(0);
        tp.leftIndent = Keys.intAttr(firstRow.getAttributes(), Keys.ROW_LEFT, 0);
        tp.hAlign = Keys.intAttr(table.getAttributes(), Keys.TABLE_ALIGN, 0);
        tp.baseWidth = getDocument().getPageSettings().getTextWidth();
        tp.columns = new ArrayList<>();
        int total = 0;
        for (int c = 0; c < firstRow.getElementCount(); c++) {
            int w = Keys.intAttr(firstRow.getElement(c).getAttributes(), Keys.CELL_WIDTH, 1440);
            total += w;
            tp.columns.add(new TableColumn(new TableWidth(w, 1)));
        }
        Object tw = table.getAttributes().getAttribute(Keys.TABLE_WIDTH);
        tp.width = tw instanceof TableWidth ? (TableWidth) tw : new TableWidth(total, 1);
        tp.rowProps = new RowProperties[table.getElementCount()];
        for (int r = 0; r < tp.rowProps.length; r++) {
            Element row = table.getElement(r);
            RowProperties rp = new RowProperties();
            rp.bookmark = (String) row.getAttributes().getAttribute(Keys.BOOKMARK);
            rp.cellProps = new CellProperties[row.getElementCount()];
            for (int c = 0; c < rp.cellProps.length; c++) {
                CellProperties cp = new CellProperties();
                cp.vAlign = Keys.intAttr(row.getElement(c).getAttributes(), Keys.V_ALIGN, 0);
                cp.width = Keys.intAttr(row.getElement(c).getAttributes(), Keys.CELL_WIDTH, 1440);
                rp.cellProps[c] = cp;
            }
            tp.rowProps[r] = rp;
        }
        tp.rowIndex = cell.getRowIndex();
        tp.colIndex = cell.getColumnIndex();
        return tp;
    }

    /** Applies table properties to the table at the caret (indent, alignment, column widths, cell alignment). */
    public void setTableProperties(TableProperties tp) {
        JWordDocument.CellElement cell = cellAtCaret();
        if (cell == null || tp == null) {
            return;
        }
        JWordDocument doc = getDocument();
        Element table = cell.getTable();
        SimpleAttributeSet ta = new SimpleAttributeSet();
        ta.addAttribute(Keys.TABLE_ALIGN, tp.hAlign != null ? tp.hAlign : 0);
        if (tp.width != null) {
            ta.addAttribute(Keys.TABLE_WIDTH, tp.width);
        }
        doc.changeElementAttributes(table, ta);
        for (int r = 0; r < table.getElementCount(); r++) {
            Element row = table.getElement(r);
            SimpleAttributeSet ra = new SimpleAttributeSet();
            ra.addAttribute(Keys.ROW_LEFT, tp.leftIndent != null ? tp.leftIndent : 0);
            doc.changeElementAttributes(row, ra);
            for (int c = 0; c < row.getElementCount(); c++) {
                SimpleAttributeSet ca = new SimpleAttributeSet();
                if (tp.columns != null && c < tp.columns.size()) {
                    TableWidth w = tp.columns.get(c).width;
                    int twips = w.unit == 2 ? Math.round(tp.baseWidth * w.value / 100f) : Math.round(w.value);
                    ca.addAttribute(Keys.CELL_WIDTH, Math.max(100, twips));
                }
                if (tp.rowProps != null && r < tp.rowProps.length && tp.rowProps[r].cellProps != null
                        && c < tp.rowProps[r].cellProps.length) {
                    ca.addAttribute(Keys.V_ALIGN, tp.rowProps[r].cellProps[c].vAlign);
                }
                doc.changeElementAttributes(row.getElement(c), ca);
            }
        }
        revalidate();
        repaint();
    }

    public void insertRow(boolean above) throws BadLocationException {
        editTable((t, row, col) -> {
            RtfModel.Row src = t.rows.get(row);
            RtfModel.Row n = new RtfModel.Row();
            n.attrs.addAttributes(src.attrs);
            n.attrs.removeAttribute(Keys.BOOKMARK);
            for (RtfModel.Cell c : src.cells) {
                RtfModel.Cell nc = new RtfModel.Cell();
                nc.attrs.addAttributes(c.attrs);
                RtfModel.Para p = new RtfModel.Para();
                if (!c.paras.isEmpty()) {
                    p.attrs.addAttributes(c.paras.get(0).attrs);
                    p.style = c.paras.get(0).style;
                }
                nc.paras.add(p);
                n.cells.add(nc);
            }
            t.rows.add(above ? row : row + 1, n);
            return new int[]{above ? row : row + 1, col};
        });
    }

    public void deleteRow() throws BadLocationException {
        editTable((t, row, col) -> {
            t.rows.remove(row);
            return new int[]{Math.min(row, t.rows.size() - 1), col};
        });
    }

    public void insertColumn(boolean left) throws BadLocationException {
        editTable((t, row, col) -> {
            for (RtfModel.Row r : t.rows) {
                int c = Math.min(col, r.cells.size() - 1);
                RtfModel.Cell src = r.cells.get(c);
                int w = Keys.intAttr(src.attrs, Keys.CELL_WIDTH, 1440) / 2;
                src.attrs.addAttribute(Keys.CELL_WIDTH, Math.max(100, w));
                RtfModel.Cell nc = new RtfModel.Cell();
                nc.attrs.addAttributes(src.attrs);
                RtfModel.Para p = new RtfModel.Para();
                if (!src.paras.isEmpty()) {
                    p.style = src.paras.get(0).style;
                }
                nc.paras.add(p);
                r.cells.add(left ? c : c + 1, nc);
            }
            return new int[]{row, left ? col : col + 1};
        });
    }

    public void deleteColumn() throws BadLocationException {
        editTable((t, row, col) -> {
            for (RtfModel.Row r : t.rows) {
                if (col < r.cells.size()) {
                    RtfModel.Cell gone = r.cells.remove(col);
                    if (!r.cells.isEmpty()) {
                        RtfModel.Cell next = r.cells.get(Math.min(col, r.cells.size() - 1));
                        next.attrs.addAttribute(Keys.CELL_WIDTH, Keys.intAttr(next.attrs, Keys.CELL_WIDTH, 1440)
                                + Keys.intAttr(gone.attrs, Keys.CELL_WIDTH, 1440));
                    }
                }
            }
            t.rows.removeIf(r -> r.cells.isEmpty());
            return new int[]{row, Math.max(0, col - 1)};
        });
    }

    private interface TableEdit {
        /** Edits the table; returns the row and column to put the caret in. */
        int[] edit(RtfModel.Table table, int row, int col);
    }

    private void editTable(TableEdit edit) throws BadLocationException {
        JWordDocument doc = getDocument();
        JWordDocument.CellElement cell = cellAtCaret();
        if (cell == null) {
            throw new BadLocationException("no table at the caret", getSelectionStart());
        }
        Element table = cell.getTable();
        int index = doc.getDefaultRootElement().getElementIndex(table.getStartOffset());
        RtfModel m = doc.extract(-1, -1);
        RtfModel.Table t = (RtfModel.Table) m.blocks.get(index);
        int[] at = edit.edit(t, cell.getRowIndex(), cell.getColumnIndex());
        if (t.rows.isEmpty()) {
            m.blocks.remove(index);
        }
        int tableStart = table.getStartOffset();
        doc.load(m, false);
        int caret = tableStart;
        if (!t.rows.isEmpty()) {
            Element newTable = doc.getDefaultRootElement().getElement(index);
            Element row = newTable.getElement(Math.max(0, Math.min(at[0], newTable.getElementCount() - 1)));
            caret = row.getElement(Math.max(0, Math.min(at[1], row.getElementCount() - 1))).getStartOffset();
        }
        setCaretPosition(Math.min(caret, doc.getLength()));
    }

    /** The selected cells (the cell at the caret when the selection is in one cell). */
    public List<Element> getTableSelectionCells(int border) {
        JWordDocument doc = getDocument();
        List<Element> cells = doc.cellsBetween(getSelectionStart(), getSelectionEnd());
        if (cells.isEmpty()) {
            JWordDocument.CellElement c = cellAtCaret();
            if (c != null) {
                cells.add(c);
            }
        }
        return cells;
    }

    public void setTableSelectionBorderAttributes(BordersAndShadingProperties props, JWordDocument.CellElement cell) {
        SimpleAttributeSet a = new SimpleAttributeSet();
        props.applyTo(a);
        getDocument().changeElementAttributes(cell, a);
        repaint();
    }

    /** True when the selection lies in a table row. */
    public boolean isTableRowSelection() {
        JWordDocument doc = getDocument();
        JWordDocument.CellElement s = doc.getCell(getSelectionStart());
        JWordDocument.CellElement e = doc.getCell(Math.max(getSelectionStart(), getSelectionEnd() - 1));
        return s != null && e != null && s.getTable() == e.getTable();
    }

    /** Bookmarks of the rows the selection lies in. */
    public Collection<String> getSelectionEnclosingBookmarks() {
        Set<String> out = new LinkedHashSet<>();
        JWordDocument doc = getDocument();
        for (Element row : doc.rows()) {
            boolean inside = row.getStartOffset() <= getSelectionStart() && getSelectionEnd() <= row.getEndOffset()
                    && getSelectionStart() < row.getEndOffset();
            Object b = row.getAttributes().getAttribute(Keys.BOOKMARK);
            if (inside && b != null) {
                out.add((String) b);
            }
        }
        return out;
    }

    public void addBookmarkToCurrentTableRow(String name) {
        JWordDocument.CellElement cell = cellAtCaret();
        if (cell == null) {
            return;
        }
        SimpleAttributeSet a = new SimpleAttributeSet();
        a.addAttribute(Keys.BOOKMARK, name);
        getDocument().changeElementAttributes(cell.getRow(), a);
    }

    public void removeBookmark(String name) {
        JWordDocument doc = getDocument();
        for (Element row : doc.rows()) {
            if (name.equals(row.getAttributes().getAttribute(Keys.BOOKMARK))) {
                doc.changeElementAttributes(row, null, Keys.BOOKMARK);
            }
        }
    }

    // ---- modification listeners -----------------------------------------------------------------

    public void addModificationListener(ModificationListener l) {
        modificationListeners.add(l);
    }

    public void removeModificationListener(ModificationListener l) {
        modificationListeners.remove(l);
    }

    private Set<String> bookmarks() {
        Set<String> out = new LinkedHashSet<>();
        JWordDocument doc = getDocument();
        if (doc != null) {
            for (Element row : doc.rows()) {
                Object b = row.getAttributes().getAttribute(Keys.BOOKMARK);
                if (b != null) {
                    out.add((String) b);
                }
            }
        }
        return out;
    }

    /** Checks once the current edit (which may remove and insert rows again) is over. */
    private void scheduleBookmarkCheck() {
        if (!bookmarkCheckScheduled) {
            bookmarkCheckScheduled = true;
            SwingUtilities.invokeLater(() -> {
                bookmarkCheckScheduled = false;
                checkBookmarks();
            });
        }
    }

    /** Tells the listeners about bookmarked rows that are gone. */
    private void checkBookmarks() {
        if (modificationListeners == null) {
            return;
        }
        Set<String> now = bookmarks();
        List<String> removed = new ArrayList<>();
        for (String b : knownBookmarks) {
            if (!now.contains(b)) {
                removed.add(b);
            }
        }
        knownBookmarks = now;
        if (!removed.isEmpty()) {
            for (ModificationListener l : new ArrayList<>(modificationListeners)) {
                l.tableRowRemoved(removed);
            }
        }
    }
}
