/*
 * Adapts the RTF renderer's drawing callbacks to a concrete target. Each callback converts
 * positions and sizes from renderer EPP units to screen pixels and adds the fixed offset to
 * positions only. It then sets the font and color through the abstract hooks and calls the
 * matching draw hook. Subclasses supply only the primitives for their target.
 */
package ch.abacus.ulc.client.rtf;

import ch.abacus.lib.rtf.Converter;
import ch.abacus.lib.rtf.renderer.IParserDrawOutput;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;

abstract class AbstractOutputTo implements IParserDrawOutput {
  /**
   * Offset in screen pixels, added after unit conversion and never scaled itself.
   */
  protected final int       m_iOffsetX;
  protected final int       m_iOffsetY;

  AbstractOutputTo( final int x, final int y ) {
    m_iOffsetX = x;
    m_iOffsetY = y;
  }

  protected abstract void setFont( final Font _font );

  protected abstract void setColor( final Color color );

  protected abstract FontMetrics getFontMetrics( final Font font );

  @Override
  public final void text( final String text, int x, int y, final int iRightOffset, final Color col, final String strFontName, final int iFontSize, final int nFontFlags,
                          final String strLink ) {
    x = Converter.EppUnitToScreen( x ) + m_iOffsetX;
    y = Converter.EppUnitToScreen( y ) + m_iOffsetY;

    // Flag bit 1 maps to bold and bit 2 to italic. Any bit in 0x30 shrinks the size to two thirds
    // with integer division, so 12 becomes 8.
    int iFontFlags = 0;
    if ( (nFontFlags & 1) != 0 ) {
      iFontFlags |= Font.BOLD;
    }
    if ( (nFontFlags & 2) != 0 ) {
      iFontFlags |= Font.ITALIC;
    }
    int iFontSize2 = iFontSize;
    if ( (nFontFlags & 0x30) != 0 ) {
      iFontSize2 = iFontSize2 * 2 / 3;
    }

    final Font font = new Font( strFontName, iFontFlags, iFontSize2 );
    setFont( font );

    setColor( col );

    final FontMetrics fm = getFontMetrics( font );

    // The incoming y marks the top of the text. Adding the font ascent, converted from points to
    // EPP units and back to pixels, hands drawText the baseline.
    y += Converter.EppUnitToScreen( Converter.PtsToEppUnits( fm.getAscent() ) );
    drawText( text, x, y, fm );
  }

  protected abstract void drawText( String text, int x, int y, FontMetrics fm );

  @Override
  public final void line( int x1, int y1, int x2, int y2, final int iPenWidth, final Color colPen ) {
    // A line without a pen color is skipped entirely.
    if ( colPen == null ) {
      return;
    }
    x1 = Converter.EppUnitToScreen( x1 ) + m_iOffsetX;
    y1 = Converter.EppUnitToScreen( y1 ) + m_iOffsetY;
    x2 = Converter.EppUnitToScreen( x2 ) + m_iOffsetX;
    y2 = Converter.EppUnitToScreen( y2 ) + m_iOffsetY;

    setColor( colPen );
    drawLine( x1, y1, x2, y2 );
  }

  protected abstract void drawLine( int x1, int y1, int x2, int y2 );

  @Override
  public void rect( int x, int y, int w, int h, final int iPenWidth, final Color colPen, final Color colBrush ) {
    x = Converter.EppUnitToScreen( x ) + m_iOffsetX;
    y = Converter.EppUnitToScreen( y ) + m_iOffsetY;
    w = Converter.EppUnitToScreen( w );
    h = Converter.EppUnitToScreen( h );
    // The fill runs before the outline so the border stays on top; a null color skips that part.
    if ( colBrush != null ) {
      setColor( colBrush );
      fillRect( x, y, w, h );
    }
    if ( colPen != null ) {
      setColor( colPen );
      drawRect( x, y, w, h );
    }
  }

  protected abstract void fillRect( int x, int y, int w, int h );

  protected abstract void drawRect( int x, int y, int w, int h );

  @Override
  public boolean underlineAsLineOutput() {
    return true;
  }

  @Override
  public final void Image( int x, int y, int w, int h, final Image img ) {
    x = Converter.EppUnitToScreen( x ) + m_iOffsetX;
    y = Converter.EppUnitToScreen( y ) + m_iOffsetY;
    w = Converter.EppUnitToScreen( w );
    h = Converter.EppUnitToScreen( h );

    drawImage( x, y, w, h, img );
  }

  protected abstract void drawImage( int x, int y, int w, int h, Image img );

}
