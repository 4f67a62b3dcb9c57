/*
 * Displays an RTF string on a white panel by parsing it with RtfParser, laying it out with
 * ParserOutputRenderer and drawing through an IParserDrawOutput. Painting is scaled by a zoom
 * factor fixed at construction, so layout widths are divided by it. Without line wrap, the first
 * paint only measures the text to set the preferred size and then asks for a repaint.
 * calculatePreferredSize gives the same measurement for a given cell width without drawing.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.java.ExceptionUtil;
import ch.abacus.java.StringUtil;
import ch.abacus.lib.rtf.Converter;
import ch.abacus.lib.rtf.renderer.IParserDrawOutput;
import ch.abacus.lib.rtf.renderer.ParserOutputRenderer;
import ch.abacus.lib.rtf.renderer.RtfFontRenderer;
import ch.abacus.lib.rtf.renderer.RtfParser;
import ch.abacus.lib.rtf.renderer.RtfParserException;
import ch.abacus.ulc.client.UIALookAndFeelHelper;
import ch.abacus.ulc.client.UIUtilities;
import ch.abacus.ulc.shared.UAScalingFactor;

import com.pilot.jword.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public final class BasicRTFViewer extends JPanel {

  private final int      mX;
  private final int      mY;
  /**
   * Drawing limit passed to the renderer; MAX_VALUE leaves the height unbounded.
   */
  private final int      mHeight;

  private final double   zoomFactor;

  private String         mRTF;

  private Dimension      mLastPreferredSizeOfRTF;
  private boolean        mLineWrap;

  public BasicRTFViewer() {
    super( new BorderLayout() );
    setOpaque( true );
    setBackground( Color.white );

    mX = UIUtilities.scale( 1 );
    mY = UIUtilities.scale( 1 );
    mHeight = Integer.MAX_VALUE;

    // Read only once, so a later change of the font size setting does not affect a viewer that
    // already exists.
    zoomFactor = UIUtilities.scaleOnlyPPI( getZoomFactor() );
  }

  public boolean isLineWrap() {
    return mLineWrap;
  }

  public void setLineWrap( boolean wrap ) {
    mLineWrap = wrap;
  }

  public void setRTF( final String _rtf ) {
    // Clearing the cached size makes the next unwrapped paint measure again. An empty string is
    // stored as null and paints only the background.
    mLastPreferredSizeOfRTF = null;
    if ( StringUtil.isEmpty( _rtf ) ) {
      mRTF = null;
    } else {
      mRTF = _rtf;
    }
  }

  private void setupGraphics( final Graphics g ) {
    final Graphics2D g2 = (Graphics2D)g;
    g2.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
    g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
    g2.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
    Utils.setTextAntiAliasingHints( g2 );

    // Because the scale is set here, every later coordinate on this graphics is drawn in unzoomed
    // units.
    g2.scale( zoomFactor, zoomFactor );
  }

  @Override
  protected void paintComponent( final Graphics g ) {
    setupGraphics( g );
    if ( null == mRTF ) {
      super.paintComponent( g );
      return;
    }
    // Measuring pass: draws into OutputToNull using this graphics' font metrics and stores the
    // extent as the preferred size. It then repaints, so the next call takes the else branch and
    // really draws.
    if ( false == mLineWrap && null == mLastPreferredSizeOfRTF ) {
      final OutputToNull out = new OutputToNull( mX, mY, zoomFactor ) {
        @Override
        protected FontMetrics getFontMetrics( final Font f ) {
          return g.getFontMetrics( f );
        }
      };
      paintRTF( null, g, out );
      mLastPreferredSizeOfRTF = out.getMax( true );
      setPreferredSize( mLastPreferredSizeOfRTF );
      revalidate();
      repaint();
    } else {
      super.paintComponent( g );
      paintRTF( null, g, new OutputToGraphics( g, mX, mY ) );
    }
  }

  private void paintRTF( final Integer cellWidth, final Graphics g, final IParserDrawOutput output ) {
    final ParserOutputRenderer renderer = new ParserOutputRenderer( new RtfFontRenderer( null, g ) );
    final RtfParser parser = new RtfParser();

    try {
      parser.parse( mRTF, renderer );
    } catch ( final RtfParserException e ) {
      throw ExceptionUtil.toUnchecked( e );
    }

    double width;

    // Width comes from an explicit cell width first, then from the panel width when wrapping, and
    // is otherwise unbounded. Pixel widths are divided by zoomFactor because drawing is scaled, so
    // a 260 pixel cell at 1.3 gives 200.
    if ( null != cellWidth ) {
      width = cellWidth.intValue() / zoomFactor;
    } else if ( mLineWrap ) {
      width = getSize().width / zoomFactor;
    } else {
      width = Integer.MAX_VALUE;
    }

    // scales the width to the renderer's units
    renderer.render( (int)( 352.77777777777777 * width ), false );
    renderer.draw( 0, Converter.ScreenToEppUnit( mHeight ), output );
  }

  public Dimension calculatePreferredSize( final Integer cellWidth, final Component owner ) {
    if ( mRTF == null ) {
      return new Dimension( 0, 0 );
    }
    final OutputToNull out = new OutputToNull( mX, mY, zoomFactor ) {
      @Override
      protected FontMetrics getFontMetrics( final Font f ) {
        return owner.getFontMetrics( f );
      }
    };
    paintRTF( cellWidth, null, out );
    mLastPreferredSizeOfRTF = out.getMax( true );
    return mLastPreferredSizeOfRTF;
  }

  public static double getZoomFactor() {
    // Any unlisted size falls back to the Normal factor of 1.3.
    final UAScalingFactor scalingFactor = UIALookAndFeelHelper.getScalingFactor();

    switch ( scalingFactor.getFontSize() ) {
      case Small:
        return 1.25;
      case Normal:
        return 1.3;
      case Medium:
        return 1.5;
      case Large:
        return 1.6;
      case ExtraLarge:
        return 1.9;
      default:
        return 1.3;
    }
  }

}
