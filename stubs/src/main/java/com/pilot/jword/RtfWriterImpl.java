// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import com.pilot.jword.view.ImgIcon;
import com.pilot.jword.writer.RTFWriter;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;

/** Writes an {@link RtfModel} as RTF (7-bit ASCII) and as plain text. */
final class RtfWriterImpl {

    private final Map<String, Integer> fonts = new LinkedHashMap<>();
    private final List<Color> colors = new ArrayList<>();
    private final Map<String, Integer> styleNumbers = new LinkedHashMap<>();
    private final StringBuilder body = new StringBuilder();
    private final String defaultFont;

    private RtfWriterImpl(String defaultFont) {
        this.defaultFont = defaultFont;
        fonts.put(defaultFont, 0);
    }

    static String toRtf(RtfModel m, String defaultFont) {
        return new RtfWriterImpl(defaultFont).write(m);
    }

    private String write(RtfModel m) {
        int n = 1;
        for (RtfModel.StyleDef s : m.styles) {
            if (!styleNumbers.containsKey(s.name)) {
                styleNumbers.put(s.name, "default".equals(s.name) ? 0 : n++);
            }
        }
        StringBuilder styles = new StringBuilder();
        for (RtfModel.StyleDef s : m.styles) {
            int num = styleNumbers.get(s.name);
            styles.append('{');
            if (s.type == 2) {
                styles.append("\\*\\cs").append(num);
            } else {
                styles.append("\\s").append(num);
            }
            if (s.basedOn != null && styleNumbers.containsKey(s.basedOn)) {
                styles.append("\\sbasedon").append(styleNumbers.get(s.basedOn));
            }
            paraProps(styles, s.attrs);
            charProps(styles, s.attrs, false);
            styles.append(' ').append(RTFWriter.encode("default".equals(s.name) ? "Normal" : s.name)).append(";}");
        }
        for (RtfModel.Block b : m.blocks) {
            if (b instanceof RtfModel.Para) {
                paragraph((RtfModel.Para) b, false);
                body.append("\\par\n");
            } else {
                table((RtfModel.Table) b);
            }
        }
        StringBuilder out = new StringBuilder();
        out.append("{\\rtf1\\ansi\\ansicpg1252\\deff0\\uc1\n{\\fonttbl");
        for (Map.Entry<String, Integer> f : fonts.entrySet()) {
            out.append("{\\f").append(f.getValue()).append("\\fnil ").append(RTFWriter.encode(f.getKey())).append(";}");
        }
        out.append("}\n{\\colortbl;");
        for (Color c : colors) {
            out.append("\\red").append(c.getRed()).append("\\green").append(c.getGreen()).append("\\blue").append(c.getBlue()).append(';');
        }
        out.append("}\n");
        if (styles.length() > 0) {
            out.append("{\\stylesheet").append(styles).append("}\n");
        }
        PageSettings ps = m.page != null ? m.page : new PageSettings();
        out.append("\\paperw").append(ps.pageWidth).append("\\paperh").append(ps.pageHeight)
                .append("\\margl").append(ps.leftMargin).append("\\margr").append(ps.rightMargin)
                .append("\\margt").append(ps.topMargin).append("\\margb").append(ps.bottomMargin);
        if (m.defaultTab != null) {
            out.append("\\deftab").append(m.defaultTab);
        }
        out.append('\n').append(body).append("}");
        return out.toString();
    }

    private int font(String name) {
        return fonts.computeIfAbsent(name == null ? defaultFont : name, k -> fonts.size());
    }

    private int color(Color c) {
        int i = colors.indexOf(c);
        if (i < 0) {
            colors.add(c);
            i = colors.size() - 1;
        }
        return i + 1;
    }

    private void paragraph(RtfModel.Para p, boolean inTable) {
        body.append("\\pard");
        if (inTable) {
            body.append("\\intbl");
        }
        if (p.style != null && styleNumbers.containsKey(p.style)) {
            body.append("\\s").append(styleNumbers.get(p.style));
        }
        paraProps(body, p.attrs);
        Object list = p.attrs.getAttribute(Keys.LIST);
        if (list != null) {
            body.append("{\\*\\pn").append("bullet".equals(list) ? "\\pnlvlblt\\pnf" + font("Symbol") + "{\\pntxtb\\'b7}" : "\\pnlvlbody\\pndec{\\pntxta .}").append('}');
        }
        body.append(' ');
        int i = 0;
        List<RtfModel.Run> runs = p.runs;
        while (i < runs.size()) {
            String link = (String) runs.get(i).attrs.getAttribute(Keys.HYPERLINK);
            if (link != null) {
                body.append("{\\field{\\*\\fldinst HYPERLINK \"").append(RTFWriter.encode(link)).append("\"}{\\fldrslt ");
                while (i < runs.size() && link.equals(runs.get(i).attrs.getAttribute(Keys.HYPERLINK))) {
                    run(runs.get(i++));
                }
                body.append("}}");
            } else {
                run(runs.get(i++));
            }
        }
        if (p.endAttrs != null && runs.isEmpty()) {
            body.append('{');
            charProps(body, p.endAttrs, true);
            body.append('}');
        }
    }

    private void run(RtfModel.Run r) {
        Object field = r.attrs.getAttribute(Keys.FIELD);
        Object icon = r.attrs.getAttribute(Keys.IMAGE);
        if (icon == null && StyleConstants.getIcon(r.attrs) instanceof ImgIcon) {
            icon = StyleConstants.getIcon(r.attrs);
        }
        if (field instanceof Field) {
            Field f = (Field) field;
            body.append("{\\field{\\*\\fldinst ").append(RTFWriter.encode(f.getInstruction())).append("}{\\fldrslt {");
            charProps(body, r.attrs, true);
            body.append(' ').append(RTFWriter.encode("\u00AB" + f.getText(null, null) + "\u00BB")).append("}}}");
        } else if (icon instanceof ImgIcon) {
            ImgIcon img = (ImgIcon) icon;
            byte[] data = img.getData();
            body.append("{\\pict\\").append("jpeg".equals(img.getFormat()) ? "jpegblip" : "pngblip")
                    .append("\\picw").append(img.getImage().getWidth(null)).append("\\pich").append(img.getImage().getHeight(null))
                    .append("\\picwgoal").append(img.getIconWidth() * 20).append("\\pichgoal").append(img.getIconHeight() * 20).append('\n');
            for (int i = 0; i < data.length; i++) {
                body.append(Character.forDigit((data[i] >> 4) & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
                if (i % 64 == 63) {
                    body.append('\n');
                }
            }
            body.append('}');
        } else {
            body.append('{');
            charProps(body, r.attrs, true);
            body.append(' ').append(RTFWriter.encode(r.text.replace(String.valueOf(Keys.OBJECT_CHAR), ""))
                    .replace("\t", "\\tab ")).append('}');
        }
    }

    /** Character formatting; resolved values (through styles) when all is set, else only local ones. */
    private void charProps(StringBuilder sb, AttributeSet a, boolean all) {
        if (all || a.isDefined(StyleConstants.FontFamily)) {
            sb.append("\\f").append(font(StyleConstants.getFontFamily(a)));
        }
        if (all || a.isDefined(StyleConstants.FontSize)) {
            sb.append("\\fs").append(StyleConstants.getFontSize(a) * 2);
        }
        if (all || a.isDefined(StyleConstants.Bold)) {
            sb.append(StyleConstants.isBold(a) ? "\\b" : "\\b0");
        }
        if (all || a.isDefined(StyleConstants.Italic)) {
            sb.append(StyleConstants.isItalic(a) ? "\\i" : "\\i0");
        }
        if (all || a.isDefined(StyleConstants.Underline)) {
            boolean du = Boolean.TRUE.equals(a.getAttribute(Keys.DOUBLE_UNDERLINE));
            sb.append(du ? "\\uldb" : StyleConstants.isUnderline(a) ? "\\ul" : "\\ulnone");
        }
        if (StyleConstants.isSuperscript(a)) {
            sb.append("\\super");
        } else if (StyleConstants.isSubscript(a)) {
            sb.append("\\sub");
        } else if (all) {
            sb.append("\\nosupersub");
        }
        Color fg = (Color) a.getAttribute(StyleConstants.Foreground);
        if (fg != null) {
            sb.append("\\cf").append(color(fg));
        } else if (all) {
            sb.append("\\cf0");
        }
        Color bg = (Color) a.getAttribute(StyleConstants.Background);
        if (bg != null) {
            int c = color(bg);
            sb.append("\\chcbpat").append(c).append("\\cb").append(c).append("\\highlight").append(c);
        }
    }

    private static void paraProps(StringBuilder sb, AttributeSet a) {
        if (a.isDefined(StyleConstants.Alignment)) {
            switch (StyleConstants.getAlignment(a)) {
                case StyleConstants.ALIGN_CENTER: sb.append("\\qc"); break;
                case StyleConstants.ALIGN_RIGHT: sb.append("\\qr"); break;
                case StyleConstants.ALIGN_JUSTIFIED: sb.append("\\qj"); break;
                default: sb.append("\\ql");
            }
        }
        twips(sb, a, StyleConstants.LeftIndent, "\\li");
        twips(sb, a, StyleConstants.RightIndent, "\\ri");
        twips(sb, a, StyleConstants.FirstLineIndent, "\\fi");
        twips(sb, a, StyleConstants.SpaceAbove, "\\sb");
        twips(sb, a, StyleConstants.SpaceBelow, "\\sa");
        TabSet ts = (TabSet) a.getAttribute(StyleConstants.TabSet);
        if (ts != null) {
            for (int i = 0; i < ts.getTabCount(); i++) {
                TabStop t = ts.getTab(i);
                switch (t.getAlignment()) {
                    case TabStop.ALIGN_RIGHT: sb.append("\\tqr"); break;
                    case TabStop.ALIGN_CENTER: sb.append("\\tqc"); break;
                    case TabStop.ALIGN_DECIMAL: sb.append("\\tqdec"); break;
                    default: break;
                }
                sb.append("\\tx").append(Math.round(t.getPosition() * 20));
            }
        }
    }

    private static void twips(StringBuilder sb, AttributeSet a, Object key, String word) {
        Object v = a.getAttribute(key);
        if (v instanceof Number && a.isDefined(key)) {
            sb.append(word).append(Math.round(((Number) v).floatValue() * 20));
        }
    }

    private void table(RtfModel.Table t) {
        int align = Keys.intAttr(t.attrs, Keys.TABLE_ALIGN, 0);
        for (RtfModel.Row row : t.rows) {
            int left = Keys.intAttr(row.attrs, Keys.ROW_LEFT, 0);
            StringBuilder def = new StringBuilder("\\trowd\\trgaph108\\trleft").append(left);
            if (align == 1) {
                def.append("\\trqc");
            } else if (align == 2) {
                def.append("\\trqr");
            }
            int x = left;
            for (RtfModel.Cell c : row.cells) {
                border(def, c.attrs, Keys.BORDER_TOP, "\\clbrdrt");
                border(def, c.attrs, Keys.BORDER_LEFT, "\\clbrdrl");
                border(def, c.attrs, Keys.BORDER_BOTTOM, "\\clbrdrb");
                border(def, c.attrs, Keys.BORDER_RIGHT, "\\clbrdrr");
                int va = Keys.intAttr(c.attrs, Keys.V_ALIGN, 0);
                def.append(va == 1 ? "\\clvertalc" : va == 2 ? "\\clvertalb" : "\\clvertalt");
                Color bg = (Color) c.attrs.getAttribute(Keys.CELL_BACKGROUND);
                if (bg != null) {
                    def.append("\\clcbpat").append(color(bg));
                }
                x += Keys.intAttr(c.attrs, Keys.CELL_WIDTH, 1440);
                def.append("\\cellx").append(x);
            }
            body.append(def).append('\n');
            String bookmark = (String) row.attrs.getAttribute(Keys.BOOKMARK);
            for (int ci = 0; ci < row.cells.size(); ci++) {
                RtfModel.Cell c = row.cells.get(ci);
                for (int pi = 0; pi < c.paras.size(); pi++) {
                    if (pi > 0) {
                        body.append("\\par\n");
                    }
                    paragraph(c.paras.get(pi), true);
                    if (ci == 0 && pi == 0 && bookmark != null) {
                        body.append("{\\*\\bkmkstart ").append(RTFWriter.encode(bookmark)).append('}');
                    }
                }
                if (ci == row.cells.size() - 1 && bookmark != null) {
                    body.append("{\\*\\bkmkend ").append(RTFWriter.encode(bookmark)).append('}');
                }
                body.append("\\cell\n");
            }
            body.append(def).append("\\row\n");
        }
        body.append("\\pard\n");
    }

    private void border(StringBuilder def, AttributeSet a, Object key, String word) {
        int w = Keys.intAttr(a, key, 0);
        if (w > 0) {
            def.append(word).append("\\brdrs\\brdrw").append(w);
            Color c = (Color) a.getAttribute(Keys.BORDER_COLOR);
            if (c != null && !Objects.equals(c, Color.black)) {
                def.append("\\brdrcf").append(color(c));
            }
        }
    }

    /** Plain text: a line per paragraph, table cells separated by tabs, fields as their text. */
    static String toText(RtfModel m) {
        StringBuilder sb = new StringBuilder();
        for (RtfModel.Para p : m.flatParagraphs()) {
            for (RtfModel.Run r : p.runs) {
                Object field = r.attrs.getAttribute(Keys.FIELD);
                if (field instanceof Field) {
                    sb.append(((Field) field).getText(null, null));
                } else {
                    sb.append(r.text.replace(String.valueOf(Keys.OBJECT_CHAR), ""));
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
