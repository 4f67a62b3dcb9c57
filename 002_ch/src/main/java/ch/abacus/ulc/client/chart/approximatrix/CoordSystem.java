/*
 * Computes where chart values land on screen and draws the frame around them. The value range
 * comes from the model's first constraints, with null limits read as 0 and an empty range widened
 * to one unit. getInnerBounds takes room for the labels off the bounds set by the panel,
 * getDefaultTransform maps values into that rectangle, and render draws the y grid and labels,
 * then the x ticks and labels, then the axes. Until setBounds is called the bounds are empty and
 * the inner bounds shrink to 1 by 1 pixel.
 */
package ch.abacus.ulc.client.chart.approximatrix;

import ch.abacus.ulc.client.chart.approximatrix.model.ChartDataModel;
import ch.abacus.ulc.client.chart.approximatrix.model.ChartDataModelConstraints;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The coordinate system of a chart: it maps the model's value range (from its constraints) onto
 * the inner bounds, the part of its bounds left after the margins for the axis labels, and paints
 * axes, grid and labels.
 */
public class CoordSystem
{
	private static final Color		GRID_COLOR	= new Color( 225, 225, 225 );
	private static final Color		AXIS_COLOR	= Color.gray;
	private static final Color		LABEL_COLOR	= Color.darkGray;

	private final ChartDataModel	model;
	private final Axis				xAxis		= new Axis( Axis.X_AXIS );
	private final Axis				yAxis		= new Axis( Axis.Y_AXIS );
	private final Font				font		= new Font( "Arial", Font.PLAIN, 10 );
	/**
	 * Measuring with this fixed context, which has an identity transform, keeps margin sizes
	 * independent of the Graphics being painted on.
	 */
	private final FontRenderContext	frc			= new FontRenderContext( null, true, false );
	private Rectangle				bounds		= new Rectangle( 0, 0, 0, 0 );
	private boolean					paintGrid;
	private boolean					paintLabels;
	private boolean					paintAxes;
	private boolean					drawXTicks;
	private int						topMargin;

	public CoordSystem( final ChartDataModel model )
	{
		this.model = model;
	}

	public ChartDataModel getChartDataModel()
	{
		return model;
	}

	public Axis getXAxis()
	{
		return xAxis;
	}

	public Axis getFirstYAxis()
	{
		return yAxis;
	}

	public Font getFont()
	{
		return font;
	}

	public FontRenderContext getFontRenderContext()
	{
		return frc;
	}

	public void setPaintGrid( final boolean paintGrid )
	{
		this.paintGrid = paintGrid;
	}

	public void setPaintLabels( final boolean paintLabels )
	{
		this.paintLabels = paintLabels;
	}

	public void setPaintAxes( final boolean paintAxes )
	{
		this.paintAxes = paintAxes;
	}

	/**
	 * Tick marks and vertical grid lines at the labelled x values.
	 */
	public void setDrawXTicks( final boolean drawXTicks )
	{
		this.drawXTicks = drawXTicks;
	}

	/**
	 * Pixels kept free above the chart area.
	 */
	public void setTopMargin( final int topMargin )
	{
		this.topMargin = topMargin;
	}

	public void setBounds( final Rectangle bounds )
	{
		// Copying on the way in and out keeps the caller's Rectangle and the stored one from
		// changing each other.
		this.bounds = new Rectangle( bounds );
	}

	public Rectangle getBounds()
	{
		return new Rectangle( bounds );
	}

	/**
	 * @return the chart area: the bounds less the top margin and the room of the labels.
	 */
	public Rectangle getInnerBounds()
	{
		final int lineHeight = (int) Math.ceil( font.getLineMetrics( "0", frc ).getHeight() );
		int left = 5;
		int bottom = 5;
		if ( paintLabels )
		{
			for ( final double value : yTicks( lineHeight ) )
			{
				left = Math.max( left, textWidth( yAxis.translateValue( value ) ) + 10 );
			}
			bottom = lineHeight + 8;
		}
		final int top = topMargin + lineHeight / 2 + 2;
		final int right = 10;
		// Width and height are held at 1 or more so the transform never gets a zero scale. Example
		// with a 12 pixel line, labels on, widest y label 30 pixels, top margin 0 and bounds 400
		// by 250: left 40, bottom 20, top 8, giving a 350 by 222 rectangle at offset (40, 8).
		return new Rectangle( bounds.x + left, bounds.y + top, Math.max( 1, bounds.width - left - right ),
				Math.max( 1, bounds.height - top - bottom ) );
	}

	/**
	 * @return the transform from model values (x, y) to pixels in the inner bounds; the y axis
	 *         points up. All axes share it.
	 */
	public AffineTransform getDefaultTransform( final int axis )
	{
		final Rectangle inner = getInnerBounds();
		final double minX = getMinimumX();
		final double minY = getMinimumY();
		final AffineTransform at = new AffineTransform();
		// Read the steps bottom-up: shift by the minimum, scale to pixels with y negated, then
		// move the origin to the inner bottom-left corner. With x 0..10, y 0..100 and inner (40,
		// 8, 350, 222), the point (5, 50) lands at x = 40 + 5·35 = 215 and y = 230 − 50·2.22 =
		// 119.
		at.translate( inner.x, inner.y + inner.height );
		at.scale( inner.width / ( getMaximumX() - minX ), -inner.height / ( getMaximumY() - minY ) );
		at.translate( -minX, -minY );
		return at;
	}

	public void render( final Graphics2D g )
	{
		final Rectangle inner = getInnerBounds();
		final AffineTransform at = getDefaultTransform( 0 );
		final Font oldFont = g.getFont();
		g.setFont( font );
		final FontMetrics fm = g.getFontMetrics();
		try
		{
			final List<Double> yTicks = yTicks( fm.getHeight() );
			for ( final double value : yTicks )
			{
				final int y = (int) Math.round( at.transform( new Point2D.Double( getMinimumX(), value ), null ).getY() );
				if ( paintGrid )
				{
					g.setColor( GRID_COLOR );
					g.drawLine( inner.x, y, inner.x + inner.width, y );
				}
				if ( paintLabels )
				{
					final String text = yAxis.translateValue( value );
					if ( text != null )
					{
						g.setColor( LABEL_COLOR );
						// Right-aligned 5 pixels left of the chart area and lowered by half the
						// ascent, so the text sits centred on its grid line.
						g.drawString( text, inner.x - 5 - fm.stringWidth( text ), y + fm.getAscent() / 2 - 1 );
					}
				}
			}
			for ( final double value : xTicks( inner ) )
			{
				final int x = (int) Math.round( at.transform( new Point2D.Double( value, getMinimumY() ), null ).getX() );
				if ( drawXTicks )
				{
					if ( paintGrid )
					{
						g.setColor( GRID_COLOR );
						g.drawLine( x, inner.y, x, inner.y + inner.height );
					}
					g.setColor( AXIS_COLOR );
					// Tick marks run 3 pixels down from the bottom edge, into the room
					// getInnerBounds keeps below the chart.
					g.drawLine( x, inner.y + inner.height, x, inner.y + inner.height + 3 );
				}
				if ( paintLabels )
				{
					final String text = xAxis.translateValue( value );
					if ( text != null )
					{
						g.setColor( LABEL_COLOR );
						// Centred under its tick, with the baseline 4 pixels plus the ascent below
						// the bottom edge.
						g.drawString( text, x - fm.stringWidth( text ) / 2, inner.y + inner.height + 4 + fm.getAscent() );
					}
				}
			}
			// The axes come last so they cover the grid lines at the left and bottom edges.
			if ( paintAxes )
			{
				g.setColor( AXIS_COLOR );
				g.drawLine( inner.x, inner.y, inner.x, inner.y + inner.height );
				g.drawLine( inner.x, inner.y + inner.height, inner.x + inner.width, inner.y + inner.height );
			}
		}
		finally
		{
			g.setFont( oldFont );
		}
	}

	private int textWidth( final String text )
	{
		return text == null ? 0 : (int) Math.ceil( font.getStringBounds( text, frc ).getWidth() );
	}

	private ChartDataModelConstraints constraints()
	{
		return model.getChartDataModelConstraints( 0 );
	}

	private double getMinimumX()
	{
		final Number n = constraints().getMinimumX();
		return n == null ? 0 : n.doubleValue();
	}

	private double getMaximumX()
	{
		final Number n = constraints().getMaximumX();
		final double max = n == null ? 0 : n.doubleValue();
		// An empty or inverted range, or two null limits, becomes min + 1, so max − min is always
		// positive and neither the scale nor a tick step can be zero.
		return max > getMinimumX() ? max : getMinimumX() + 1;
	}

	private double getMinimumY()
	{
		final Number n = constraints().getMinimumY();
		return n == null ? 0 : n.doubleValue();
	}

	private double getMaximumY()
	{
		final Number n = constraints().getMaximumY();
		final double max = n == null ? 0 : n.doubleValue();
		return max > getMinimumY() ? max : getMinimumY() + 1;
	}

	/**
	 * Values for the y labels: a round step (1, 2 or 5 times a power of ten) with about three
	 * line heights between two labels.
	 */
	private List<Double> yTicks( final int lineHeight )
	{
		// Uses the outer bounds, not getInnerBounds, because getInnerBounds calls this method to
		// size its left margin. Example: height 250, margin 0 and a 12 pixel line give 226 pixels
		// and 6 labels, so a 0..100 range needs a step of at least 16.7, which ticks rounds up to
		// 20.
		final int height = Math.max( 1, bounds.height - topMargin - 2 * lineHeight );
		final int count = Math.max( 1, height / ( 3 * lineHeight ) );
		return ticks( getMinimumY(), getMaximumY(), ( getMaximumY() - getMinimumY() ) / count, false );
	}

	/**
	 * Values for the x labels: a round step wide enough for the widest label.
	 */
	private List<Double> xTicks( final Rectangle inner )
	{
		final double minX = getMinimumX();
		final double maxX = getMaximumX();
		// Only the labels at the two ends are measured, with 15 pixels added as a gap; the pixel
		// width is then turned into value units. A 45 pixel label over 0..10 in 350 pixels needs
		// 1.29, which gives step 2.
		final int labelWidth = Math.max( textWidth( xAxis.translateValue( minX ) ), textWidth( xAxis.translateValue( maxX ) ) ) + 15;
		final double step = labelWidth * ( maxX - minX ) / inner.width;
		return ticks( minX, maxX, step, true );
	}

	private static List<Double> ticks( final double min, final double max, final double minStep, final boolean integral )
	{
		// Rounds minStep up to a round step: take the power of ten at or below it, then try twice
		// and five times that, else ten times. 33 gives 10, then 50; 0.7 gives 0.1, then 1; an
		// exact power such as 1 still becomes 2. minStep is always positive here because every
		// range is widened to be positive.
		double step = Math.pow( 10, Math.floor( Math.log10( minStep ) ) );
		if ( step * 2 >= minStep )
		{
			step *= 2;
		}
		else if ( step * 5 >= minStep )
		{
			step *= 5;
		}
		else
		{
			step *= 10;
		}
		if ( integral )
		{
			// Whole-number steps for the x axis: 0.5 rounds to 1, and 0.2 would round to 0, so 1
			// is the lower bound.
			step = Math.max( 1, Math.round( step ) );
		}
		final List<Double> result = new ArrayList<Double>();
		// Starts at the first multiple of step at or above min; the tolerance of a millionth of a
		// step keeps max in the list when repeated adding lands a hair above it, as with steps of
		// 0.1.
		for ( double value = Math.ceil( min / step ) * step; value <= max + step / 1e6; value += step )
		{
			result.add( value );
		}
		return result;
	}
}
