/*
 * Paints the wrapped browser first, then covers it with a translucent black layer and a large red
 * notice centered on it.
 */
package ch.abacus.ulc.client.browser;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.plaf.LayerUI;

@SuppressWarnings("serial")
final class MovieLayerV7 extends LayerUI<BasicBrowserV7> {

  private final Color bg = new Color(0, 0, 0, 100);

  @Override
  public void paint(Graphics g, JComponent c) {
    super.paint(g, c);

    g.setColor(bg);
    g.fillRect(0, 0, c.getWidth(), c.getHeight());

    g.setColor(Color.red);
    g.setFont(g.getFont().deriveFont(g.getFont().getSize() * 5.0f));
    String text = "AbaMovie active";
    FontMetrics metrics = g.getFontMetrics(g.getFont());
    int x = (c.getWidth() - metrics.stringWidth(text)) / 2;
    // y is the text baseline: centering a 60-pixel-high line in a 400-pixel component gives a top
    // of 170, plus an ascent of 45 gives 215.
    int y = (c.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
    g.drawString(text, x, y);
  }
}
