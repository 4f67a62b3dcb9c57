/*
 * Output target that sends each drawing call of AbstractOutputTo directly to one AWT Graphics. The
 * width and height go to the superclass. Font metrics come from the same Graphics, so text is
 * measured in that context's font rendering.
 */
package ch.abacus.ulc.client.rtf;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/*default*/
final class OutputToGraphics extends AbstractOutputTo {

    private final Graphics m_dc;

    OutputToGraphics(Graphics g, int _width, int _height) {
        super(_width, _height);
        // Rejects a missing Graphics at construction, so no later drawing call can hit a null
        // context.
        if (null == g) {
            throw new IllegalArgumentException("no graphics");
        }
        m_dc = g;
    }

    @Override
    protected void setFont(Font f) { m_dc.setFont(f);}

    @Override
    protected void setColor(Color c) { m_dc.setColor(c);}

    @Override
    protected FontMetrics getFontMetrics(Font f) { return m_dc.getFontMetrics(f);}

    @Override
    protected void drawText(String str, int x, int y, FontMetrics fm) {
        // Graphics.drawString treats y as the text baseline, so the passed metrics are not needed
        // here.
        m_dc.drawString(str, x, y);
    }

    @Override
    protected void drawLine(int x1, int y1, int x2, int y2) { m_dc.drawLine(x1, y1, x2, y2);}

    @Override
    protected void fillRect(int x, int y, int w, int h) { m_dc.fillRect(x, y, w, h);}

    @Override
    protected void drawRect(int x, int y, int w, int h) { m_dc.drawRect(x, y, w, h);}

    @Override
    protected void drawImage(int x, int y, int w, int h, Image img) {
        // Passing Color.WHITE makes transparent image pixels come out white, and the null observer
        // means no repaint is triggered for image data that is still loading.
        m_dc.drawImage(img, x, y, w, h, Color.WHITE, null); // XXX option to override background color?
    }
}
