/*
 * Paints a scroll-bar arrow button entirely on its own. The constructor stores the four colours
 * and removes the border and focus. paint fills the background, frames it, and fills a triangle
 * whose size and direction come from the button. getPreferredSize makes the button a square that
 * matches the scroll bar width in the UI defaults.
 */
package ch.abacus.cloud;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A flat arrow button of the Cloud look and feel (e.g. for scroll bars): the background colour, a
 * one-pixel frame in the shadow colour and a small filled triangle in the dark shadow colour. It
 * is highlighted while the mouse is over it or it is pressed, and takes no focus.
 */
public class CloudArrowButton extends BasicArrowButton {

    /**
     * Kept because paint draws every pixel with these colours itself rather than relying on the
     * basic button's painting.
     */
    private final Color mBackground;
    private final Color mShadow;
    private final Color mDarkShadow;
    private final Color mHighlight;

    public CloudArrowButton(int direction, Color background, Color shadow, Color darkShadow, Color highlight) {
        super(direction, background, shadow, darkShadow, highlight);
        mBackground = background;
        mShadow = shadow;
        mDarkShadow = darkShadow;
        mHighlight = highlight;
        setBorder(BorderFactory.createEmptyBorder());
        // Without rollover enabled the model never reports isRollover, and the hover highlight in
        // paint would never show.
        setRolloverEnabled(true);
        setFocusable(false);
    }

    @Override
    public void paint(Graphics g) {
        final int w = getWidth();
        final int h = getHeight();
        // Pressed or hovered switches both the fill colour and the frame colour.
        final boolean active = getModel().isPressed() || getModel().isRollover();
        g.setColor(active ? CloudUtilities.getColorPalette().getScrollbarThumbHighlight() : mBackground);
        g.fillRect(0, 0, w, h);
        g.setColor(active ? mHighlight : mShadow);
        // w - 1 and h - 1 keep the one-pixel frame inside the component bounds.
        g.drawRect(0, 0, w - 1, h - 1);

        // Half the arrow's base: a quarter of the shorter side, at least 3. Example: a 16x16
        // button gives size 4, cx and cy 8, so a NORTH triangle has its base from x 4 to 12 at y
        // 10 and its apex at y 5.
        final int size = Math.max(3, Math.min(w, h) / 4);
        final int cx = w / 2;
        final int cy = h / 2;
        final Polygon triangle = new Polygon();
        switch (getDirection()) {
            case SwingConstants.NORTH:
                triangle.addPoint(cx - size, cy + size / 2);
                triangle.addPoint(cx + size, cy + size / 2);
                triangle.addPoint(cx, cy - size / 2 - 1);
                break;
            case SwingConstants.SOUTH:
                triangle.addPoint(cx - size, cy - size / 2);
                triangle.addPoint(cx + size, cy - size / 2);
                triangle.addPoint(cx, cy + size / 2 + 1);
                break;
            case SwingConstants.WEST:
                triangle.addPoint(cx + size / 2, cy - size);
                triangle.addPoint(cx + size / 2, cy + size);
                triangle.addPoint(cx - size / 2 - 1, cy);
                break;
            // EAST and any other direction value point right.
            default:
                triangle.addPoint(cx - size / 2, cy - size);
                triangle.addPoint(cx - size / 2, cy + size);
                triangle.addPoint(cx + size / 2 + 1, cy);
                break;
        }
        // The antialiasing hint goes on a copy so it does not leak into the caller's Graphics;
        // dispose in finally releases the copy even if filling throws.
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // A disabled button draws its arrow in the palette's disabled border colour instead of
            // the dark shadow.
            g2.setColor(isEnabled() ? mDarkShadow : CloudUtilities.getColorPalette().getBorderDisabled());
            g2.fill(triangle);
        } finally {
            g2.dispose();
        }
    }

    /**
     * As wide and high as the scroll bar is wide.
     */
    @Override
    public Dimension getPreferredSize() {
        final int width = javax.swing.UIManager.getInt("ScrollBar.width");
        // UIManager.getInt gives 0 for a missing key, so a missing or non-positive width falls
        // back to the basic button's size.
        return width > 0 ? new Dimension(width, width) : super.getPreferredSize();
    }
}
