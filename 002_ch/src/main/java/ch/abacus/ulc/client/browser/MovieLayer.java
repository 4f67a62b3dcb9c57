/*
 * Paints the wrapped browser, dims it with a translucent black rectangle and centres a large red
 * label over it.
 */
package ch.abacus.ulc.client.browser;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.LayerUI;

/**
 * Paints a dimmed "AbaMovie active" overlay over the browser.
 */
final class MovieLayer extends LayerUI<BasicBrowser> {
    /**
     * Alpha 100 of 255, so the browser stays visible beneath.
     */
    private final Color bg = new Color(0, 0, 0, 100);

    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);
        g.setColor(bg);
        g.fillRect(0, 0, c.getWidth(), c.getHeight());
        g.setColor(Color.red);
        // Five times the current font size.
        g.setFont(g.getFont().deriveFont(g.getFont().getSize() * 5f));
        String text = "AbaMovie active";
        FontMetrics metrics = g.getFontMetrics(g.getFont());
        int x = (c.getWidth() - metrics.stringWidth(text)) / 2;
        // drawString takes the baseline, so the ascent is added to the top of the vertically
        // centred text box.
        int y = ((c.getHeight() - metrics.getHeight()) / 2) + metrics.getAscent();
        g.drawString(text, x, y);
    }
}
