/*
 * Provides a border-layout pane with a translucent background: setAlpha stores a level and
 * repaints, and a non-opaque pane then fills its clip area with its background color at that
 * opacity.
 */
package ch.abacus.ulc.client.abareport.pane;

import ch.abacus.ulc.client.UIABorderLayoutPane;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class UIAAlphaBorderLayoutPane extends UIABorderLayoutPane {

  private int alpha;

  public void setAlpha(int alpha) {
    this.alpha = alpha;
    getBasicComponent().repaint();
  }

  @Override
  protected Object createBasicObject(Object[] arguments) {
    return new BasicAlphaBorderLayoutPane();
  }

  private class BasicAlphaBorderLayoutPane extends BasicBorderLayoutPane {
    private BasicAlphaBorderLayoutPane() {
    }

    @Override
    protected void paintComponent(Graphics g) {
      super.paintComponent(g);

      // Fill the background of a non-opaque pane with the given alpha.
      if (alpha > 0 && ! isOpaque()) {
        Graphics2D g2d = (Graphics2D) g.create();
        if (alpha < 255) {
          // Example: alpha 128 gives 128/255, about 0.5 opacity; 255 or more skips the composite
          // and fills solid.
          float ratio = (float) alpha / 255;
          g2d.setComposite(AlphaComposite.SrcOver.derive(ratio));
        }
        g2d.setColor(getBackground());
        g2d.fill(g2d.getClipBounds());
        g2d.dispose();
      }
    }
  }
}
