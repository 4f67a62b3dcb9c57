/*
 * Swing panel that shows an image scaled by a percentage zoom, usually inside a scroll pane, with
 * rounded-rectangle overlays drawn over it. paintComponent renders the zoomed image and overlays
 * into a cached compatible image and then draws that cache. The cache is rebuilt when the image is
 * replaced or when the zoom differs from the zoom it was built for. Zoom is either fixed or, in
 * fit-to-view (-1) and fit-to-width (-2) modes, recomputed from the view size on each paint and
 * each preferred-size query. Without an image, the panel paints the UIAImage's current text
 * centred, with a border.
 */
package ch.abacus.ulc.client.image;

import ch.abacus.java.New;
import ch.abacus.ulc.shared.image.Overlay;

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
import java.awt.geom.RoundRectangle2D;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ColorUIResource;

public final class ImagePanel extends JPanel implements Scrollable
{

  /**
   * Wert wie gross die Scroll increments maximal sein duerfen.
   */
  private int m_MaxUnitIncrement = 1;

  /**
   * Die Image Component.
   */
  private UIAImage m_UIAImage;

  /**
   * Zoom Factor
   */
  private int m_ZoomFactor = 100;
  
  /**
   * m_CompatibleImage holds the zoomed rendering plus overlays, and m_CompatibleZoomFactor is the
   * zoom it was built at. m_LastZoomFactor is the zoom saved when fit-to-view is switched on.
   */
  private Image m_Image;
  private Image m_CompatibleImage;
  private int m_CompatibleZoomFactor;
  private int m_LastZoomFactor;
  private boolean m_AutoZoomToFitView;
  private boolean m_ScaleFitToWidth;
  private List<Overlay> overlays;
  
  /**
   * Used only when there is no image, to size the panel inside its parent.
   */
  private static final int MARGIN_TOP = 2;
  private static final int MARGIN_BOTTOM = 2;
  private static final int MARGIN_LEFT = 2;
  private static final int MARGIN_RIGHT = 2;

  public ImagePanel( UIAImage _UIAImage )
  {
    this.m_UIAImage = _UIAImage;
    setBackground(lightColor(SystemColor.control, 50));
  }

  /**
   * Moves one channel the given percent of the way toward 255, rounding half up. For 200 at 50: t
   * = 55 * 50 = 2750; since 2750 % 100 is 50 this gives 28, so the result is 228.
   */
  private static int lightColorValue(int colorValue, int percent)
  {
    int t = (255 - colorValue) * percent;
    if (t % 100 >= 50)
    {
      t = (t / 100) + 1;
    }
    else
    {
      t /= 100;
    }
    return colorValue + t;
  }

  /**
   * Liefert eine "hellere" Farbe zurueck.
   * Indem jeder Wert des RGB um n-% (bis max, 255) erhoeht wird.
   * 
   * @param color
   *          Orginal farbe.
   * @param percent
   *          Prozent um wieviel die Werte im RGB Value zur Weiss Seite hin gebracht werden sollen.
   */
  private static Color lightColor(Color color, int percent)
  {
    // Zero or negative percent keeps the colour; above 100 is capped, so no channel exceeds 255.
    if (percent <= 0)
    {
      return color;
    }
    else if (percent > 100)
    {
      percent = 100;
    }
    return new ColorUIResource(
      lightColorValue(color.getRed(), percent),
      lightColorValue(color.getGreen(), percent),
      lightColorValue(color.getBlue(), percent)
    );
  }

  /**
   * Dropping the cache forces paintComponent to rebuild it from the new image.
   */
  public void setImage( Image _Image )
  {
    m_Image = _Image;
    m_CompatibleImage = null;
    forceRepaint( );
  }

  public Image getImage()
  {
    return m_Image;
  }
  
  private void forceRepaint( )
  {
    // Re-applies the computed size and revalidates, so an enclosing scroll pane lays out again for
    // the new image or zoom.
    this.setPreferredSize( this.getPreferredSize( ) );
    this.revalidate( );
    // Innerhalb einer ScrollPane wird deren ganzer Bereich im Fenster neu gezeichnet
    if ( this.getParent( ) != null && this.getParent( ).getParent( ) instanceof JScrollPane )
    {
      JScrollPane scPane = ( JScrollPane ) this.getParent( ).getParent( );
      Window window = SwingUtilities.getWindowAncestor( scPane );
      if ( window != null )
      {
        Point point = SwingUtilities.convertPoint( scPane, 0, 0, window );
        window.repaint( point.x, point.y, scPane.getWidth( ), scPane.getHeight( ) );
      }
    }
    else
    {
      this.repaint( );
    }
  }

  /**
   * Sets Zoom Factor.
   * 
   * @param _ZoomFactor
   *          Wert des Zoom Factors.
   */
  public void setZoomFactor( int _ZoomFactor )
  {
    // A negative value stays in m_ZoomFactor until calculateZoomIfNecessary replaces it; with no
    // image it is never replaced, because calculateZoom returns -1.
    this.m_ZoomFactor = _ZoomFactor;
    m_AutoZoomToFitView = (_ZoomFactor == -1);
    m_ScaleFitToWidth = (_ZoomFactor == -2);
    this.forceRepaint( );
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent( g );

    // The zoom must be settled before the cache check, so a fit mode that yields a new zoom
    // triggers a rebuild. For example, a 400x300 image at zoom 50 is cached as 200x150.
    calculateZoomIfNecessary();

    if ( ( null == m_CompatibleImage || m_ZoomFactor != m_CompatibleZoomFactor ) 
            && null != m_Image )
    {
      m_CompatibleZoomFactor = m_ZoomFactor;

      GraphicsConfiguration gc = getGraphicsConfiguration( );

      m_CompatibleImage = gc.createCompatibleImage(
              (int)( m_Image.getWidth( null ) * ( m_ZoomFactor * 0.01 ) ), 
              (int)( m_Image.getHeight( null ) * ( m_ZoomFactor * 0.01 ) ), 
              Transparency.TRANSLUCENT );

      Graphics2D gImg = (Graphics2D) m_CompatibleImage.getGraphics(  );

      if ( m_ZoomFactor != 100 )
      {
        AffineTransform zoomTransform = new AffineTransform( );
        zoomTransform.scale( m_ZoomFactor * 0.01, m_ZoomFactor * 0.01 );
        gImg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        gImg.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        gImg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        gImg.drawImage(m_Image, zoomTransform, null);
      }
      else
      {
        gImg.drawImage( m_Image, 0, 0, null );
      }
      
      // Overlays go into the cache, so they are scaled with the image and redrawn only when the
      // cache is rebuilt.
      paintOverlays(gImg);
      
      gImg.dispose( );
    }

    // The cache is already at the final scale, so fast nearest-neighbour settings are enough to
    // copy it.
    if ( m_CompatibleImage != null )
    {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
      g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
      g2d.drawImage( m_CompatibleImage, 0, 0, null );
    }
    else if ( g.getFontMetrics( ) != null && this.m_UIAImage.getCurrentText( ) != null 
        && ! this.m_UIAImage.getCurrentText( ).equals( "" ) )
    {
      int w = g.getFontMetrics( ).stringWidth( this.m_UIAImage.getCurrentText( ) );
      int h = g.getFontMetrics( ).getHeight( );
      int x = this.getWidth( ) / 2 - w / 2;
      int y = this.getHeight( ) / 2 - h / 2;
      g.drawString( this.m_UIAImage.getCurrentText( ), x, y );

      // Render Border
      Color color = g.getColor( );
      g.setColor( SystemColor.control );
      g.drawRect( 0, 0, this.getWidth( ) - 1, this.getHeight( ) - 1 );
      g.setColor( color );
    }
  }

  @Override
  public Dimension getPreferredSize( )
  {
    // With no image the panel fills its parent less 2 pixels on each side; a 300x200 parent gives
    // 296x196.
    if ( m_Image == null )
    {
      if ( this.getParent( ) != null )
      {
        return new Dimension( this.getParent( ).getWidth( ) - MARGIN_LEFT - MARGIN_RIGHT, this.getParent( ).getHeight( ) - MARGIN_TOP - MARGIN_BOTTOM );
      }
      return new Dimension( 0, 0 );
    }

    calculateZoomIfNecessary();

    // Rounded up, so an image 101 pixels wide at zoom 50 asks for 51.
    int x = (int) Math.ceil( m_ZoomFactor * 0.01 * m_Image.getWidth( null ) );
    int y = (int) Math.ceil( m_ZoomFactor * 0.01 * m_Image.getHeight( null ) );

    return new Dimension( x, y );
  }

  @Override
  public Dimension getPreferredScrollableViewportSize( )
  {
    return getPreferredSize( );
  }

  @Override
  public int getScrollableBlockIncrement( Rectangle visibleRect, int orientation, int direction )
  {
    if ( orientation == SwingConstants.HORIZONTAL )
    {
      // A block scroll moves one visible extent less one unit.
      return visibleRect.width - this.m_MaxUnitIncrement;
    }
    return visibleRect.height - this.m_MaxUnitIncrement;
  }

  @Override
  public boolean getScrollableTracksViewportHeight( )
  {
    return false;
  }

  @Override
  public boolean getScrollableTracksViewportWidth( )
  {
    return false;
  }

  @Override
  public int getScrollableUnitIncrement( Rectangle visibleRect, int orientation, int direction )
  {
    int currentPosition = 0;
    if ( orientation == SwingConstants.HORIZONTAL )
    {
      currentPosition = visibleRect.x;
    }
    else
    {
      currentPosition = visibleRect.y;
    }
    if ( direction < 0 )
    {
      // Unit scrolling snaps to multiples of m_MaxUnitIncrement. With unit 10 at position 25,
      // backward returns 5 (to 20) and forward returns 5 (to 30); at 20, backward returns a full
      // 10.
      int newPosition = currentPosition - ( currentPosition / this.m_MaxUnitIncrement ) * this.m_MaxUnitIncrement;
      return ( newPosition == 0 ) ? this.m_MaxUnitIncrement : newPosition;
    }
    return ( ( currentPosition / this.m_MaxUnitIncrement ) + 1 ) * this.m_MaxUnitIncrement - currentPosition;
  }

  public void setMaxUnitIncrement( int _maxUnitIncrement )
  {
    this.m_MaxUnitIncrement = _maxUnitIncrement;
  }
  
  private void calculateZoomIfNecessary()
  {
    // Only fit modes recompute; a -1 result, which means no image, keeps the current zoom.
    if ( m_AutoZoomToFitView || m_ScaleFitToWidth )
    {
      int autoZoom = calculateZoom( );
      if ( ( -1 != autoZoom ) && ( m_ZoomFactor != autoZoom ) )
      {
        m_ZoomFactor = autoZoom;
      }
    }
  }
  
  private int calculateZoom( )
  {
    if ( null == m_Image )
    {
      return -1;
    }
    
    // The UIAImage component's size is used when it is present, otherwise the panel's own size.
    Dimension viewSize = getSize( );
    
    if ( null != m_UIAImage )
    {
      viewSize = m_UIAImage.getBasicComponent().getSize();
    }
    
    // For a 500x400 view and a 1000x300 image, only the width is too big, giving 50; the result is
    // then clamped to 10..100 and reduced by one, so 49.
    int zoom = calculateZoom( viewSize.getWidth(), viewSize.getHeight(), 
            m_Image.getWidth( null ), m_Image.getHeight( null ), m_ScaleFitToWidth);

    // Minimum zoom level is 10
    if ( zoom < 11 )
    {
      return 10;
    }

    // Prevent zooming more than 100%
    if ( zoom > 100)
    {
      return 100;
    }

    // Reduce by 1%
    return zoom - 1;
  }
  
  private static int calculateZoom( double viewWidth, double viewHeight, 
          double imageWidth, double imageHeight, boolean scaleFitToWidth )
  {
    // Reached only when the image exceeds the view in at least one direction. In fit-to-width mode
    // with just the height too big, the width ratio exceeds 1 and the caller caps it at 100.
    if ( imageWidth <= viewWidth && imageHeight <= viewHeight )
    {
      return 100;	// No zoom
    }
    
    double ratioWidth = viewWidth / imageWidth;
    double ratioHeight = viewHeight / imageHeight;

    if ( scaleFitToWidth )
    {
      return (int)(100.0 * ratioWidth);
    }
    
    // The smaller ratio wins: a 400x300 view and an 800x900 image give 0.5 and 0.333, so 33.
    if ( imageWidth > viewWidth && imageHeight > viewHeight )
    {
      // Both width and height are bigger than view
      return ( ratioWidth > ratioHeight ) ?
              (int)(100.0 * ratioHeight) : 
              (int)(100.0 * ratioWidth); 
    }

    if ( imageWidth > viewWidth )
    {
      // Only width is bigger
      return (int)(100.0 * ratioWidth);
    }
    
    // Only height is bigger
    return (int)(100.0 * ratioHeight);
  }
  
  public void setAutoZoomToFitView( boolean value )
  {
    // Switching on saves the current zoom. Switching off restores it when positive; that saved
    // value is not cleared, so it is restored again on later switch-offs.
    if ( value == true )
    {
      m_LastZoomFactor = m_ZoomFactor;
    }
    else if ( m_AutoZoomToFitView && m_LastZoomFactor > 0 )
    {
      m_ZoomFactor = m_LastZoomFactor;
    }
    else if ( m_AutoZoomToFitView && m_ZoomFactor <= 0 )
    {
      // Fit mode entered through setZoomFactor( -1 ) saved no zoom; the fitted zoom stays, or
      // 100 where none was computed yet.
      m_ZoomFactor = 100;
    }
    
    m_AutoZoomToFitView = value;
    forceRepaint();
  }

  /**
   * Does not repaint; the mode takes effect at the next paint or preferred-size query.
   */
  public void setScaleFitToWidth( boolean value )
  {
    m_ScaleFitToWidth = value;
  }

    public void setOverlayedObjects( Collection<String> serialized )
    {
        // Replaces any previous overlays; null input leaves an empty list. Each string is turned
        // into an overlay by Overlay.deserialize.
        overlays = New.list();
        if ( serialized != null )
        {
            for ( String s : serialized )
            {
                overlays.add( Overlay.deserialize( s ) );
            }
        }
        forceRepaint();
    }

    private void paintOverlays( Graphics2D g )
    {
        if ( overlays != null )
        {
            for ( Overlay overlay : overlays )
            {
                g.setColor( overlay.getColor() );
                Rectangle rectangle = overlay.getRectangle();
                // Overlay rectangles are in image coordinates and are scaled by the zoom, rounding
                // up: x = 15 at zoom 50 becomes 8.
                int x = (int) Math.ceil( rectangle.x * (m_ZoomFactor * 0.01) );
                int y = (int) Math.ceil( rectangle.y * (m_ZoomFactor * 0.01) );
                int width = (int) Math.ceil( rectangle.width * (m_ZoomFactor * 0.01) );
                int height = (int) Math.ceil( rectangle.height * (m_ZoomFactor * 0.01) );
                RoundRectangle2D.Double roundRectangle = new RoundRectangle2D.Double( x, y, width, height, 10.0, 10.0 );
                // Filled overlays are filled and then outlined in the same colour; unfilled ones
                // are only outlined.
                if ( overlay.isFilled() )
                {
                    g.setPaint( overlay.getColor() );
                    g.fill( roundRectangle );
                }
                g.draw( roundRectangle );
                if ( overlay.isScrollTo() )
                {
                    // The cache is drawn at the panel origin, so these zoomed coordinates are also
                    // panel coordinates for scrolling.
                    scrollRectToVisible( new Rectangle( x, y, width, height ) );
                }
            }
        }
    }
}
