// Stand-in for the styled-text editor library (com.pilot.jword), written from the project's callers.
package com.pilot.jword.ruler;

import com.pilot.jword.JWordTextPane;
import com.pilot.jword.JWordTheme;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

/** The vertical ruler beside a pane: centimetres from the top of the text. */
public class VRuler extends JComponent {

    private final JWordTextPane pane;
    private double zoomFactor;

    public VRuler(JWordTextPane pane) {
        this.pane = pane;
        this.zoomFactor = pane.getZoomFactor();
        setOpaque(true);
    }

    /** Pixels per twip. */
    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    public void updateRuler() {
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(18, pane.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(JWordTheme.Ruler_Back_Color);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(isEnabled() ? JWordTheme.Ruler_Fore_Color : JWordTheme.Ruler_Back_Color.darker());
        g.setFont(getFont());
        int top = pane.getTextOrigin().y;
        double cm = 567 * zoomFactor;
        for (int i = 0; top + i * cm / 2 < getHeight(); i++) {
            int y = (int) (top + i * cm / 2);
            if (i % 2 == 0 && i > 0) {
                String s = String.valueOf(i / 2);
                g.drawString(s, (getWidth() - g.getFontMetrics().stringWidth(s)) / 2, y + g.getFontMetrics().getAscent() / 2);
            } else {
                g.drawLine(getWidth() / 2 - 2, y, getWidth() / 2 + 2, y);
            }
        }
    }
}
