// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The editor's document: paragraphs, and tables as "table" / "row" / "cell" branch elements whose
 * cells hold paragraphs. Besides the text it keeps named styles (with their type), the page settings
 * and the default tab width.
 */
public class JWordDocument extends DefaultStyledDocument {

    /** Every document passes its style changes through this handler when one is set. */
    public static JWordDocumentHandler documentHandler;

    private PageSettings pageSettings = new PageSettings();
    private int defaultTab = 720;
    private final Map<String, Integer> styleTypes = new HashMap<>();

    /** A table cell; its parent is the row, the row's parent the table. */
    public class CellElement extends BranchElement {

        public CellElement(Element parent, AttributeSet a) {
            super(parent, a);
        }

        public int getRowIndex() {
            Element row = getParentElement();
            return indexOf(row.getParentElement(), row);
        }

        public int getColumnIndex() {
            return indexOf(getParentElement(), this);
        }

        public Element getRow() {
            return getParentElement();
        }

        public Element getTable() {
            return getParentElement().getParentElement();
        }
    }

    public JWordDocument() {
        super();
        Style def = getStyle(StyleContext.DEFAULT_STYLE);
        StyleConstants.setFontFamily(def, "Arial");
        StyleConstants.setFontSize(def, 10);
    }

    private static int indexOf(Element parent, Element child) {
        for (int i = 0; i < parent.getElementCount(); i++) {
            if (parent.getElement(i) == child) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void styleChanged(Style style) {
        JWordDocumentHandler handler = documentHandler;
        if (handler != null) {
            handler.styleChanged(this, style);
        } else {
            superStyleChanged(style);
        }
    }

    /** The document's own reaction to a style change (relayout of the text using it). */
    public void superStyleChanged(Style style) {
        super.styleChanged(style);
    }

    @Override
    protected Element createBranchElement(Element parent, AttributeSet a) {
        if (Keys.CELL.equals(a.getAttribute(ElementNameAttribute))) {
            return new CellElement(parent, a);
        }
        return super.createBranchElement(parent, a);
    }

    public PageSettings getPageSettings() {
        return pageSettings.copy();
    }

    public void setPageSettings(PageSettings settings) {
        pageSettings = settings.copy();
        fireWholeChange();
    }

    /** The default tab width in twips. */
    public int getDefaultTab() {
        return defaultTab;
    }

    public void setDefaultTab(int twips) {
        defaultTab = twips;
        fireWholeChange();
    }

    int getStyleType(String name) {
        return styleTypes.getOrDefault(name, 1);
    }

    void setStyleType(String name, int type) {
        styleTypes.put(name, type);
    }

    /** The paragraph at the offset. */
    public Element getParagraph(int offset) {
        return getParagraphElement(offset);
    }

    /** The table cell at the offset, or null outside tables. */
    public CellElement getCell(int offset) {
        Element e = getDefaultRootElement();
        while (e != null && !e.isLeaf()) {
            if (e instanceof CellElement) {
                return (CellElement) e;
            }
            e = e.getElement(e.getElementIndex(offset));
        }
        return null;
    }

    /** The cells that overlap the range, in document order. */
    List<Element> cellsBetween(int start, int end) {
        List<Element> out = new ArrayList<>();
        collectCells(getDefaultRootElement(), start, end, out);
        return out;
    }

    private static void collectCells(Element e, int start, int end, List<Element> out) {
        if (e.getEndOffset() <= start || e.getStartOffset() >= Math.max(end, start + 1)) {
            return;
        }
        if (e instanceof CellElement) {
            out.add(e);
            return;
        }
        if (!e.isLeaf()) {
            for (int i = 0; i < e.getElementCount(); i++) {
                collectCells(e.getElement(i), start, end, out);
            }
        }
    }

    /** The table rows (elements) in the document. */
    List<Element> rows() {
        List<Element> out = new ArrayList<>();
        Element root = getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++) {
            Element t = root.getElement(i);
            if (Keys.TABLE.equals(t.getName())) {
                for (int r = 0; r < t.getElementCount(); r++) {
                    out.add(t.getElement(r));
                }
            }
        }
        return out;
    }

    /** Inserts a field (shown as its text) at the offset. */
    public void insertField(int offset, Field field, AttributeSet attrs) throws BadLocationException {
        SimpleAttributeSet a = new SimpleAttributeSet(attrs);
        a.addAttribute(Keys.FIELD, field);
        insertString(offset, String.valueOf(Keys.OBJECT_CHAR), a);
    }

    /** Changes the attributes of any element (e.g. a cell or row), as an undoable change. */
    void changeElementAttributes(Element e, AttributeSet add, Object... remove) {
        writeLock();
        try {
            DefaultDocumentEvent changes = new DefaultDocumentEvent(e.getStartOffset(),
                    e.getEndOffset() - e.getStartOffset(), DocumentEvent.EventType.CHANGE);
            MutableAttributeSet attr = (MutableAttributeSet) e.getAttributes();
            SimpleAttributeSet after = new SimpleAttributeSet(attr.copyAttributes());
            for (Object k : remove) {
                after.removeAttribute(k);
            }
            if (add != null) {
                after.addAttributes(add);
            }
            changes.addEdit(new AttributeUndoableEdit(e, after, true));
            attr.removeAttributes(attr.copyAttributes());
            attr.addAttributes(after);
            changes.end();
            fireChangedUpdate(changes);
            fireUndoableEditUpdate(new UndoableEditEvent(this, changes));
        } finally {
            writeUnlock();
        }
    }

    private void fireWholeChange() {
        writeLock();
        try {
            DefaultDocumentEvent changes = new DefaultDocumentEvent(0, getLength() + 1, DocumentEvent.EventType.CHANGE);
            changes.end();
            fireChangedUpdate(changes);
        } finally {
            writeUnlock();
        }
    }

    // ---- model in and out -------------------------------------------------------------------

    /** Replaces the whole content by the model; with settings also page settings and default tab. */
    void load(RtfModel m, boolean settings) {
        if (settings) {
            if (m.page != null) {
                pageSettings = m.page.copy();
            }
            if (m.defaultTab != null) {
                defaultTab = m.defaultTab;
            }
        }
        defineStyles(m, settings);
        List<ElementSpec> specs = new ArrayList<>();
        specs.add(new ElementSpec(new SimpleAttributeSet(), ElementSpec.StartTagType));
        List<RtfModel.Block> blocks = new ArrayList<>(m.blocks);
        RtfModel.Para last = null;
        if (!blocks.isEmpty() && blocks.get(blocks.size() - 1) instanceof RtfModel.Para) {
            last = (RtfModel.Para) blocks.remove(blocks.size() - 1);
        }
        for (RtfModel.Block b : blocks) {
            addSpecs(specs, b);
        }
        create(specs.toArray(new ElementSpec[0]));
        try {
            if (last == null) {
                last = new RtfModel.Para();
            }
            setParagraphAttributes(getLength(), 0, paraAttrs(last), true);
            for (RtfModel.Run r : last.runs) {
                insertString(getLength(), r.text, r.attrs);
            }
            AttributeSet end = last.endAttrs != null ? last.endAttrs
                    : last.runs.isEmpty() ? SimpleAttributeSet.EMPTY : last.runs.get(last.runs.size() - 1).attrs;
            setCharacterAttributes(getLength(), 1, end, true);
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Inserts the model's text at the offset; tables come in as a line per row. */
    void insert(int offset, RtfModel m) throws BadLocationException {
        defineStyles(m, false);
        int p = offset;
        boolean first = true;
        for (RtfModel.Para para : m.flatParagraphs()) {
            if (!first) {
                insertString(p, "\n", null);
                p++;
                setParagraphAttributes(p, 0, paraAttrs(para), true);
            }
            for (RtfModel.Run r : para.runs) {
                insertString(p, r.text, r.attrs);
                p += r.text.length();
            }
            first = false;
        }
    }

    private void defineStyles(RtfModel m, boolean replace) {
        for (RtfModel.StyleDef d : m.styles) {
            Style s = getStyle(d.name);
            if (s != null && !replace) {
                continue;
            }
            Style parent = d.basedOn != null ? getStyle(d.basedOn) : null;
            if (parent == null && !StyleContext.DEFAULT_STYLE.equals(d.name)) {
                parent = getStyle(StyleContext.DEFAULT_STYLE);
            }
            if (s == null) {
                s = addStyle(d.name, parent);
            }
            s.addAttributes(d.attrs);
            styleTypes.put(d.name, d.type);
        }
    }

    private AttributeSet paraAttrs(RtfModel.Para p) {
        SimpleAttributeSet a = new SimpleAttributeSet(p.attrs);
        Style s = p.style != null ? getStyle(p.style) : null;
        a.setResolveParent(s != null ? s : getStyle(StyleContext.DEFAULT_STYLE));
        return a;
    }

    private void addSpecs(List<ElementSpec> specs, RtfModel.Block b) {
        if (b instanceof RtfModel.Para) {
            RtfModel.Para p = (RtfModel.Para) b;
            AttributeSet pa = paraAttrs(p);
            specs.add(new ElementSpec(pa, ElementSpec.StartTagType));
            for (RtfModel.Run r : p.runs) {
                if (!r.text.isEmpty()) {
                    char[] chars = r.text.toCharArray();
                    specs.add(new ElementSpec(r.attrs, ElementSpec.ContentType, chars, 0, chars.length));
                }
            }
            AttributeSet end = p.endAttrs != null ? p.endAttrs
                    : p.runs.isEmpty() ? SimpleAttributeSet.EMPTY : p.runs.get(p.runs.size() - 1).attrs;
            specs.add(new ElementSpec(end, ElementSpec.ContentType, new char[]{'\n'}, 0, 1));
            specs.add(new ElementSpec(pa, ElementSpec.EndTagType));
            return;
        }
        RtfModel.Table t = (RtfModel.Table) b;
        SimpleAttributeSet ta = named(t.attrs, Keys.TABLE);
        specs.add(new ElementSpec(ta, ElementSpec.StartTagType));
        for (RtfModel.Row row : t.rows) {
            SimpleAttributeSet ra = named(row.attrs, Keys.ROW);
            specs.add(new ElementSpec(ra, ElementSpec.StartTagType));
            for (RtfModel.Cell c : row.cells) {
                SimpleAttributeSet ca = named(c.attrs, Keys.CELL);
                specs.add(new ElementSpec(ca, ElementSpec.StartTagType));
                if (c.paras.isEmpty()) {
                    c.paras.add(new RtfModel.Para());
                }
                for (RtfModel.Para p : c.paras) {
                    addSpecs(specs, p);
                }
                specs.add(new ElementSpec(ca, ElementSpec.EndTagType));
            }
            specs.add(new ElementSpec(ra, ElementSpec.EndTagType));
        }
        specs.add(new ElementSpec(ta, ElementSpec.EndTagType));
    }

    private static SimpleAttributeSet named(AttributeSet a, String name) {
        SimpleAttributeSet s = new SimpleAttributeSet(a);
        s.addAttribute(ElementNameAttribute, name);
        return s;
    }

    /** The content from offset (length len; -1 for all) as a model. */
    RtfModel extract(int offset, int len) {
        int start = offset < 0 ? 0 : offset;
        int end = len < 0 ? getLength() + 1 : Math.min(getLength() + 1, start + len);
        RtfModel m = new RtfModel();
        m.page = pageSettings.copy();
        m.defaultTab = defaultTab;
        extractStyles(m);
        Element root = getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++) {
            Element e = root.getElement(i);
            if (e.getEndOffset() <= start || e.getStartOffset() >= end) {
                continue;
            }
            if (Keys.TABLE.equals(e.getName())) {
                RtfModel.Table t = new RtfModel.Table();
                copyLocal(e, t.attrs);
                for (int r = 0; r < e.getElementCount(); r++) {
                    Element re = e.getElement(r);
                    RtfModel.Row row = new RtfModel.Row();
                    copyLocal(re, row.attrs);
                    for (int c = 0; c < re.getElementCount(); c++) {
                        Element ce = re.getElement(c);
                        RtfModel.Cell cell = new RtfModel.Cell();
                        copyLocal(ce, cell.attrs);
                        for (int k = 0; k < ce.getElementCount(); k++) {
                            cell.paras.add(paragraph(ce.getElement(k), 0, Integer.MAX_VALUE));
                        }
                        row.cells.add(cell);
                    }
                    t.rows.add(row);
                }
                m.blocks.add(t);
            } else {
                m.blocks.add(paragraph(e, start, end));
            }
        }
        return m;
    }

    private static void copyLocal(Element e, SimpleAttributeSet to) {
        AttributeSet a = e.getAttributes();
        for (Enumeration<?> n = a.getAttributeNames(); n.hasMoreElements(); ) {
            Object k = n.nextElement();
            if (k != ElementNameAttribute && k != StyleConstants.ResolveAttribute) {
                to.addAttribute(k, a.getAttribute(k));
            }
        }
    }

    private RtfModel.Para paragraph(Element p, int start, int end) {
        RtfModel.Para para = new RtfModel.Para();
        copyLocal(p, para.attrs);
        Object resolve = p.getAttributes().getAttribute(StyleConstants.ResolveAttribute);
        if (resolve instanceof Style) {
            para.style = ((Style) resolve).getName();
        }
        for (int i = 0; i < p.getElementCount(); i++) {
            Element leaf = p.getElement(i);
            int s = Math.max(start, leaf.getStartOffset());
            int e = Math.min(end, leaf.getEndOffset());
            if (e <= s) {
                continue;
            }
            String text;
            try {
                text = getText(s, e - s);
            } catch (BadLocationException ex) {
                throw new IllegalStateException(ex);
            }
            if (text.endsWith("\n") && e == p.getEndOffset()) {
                text = text.substring(0, text.length() - 1);
                SimpleAttributeSet endAttrs = new SimpleAttributeSet();
                copyLocal(leaf, endAttrs);
                endAttrs.setResolveParent(p.getAttributes());
                para.endAttrs = endAttrs;
            }
            if (!text.isEmpty()) {
                SimpleAttributeSet a = new SimpleAttributeSet();
                copyLocal(leaf, a);
                a.setResolveParent(p.getAttributes());
                para.runs.add(new RtfModel.Run(text, a));
            }
        }
        return para;
    }

    private void extractStyles(RtfModel m) {
        List<String> names = new ArrayList<>();
        names.add(StyleContext.DEFAULT_STYLE);
        for (Enumeration<?> e = getStyleNames(); e.hasMoreElements(); ) {
            String n = (String) e.nextElement();
            if (!names.contains(n)) {
                names.add(n);
            }
        }
        // a style comes after the one it is based on
        List<String> ordered = new ArrayList<>();
        while (!names.isEmpty()) {
            boolean moved = false;
            for (String n : new ArrayList<>(names)) {
                Style s = getStyle(n);
                AttributeSet parent = s.getResolveParent();
                String base = parent instanceof Style ? ((Style) parent).getName() : null;
                if (base == null || ordered.contains(base) || !names.contains(base)) {
                    ordered.add(n);
                    names.remove(n);
                    moved = true;
                }
            }
            if (!moved) {
                ordered.addAll(names);
                break;
            }
        }
        for (String n : ordered) {
            Style s = getStyle(n);
            RtfModel.StyleDef d = new RtfModel.StyleDef();
            d.name = n;
            d.type = getStyleType(n);
            AttributeSet parent = s.getResolveParent();
            d.basedOn = parent instanceof Style ? ((Style) parent).getName() : null;
            for (Enumeration<?> k = s.getAttributeNames(); k.hasMoreElements(); ) {
                Object key = k.nextElement();
                if (key != StyleConstants.NameAttribute && key != StyleConstants.ResolveAttribute) {
                    d.attrs.addAttribute(key, s.getAttribute(key));
                }
            }
            m.styles.add(d);
        }
    }
}
