/*
 * Replaces the determinate painting of a progress bar: it fills the area inside the insets with
 * the background colour, then fills the done part with the foreground colour from the start edge,
 * and paints the string on top when that is turned on.
 */
package ch.abacus.ulc.client;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * "SimpleSolid" progress bar: the done part is one solid block in the bar's foreground colour,
 * the rest its background, without the look and feel's decoration.
 */
public class AbaProgressBarUI extends BasicProgressBarUI {

  @Override
  protected void paintDeterminate(Graphics g, JComponent c) {
    // Painting stays inside the insets, so a border is not painted over.
    Insets b = progressBar.getInsets();
    int width = progressBar.getWidth() - b.left - b.right;
    int height = progressBar.getHeight() - b.top - b.bottom;
    // Nothing is painted when the insets use up all the room.
    if (width <= 0 || height <= 0) {
      return;
    }
    g.setColor(progressBar.getBackground());
    g.fillRect(b.left, b.top, width, height);
    // Filled length in pixels along the bar's axis, for example 50 of 200 at 25%.
    int amount = getAmountFull(b, width, height);
    g.setColor(progressBar.getForeground());
    if (progressBar.getOrientation() == javax.swing.SwingConstants.HORIZONTAL) {
      if (progressBar.getComponentOrientation().isLeftToRight()) {
        g.fillRect(b.left, b.top, amount, height);
      } else {
        // Right-to-left bars fill from the right edge: with width 200 and amount 50, the fill
        // starts at x = left + 150.
        g.fillRect(b.left + width - amount, b.top, amount, height);
      }
    } else {
      // Vertical bars fill upward from the bottom.
      g.fillRect(b.left, b.top + height - amount, width, amount);
    }
    if (progressBar.isStringPainted()) {
      // The amount is passed on so the string can be drawn with different colours over the filled
      // and the empty parts.
      paintString(g, b.left, b.top, width, height, amount, b);
    }
  }
}
