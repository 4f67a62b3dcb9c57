// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.SizeRequirements;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.Position;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.TabSet;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/** The views of the editor: a zoomable page, paragraphs with lists and default tabs, tables, fields. */
final class JWordViews implements ViewFactory {

    static final JWordViews FACTORY = new JWordViews();

    private JWordViews() {
    }

    @Override
    public View create(Element e) {
        String name = e.getName();
        if (AbstractDocument.SectionElementName.equals(name)) {
            return new SectionView(e);
        }
        if (Keys.TABLE.equals(name)) {
            return new BoxView(e, View.Y_AXIS);
        }
        if (Keys.ROW.equals(name)) {
            return new RowView(e);
        }
        if (Keys.CELL.equals(name)) {
            return new CellView(e);
        }
        if (e.isLeaf()) {
            AttributeSet a = e.getAttributes();
            if (a.getAttribute(Keys.FIELD) instanceof Field) {
                return new FieldView(e);
            }
            if (StyleConstants.getIcon(a) != null) {
                return new IconView(e);
            }
            return new TextView(e);
        }
        return new ParaView(e);
    }

    static JWordTextPane pane(View v) {
        Container c = v.getContainer();
        return c instanceof JWordTextPane ? (JWordTextPane) c : null;
    }

    /** The root: lays the text out in points and paints it scaled by the pane's zoom, on a page in page mode. */
    static final class SectionView extends BoxView {

        /** Space around the page in page mode, in points. */
        private static final int GAP = 12;

        SectionView(Element e) {
            super(e, Y_AXIS);
        }

        double zoom() {
            JWordTextPane p = pane(this);
            return p != null ? p.viewZoom() : 1.0;
        }

        boolean pageMode() {
            JWordTextPane p = pane(this);
            return p != null && p.getViewMode() == JWordTextPane.VIEW_PAGE;
        }

        PageSettings page() {
            return ((JWordDocument) getDocument()).getPageSettings();
        }

        /** Top left corner of the laid out text (including the insets) in component pixels. */
        double[] origin(Rectangle alloc) {
            double z = zoom();
            if (!pageMode()) {
                return new double[]{alloc.x, alloc.y};
            }
            double pageW = page().getPageWidth() / 20.0 * z;
            double x = Math.max(GAP * z, (alloc.width - pageW) / 2);
            return new double[]{alloc.x + x, alloc.y + GAP * z};
        }

        @Override
        public void setSize(float width, float height) {
            double z = zoom();
            if (pageMode()) {
                PageSettings ps = page();
                setInsets((short) (ps.topMargin / 20), (short) (ps.leftMargin / 20), (short) (ps.bottomMargin / 20),
                        (short) (ps.rightMargin / 20));
                super.setSize(ps.getPageWidth() / 20f, (float) Math.max(height / z, ps.getPageHeight() / 20f));
            } else {
                setInsets((short) 4, (short) 4, (short) 4, (short) 4);
                super.setSize((float) (width / z), (float) (height / z));
            }
        }

        @Override
        public float getPreferredSpan(int axis) {
            double z = zoom();
            if (pageMode()) {
                PageSettings ps = page();
                if (axis == X_AXIS) {
                    return (float) ((ps.getPageWidth() / 20.0 + 2 * GAP) * z);
                }
                return (float) ((Math.max(super.getPreferredSpan(axis), ps.getPageHeight() / 20f) + 2 * GAP) * z);
            }
            return (float) (super.getPreferredSpan(axis) * z);
        }

        @Override
        public float getMinimumSpan(int axis) {
            return axis == X_AXIS && !pageMode() ? (float) (super.getMinimumSpan(axis) * zoom()) : getPreferredSpan(axis);
        }

        @Override
        public float getMaximumSpan(int axis) {
            return Integer.MAX_VALUE;
        }

        private Rectangle inner() {
            return new Rectangle(0, 0, getWidth(), getHeight());
        }

        private Shape out(Shape s, Rectangle alloc) {
            Rectangle r = s.getBounds();
            double z = zoom();
            double[] o = origin(alloc);
            int x = (int) Math.floor(o[0] + r.x * z);
            int y = (int) Math.floor(o[1] + r.y * z);
            return new Rectangle(x, y, (int) Math.ceil(r.width * z), (int) Math.ceil(r.height * z));
        }

        @Override
        public void paint(Graphics g, Shape a) {
            Rectangle alloc = a.getBounds();
            double z = zoom();
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                if (pageMode()) {
                    g2.setColor(JWordTheme.Page_Back_Color);
                    g2.fill(g.getClipBounds() != null ? g.getClipBounds() : alloc);
                }
                double[] o = origin(alloc);
                g2.translate(o[0], o[1]);
                g2.scale(z, z);
                if (pageMode()) {
                    g2.setColor(Color.white);
                    g2.fillRect(0, 0, getWidth(), getHeight());
                    g2.setColor(Color.gray);
                    g2.drawRect(0, 0, getWidth(), getHeight());
                }
                Utils.setTextAntiAliasingHints(g2);
                super.paint(g2, inner());
            } finally {
                g2.dispose();
            }
        }

        @Override
        public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
            return out(super.modelToView(pos, inner(), b), a.getBounds());
        }

        @Override
        public Shape modelToView(int p0, Position.Bias b0, int p1, Position.Bias b1, Shape a) throws BadLocationException {
            return out(super.modelToView(p0, b0, p1, b1, inner()), a.getBounds());
        }

        @Override
        public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
            double z = zoom();
            double[] o = origin(a.getBounds());
            return super.viewToModel((float) ((x - o[0]) / z), (float) ((y - o[1]) / z), inner(), bias);
        }

        @Override
        public int getNextVisualPositionFrom(int pos, Position.Bias b, Shape a, int direction, Position.Bias[] biasRet)
                throws BadLocationException {
            return super.getNextVisualPositionFrom(pos, b, inner(), direction, biasRet);
        }

        /** Left edge of the text (inside the margins) in component pixels. */
        double textLeft(Rectangle alloc) {
            return origin(alloc)[0] + getLeftInset() * zoom();
        }

        double textTop(Rectangle alloc) {
            return origin(alloc)[1] + getTopInset() * zoom();
        }
    }

    /** A paragraph: default tab stops of the document, list labels and the paragraph mark. */
    static final class ParaView extends ParagraphView {

        ParaView(Element e) {
            super(e);
        }

        @Override
        public float nextTabStop(float x, int tabOffset) {
            TabSet ts = getTabSet();
            float base = getTabBase();
            if (ts != null && ts.getTabAfter(x - base) != null) {
                return super.nextTabStop(x, tabOffset);
            }
            float def = Math.max(3f, ((JWordDocument) getDocument()).getDefaultTab() / 20f);
            float rel = x - base;
            return base + ((int) (rel / def) + 1) * def;
        }

        @Override
        protected void setPropertiesFromAttributes() {
            super.setPropertiesFromAttributes();
            if (getAttributes().getAttribute(Keys.LIST) != null && StyleConstants.getLeftIndent(getAttributes()) < 18) {
                setInsets(getTopInset(), (short) (getLeftInset() + 18), getBottomInset(), getRightInset());
            }
        }

        @Override
        public void paint(Graphics g, Shape a) {
            super.paint(g, a);
            Rectangle alloc = a.getBounds();
            Object list = getAttributes().getAttribute(Keys.LIST);
            if (list != null && getViewCount() > 0) {
                Font f = ((StyledDocument) getDocument()).getFont(getElement().getElement(0).getAttributes());
                g.setFont(f);
                g.setColor(Color.black);
                FontMetrics fm = g.getFontMetrics();
                String label = "bullet".equals(list) ? "\u2022" : number() + ".";
                Shape row = getChildAllocation(0, a);
                int y = (row != null ? row.getBounds().y : alloc.y + getTopInset()) + fm.getAscent();
                int x = alloc.x + getLeftInset() - 14 - ("bullet".equals(list) ? 0 : fm.stringWidth(label) - 6);
                g.drawString(label, x, y);
            }
            JWordTextPane p = pane(this);
            if (p != null && p.isShowHiddenChars()) {
                try {
                    Rectangle end = modelToView(getEndOffset() - 1, a, Position.Bias.Forward).getBounds();
                    g.setColor(Color.gray);
                    g.setFont(new Font("Dialog", Font.PLAIN, Math.max(8, end.height - 4)));
                    g.drawString("\u00B6", end.x + 1, end.y + end.height - 3);
                } catch (BadLocationException e) {
                    // no mark
                }
            }
        }

        private int number() {
            Element me = getElement();
            Element parent = me.getParentElement();
            int n = 0;
            for (int i = 0; i < parent.getElementCount(); i++) {
                Element e = parent.getElement(i);
                if ("number".equals(e.getAttributes().getAttribute(Keys.LIST))) {
                    n++;
                } else {
                    n = 0;
                }
                if (e == me) {
                    break;
                }
            }
            return n;
        }
    }

    /** Text; with double underline and hidden characters. */
    static final class TextView extends LabelView {

        TextView(Element e) {
            super(e);
        }

        @Override
        public void paint(Graphics g, Shape a) {
            super.paint(g, a);
            Rectangle r = a.getBounds();
            if (Boolean.TRUE.equals(getAttributes().getAttribute(Keys.DOUBLE_UNDERLINE))) {
                g.setColor(getForeground());
                int y = r.y + (int) (r.height - getGlyphPainter().getDescent(this)) + 3;
                g.drawLine(r.x, y, r.x + r.width, y);
            }
        }
    }

    /** A field: its text on a grey background. */
    static final class FieldView extends View {

        FieldView(Element e) {
            super(e);
        }

        private String text() {
            Field f = (Field) getAttributes().getAttribute(Keys.FIELD);
            return "\u00AB" + f.getText(getElement(), this) + "\u00BB";
        }

        private FontMetrics metrics() {
            Font f = ((StyledDocument) getDocument()).getFont(getAttributes());
            Container c = getContainer();
            return c != null ? c.getFontMetrics(f) : new javax.swing.JLabel().getFontMetrics(f);
        }

        @Override
        public float getPreferredSpan(int axis) {
            FontMetrics fm = metrics();
            return axis == X_AXIS ? fm.stringWidth(text()) + 2 : fm.getHeight();
        }

        @Override
        public float getAlignment(int axis) {
            if (axis == Y_AXIS) {
                FontMetrics fm = metrics();
                return fm.getAscent() / (float) fm.getHeight();
            }
            return super.getAlignment(axis);
        }

        @Override
        public void paint(Graphics g, Shape a) {
            Rectangle r = a.getBounds();
            FontMetrics fm = metrics();
            g.setColor(JWordTheme.Field_Back_Color);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(Color.black);
            g.setFont(fm.getFont());
            g.drawString(text(), r.x + 1, r.y + fm.getAscent());
        }

        @Override
        public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
            Rectangle r = a.getBounds();
            if (pos <= getStartOffset()) {
                return new Rectangle(r.x, r.y, 0, r.height);
            }
            return new Rectangle(r.x + r.width, r.y, 0, r.height);
        }

        @Override
        public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
            Rectangle r = a.getBounds();
            bias[0] = Position.Bias.Forward;
            return x < r.x + r.width / 2f ? getStartOffset() : getEndOffset();
        }
    }

    /** A table row: cells side by side with their own widths, all as high as the highest. */
    static final class RowView extends BoxView {

        RowView(Element e) {
            super(e, X_AXIS);
        }

        private int left() {
            return Keys.intAttr(getAttributes(), Keys.ROW_LEFT, 0) / 20;
        }

        private int cellWidth(int i) {
            return Math.max(10, Keys.intAttr(getElement().getElement(i).getAttributes(), Keys.CELL_WIDTH, 1440) / 20);
        }

        private int total() {
            int t = left();
            for (int i = 0; i < getViewCount(); i++) {
                t += cellWidth(i);
            }
            return t;
        }

        @Override
        protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
            int x = left();
            int align = Keys.intAttr(getElement().getParentElement().getAttributes(), Keys.TABLE_ALIGN, 0);
            int free = targetSpan - total();
            if (free > 0 && align == 1) {
                x += free / 2;
            } else if (free > 0 && align == 2) {
                x += free;
            }
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = x;
                spans[i] = cellWidth(i);
                x += spans[i];
            }
        }

        @Override
        protected SizeRequirements calculateMajorAxisRequirements(int axis, SizeRequirements r) {
            int t = total();
            return new SizeRequirements(t, t, Integer.MAX_VALUE, 0);
        }

        @Override
        protected void layoutMinorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = 0;
                spans[i] = targetSpan;
            }
        }

        @Override
        protected SizeRequirements calculateMinorAxisRequirements(int axis, SizeRequirements r) {
            int h = 0;
            for (int i = 0; i < getViewCount(); i++) {
                h = Math.max(h, (int) Math.ceil(getView(i).getPreferredSpan(axis)));
            }
            return new SizeRequirements(h, h, h, 0);
        }
    }

    /** A table cell: padding, background, borders (a light grid where there is none), vertical alignment. */
    static final class CellView extends BoxView {

        CellView(Element e) {
            super(e, Y_AXIS);
            setInsets((short) 2, (short) 4, (short) 2, (short) 4);
        }

        @Override
        protected void layoutMajorAxis(int targetSpan, int axis, int[] offsets, int[] spans) {
            super.layoutMajorAxis(targetSpan, axis, offsets, spans);
            int used = 0;
            for (int s : spans) {
                used += s;
            }
            int free = targetSpan - used;
            int va = Keys.intAttr(getAttributes(), Keys.V_ALIGN, 0);
            int shift = free <= 0 ? 0 : va == 1 ? free / 2 : va == 2 ? free : 0;
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] += shift;
            }
        }

        @Override
        public void paint(Graphics g, Shape a) {
            Rectangle r = a.getBounds();
            Color bg = (Color) getAttributes().getAttribute(Keys.CELL_BACKGROUND);
            if (bg != null) {
                g.setColor(bg);
                g.fillRect(r.x, r.y, r.width, r.height);
            }
            super.paint(g, a);
            Graphics2D g2 = (Graphics2D) g;
            Stroke old = g2.getStroke();
            Color bc = (Color) getAttributes().getAttribute(Keys.BORDER_COLOR);
            side(g2, Keys.BORDER_TOP, r.x, r.y, r.x + r.width, r.y, bc);
            side(g2, Keys.BORDER_BOTTOM, r.x, r.y + r.height, r.x + r.width, r.y + r.height, bc);
            side(g2, Keys.BORDER_LEFT, r.x, r.y, r.x, r.y + r.height, bc);
            side(g2, Keys.BORDER_RIGHT, r.x + r.width, r.y, r.x + r.width, r.y + r.height, bc);
            g2.setStroke(old);
        }

        private void side(Graphics2D g, Object key, int x1, int y1, int x2, int y2, Color c) {
            int w = Keys.intAttr(getAttributes(), key, 0);
            if (w > 0) {
                g.setColor(c != null ? c : Color.black);
                g.setStroke(new BasicStroke(Math.max(0.5f, w / 20f)));
            } else {
                g.setColor(new Color(0xC0, 0xC0, 0xE0));
                g.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[]{2f, 2f}, 0f));
            }
            g.drawLine(x1, y1, x2, y2);
        }
    }
}
