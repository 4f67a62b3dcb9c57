/*
 * Paints a drop marker in the theme's action colour over a rectangle given at construction. The
 * marker is a 2-pixel vertical bar at the horizontal centre plus two full-width horizontal bars,
 * all inset by the offset. For x=0, width=100, height=50, offset=5, the vertical bar starts at
 * (49,5) and is 40 tall. The top bar sits at y=5 and the bottom bar at y=43.
 */
package ch.abacus.ulc.client.abamenu.tile;

import ch.abacus.ulc.client.UIALookAndFeelHelper;

import java.awt.Graphics;

import javax.swing.JComponent;

public class FavouriteDropGlasPane extends JComponent{
    
    final int WIDTH_INTERSECTION_LINE = 2;
    private int mX;
    private int mY;
    private int mWidth;
    private int mHeight;
    private int mOffset;
    
    public FavouriteDropGlasPane(int x, int y, int width, int height, int offset) {
        super();
        this.mX = x;
        this.mY = y;
        this.mHeight = height;
        this.mWidth = width;
        this.mOffset = offset;
    }

    @Override
    protected void paintComponent(Graphics g){
        super.paintComponent(g);
        g.setColor(UIALookAndFeelHelper.currentThemeProperties().getColorAction());
        g.fillRect(this.mX + this.mWidth / 2 - 1, this.mY + this.mOffset, WIDTH_INTERSECTION_LINE, this.mHeight - 2 * this.mOffset);
        g.fillRect(this.mX, this.mY + this.mOffset, this.mWidth, WIDTH_INTERSECTION_LINE);
        g.fillRect(this.mX, this.mY + this.mHeight - this.mOffset - WIDTH_INTERSECTION_LINE, this.mWidth, WIDTH_INTERSECTION_LINE);
    }
}
