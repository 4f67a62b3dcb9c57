/*
 * A Swing panel that shows an image at a percentage zoom, usually inside a scroll pane; with no
 * image it centres the UIAImage's current text instead. paintComponent caches a scaled copy in a
 * translucent compatible image and rebuilds it only when the image is replaced or the zoom differs
 * from the cached one. getPreferredSize reports the scaled size so a scroll pane can size its
 * view. In auto-zoom mode, painting and sizing both recompute the zoom from the view size, and
 * turning the mode off restores the zoom saved when it was switched on.
 */
package ch.abacus.ulc.client.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ColorUIResource;

public final class ImagePanel extends JPanel implements Scrollable
{
    /**
     * Step in pixels for unit scrolling; block scrolling moves one visible extent minus this
     * amount. getScrollableUnitIncrement divides by it, so it must not be zero.
     */
    private int                   m_MaxUnitIncrement = 1;
    private UIAImage              m_UIAImage;
    private int                   m_ZoomFactor       = 100;
    private Image                 m_Image;
    /**
     * Scaled copy of m_Image made at m_CompatibleZoomFactor; null forces a rebuild at the next
     * paint.
     */
    private Image                 m_CompatibleImage;
    private int                   m_CompatibleZoomFactor;
    /**
     * Manual zoom saved while auto-zoom is on.
     */
    private int                   m_LastZoomFactor;
    private boolean               m_AutoZoomToFitView;

    // MARGIN = 2; 2 from top and 2 from left and 2 from right and 2 from bottom
    private static final int MARGIN_TOP              = 2;
    private static final int MARGIN_BOTTOM           = 2;
    private static final int MARGIN_LEFT             = 2;
    private static final int MARGIN_RIGHT            = 2;

    public ImagePanel(UIAImage _UIAImage)
    {
        m_UIAImage = _UIAImage;

        // The background is the system control colour moved halfway towards white.
        setBackground(lightColor(SystemColor.control, 50));
    }

    // moves the value the given percentage towards 255, rounded to the nearest integer
    private static int lightColorValue(int colorValue, int percent)
    {
        // Example: colorValue 200 and percent 50 give t = 55*50 = 2750, whose remainder of 50
        // rounds up to 28, so the result is 228.
        int t = (255 - colorValue) * percent;
        if ((t % 100) >= 50)
            t = (t / 100) + 1;
        else
            t = t / 100;
        return colorValue + t;
    }

    private static Color lightColor(Color color, int percent)
    {
        // Zero or a negative percent leaves the colour unchanged, and anything above 100 is
        // clamped, which gives white.
        if (percent <= 0)
            return color;
        if (percent > 100)
            percent = 100;
        return new ColorUIResource(lightColorValue(color.getRed(), percent), lightColorValue(color.getGreen(), percent),
                lightColorValue(color.getBlue(), percent));
    }

    public void setImage(Image _Image)
    {
        m_Image = _Image;
        // Dropping the cached copy makes the next paint rebuild it from the new image.
        m_CompatibleImage = null;
        forceRepaint();
    }

    public Image getImage()
    {
        return m_Image;
    }

    private void forceRepaint()
    {
        // getPreferredSize is overridden below, so the override still decides the size the layout
        // sees.
        setPreferredSize(getPreferredSize());

        // Always revalidate
        revalidate();
        // Inside a scroll pane's viewport, the window repaints the scroll pane's whole rectangle,
        // converted to window coordinates; otherwise only the panel repaints.
        if ((null != getParent()) && (getParent().getParent() instanceof JScrollPane))
        {
            JScrollPane scPane = (JScrollPane) (getParent().getParent());
            Window window = SwingUtilities.getWindowAncestor(scPane);
            if (null != window)
            {
                Point point = SwingUtilities.convertPoint(scPane, 0, 0, window);
                window.repaint(point.x, point.y, scPane.getWidth(), scPane.getHeight());
            }
        }
        else
        {
            repaint();
        }

    }

    public void setZoomFactor(int _ZoomFactor)
    {
        // The value is not range-checked; the cache is rebuilt at the next paint because the zoom
        // no longer matches m_CompatibleZoomFactor.
        m_ZoomFactor = _ZoomFactor;
        forceRepaint();
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        // This runs first so that an auto-zoom value is in place before the cache check.
        calculateZoomIfNecessary();

        // The image is rebuilt when nothing is cached or the cache was made at another zoom; for
        // example, a 400×300 image at zoom 50 becomes a 200×150 buffer.
        if (((null == m_CompatibleImage) || (m_ZoomFactor != m_CompatibleZoomFactor)) && (null != m_Image))
        {
            m_CompatibleZoomFactor = m_ZoomFactor;
            GraphicsConfiguration gc = getGraphicsConfiguration();
            // Buffer sizes truncate, while getPreferredSize rounds up, so the panel can be a pixel
            // larger than the drawn image.
            m_CompatibleImage = gc.createCompatibleImage((int) (m_Image.getWidth(null) * (m_ZoomFactor * 0.01)),
                    (int) (m_Image.getHeight(null) * (m_ZoomFactor * 0.01)), Transparency.TRANSLUCENT);
            Graphics2D gImg = (Graphics2D) m_CompatibleImage.getGraphics();

            //100: means to print the image normal
            if(m_ZoomFactor!=100)
            {
                AffineTransform zoomTransform = new AffineTransform();
                // Scaling happens while drawing into the buffer, so each later paint is a plain
                // unscaled copy at 0,0.
                zoomTransform.scale(m_ZoomFactor * 0.01, m_ZoomFactor * 0.01);

                gImg.drawImage(m_Image, zoomTransform, null);
            }
            else
                gImg.drawImage(m_Image, 0, 0, null);
            gImg.dispose();
        }
        if (null != m_CompatibleImage)
        {
            Graphics2D g2d = (Graphics2D) g;

            // The hints favour speed; the buffer is already at display size and is drawn without
            // scaling.
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2d.drawImage(m_CompatibleImage, 0, 0, null);
        }
        else if ((null != g.getFontMetrics()) && (null != m_UIAImage.getCurrentText())
                && (false == m_UIAImage.getCurrentText().equals("")))
        {
            int w = g.getFontMetrics().stringWidth(m_UIAImage.getCurrentText());
            int h = g.getFontMetrics().getHeight();
            int x = getWidth() / 2 - w / 2;
            // x and y centre the text's box, but drawString treats y as the baseline, so the
            // glyphs extend upward from it.
            int y = getHeight() / 2 - h / 2;

            g.drawString(m_UIAImage.getCurrentText(), x, y);

            Color color = g.getColor();

            g.setColor(SystemColor.control);
            g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
            // Restoring the previous colour keeps later painting with this Graphics unaffected.
            g.setColor(color);
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        // With no image, the panel asks for its parent's size less the 2-pixel margins on each
        // side; for example, a 300×200 parent gives 296×196. With no parent it asks for 0×0.
        if (null == m_Image)
            if (null != getParent())
            {
                return new Dimension(getParent().getWidth() - MARGIN_LEFT - MARGIN_RIGHT, getParent().getHeight() - MARGIN_TOP
                        - MARGIN_BOTTOM);
            }
            else
            {
                return new Dimension(0, 0);
            }

        calculateZoomIfNecessary();

        // The size rounds up; for example, a width of 333 px at zoom 50 gives 166.5, which becomes
        // 167.
        int x = (int) Math.ceil((m_ZoomFactor * 0.01 * m_Image.getWidth(null)));
        int y = (int) Math.ceil((m_ZoomFactor * 0.01 * m_Image.getHeight(null)));

        return new Dimension(x, y);
    }

    // /////////////////////////////////////////////////////////////////////////////////////////////
    // Scrollable Interface
    // /////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        if (orientation == SwingConstants.HORIZONTAL)
            return visibleRect.width - m_MaxUnitIncrement;
        else
            return visibleRect.height - m_MaxUnitIncrement;
    }

    @Override
    public boolean getScrollableTracksViewportHeight()
    {
        // Both methods return false, so the viewport never stretches the panel to its own size,
        // and scrolling starts once the preferred size exceeds the view.
        return false;
    }

    @Override
    public boolean getScrollableTracksViewportWidth()
    {
        return false;
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        int currentPosition = 0;
        if (orientation == SwingConstants.HORIZONTAL)
            currentPosition = visibleRect.x;
        else
            currentPosition = visibleRect.y;
        if (direction < 0)
        {
            // Scrolling back goes to the previous multiple of the unit, or a whole unit if already
            // aligned; for example, unit 10 at position 23 gives 3, and at 20 gives 10.
            int newPosition = currentPosition - (currentPosition / m_MaxUnitIncrement) * m_MaxUnitIncrement;
            return (newPosition == 0) ? m_MaxUnitIncrement : newPosition;
        }
        else
        {
            // Scrolling forward goes to the next multiple; for example, unit 10 at position 23
            // gives 7, and at 20 gives 10.
            return ((currentPosition / m_MaxUnitIncrement) + 1) * m_MaxUnitIncrement - currentPosition;
        }
    }

    public void setMaxUnitIncrement(int _maxUnitIncrement)
    {
        m_MaxUnitIncrement = _maxUnitIncrement;
    }

    private void calculateZoomIfNecessary()
    {
        if (m_AutoZoomToFitView)
        {
            int autoZoom = calculateZoom();

            // -1 means there is no image, so the current zoom is kept.
            if (-1 != autoZoom)
                m_ZoomFactor = autoZoom;
        }
    }

    private int calculateZoom()
    {
        if (null == m_Image)
            return -1;

        Dimension viewSize = getSize();

        // When a UIAImage is present, the size of its basic component is used as the view instead
        // of this panel's own size.
        if (null != m_UIAImage)
            viewSize = m_UIAImage.getBasicComponent().getSize();
        int zoom = calculateZoom(viewSize.getWidth(), viewSize.getHeight(), m_Image.getWidth(null), m_Image.getHeight(null));

        // Raw values are clamped to 10..100 and reduced by one in between. For example, 55 becomes
        // 54, 7 becomes 10, and a fitting image's 100 becomes 99.
        if (zoom < 11)
            return 10;
        else if (zoom > 100)
            return 100;
        else
            return zoom-1;
    }

    static private int calculateZoom(double viewWidth, double viewHeight, double imageWidth, double imageHeight)
    {
        // An image that fits in both directions gets 100.
        if ((imageWidth <= viewWidth) && (imageHeight <= viewHeight))
        {
            return 100;
        }
        double ratioWidth = viewWidth / imageWidth;
        double ratioHeight = viewHeight / imageHeight;
        // When both sides overflow, the smaller ratio is taken so that the whole image fits; for
        // example, a 400×300 view and an 800×1000 image give ratios 0.5 and 0.3, so the result is
        // 30.
        if ((imageWidth > viewWidth) && (imageHeight > viewHeight))
        {
            if (ratioWidth == ratioHeight)
            {
                return (int) (ratioWidth * 100);
            }
            else if (ratioWidth > ratioHeight)
            {
                // will scale down the image but pick the scale to fit the smallest size
                return (int) (ratioHeight * 100);
            }
            else if (ratioHeight > ratioWidth)
            {
                // will scale down the image but pick the scale to fit the smallest size
                return (int) (ratioWidth * 100);
            }
        }
        else if (imageWidth > viewWidth)
        {
            return (int) (ratioWidth * 100);
        }
        else if (imageHeight > viewHeight)
        {
            return (int) (ratioHeight * 100);
        }

        throw new IllegalStateException("not possible viewWidth=" + viewWidth + ", viewHeight=" + viewHeight + ", imageWidth="
                + imageWidth + ", imageHeight=" + imageHeight);
    }

    public void setAutoZoomToFitView(boolean value)
    {
        // Switching on saves the manual zoom; switching off restores it only if auto-zoom was on,
        // so repeated calls to turn it off keep the current zoom.
        if (value)
            m_LastZoomFactor = m_ZoomFactor;
        else if (m_AutoZoomToFitView)
            m_ZoomFactor = m_LastZoomFactor;

        m_AutoZoomToFitView = value;

        // Repainting lets the preferred size and the cached image follow the new zoom.
        forceRepaint();
    }
}
