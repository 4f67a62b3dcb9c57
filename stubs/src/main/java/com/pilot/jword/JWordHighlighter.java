// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

/** The pane's highlighter; a selection over several table cells is also reported cell by cell. */
public class JWordHighlighter extends DefaultHighlighter {

    /** The selection as seen by tables: in table mode it covers whole cells, named by their start offsets. */
    public static class TableHighlightInfo {
        private final boolean tableMode;
        private final int[] offsets;

        TableHighlightInfo(boolean tableMode, int[] offsets) {
            this.tableMode = tableMode;
            this.offsets = offsets;
        }

        public boolean isTableMode() {
            return tableMode;
        }

        public int[] getOffsets() {
            return offsets;
        }
    }

    /** Wavy underline of spell checker findings. */
    static final class SquigglePainter extends LayeredHighlighter.LayerPainter {
        private final Color color;

        SquigglePainter(Color color) {
            this.color = color;
        }

        @Override
        public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c) {
        }

        @Override
        public Shape paintLayer(Graphics g, int p0, int p1, Shape viewBounds, JTextComponent editor, View view) {
            Rectangle r;
            try {
                Shape s = view.modelToView(p0, Position.Bias.Forward, p1, Position.Bias.Backward, viewBounds);
                r = s.getBounds();
            } catch (BadLocationException e) {
                return null;
            }
            g.setColor(color);
            int y = r.y + r.height - 2;
            for (int x = r.x; x < r.x + r.width; x += 4) {
                g.drawLine(x, y, x + 2, y + 2);
                g.drawLine(x + 2, y + 2, x + 4, y);
            }
            return r;
        }
    }

    private JTextComponent component;

    @Override
    public void install(JTextComponent c) {
        super.install(c);
        component = c;
    }

    /** One entry for the selection; in table mode when it spans more than one cell of a table. */
    public TableHighlightInfo[] getMajorHighlights() {
        if (component == null || !(component.getDocument() instanceof JWordDocument)) {
            return new TableHighlightInfo[0];
        }
        JWordDocument doc = (JWordDocument) component.getDocument();
        int start = component.getSelectionStart();
        int end = component.getSelectionEnd();
        if (start == end) {
            return new TableHighlightInfo[0];
        }
        List<Element> cells = doc.cellsBetween(start, end);
        if (cells.size() > 1) {
            int[] offsets = new int[cells.size()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = cells.get(i).getStartOffset();
            }
            return new TableHighlightInfo[]{new TableHighlightInfo(true, offsets)};
        }
        return new TableHighlightInfo[]{new TableHighlightInfo(false, new int[]{start})};
    }

    static List<Element> cells(Element e, List<Element> out) {
        if (e instanceof JWordDocument.CellElement) {
            out.add(e);
        } else if (!e.isLeaf()) {
            for (int i = 0; i < e.getElementCount(); i++) {
                cells(e.getElement(i), out);
            }
        }
        return out;
    }

    static List<Element> newList() {
        return new ArrayList<>();
    }
}
