/*
 * Paints a time series chart onto a Graphics2D using the coordinate system and data model held by
 * the base renderer. For each data set, renderChart draws an optional filled area and then its
 * line. It then draws the special-value markers, the title caption and the highlight marker, so
 * these later items sit on top. Every plotted point goes through getTransform(0), which maps model
 * coordinates to pixels. The inherited stopFlag cuts the set and point loops short, and it is
 * reset once a pass reaches its end. Stroke and antialiasing changed for one detail are set back
 * afterwards.
 */
package ch.abacus.ulc.client.chart.approximatrix.render;

import ch.abacus.ulc.client.Utilities;
import ch.abacus.ulc.client.chart.approximatrix.Axis;
import ch.abacus.ulc.client.chart.approximatrix.CoordSystem;
import ch.abacus.ulc.client.chart.approximatrix.model.ChartDataModel;
import ch.abacus.ulc.client.chart.approximatrix.model.TimeseriesDataModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.annotation.Nonnull;

public class TimeSeriesChartRenderer extends AbstractChartRenderer
{
	/**
	 * Text drawn as the caption in the lower left of the inner bounds.
	 */
	@Nonnull
	private final String	   title;
	/**
	 * The fonts are sized through Utilities.scale so they follow the client's scaling factor.
	 */
	private final Font		   fontCaption			 = new Font( "Arial", Font.BOLD, Utilities.scale( 12 ) );
	private final Font		   fontHighlightedValue1 = new Font( "Arial", Font.ITALIC, Utilities.scale( 10 ) );
	private final Font		   fontHighlightedValue2 = new Font( "Arial", Font.BOLD | Font.ITALIC, Utilities.scale( 10 ) );
	/**
	 * Context with no transform, no antialiasing and no fractional metrics, used only to measure
	 * the highlight label text for its background boxes.
	 */
	private final FontRenderContext frc					 = new FontRenderContext( null, false, false );
	/**
	 * Background and text colours of the highlight labels.
	 */
	private final Color		   highlightBG			 = Color.white;
	private final Color		   highlightFG			 = Color.darkGray;

	/**
	 * The model must be a TimeseriesDataModel, since renderChart casts it.
	 */
	public TimeSeriesChartRenderer( @Nonnull final String title, final CoordSystem cs, final ChartDataModel model )
	{
		super( cs, model );
		this.title = title;
	}

	@Override
	public void renderChart( final Graphics2D g )
	{
		// The cast throws ClassCastException if another ChartDataModel type was supplied.
		final TimeseriesDataModel m = (TimeseriesDataModel) getChartDataModel();
		final RowColorModel rcm = getRowColorModel();
		final int datasetcount = m.getDataSetCount();

		// Returning here leaves the stop flag set, whereas a pass that reaches the end clears it.
		if ( stopFlag )	return;

		for ( int set = 0; ( set < datasetcount ) && !stopFlag; set++ )
		{
			// A null fill colour means the set is drawn as a line only; the fill is painted before
			// the line so the line stays visible over it.
			if ( rcm.getFillColor( set ) != null )
			{
				g.setColor( rcm.getFillColor( set ) );
				paintFilledChart( g, m, set );
			}
			g.setColor( rcm.getColor( set ) );
			paintLineChart( g, m, set );
		}
		// Special values are drawn only when the timestamp list is both non-null and non-empty.
		if ( ( m.getSpecialValuesTimestamps() != null ) && ( m.getSpecialValuesTimestamps().size() > 0 ) )
		{
			paintSpecialValues( g, m );
		}

		paintDataSetName( g, m );
		// A highlighted timestamp of -1 means no highlight marker is drawn.
		if ( m.getHighlightedValueTimestamp().doubleValue() != -1 )
		{
			paintHighlightedValue( g, m );
		}
		// A stop request during the set loop only cuts the sets short; the markers and caption
		// above are still painted, and the flag is cleared here for the next pass.
		resetStopFlag();
	}

	/**
	 * Screen y grows downward, so north subtracts and south adds, while east adds to x and west
	 * subtracts.
	 */
	private int ShiftNorth( final int p, final int distance )
	{
		return p - distance;
	}

	private int ShiftSouth( final int p, final int distance )
	{
		return p + distance;
	}

	private int ShiftEast( final int p, final int distance )
	{
		return p + distance;
	}

	private int ShiftWest( final int p, final int distance )
	{
		return p - distance;
	}

	/**
	 * Draws the title with a one-pixel white halo made from four diagonal offsets, then draws the
	 * dark gray text on top of it.
	 */
	private void paintDataSetName( final Graphics2D g, final ChartDataModel model )
	{
		final String sText = title;
		final Rectangle2D rText = coord.getFont().getStringBounds( sText, coord.getFontRenderContext() );
		final Rectangle rBounds = coord.getInnerBounds();
		g.setFont( fontCaption );
		final Object oldHint = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
		g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );

		try
		{
			final int x = (int) rBounds.getX() + 5;
			// The baseline is the inner bottom minus the text height plus 8. For an inner box at y
			// 10 with height 200 and a 14-pixel text, y = 210 - 14 + 8 = 204. The height is
			// measured with the coordinate system's font.
			final int y = (int) ( ( ( rBounds.getY() + rBounds.getHeight() ) - rText.getHeight() ) + 8.0 );

			// white outline around the caption
			g.setColor( Color.white );
			g.drawString( sText, ShiftWest( x, 1 ), ShiftNorth( y, 1 ) );
			g.drawString( sText, ShiftWest( x, 1 ), ShiftSouth( y, 1 ) );
			g.drawString( sText, ShiftEast( x, 1 ), ShiftNorth( y, 1 ) );
			g.drawString( sText, ShiftEast( x, 1 ), ShiftSouth( y, 1 ) );

			g.setColor( Color.darkGray );
			g.drawString( sText, x, y );
		}
		finally
		{
			// Antialiasing is restored in finally, so the caller's hint survives an exception
			// thrown while drawing.
			g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, oldHint );
		}
	}

	/**
	 * Joins consecutive finite points of one data set with straight segments in the current
	 * colour.
	 */
	private void paintLineChart( final Graphics2D g, final ChartDataModel model, final int dataSet )
	{
		final AffineTransform at = getTransform( 0 );
		Point2D paint = null;


		// The loop bound is re-read on each pass, and the loop ends as soon as stopFlag is set.
		for ( int i = 0; ( i < model.getDataSetLength( dataSet ) ) && !stopFlag; i++ )
		{
			final float modelVal = model.getValueY( dataSet, i ).floatValue();

			// modelVal != modelVal is true only for NaN. Non-finite values are skipped without
			// clearing paint, so the next finite point is joined to the last finite one across the
			// gap.
			if ( ( modelVal != modelVal ) || ( modelVal == Float.NEGATIVE_INFINITY ) || ( modelVal == Float.POSITIVE_INFINITY ) )
			{
				// NaN Value: Don't draw anything
				@SuppressWarnings( "unused" )
				final Point2D oldpaint = null;

				continue;
			}

			final Point2D val = new Point2D.Double( ( (Number) model.getValueX( dataSet, i ) ).floatValue(), model.getValueY( dataSet, i ).floatValue() );

			final Point2D oldpaint = paint;
			if ( at.transform( val, null ) != null )
			{
				paint = at.transform( val, null );
			}
			// The first finite point only sets paint; segments are drawn from the second finite
			// point on.
			if ( oldpaint != null )
			{
				g.drawLine( (int) oldpaint.getX(), (int) oldpaint.getY(), (int) paint.getX(), (int) paint.getY() );
			}
		}
	}

	/**
	 * Draws a thick vertical line at the highlighted timestamp across the first series' Y range.
	 * It then draws two labels beside the line's upper end, the time in italic and the value in
	 * bold italic, each over a white box.
	 */
	private void paintHighlightedValue( final Graphics2D g, final TimeseriesDataModel m )
	{
		final AffineTransform at = getTransform( 0 );


		// The timestamp is converted to the main series' index, and that index is used as the X
		// coordinate.
		final Number indexHighlightValue = m.getMainSeries().getIndexForTimestamp( ( m.getHighlightedValueTimestamp() ).longValue() );


		// The minimum and maximum Y of the first series' constraints give the two ends of the line
		// before they are transformed to pixels.
		Point2D start = new Point2D.Float( indexHighlightValue.floatValue(), m.getChartDataModelConstraints( 0 ).getMinimumY().floatValue() );
		Point2D end = new Point2D.Float( indexHighlightValue.floatValue(), m.getChartDataModelConstraints( 0 ).getMaximumY().floatValue() );
		start = at.transform( start, null );
		end = at.transform( end, null );

		g.setColor( Color.darkGray );
		final Stroke oldStroke = g.getStroke();
		try
		{
			g.setStroke( new BasicStroke( 2 ) );
			// The end point's y is pushed 2 pixels toward the bottom of the screen.
			g.drawLine( (int) start.getX(), (int) start.getY(), (int) end.getX(), (int) end.getY() + 2 );
		}
		finally
		{
			g.setStroke( oldStroke );
		}

		final Axis axisX = getCoordSystem().getXAxis();
		final Axis axisY = getCoordSystem().getFirstYAxis();

		final String sTextTime = axisX.translateValue( indexHighlightValue );
		// The value is looked up in series 0 with the highlighted timestamp as its second
		// argument, then formatted by the first Y axis.
		final String sTextValue = axisY.translateValue( m.getValueY( 0, m.getHighlightedValueTimestamp().longValue() ) );

		g.setFont( fontHighlightedValue1 );
        Rectangle2D rect = fontHighlightedValue1.getStringBounds( sTextTime, frc );
        // The labels sit 10 scaled pixels right of the end point, with baselines 20 and 32 scaled
        // pixels below it.
        int x = (int) end.getX() + Utilities.scale( 10 );
        int y = (int) end.getY() + Utilities.scale( 20 );

        g.setColor( highlightBG );
        // At scale 1, a 40 by 12 text at baseline y 120 gets a box starting at x - 2 and 46 wide,
        // running from y 110 to 124.
        g.fillRect( x - Utilities.scale( 2 ), y - (int) rect.getHeight() + Utilities.scale( 2 ), (int) rect.getWidth() + Utilities.scale( 6 ),
                (int) rect.getHeight() + Utilities.scale( 2 ) );

        g.setColor( highlightFG );
		g.drawString( sTextTime, x, y );

		g.setFont( fontHighlightedValue2 );
		rect = fontHighlightedValue2.getStringBounds( sTextValue, frc );
		x = (int) end.getX() + Utilities.scale( 10 );
		y = (int) end.getY() + Utilities.scale( 32 );

		g.setColor( highlightBG );
		g.fillRect( x - Utilities.scale( 2 ), y - (int) rect.getHeight() + Utilities.scale( 2 ), (int) rect.getWidth() + Utilities.scale( 6 ),
				(int) rect.getHeight() + Utilities.scale( 2 ) );

		g.setColor( highlightFG );
		g.drawString( sTextValue, x, y );
	}

	/**
	 * For each special timestamp, draws a thin gray line from the minimum Y up to two thirds of
	 * the maximum Y. At the line's upper end it draws a green right-pointing triangle when the
	 * text is "Start" (ignoring case), otherwise a red square.
	 */
	private void paintSpecialValues( final Graphics2D g, final TimeseriesDataModel m )
	{
		final AffineTransform at = getTransform( 0 );
		for ( int i = 0; i < m.getSpecialValuesTimestamps().size(); i++ )
		{
			// The texts list is read with the same index, so it must hold at least as many entries
			// as the timestamps list.
			final Number indexHighlightValue = m.getMainSeries().getIndexForTimestamp( m.getSpecialValuesTimestamps().get( i ) );


			Point2D start = new Point2D.Float( indexHighlightValue.floatValue(), m.getChartDataModelConstraints( 0 ).getMinimumY().floatValue() );
			// The top of the line is the maximum minus a third of the maximum, so a maximum of 90
			// gives 60.
			Float y = (Float) ( m.getChartDataModelConstraints( 0 ).getMaximumY().floatValue() - ( m.getChartDataModelConstraints( 0 ).getMaximumY()
					.floatValue() / 3.0f ) );

			Point2D end = new Point2D.Float( indexHighlightValue.floatValue(), y.floatValue() );
			start = at.transform( start, null );
			end = at.transform( end, null );

			g.setColor( Color.gray );
			final Stroke oldStroke = g.getStroke();
			try
			{
				g.setStroke( new BasicStroke( 1 ) );
				g.drawLine( (int) start.getX(), (int) start.getY(), (int) end.getX(), (int) end.getY() );
			}
			finally
			{
				g.setStroke( oldStroke );
			}

			final String sText = m.getSpecialValuesTexts().get( i );
			final Object oldHint = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
			g.setFont( fontHighlightedValue1 );
			g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
			// The text only chooses the marker shape and is never drawn.
			if ( sText.equalsIgnoreCase( "Start" ) )
			{
				// A white triangle one pixel larger on each side is filled first, so the green
				// triangle drawn over it keeps a white border against the chart.
				int[] xArray = new int[3];
				int[] yArray = new int[3];
				xArray[0] = (int) end.getX() - Utilities.scale( 4 );
				yArray[0] = (int) end.getY() - Utilities.scale( 11 );
				xArray[1] = (int) end.getX() + Utilities.scale( 5 );
				yArray[1] = (int) end.getY() - Utilities.scale( 6 );
				xArray[2] = (int) end.getX() - Utilities.scale( 4 );
				yArray[2] = (int) end.getY() - Utilities.scale( 1 );
				g.setColor( Color.white );
				g.fillPolygon( xArray, yArray, 3 );


				xArray[0] = (int) end.getX() - Utilities.scale( 3 );
				yArray[0] = (int) end.getY() - Utilities.scale( 10 );
				xArray[1] = (int) end.getX() + Utilities.scale( 4 );
				yArray[1] = (int) end.getY() - Utilities.scale( 6 );
				xArray[2] = (int) end.getX() - Utilities.scale( 3 );
				yArray[2] = (int) end.getY() - Utilities.scale( 2 );
				g.setColor( new Color( 125, 223, 67 ) );
				g.fillPolygon( xArray, yArray, 3 );

				g.setColor( new Color( 18, 128, 15 ) );
				g.drawPolygon( xArray, yArray, 3 );

			}
			else
			{
				// Same layering as the triangle: a larger white square first, then the red square
				// with a dark red outline.
				int[] xArray = new int[4];
				int[] yArray = new int[4];
				xArray[0] = (int) end.getX() - Utilities.scale( 5 );
				yArray[0] = (int) end.getY() - Utilities.scale( 11 );
				xArray[1] = (int) end.getX() + Utilities.scale( 4 );
				yArray[1] = (int) end.getY() - Utilities.scale( 11 );
				xArray[2] = (int) end.getX() + Utilities.scale( 4 );
				yArray[2] = (int) end.getY() - Utilities.scale( 2 );
				xArray[3] = (int) end.getX() - Utilities.scale( 5 );
				yArray[3] = (int) end.getY() - Utilities.scale( 2 );
				g.setColor( Color.white );
				g.fillPolygon( xArray, yArray, 4 );


				xArray[0] = (int) end.getX() - Utilities.scale( 4 );
				yArray[0] = (int) end.getY() - Utilities.scale( 10 );
				xArray[1] = (int) end.getX() + Utilities.scale( 3 );
				yArray[1] = (int) end.getY() - Utilities.scale( 10 );
				xArray[2] = (int) end.getX() + Utilities.scale( 3 );
				yArray[2] = (int) end.getY() - Utilities.scale( 3 );
				xArray[3] = (int) end.getX() - Utilities.scale( 4 );
				yArray[3] = (int) end.getY() - Utilities.scale( 3 );
				g.setColor( new Color( 224, 34, 29 ) );
				g.fillPolygon( xArray, yArray, 4 );

				g.setColor( new Color( 129, 19, 26 ) );
				g.drawPolygon( xArray, yArray, 4 );
			}
			// Restores the caller's antialiasing hint after each marker.
			g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, oldHint );
		}
	}

	/**
	 * Fills the area between one data set and the first series' minimum Y as a single polygon. The
	 * polygon runs through the data points in order, then the baseline point under the last X,
	 * then the one under the first X.
	 */
	private void paintFilledChart( final Graphics2D g, final ChartDataModel model, final int dataSet )
	{
		final AffineTransform at = getTransform( 0 );
		Point2D paint = null;

		@SuppressWarnings( "unused" )
		Point2D oldpaint;

		int[] xArray;
		int[] yArray;

		// Two extra slots hold the baseline corners; for 5 data points the arrays have 7 entries,
		// with indices 5 and 6 as the corners.
		xArray = new int[model.getDataSetLength( dataSet ) + 2];
		yArray = new int[model.getDataSetLength( dataSet ) + 2];

		final float valx = model.getValueY( dataSet, 0 ).floatValue();
		final float valy = ( (Number) model.getValueX( dataSet, 0 ) ).floatValue();

		Point2D val = new Point2D.Float( valx, valy );
		paint = at.transform( val, null );

		for ( int value = 0; ( value < model.getDataSetLength( dataSet ) ) && !stopFlag; value++ )
		{
			float valY = model.getValueY( dataSet, value ).floatValue();
			final float valX = ( (Number) model.getValueX( dataSet, value ) ).floatValue();

			// Non-finite values repeat the previous vertex, or start from the minimum Y.
			if ( Float.isNaN( valY ) || Float.isInfinite( valY ) )
			{
				if ( value > 0 )
				{
					// Copying the previous vertex keeps the outline level across the gap rather
					// than dropping it to the baseline.
					xArray[value] = xArray[value - 1];
					yArray[value] = yArray[value - 1];
					continue;
				}
				valY = model.getChartDataModelConstraints( 0 ).getMinimumY().floatValue();
			}

			val = new Point2D.Float( valX, valY );
			oldpaint = paint;
			paint = at.transform( val, null );
			xArray[value] = (int) paint.getX();
			yArray[value] = (int) paint.getY();
		}

		// This corner, under the last X at the minimum Y, follows the data points.
		final Point2D last = new Point2D.Float( ( (Number) model.getValueX( dataSet, model.getDataSetLength( dataSet ) - 1 ) ).floatValue(), model
				.getChartDataModelConstraints( 0 ).getMinimumY().floatValue() );
		paint = at.transform( last, null );
		xArray[xArray.length - 2] = (int) paint.getX();
		yArray[yArray.length - 2] = (int) paint.getY();


		// This corner, under the first X, closes the polygon back toward the first vertex.
		final Point2D first = new Point2D.Float( ( (Number) model.getValueX( dataSet, 0 ) ).floatValue(), model.getChartDataModelConstraints( 0 )
				.getMinimumY().floatValue() );
		paint = at.transform( first, null );
		xArray[xArray.length - 1] = (int) paint.getX();
		yArray[yArray.length - 1] = (int) paint.getY();


		// The fill uses the colour renderChart set from the row's fill colour.
		g.fillPolygon( xArray, yArray, xArray.length );
	}
}
