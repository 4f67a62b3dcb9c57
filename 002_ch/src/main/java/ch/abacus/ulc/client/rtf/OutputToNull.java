/*
 * Measuring target that paints nothing and only records the furthest right and bottom coordinates
 * any primitive reaches. Running a layout pass through it therefore gives the extent of the drawn
 * content. Font and color calls are ignored, while text, lines, rectangles and images each push
 * the running maxima outward. getMax returns that extent either raw or multiplied by the zoom
 * factor.
 */
package ch.abacus.ulc.client.rtf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;

/*default*/
abstract class OutputToNull extends AbstractOutputTo {

    private final double zoomFactor;
    /**
     * Both maxima start at 0, so content lying entirely at negative coordinates still reports a
     * zero extent.
     */
    private int m_iMaxX;
    private int m_iMaxY;

    OutputToNull(int _width, int _height, double zoomFactor) {
        super(_width, _height);
        this.zoomFactor = zoomFactor;
    }

    @Override
    protected final void setFont(Font f) {
        // Empty
    }

    @Override
    protected final void setColor(Color c) {
        // Empty
    }

    @Override
    protected final void drawText(String str, int x, int y, FontMetrics fm) {
        // The right edge of text is its start plus the width the metrics give for the whole
        // string.
        int maxX = x + fm.stringWidth(str);
        m_iMaxX = Math.max(m_iMaxX, maxX);

        // y is the baseline, so adding the descent covers glyph parts that hang below it.
        int maxY = y + fm.getDescent();
        m_iMaxY = Math.max(m_iMaxY, maxY);
    }

    @Override
    protected final void drawLine(int x1, int y1, int x2, int y2) {
        m_iMaxX = Math.max(m_iMaxX, x1);
        m_iMaxX = Math.max(m_iMaxX, x2);
        m_iMaxY = Math.max(m_iMaxY, y1);
        m_iMaxY = Math.max(m_iMaxY, y2);
    }

    @Override
    protected final void fillRect(int x, int y, int w, int h) {
        updateMaxFromRect(x, y, w, h); 
    }

    @Override
    protected final void drawRect(int x, int y, int w, int h) {
        updateMaxFromRect(x, y, w, h); 
    }

	Dimension getMax(boolean _scaled) {
		if (_scaled) {
			// Adding 1 before truncating keeps a fractional part from being lost. For example, 201
			// × 1.25 = 251.25 becomes 252, and 200 × 1.25 = 250 becomes 251.
			return new Dimension((int) (m_iMaxX * zoomFactor + 1), (int) (m_iMaxY * zoomFactor + 1));
		}
		return new Dimension(m_iMaxX, m_iMaxY);
	}

    @Override
    protected void drawImage(int x, int y, int w, int h, Image img) { updateMaxFromRect(x, y, w, h); }

    private void updateMaxFromRect(int x, int y, int w, int h) {
        // The far edges of a rectangle are x + w and y + h, so a zero-size rectangle contributes
        // only its corner.
        int maxX = x + w;
        m_iMaxX = Math.max(m_iMaxX, maxX);

        int maxY = y + h;
        m_iMaxY = Math.max(m_iMaxY, maxY);
    }
}
