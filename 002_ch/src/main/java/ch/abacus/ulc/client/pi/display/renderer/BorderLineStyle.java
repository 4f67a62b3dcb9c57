/*
 * Paints a horizontal dashed or dotted line as a Swing border, using dash and gap lengths taken
 * from a PdfBorderLineStyle. paintBorder walks along the line, drawing one dash per step and
 * cycling through the dash and gap arrays. Optional setters move the line vertically, fix its
 * length and change its colour.
 */
package ch.abacus.ulc.client.pi.display.renderer;

import ch.abacus.lib.print.fire.PdfBorderLineStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

public class BorderLineStyle implements Border {

    private final Insets INSETS = new Insets(1, 1, 1, 1);
    private int[] pointLength;
    private int[] spaceLength;

    private Color color = Color.BLACK;
    /**
     * -1 means unset, and paintBorder then draws at its own y argument.
     */
    private int yDistance = -1;
    private int pointThickness = -1;
    /**
     * -1 means unset, and paintBorder then draws across the full width argument.
     */
    private int borderWidth = -1;

    public BorderLineStyle(PdfBorderLineStyle pdfBorderLineStyle) {
        // An empty dash array becomes {1} and an empty gap array {0}, so paintBorder always has a
        // length to index; with both defaults it draws a continuous run of 1-pixel dashes.
        pointLength = (pdfBorderLineStyle.getPointLength().length > 0) ?
                pdfBorderLineStyle.getPointLength() : new int[] { 1 };

        spaceLength = (pdfBorderLineStyle.getSpaceLength().length > 0) ?
                pdfBorderLineStyle.getSpaceLength() : new int[] { 0 };
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public int getPointThickness() {
        return pointThickness;
    }

    public void setPointThickness(int width) {
        this.pointThickness = width;
    }

    public int getyDistance() {
        return yDistance;
    }

    public void setyDistance(int yDistance) {
        this.yDistance = yDistance;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    @Override
    public boolean isBorderOpaque() {
        return false;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        g.setColor(color);

        int lineY = (yDistance > -1) ? yDistance : y;
        int lineWidth = (borderWidth > -1) ? borderWidth : width;

        int pointLengthCounter = 0;
        int spaceLengthCounter = 0;

        int pointLen = pointLength[pointLengthCounter];
        int spaceLen = spaceLength[spaceLengthCounter];

        // Each step draws one dash starting at i, which begins at horizontal 0. The two counters
        // then advance independently, each wrapping to 0 at the end of its array, and i moves on
        // by the lengths now selected. For example, dash {3} and gap {2} over width 12 draws
        // dashes at 0, 5 and 10.
        for (int i = 0; i < lineWidth; i = i + pointLen + spaceLen) {
            g.drawLine(i, lineY, i + pointLen, lineY);

            pointLengthCounter = (pointLength.length > pointLengthCounter + 1) ? ++pointLengthCounter : 0;
            spaceLengthCounter = (spaceLength.length > spaceLengthCounter + 1) ? ++spaceLengthCounter : 0;

            pointLen = pointLength[pointLengthCounter];
            spaceLen = spaceLength[spaceLengthCounter];
        }
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return INSETS;
    }

    public int[] getPointLength() {
        return this.pointLength;
    }

    public int[] getSpaceLength() {
        return this.spaceLength;
    }
}
