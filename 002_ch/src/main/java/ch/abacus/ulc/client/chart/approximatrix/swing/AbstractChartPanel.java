/*
 * Lays out and paints one chart per repaint in paintComponent: the title takes a band at the top,
 * the legend takes up to half of the remaining width on the right, the coordinate system gets the
 * rest, and then each layer renderer paints inside the coordinate system's inner bounds. The panel
 * listens both to the model and to every added renderer, and every event from them just repaints.
 */
package ch.abacus.ulc.client.chart.approximatrix.swing;

import ch.abacus.ulc.client.chart.approximatrix.CoordSystem;
import ch.abacus.ulc.client.chart.approximatrix.event.ChartDataModelEvent;
import ch.abacus.ulc.client.chart.approximatrix.event.ChartDataModelListener;
import ch.abacus.ulc.client.chart.approximatrix.event.RenderChangeEvent;
import ch.abacus.ulc.client.chart.approximatrix.event.RenderChangeListener;
import ch.abacus.ulc.client.chart.approximatrix.model.ChartDataModel;
import ch.abacus.ulc.client.chart.approximatrix.render.Renderer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 * Swing component of a chart: an optional title on top, an optional legend on the right, the
 * coordinate system in the rest, and the chart renderers over it in the order of their layers (one
 * renderer a layer; adding one to a used layer replaces it). Repaints when the model or a renderer
 * changes.
 */
public abstract class AbstractChartPanel extends JComponent implements ChartDataModelListener, RenderChangeListener
{
	private ChartDataModel				model;
	private CoordSystem					coord;
	private String						title;
	private Renderer					legend;
	/**
	 * The TreeMap sorts by layer, so renderers paint in ascending layer order and higher layers
	 * cover lower ones.
	 */
	private final Map<Integer, Renderer> renderers	= new TreeMap<Integer, Renderer>();
	private final Font					titleFont	= new Font( "Arial", Font.BOLD, 14 );

	protected AbstractChartPanel( final ChartDataModel model, final String title )
	{
		this.title = title;
		setChartDataModel( model );
		setCoordSystem( new CoordSystem( model ) );
		setOpaque( true );
		setPreferredSize( new Dimension( 400, 250 ) );
	}

	public ChartDataModel getChartDataModel()
	{
		return model;
	}

	public void setChartDataModel( final ChartDataModel model )
	{
		// Only the listener registration moves to the new model; coord is left as it is.
		if ( this.model != null )
		{
			this.model.removeChartDataModelListener( this );
		}
		this.model = model;
		if ( model != null )
		{
			model.addChartDataModelListener( this );
		}
		repaint();
	}

	public CoordSystem getCoordSystem()
	{
		return coord;
	}

	public void setCoordSystem( final CoordSystem coord )
	{
		this.coord = coord;
		repaint();
	}

	public void setTitle( final String title )
	{
		this.title = title;
		repaint();
	}

	public String getTitle()
	{
		return title;
	}

	public void setLegend( final Renderer legend )
	{
		this.legend = legend;
		repaint();
	}

	public void addChartRenderer( final Renderer renderer, final int layer )
	{
		// Stops listening to a replaced renderer so its later changes no longer repaint this
		// panel.
		final Renderer old = renderers.put( layer, renderer );
		if ( old != null )
		{
			old.removeRenderChangeListener( this );
		}
		renderer.addRenderChangeListener( this );
		repaint();
	}

	public void chartDataChanged( final ChartDataModelEvent e )
	{
		repaint();
	}

	public void renderUpdateRequested( final RenderChangeEvent e )
	{
		repaint();
	}

	@Override
	protected void paintComponent( final Graphics g )
	{
		// Works on a copy of the Graphics so font, colour and clip changes stay out of Swing's
		// painting of borders and children; the finally disposes the copy.
		final Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			final Insets insets = getInsets();
			final Rectangle area = new Rectangle( insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top
					- insets.bottom );
			if ( isOpaque() )
			{
				g2.setColor( getBackground() );
				g2.fillRect( area.x, area.y, area.width, area.height );
			}
			if ( title != null )
			{
				g2.setFont( titleFont );
				final FontMetrics fm = g2.getFontMetrics();
				g2.setColor( getForeground() );
				g2.drawString( title, area.x + ( area.width - fm.stringWidth( title ) ) / 2, area.y + fm.getAscent() + 2 );
				// The title band, the font height plus 4 pixels, is taken off the top of the area.
				area.y += fm.getHeight() + 4;
				area.height -= fm.getHeight() + 4;
			}
			if ( legend != null )
			{
				// Capped at half the area: a legend that wants 300 pixels in a 400 pixel area gets
				// 200.
				final int width = Math.min( legend.getPreferredSize().width, area.width / 2 );
				legend.setBounds( new Rectangle( area.x + area.width - width, area.y, width, area.height ) );
				legend.render( g2 );
				area.width -= width;
			}
			// Title and legend are still drawn when there is no model or coordinate system.
			if ( coord == null || model == null )
			{
				return;
			}
			// The coordinate system paints first so renderers draw over its grid; each renderer
			// gets the inner bounds, recomputed from the area just set.
			coord.setBounds( area );
			coord.render( g2 );
			for ( final Renderer renderer : renderers.values() )
			{
				renderer.setBounds( coord.getInnerBounds() );
				renderer.render( g2 );
			}
		}
		finally
		{
			g2.dispose();
		}
	}
}
