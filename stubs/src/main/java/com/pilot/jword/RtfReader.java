// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import com.pilot.jword.reader.RTFElementFactory;
import com.pilot.jword.view.ImgIcon;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/**
 * Reads RTF into an {@link RtfModel}: fonts, colours, style sheet, character and paragraph
 * formatting, tab stops, simple lists, tables (with cell widths, borders, vertical alignment,
 * shading and row bookmarks), merge fields, hyperlinks, PNG/JPEG pictures, page size and margins.
 * Unknown destinations are skipped.
 */
final class RtfReader {

    private static final Charset CP1252 = Charset.forName("windows-1252");

    private enum Dest {
        NORMAL, SKIP, FONTTBL, FONT, COLORTBL, STYLESHEET, STYLE, PICT, FLDINST, FLDRSLT, BKMKSTART, LISTTABLE,
        LISTOVERRIDE, PN
    }

    /** The state a group inherits and restores. */
    private static final class State {
        SimpleAttributeSet chr = new SimpleAttributeSet();
        SimpleAttributeSet par = new SimpleAttributeSet();
        String parStyle;
        String list;
        boolean inTable;
        Dest dest = Dest.NORMAL;
        int uc = 1;
        int tabAlign = TabStop.ALIGN_LEFT;
        List<TabStop> tabs = new ArrayList<>();
        boolean fieldGroup;

        State copy() {
            State s = new State();
            s.chr = new SimpleAttributeSet(chr);
            s.par = new SimpleAttributeSet(par);
            s.parStyle = parStyle;
            s.list = list;
            s.inTable = inTable;
            s.dest = dest;
            s.uc = uc;
            s.tabAlign = tabAlign;
            s.tabs = new ArrayList<>(tabs);
            return s;
        }
    }

    /** A cell as \cellx defines it. */
    private static final class CellDef {
        int right;
        int[] borders = {0, 0, 0, 0};
        int vAlign;
        Color background;
    }

    private final String in;
    private int pos;
    private final RTFElementFactory factory;
    private final RtfModel model = new RtfModel();

    private final Map<Integer, String> fonts = new HashMap<>();
    private final List<Color> colors = new ArrayList<>();
    private final Map<Integer, String> styleNames = new HashMap<>();
    private final Map<Integer, Integer> listIdTypes = new HashMap<>();
    private final Map<Integer, String> listOverrides = new HashMap<>();

    private State state = new State();
    private final Deque<State> stack = new ArrayDeque<>();

    // destination buffers
    private final StringBuilder text = new StringBuilder();
    private int fontNumber;
    private int red;
    private int green;
    private int blue;
    private boolean colorSet;
    private RtfModel.StyleDef styleDef;
    private int styleNumber;
    private final ByteArrayOutputStream pictData = new ByteArrayOutputStream();
    private String pictFormat;
    private int picw;
    private int pich;
    private int picwgoal;
    private int pichgoal;
    private int picscalex = 100;
    private int picscaley = 100;
    private int pictHexHigh = -1;
    private final StringBuilder fieldInst = new StringBuilder();
    private int fieldRunStart = -1;
    private RtfModel.Para fieldPara;
    private int listId;
    private int listNfc = -1;

    // body
    private RtfModel.Para para = new RtfModel.Para();
    private final StringBuilder runText = new StringBuilder();
    private SimpleAttributeSet runAttrs = new SimpleAttributeSet();
    private int skipChars;

    // tables
    private final List<CellDef> rowDefs = new ArrayList<>();
    private CellDef cellDef = new CellDef();
    private int rowLeft;
    private int rowAlign;
    private int borderTarget = -1;
    private RtfModel.Table table;
    private RtfModel.Row row;
    private RtfModel.Cell cell;
    private String rowBookmark;

    private RtfReader(String in, RTFElementFactory factory) {
        this.in = in;
        this.factory = factory;
    }

    static RtfModel read(Reader reader, RTFElementFactory factory) throws IOException {
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[8192];
        int n;
        while ((n = reader.read(buf)) > 0) {
            sb.append(buf, 0, n);
        }
        return new RtfReader(sb.toString(), factory).parse();
    }

    private RtfModel parse() throws IOException {
        int len = in.length();
        while (pos < len) {
            char c = in.charAt(pos++);
            switch (c) {
                case '{':
                    flushRun();
                    stack.push(state);
                    state = state.copy();
                    state.fieldGroup = false;
                    break;
                case '}':
                    flushRun();
                    endGroup();
                    if (stack.isEmpty()) {
                        pos = len;
                    } else {
                        state = stack.pop();
                    }
                    break;
                case '\\':
                    controlWord();
                    break;
                case '\r':
                case '\n':
                    break;
                default:
                    if (skipChars > 0) {
                        skipChars--;
                    } else {
                        character(c);
                    }
            }
        }
        flushRun();
        if (!para.runs.isEmpty() || model.blocks.isEmpty()) {
            endParagraph(false);
        }
        closeTable();
        for (RtfModel.StyleDef d : model.styles) {
            if (d.basedOn != null && d.basedOn.startsWith("#")) {
                d.basedOn = styleNames.get(Integer.parseInt(d.basedOn.substring(1)));
            }
        }
        return model;
    }

    private void controlWord() {
        if (pos >= in.length()) {
            return;
        }
        char c = in.charAt(pos);
        if (!Character.isLetter(c)) {
            pos++;
            switch (c) {
                case '\'':
                    int v = Integer.parseInt(in.substring(pos, Math.min(pos + 2, in.length())), 16);
                    pos += 2;
                    if (skipChars > 0) {
                        skipChars--;
                    } else {
                        character(new String(new byte[]{(byte) v}, CP1252).charAt(0));
                    }
                    return;
                case '*':
                    if (state.dest == Dest.NORMAL || state.dest == Dest.FLDRSLT) {
                        // an ignorable destination: known ones set their destination below
                        state.dest = peekKnownStarred() ? state.dest : Dest.SKIP;
                    }
                    return;
                case '~':
                    character('\u00A0');
                    return;
                case '_':
                    character('-');
                    return;
                case '-':
                    return;
                case '\r':
                case '\n':
                    keyword("par", 0, false);
                    return;
                default:
                    character(c);
                    return;
            }
        }
        int start = pos;
        while (pos < in.length() && Character.isLetter(in.charAt(pos))) {
            pos++;
        }
        String word = in.substring(start, pos);
        boolean hasParam = false;
        int param = 0;
        int ps = pos;
        if (pos < in.length() && (in.charAt(pos) == '-' || Character.isDigit(in.charAt(pos)))) {
            pos++;
            while (pos < in.length() && Character.isDigit(in.charAt(pos))) {
                pos++;
            }
            try {
                param = Integer.parseInt(in.substring(ps, pos));
                hasParam = true;
            } catch (NumberFormatException e) {
                param = 0;
            }
        }
        if (pos < in.length() && in.charAt(pos) == ' ') {
            pos++;
        }
        if ("bin".equals(word) && hasParam) {
            pos += Math.max(0, param);
            return;
        }
        keyword(word, param, hasParam);
    }

    private boolean peekKnownStarred() {
        int p = pos;
        while (p < in.length() && (in.charAt(p) == ' ' || in.charAt(p) == '\r' || in.charAt(p) == '\n')) {
            p++;
        }
        for (String k : new String[]{"\\fldinst", "\\bkmkstart", "\\shppict", "\\listtable", "\\listoverridetable",
                "\\pn", "\\cs"}) {
            if (in.startsWith(k, p) && (p + k.length() >= in.length() || !Character.isLetter(in.charAt(p + k.length())))) {
                return true;
            }
        }
        return false;
    }

    private void keyword(String w, int p, boolean hasParam) {
        Dest d = state.dest;
        if (d == Dest.SKIP) {
            return;
        }
        if (d == Dest.PICT) {
            pictKeyword(w, p);
            return;
        }
        if (d == Dest.COLORTBL) {
            switch (w) {
                case "red": red = p; colorSet = true; break;
                case "green": green = p; colorSet = true; break;
                case "blue": blue = p; colorSet = true; break;
                default: break;
            }
            return;
        }
        if (d == Dest.FONTTBL || d == Dest.FONT) {
            if ("f".equals(w)) {
                fontNumber = p;
                state.dest = Dest.FONT;
                text.setLength(0);
            } else if ("bin".equals(w) || "panose".equals(w) || "falt".equals(w)) {
                state.dest = Dest.SKIP;
            }
            return;
        }
        if (d == Dest.LISTTABLE || d == Dest.LISTOVERRIDE) {
            switch (w) {
                case "listid": listId = p; if (listNfc >= 0 && d == Dest.LISTTABLE) { listIdTypes.putIfAbsent(listId, listNfc); } break;
                case "levelnfc": if (listNfc < 0) { listNfc = p; listIdTypes.putIfAbsent(listId, p); } break;
                case "list": listNfc = -1; break;
                case "ls": listOverrides.put(p, Integer.valueOf(23).equals(listIdTypes.get(listId)) ? "bullet" : "number"); break;
                case "leveltext": case "levelnumbers": state.dest = Dest.SKIP; break;
                default: break;
            }
            return;
        }
        if (d == Dest.PN) {
            if ("pnlvlblt".equals(w)) {
                state.list = "bullet";
            } else if ("pnlvlbody".equals(w) || "pnlvlcont".equals(w)) {
                state.list = "number";
            } else if ("pntxtb".equals(w) || "pntxta".equals(w)) {
                state.dest = Dest.SKIP;
            }
            return;
        }
        switch (w) {
            // destinations
            case "fonttbl": state.dest = Dest.FONTTBL; return;
            case "colortbl": state.dest = Dest.COLORTBL; colors.clear(); red = green = blue = 0; colorSet = false; return;
            case "stylesheet": state.dest = Dest.STYLESHEET; return;
            case "info": case "header": case "footer": case "headerl": case "headerr": case "headerf": case "footerl":
            case "footerr": case "footerf": case "footnote": case "pntext": case "listtext": case "nonshppict":
            case "xmlnstbl": case "rsidtbl": case "generator": case "themedata": case "colorschememapping":
            case "latentstyles": case "datastore": case "mmathPr": case "fldtype": case "userprops": case "object":
                state.dest = Dest.SKIP;
                return;
            case "pict":
                state.dest = Dest.PICT;
                pictData.reset();
                pictFormat = null;
                picw = pich = picwgoal = pichgoal = 0;
                picscalex = picscaley = 100;
                pictHexHigh = -1;
                return;
            case "shppict": return;
            case "field":
                state.fieldGroup = true;
                fieldInst.setLength(0);
                fieldRunStart = -1;
                return;
            case "fldinst": state.dest = Dest.FLDINST; return;
            case "fldrslt":
                state.dest = Dest.FLDRSLT;
                flushRun();
                fieldPara = para;
                fieldRunStart = para.runs.size();
                return;
            case "bkmkstart": state.dest = Dest.BKMKSTART; text.setLength(0); return;
            case "bkmkend": state.dest = Dest.SKIP; return;
            case "listtable": state.dest = Dest.LISTTABLE; return;
            case "listoverridetable": state.dest = Dest.LISTOVERRIDE; return;
            case "pn": state.dest = Dest.PN; return;
            case "rtf": case "ansi": case "ansicpg": case "deff": case "uc":
                if ("uc".equals(w)) {
                    state.uc = p;
                }
                return;
            // document
            case "paperw": page().pageWidth = p; return;
            case "paperh": page().pageHeight = p; return;
            case "margl": page().leftMargin = p; return;
            case "margr": page().rightMargin = p; return;
            case "margt": page().topMargin = p; return;
            case "margb": page().bottomMargin = p; return;
            case "deftab": model.defaultTab = p; return;
            default: break;
        }
        if (d == Dest.STYLESHEET || d == Dest.STYLE) {
            styleKeyword(w, p, hasParam);
            return;
        }
        if (d == Dest.FLDINST || d == Dest.BKMKSTART || d == Dest.FONT) {
            return;
        }
        bodyKeyword(w, p, hasParam);
    }

    private PageSettings page() {
        if (model.page == null) {
            model.page = new PageSettings();
        }
        return model.page;
    }

    private void styleKeyword(String w, int p, boolean hasParam) {
        switch (w) {
            case "s":
            case "cs":
            case "ds":
            case "ts":
                state.dest = Dest.STYLE;
                styleDef = new RtfModel.StyleDef();
                styleDef.type = "cs".equals(w) ? 2 : 1;
                styleNumber = p;
                text.setLength(0);
                state.chr = new SimpleAttributeSet();
                state.par = new SimpleAttributeSet();
                if (!"s".equals(w) && !"cs".equals(w)) {
                    state.dest = Dest.SKIP;
                }
                return;
            case "sbasedon":
                if (styleDef != null) {
                    styleDef.basedOn = "#" + p;
                }
                return;
            default:
                if (state.dest == Dest.STYLESHEET) {
                    // a paragraph style 0 without \s
                    state.dest = Dest.STYLE;
                    styleDef = new RtfModel.StyleDef();
                    styleNumber = 0;
                    text.setLength(0);
                    state.chr = new SimpleAttributeSet();
                    state.par = new SimpleAttributeSet();
                }
                bodyKeyword(w, p, hasParam);
        }
    }

    private void pictKeyword(String w, int p) {
        switch (w) {
            case "pngblip": pictFormat = "png"; break;
            case "jpegblip": pictFormat = "jpeg"; break;
            case "picw": picw = p; break;
            case "pich": pich = p; break;
            case "picwgoal": picwgoal = p; break;
            case "pichgoal": pichgoal = p; break;
            case "picscalex": picscalex = p; break;
            case "picscaley": picscaley = p; break;
            default: break;
        }
    }

    private void bodyKeyword(String w, int p, boolean hasParam) {
        SimpleAttributeSet chr = state.chr;
        SimpleAttributeSet par = state.par;
        boolean on = !hasParam || p != 0;
        switch (w) {
            // special characters
            case "par":
            case "line":
            case "page":
            case "sect":
                endParagraph(state.inTable);
                return;
            case "tab": character('\t'); return;
            case "emdash": character('\u2014'); return;
            case "endash": character('\u2013'); return;
            case "bullet": character('\u2022'); return;
            case "lquote": character('\u2018'); return;
            case "rquote": character('\u2019'); return;
            case "ldblquote": character('\u201C'); return;
            case "rdblquote": character('\u201D'); return;
            case "u":
                character((char) (p < 0 ? p + 65536 : p));
                skipChars = state.uc;
                return;
            case "cell":
            case "nestcell":
                endCell();
                return;
            case "row":
            case "nestrow":
                endRow();
                return;
            // character formatting
            case "plain":
                flushRun();
                state.chr = new SimpleAttributeSet();
                return;
            case "b": flushRun(); StyleConstants.setBold(chr, on); return;
            case "i": flushRun(); StyleConstants.setItalic(chr, on); return;
            case "ul": flushRun(); StyleConstants.setUnderline(chr, on); chr.removeAttribute(Keys.DOUBLE_UNDERLINE); return;
            case "uldb": flushRun(); StyleConstants.setUnderline(chr, on); chr.addAttribute(Keys.DOUBLE_UNDERLINE, on); return;
            case "ulnone": flushRun(); StyleConstants.setUnderline(chr, false); chr.removeAttribute(Keys.DOUBLE_UNDERLINE); return;
            case "super": flushRun(); StyleConstants.setSuperscript(chr, on); StyleConstants.setSubscript(chr, false); return;
            case "sub": flushRun(); StyleConstants.setSubscript(chr, on); StyleConstants.setSuperscript(chr, false); return;
            case "nosupersub": flushRun(); StyleConstants.setSuperscript(chr, false); StyleConstants.setSubscript(chr, false); return;
            case "fs": flushRun(); StyleConstants.setFontSize(chr, Math.max(1, p / 2)); return;
            case "f": {
                flushRun();
                String name = fonts.get(p);
                if (name != null) {
                    StyleConstants.setFontFamily(chr, name);
                }
                return;
            }
            case "cf": {
                flushRun();
                Color col = color(p);
                if (col != null) {
                    StyleConstants.setForeground(chr, col);
                } else {
                    chr.removeAttribute(StyleConstants.Foreground);
                }
                return;
            }
            case "cb":
            case "highlight":
            case "chcbpat": {
                flushRun();
                Color col = color(p);
                if (col != null) {
                    StyleConstants.setBackground(chr, col);
                } else {
                    chr.removeAttribute(StyleConstants.Background);
                }
                return;
            }
            case "cs": {
                flushRun();
                String name = styleNames.get(p);
                if (name != null) {
                    chr.addAttribute(Keys.CHAR_STYLE, name);
                }
                return;
            }
            // paragraph formatting
            case "pard":
                state.par = new SimpleAttributeSet();
                state.parStyle = null;
                state.list = null;
                state.inTable = false;
                state.tabs = new ArrayList<>();
                state.tabAlign = TabStop.ALIGN_LEFT;
                return;
            case "s":
                state.parStyle = styleNames.get(p);
                return;
            case "ql": StyleConstants.setAlignment(par, StyleConstants.ALIGN_LEFT); return;
            case "qc": StyleConstants.setAlignment(par, StyleConstants.ALIGN_CENTER); return;
            case "qr": StyleConstants.setAlignment(par, StyleConstants.ALIGN_RIGHT); return;
            case "qj": StyleConstants.setAlignment(par, StyleConstants.ALIGN_JUSTIFIED); return;
            case "li": StyleConstants.setLeftIndent(par, p / 20f); return;
            case "ri": StyleConstants.setRightIndent(par, p / 20f); return;
            case "fi": StyleConstants.setFirstLineIndent(par, p / 20f); return;
            case "sb": StyleConstants.setSpaceAbove(par, p / 20f); return;
            case "sa": StyleConstants.setSpaceBelow(par, p / 20f); return;
            case "tqr": state.tabAlign = TabStop.ALIGN_RIGHT; return;
            case "tqc": state.tabAlign = TabStop.ALIGN_CENTER; return;
            case "tqdec": state.tabAlign = TabStop.ALIGN_DECIMAL; return;
            case "tx":
            case "tb":
                state.tabs.add(new TabStop(p / 20f, state.tabAlign, TabStop.LEAD_NONE));
                state.tabAlign = TabStop.ALIGN_LEFT;
                StyleConstants.setTabSet(par, new TabSet(state.tabs.toArray(new TabStop[0])));
                return;
            case "intbl": state.inTable = true; return;
            case "itap": state.inTable = p > 0; return;
            case "ls": state.list = listOverrides.getOrDefault(p, "bullet"); return;
            // table rows
            case "trowd":
                rowDefs.clear();
                cellDef = new CellDef();
                rowLeft = 0;
                rowAlign = 0;
                borderTarget = -1;
                return;
            case "trleft": rowLeft = p; return;
            case "trqc": rowAlign = 1; return;
            case "trqr": rowAlign = 2; return;
            case "clbrdrl": borderTarget = 0; return;
            case "clbrdrr": borderTarget = 1; return;
            case "clbrdrt": borderTarget = 2; return;
            case "clbrdrb": borderTarget = 3; return;
            case "brdrl": case "brdrr": case "brdrt": case "brdrb": case "box": case "trbrdrl": case "trbrdrr":
            case "trbrdrt": case "trbrdrb": case "trbrdrh": case "trbrdrv":
                borderTarget = -1;
                return;
            case "brdrw":
                if (borderTarget >= 0) {
                    cellDef.borders[borderTarget] = p;
                }
                return;
            case "brdrs": case "brdrth": case "brdrdb": case "brdrdot": case "brdrdash": case "brdrsh":
                if (borderTarget >= 0 && cellDef.borders[borderTarget] == 0) {
                    cellDef.borders[borderTarget] = 10;
                }
                return;
            case "brdrnone":
                if (borderTarget >= 0) {
                    cellDef.borders[borderTarget] = 0;
                }
                return;
            case "clvertalt": cellDef.vAlign = 0; return;
            case "clvertalc": cellDef.vAlign = 1; return;
            case "clvertalb": cellDef.vAlign = 2; return;
            case "clcbpat": cellDef.background = color(p); return;
            case "cellx":
                cellDef.right = p;
                rowDefs.add(cellDef);
                cellDef = new CellDef();
                borderTarget = -1;
                return;
            default:
        }
    }

    private Color color(int index) {
        return index >= 0 && index < colors.size() ? colors.get(index) : null;
    }

    private void character(char c) {
        switch (state.dest) {
            case SKIP:
            case FONTTBL:
                return;
            case FONT:
            case STYLE:
            case BKMKSTART:
                text.append(c);
                if (c == ';' && state.dest != Dest.BKMKSTART) {
                    endNamedEntry();
                }
                return;
            case COLORTBL:
                if (c == ';') {
                    colors.add(colorSet ? new Color(red, green, blue) : null);
                    red = green = blue = 0;
                    colorSet = false;
                }
                return;
            case STYLESHEET:
                return;
            case PICT:
                int v = Character.digit(c, 16);
                if (v >= 0) {
                    if (pictHexHigh < 0) {
                        pictHexHigh = v;
                    } else {
                        pictData.write(pictHexHigh * 16 + v);
                        pictHexHigh = -1;
                    }
                }
                return;
            case FLDINST:
                fieldInst.append(c);
                return;
            case LISTTABLE:
            case LISTOVERRIDE:
            case PN:
                return;
            default:
        }
        if (!currentAttrs().equals(runAttrs) && runText.length() > 0) {
            flushRun();
        }
        if (runText.length() == 0) {
            runAttrs = currentAttrs();
        }
        runText.append(c);
    }

    private void endNamedEntry() {
        String name = text.substring(0, text.length() - 1).trim();
        text.setLength(0);
        if (state.dest == Dest.FONT) {
            fonts.put(fontNumber, name);
            state.dest = Dest.FONTTBL;
        } else if (state.dest == Dest.STYLE && styleDef != null) {
            // style 0 is the document's default paragraph style
            styleDef.name = styleNumber == 0 && styleDef.type == 1 ? "default" : name.isEmpty() ? "Style" + styleNumber : name;
            styleDef.attrs.addAttributes(state.chr);
            styleDef.attrs.addAttributes(state.par);
            styleNames.put(styleNumber, styleDef.name);
            model.styles.add(styleDef);
            styleDef = null;
            state.dest = Dest.SKIP;
        }
    }

    private SimpleAttributeSet currentAttrs() {
        return state.chr;
    }

    private void flushRun() {
        if (runText.length() > 0) {
            para.runs.add(new RtfModel.Run(runText.toString(), runAttrs));
            runText.setLength(0);
        }
    }

    private void endGroup() {
        Dest d = state.dest;
        if (d == Dest.PICT) {
            picture();
        } else if (d == Dest.BKMKSTART) {
            if (state.inTable || table != null || rowDefs.size() > 0) {
                rowBookmark = text.toString().trim();
            }
        } else if (d == Dest.FONT && text.length() > 0) {
            text.append(';');
            endNamedEntry();
        }
        if (state.fieldGroup) {
            endField();
        }
    }

    private void picture() {
        byte[] bytes = pictData.toByteArray();
        if (pictFormat == null || bytes.length == 0) {
            return;
        }
        int w = picwgoal > 0 ? picwgoal / 20 : picw;
        int h = pichgoal > 0 ? pichgoal / 20 : pich;
        w = w * picscalex / 100;
        h = h * picscaley / 100;
        ImgIcon icon = new ImgIcon(bytes, w, h);
        if (icon.getImage() == null) {
            return;
        }
        State outer = stack.peek();
        SimpleAttributeSet a = new SimpleAttributeSet(outer != null ? outer.chr : state.chr);
        StyleConstants.setIcon(a, icon);
        a.addAttribute(Keys.IMAGE, icon);
        para.runs.add(new RtfModel.Run(String.valueOf(Keys.OBJECT_CHAR), a));
    }

    private void endField() {
        String inst = fieldInst.toString().trim();
        if (fieldRunStart < 0 || fieldPara != para) {
            return;
        }
        List<RtfModel.Run> result = para.runs.subList(fieldRunStart, para.runs.size());
        String[] parts = inst.split("\\s+", 2);
        String kind = parts[0].toUpperCase();
        if ("MERGEFIELD".equals(kind) && parts.length > 1) {
            String column = parts[1].replace("\\* MERGEFORMAT", "").trim();
            if (column.startsWith("\"") && column.endsWith("\"") && column.length() > 1) {
                column = column.substring(1, column.length() - 1);
            }
            SimpleAttributeSet a = new SimpleAttributeSet(result.isEmpty() ? state.chr : result.get(0).attrs);
            result.clear();
            Field field = factory != null ? factory.createFieldMerge(column) : new FieldMerge(column);
            a.addAttribute(Keys.FIELD, field);
            para.runs.add(new RtfModel.Run(String.valueOf(Keys.OBJECT_CHAR), a));
        } else if ("HYPERLINK".equals(kind) && parts.length > 1) {
            String url = parts[1].trim();
            int q = url.indexOf('"');
            if (q >= 0) {
                int q2 = url.indexOf('"', q + 1);
                url = q2 > q ? url.substring(q + 1, q2) : url.substring(q + 1);
            }
            for (RtfModel.Run r : result) {
                r.attrs.addAttribute(Keys.HYPERLINK, url);
            }
        }
        fieldRunStart = -1;
        fieldPara = null;
    }

    private void finishParaProps(RtfModel.Para p) {
        p.attrs.addAttributes(state.par);
        p.style = state.parStyle;
        if (state.list != null) {
            p.attrs.addAttribute(Keys.LIST, state.list);
        }
        p.endAttrs = new SimpleAttributeSet(state.chr);
    }

    private void endParagraph(boolean inTable) {
        flushRun();
        RtfModel.Para p = para;
        finishParaProps(p);
        para = new RtfModel.Para();
        if (inTable) {
            if (cell == null) {
                cell = new RtfModel.Cell();
            }
            cell.paras.add(p);
        } else {
            closeTable();
            model.blocks.add(p);
        }
    }

    private void endCell() {
        flushRun();
        if (cell == null) {
            cell = new RtfModel.Cell();
        }
        if (!para.runs.isEmpty() || cell.paras.isEmpty()) {
            RtfModel.Para p = para;
            finishParaProps(p);
            cell.paras.add(p);
            para = new RtfModel.Para();
        }
        if (row == null) {
            row = new RtfModel.Row();
        }
        row.cells.add(cell);
        cell = null;
    }

    private void endRow() {
        flushRun();
        if (cell != null) {
            endCell();
        }
        if (row == null) {
            return;
        }
        if (table == null) {
            table = new RtfModel.Table();
            table.attrs.addAttribute(Keys.TABLE_ALIGN, rowAlign);
        }
        row.attrs.addAttribute(Keys.ROW_LEFT, rowLeft);
        if (rowBookmark != null && !rowBookmark.isEmpty()) {
            row.attrs.addAttribute(Keys.BOOKMARK, rowBookmark);
        }
        int left = rowLeft;
        for (int i = 0; i < row.cells.size(); i++) {
            RtfModel.Cell c = row.cells.get(i);
            CellDef def = i < rowDefs.size() ? rowDefs.get(i) : null;
            int right = def != null ? def.right : left + 1440;
            c.attrs.addAttribute(Keys.CELL_WIDTH, Math.max(100, right - left));
            if (def != null) {
                c.attrs.addAttribute(Keys.BORDER_LEFT, def.borders[0]);
                c.attrs.addAttribute(Keys.BORDER_RIGHT, def.borders[1]);
                c.attrs.addAttribute(Keys.BORDER_TOP, def.borders[2]);
                c.attrs.addAttribute(Keys.BORDER_BOTTOM, def.borders[3]);
                c.attrs.addAttribute(Keys.V_ALIGN, def.vAlign);
                if (def.background != null) {
                    c.attrs.addAttribute(Keys.CELL_BACKGROUND, def.background);
                }
            }
            left = right;
        }
        table.rows.add(row);
        row = null;
        rowBookmark = null;
    }

    private void closeTable() {
        if (row != null && !row.cells.isEmpty()) {
            endRow();
        }
        if (table != null) {
            model.blocks.add(table);
            table = null;
        }
    }
}
