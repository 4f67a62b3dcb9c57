// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword.ruler;

import com.pilot.jword.JWordTextPane;
import com.pilot.jword.JWordTheme;
import com.pilot.jword.ParagraphProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.text.TabSet;

/**
 * The horizontal ruler above a pane: centimetres from the left of the text, the paragraph's left
 * indent, first line indent and right indent, and its tab stops. Dragging a mark changes the
 * indents of the selected paragraphs.
 */
public class HRuler extends JComponent {

    /** An indent mark of the ruler. */
    public class ParagraphMark extends RulerObject {
        private final int kind;

        ParagraphMark(int kind) {
            this.kind = kind;
        }

        /** Moves the mark by dx pixels and applies it to the selected paragraphs. */
        @Override
        public void moved(int dx, int dy) {
            val = Math.max(0, val + (int) Math.round(dx / zoomFactor));
            ParagraphProperties old = pane.getSelectionParagraphProps();
            ParagraphProperties p = new ParagraphProperties();
            if (kind == LEFT) {
                p.leftIndent = val;
            } else if (kind == FIRST) {
                p.firstIndent = val - leftMark.val;
            } else {
                p.rightIndent = val;
            }
            pane.setSelectionParagraphProps(p, old);
            updateRuler();
        }

        int x() {
            int textLeft = pane.getTextOrigin().x;
            if (kind == RIGHT) {
                return textLeft + (int) Math.round((textWidth() - val) * zoomFactor);
            }
            return textLeft + (int) Math.round(val * zoomFactor);
        }
    }

    private static final int LEFT = 0;
    private static final int FIRST = 1;
    private static final int RIGHT = 2;

    private final JWordTextPane pane;
    private double zoomFactor;
    private final ParagraphMark leftMark = new ParagraphMark(LEFT);
    private final ParagraphMark firstMark = new ParagraphMark(FIRST);
    private final ParagraphMark rightMark = new ParagraphMark(RIGHT);
    private TabSet tabs;

    public HRuler(JWordTextPane pane) {
        this.pane = pane;
        this.zoomFactor = pane.getZoomFactor();
        setOpaque(true);
        pane.addCaretListener(e -> updateRuler());
        MouseAdapter drag = new MouseAdapter() {
            private ParagraphMark dragged;
            private int lastX;

            @Override
            public void mousePressed(MouseEvent e) {
                dragged = null;
                if (!isEnabled()) {
                    return;
                }
                for (ParagraphMark m : new ParagraphMark[]{firstMark, leftMark, rightMark}) {
                    if (Math.abs(m.x() - e.getX()) <= 5) {
                        dragged = m;
                        lastX = e.getX();
                        break;
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (dragged != null && e.getX() != lastX) {
                    dragged.moved(e.getX() - lastX, 0);
                }
                dragged = null;
            }
        };
        addMouseListener(drag);
    }

    public ParagraphMark getLeftMark() {
        return leftMark;
    }

    /** Pixels per twip. */
    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    private int textWidth() {
        return pane.getPageSettings(0).getTextWidth();
    }

    /** Takes the indents and tabs of the paragraph at the caret. */
    public void updateRuler() {
        ParagraphProperties p = pane.getSelectionParagraphProps();
        leftMark.val = p.leftIndent != null ? p.leftIndent : 0;
        firstMark.val = leftMark.val + (p.firstIndent != null ? p.firstIndent : 0);
        rightMark.val = p.rightIndent != null ? p.rightIndent : 0;
        tabs = p.tabSet;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(pane.getPreferredSize().width, 18);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(JWordTheme.Ruler_Back_Color);
        g.fillRect(0, 0, getWidth(), getHeight());
        int left = pane.getTextOrigin().x;
        int width = (int) Math.round(textWidth() * zoomFactor);
        g.setColor(Color.white);
        g.fillRect(left, 3, width, getHeight() - 6);
        g.setColor(isEnabled() ? JWordTheme.Ruler_Fore_Color : JWordTheme.Ruler_Back_Color.darker());
        g.setFont(getFont());
        double cm = 567 * zoomFactor;
        for (int i = 1; i * cm / 2 < width; i++) {
            int x = (int) (left + i * cm / 2);
            if (i % 2 == 0) {
                String s = String.valueOf(i / 2);
                g.drawString(s, x - g.getFontMetrics().stringWidth(s) / 2, getHeight() / 2 + g.getFontMetrics().getAscent() / 2 - 1);
            } else {
                g.drawLine(x, getHeight() / 2 - 2, x, getHeight() / 2 + 2);
            }
        }
        if (tabs != null) {
            for (int i = 0; i < tabs.getTabCount(); i++) {
                int x = left + (int) Math.round(tabs.getTab(i).getPosition() * 20 * zoomFactor);
                g.drawLine(x, getHeight() - 6, x, getHeight() - 2);
                g.drawLine(x, getHeight() - 2, x + 4, getHeight() - 2);
            }
        }
        triangle(g, firstMark.x(), 0, true);
        triangle(g, leftMark.x(), getHeight() - 1, false);
        triangle(g, rightMark.x(), getHeight() - 1, false);
    }

    private static void triangle(Graphics g, int x, int y, boolean down) {
        int d = down ? 5 : -5;
        g.fillPolygon(new int[]{x - 4, x + 4, x}, new int[]{y, y, y + d}, 3);
    }
}
