/*
 * Paints a square tile of a fixed size, outlined in a border color when one is given, with an
 * optional inner icon centered in it. Both reported dimensions equal that tile size.
 */
package ch.abacus.lib.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.annotation.Nullable;
import javax.swing.Icon;

/**
 * Icon with optional border and hook to paint some other icon.
 */
public class BorderIcon implements Icon {

    private final Icon mIcon;
    private final int mTileSize;
    private final Color mBorderColor;

    public BorderIcon(@Nullable Icon icon, int size, @Nullable Color borderColor) {
        super();
        mIcon = icon;
        // A negative size is clamped to zero, so a size of -5 gives a 0 by 0 tile.
        mTileSize = Math.max(size, 0);
        mBorderColor = borderColor;
    }

    @Override
    public int getIconWidth() {
        return this.getTileSize();
    }

    @Override
    public int getIconHeight() {
        return this.getTileSize();
    }

    public int getTileSize() {
        return this.mTileSize;
    }

    @Override
    synchronized public void paintIcon(Component c, Graphics g, int x, int y) {

        if (this.mBorderColor != null) {
            g.setColor(this.mBorderColor);
            // drawRect outlines a rectangle that is one pixel wider and taller than its arguments.
            g.drawRect(x, y, this.mTileSize, this.mTileSize);
        }
        if (this.mIcon != null) {
            // Centers by half the size difference using integer division. For example, a 32 tile
            // and a 15 wide icon give an offset of 17/2 = 8. An icon larger than the tile gets a
            // negative offset and overhangs it.
            x = x + (this.mTileSize - this.mIcon.getIconWidth()) / 2;
            y = y + (this.mTileSize - this.mIcon.getIconHeight()) / 2;
            this.mIcon.paintIcon(c, g, x, y);
        }
    }
}
